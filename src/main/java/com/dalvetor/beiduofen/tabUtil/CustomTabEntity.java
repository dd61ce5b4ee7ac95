package com.dalvetor.beiduofen.tabUtil;

/** One tab of {@link CommonTabLayout}: its icons, selected and not. */
public interface CustomTabEntity {
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
