/*
 * All three are static and stay 0 until assigned, so code reading them earlier gets 0.
 */
package com.dalvetor.beiduofen.common;

/** 屏幕宽高和密度，由启动页获取 */
public class Constant {
    public static int displayWidth;
    public static int displayHeight;
    public static float scale;
}
