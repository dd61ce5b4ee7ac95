package com.dalvetor.beiduofen.tabUtil;

/** Told when a tab of {@link CommonTabLayout} is clicked: another tab, or the current one again. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
