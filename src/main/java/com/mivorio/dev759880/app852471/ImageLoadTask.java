/*
 * Loads one asset for one ImageView. onPreExecute on the main thread picks the decode size from
 * the view's layout params, and doInBackground decodes through Glide on a worker thread.
 * onPostExecute, back on the main thread, caches the result and shows it only if the view's tag
 * still holds this path.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Decodes an asset through Glide off the main thread, puts it in the ImageCache, and shows it on
 * the view while the view's tag still names this path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final Context context;
    /**
     * SIZE_ORIGINAL stays when the view has no fixed size, so Glide decodes at the image's own
     * size.
     */
    private int width = Target.SIZE_ORIGINAL;
    private int height = Target.SIZE_ORIGINAL;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        // A grid cell has a fixed size; a full-screen photo decodes at its own size.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only positive sizes count: MATCH_PARENT and WRAP_CONTENT are negative constants, so
        // views using them keep SIZE_ORIGINAL.
        if (params != null && params.width > 0 && params.height > 0) {
            width = params.width;
            height = params.height;
        }
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            final Bitmap bitmap = Glide.with(context).load("file:///android_asset/" + assetPath)
                    .asBitmap().into(width, height).get();
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            // Any load failure yields null, which onPostExecute ignores, leaving the view and the
            // cache unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(context).put(assetPath, drawable);
        // A view rebound to another path meanwhile has a different tag and keeps its newer photo.
        // Clearing the tag marks this view as filled.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
