package com.dalvetor.beiduofen.MovieRecorder;

/** 商铺页用这个类名打开录像页 */
public class MovieRecordActivity extends NewRecordVideoActivity {
}
