/*
 * Fixed pair of drawable resource IDs for one tab, set once in the constructor and returned
 * unchanged by the CustomTabEntity getters.
 */
package com.dalvetor.beiduofen.tabUtil;

/** 只有图标的标签 */
public class TabEntity implements CustomTabEntity {
    private int selectedIcon;
    private int unselectedIcon;

    public TabEntity(int selectedIcon, int unselectedIcon) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
