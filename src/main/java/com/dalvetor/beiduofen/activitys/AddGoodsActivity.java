package com.dalvetor.beiduofen.activitys;

/** 直播间添加商品，extra posturl 为商品页 */
public class AddGoodsActivity extends KSYCoreWebViewActivity {
}
