package com.dalvetor.beiduofen.MovieRecorder;

/** The video recording screen under the name the shop page starts it by (same extras and result). */
public class MovieRecordActivity extends NewRecordVideoActivity {
}
