/*
 * Holds one row of the more-apps list as public fields with matching getters. Nothing is checked,
 * so each field is whatever the caller passed, null included.
 */
package com.belvaria.birthdaysongwithname.model;

/**
 * One app of the more-apps list: its name, its package name (the part of the store link after
 * "="), its icon address and whether it is installed on this device.
 */
public class MoreAppsModel {
    public String application;
    public String app_link;
    public String icon;
    /**
     * Set by the caller when the object is made; nothing here looks it up or updates it.
     */
    public boolean installed;

    public MoreAppsModel(String application, String app_link, String icon, boolean installed) {
        this.application = application;
        this.app_link = app_link;
        this.icon = icon;
        this.installed = installed;
    }

    public String getApplication() {
        return application;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isInstalled() {
        return installed;
    }
}
