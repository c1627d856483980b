// Stand-in for AppUpdater's AppUpdaterError: why an update check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** The installed version name of the app cannot be read. */
    INSTALLED_VERSION_UNKNOWN
}
