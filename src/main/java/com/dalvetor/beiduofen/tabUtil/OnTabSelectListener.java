/*
 * Tab click callbacks: one for a newly chosen position, one for a tap on the current position.
 */
package com.dalvetor.beiduofen.tabUtil;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
