package com.dalvetor.beiduofen.activitys;

/** 编辑文章，extra posturl 为编辑页 */
public class KSYEditAriticleActivity extends KSYCoreWebViewActivity {
}
