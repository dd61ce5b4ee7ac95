package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's options (a renderer): the stand-in players decode nothing, so the
 * options are taken and change nothing.
 */
public class AVOptions {
    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
