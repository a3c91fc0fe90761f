/*
 * Build-time switches; isWallpaperDisabled always returns false here.
 */
package com.mivorio.dev759880.app852471;

public final class BuildFlags {

    /**
     * This build has the wallpaper feature.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
