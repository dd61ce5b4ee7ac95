package com.dalvetor.beiduofen.activitys;

/**
 * 直播间管理页（extra chat_url，mlb_mark 为直播间），沿用商铺页的JS接口
 */
public class BrandAdminActivity extends BrandActivity {
}
