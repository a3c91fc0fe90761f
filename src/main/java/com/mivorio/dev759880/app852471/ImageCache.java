/*
 * Keeps one process-wide map from asset path to decoded drawable. getDrawable answers from the map
 * or runs the ImageLoadTask it is handed. That task's onPostExecute later calls put, so the next
 * request for the same path returns the drawable at once.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-memory cache of decoded photos, by asset path.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path, or starts the task that loads it and returns null.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        // A path with no entry gives null here, which both starts the load and is returned to the
        // caller.
        final BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
