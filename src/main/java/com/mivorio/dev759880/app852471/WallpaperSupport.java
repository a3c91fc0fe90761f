/*
 * Fixed answers for the wallpaper path: attach-data is supported, hasWallpaperFallback reports no
 * fallback, and launchWallpaperFallback, when called, starts the system's set-wallpaper picker.
 */
package com.mivorio.dev759880.app852471;

import android.app.Activity;
import android.content.Intent;

/**
 * The screens hand a photo to the system "set as" chooser. The app has no wallpaper screen of its
 * own, so when no app takes the chooser they write the wallpaper directly.
 */
public final class WallpaperSupport {

    public static boolean supportsAttachData() {
        return true;
    }

    public static boolean hasWallpaperFallback() {
        return false;
    }

    public static void launchWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
