package com.dalvetor.beiduofen.tabUtil;

/** An icon-only tab. */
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
