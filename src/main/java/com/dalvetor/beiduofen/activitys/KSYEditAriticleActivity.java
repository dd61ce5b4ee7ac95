package com.dalvetor.beiduofen.activitys;

/** Edits an article: its edit page (extra "posturl") in the web screen. */
public class KSYEditAriticleActivity extends KSYCoreWebViewActivity {
}
