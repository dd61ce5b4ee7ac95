package com.dalvetor.beiduofen.activitys;

/** Adds goods to a live room: the shop's goods page (extra "posturl") in the web screen. */
public class AddGoodsActivity extends KSYCoreWebViewActivity {
}
