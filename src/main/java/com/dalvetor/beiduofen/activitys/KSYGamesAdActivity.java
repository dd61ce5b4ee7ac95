package com.dalvetor.beiduofen.activitys;

/** 游戏页面（extra url） */
public class KSYGamesAdActivity extends End_WebActivity {
}
