package com.calvonex.smart.shenyanggy.m.entity;

/**
 * One row of the settings list: its title string and icon.
 */
public class SettingEntity {

    private int stringRes;
    private int iconRes;

    public SettingEntity(int stringRes, int iconRes) {
        this.stringRes = stringRes;
        this.iconRes = iconRes;
    }

    public int getStringRes() {
        return stringRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
