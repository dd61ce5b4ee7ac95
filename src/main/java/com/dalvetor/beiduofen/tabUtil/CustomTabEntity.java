/*
 * Supplies the two drawable resource IDs a tab shows when selected and when not.
 */
package com.dalvetor.beiduofen.tabUtil;

public interface CustomTabEntity {
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
