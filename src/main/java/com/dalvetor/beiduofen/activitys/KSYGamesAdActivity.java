package com.dalvetor.beiduofen.activitys;

/** A game page (extra "url"): the web screen with the bridge and the share poster. */
public class KSYGamesAdActivity extends End_WebActivity {
}
