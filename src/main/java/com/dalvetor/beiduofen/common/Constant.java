package com.dalvetor.beiduofen.common;

/** The screen's size and density, measured by the start screen. */
public class Constant {
    public static int displayWidth;
    public static int displayHeight;
    public static float scale;
}
