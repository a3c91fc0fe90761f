/*
 * Page fragment built by newInstance, which puts the page's data in its arguments so the data
 * outlives recreation. onCreateView reads the arguments back and asks ImageCache for the photo; on
 * a miss an ImageLoadTask fills the photo in later. The caption's visibility is also kept in the
 * arguments, so setCaptionsVisible updates both that saved flag and, while the view exists, the
 * live caption.
 */
package com.mivorio.dev759880.app852471;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer: the photo, its title and its caption, which can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Keys into the arguments bundle; newInstance writes them and onCreateView and
     * setCaptionsVisible read them.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept as a plain field, not in the bundle, so it is lost when the fragment is rebuilt
        // from its arguments.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        final Bundle args = getArguments();
        final String assetPath = args.getString(ARG_ASSET_PATH);
        if (imageCache == null) {
            // A page that the pager restored has no cache handed to it.
            imageCache = ImageCache.getInstance(getContext());
        }
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Tagging before the lookup lets ImageLoadTask see, when its load ends, that this view
        // still wants this path.
        photo.setTag(assetPath);
        // Either the cached photo, or null after starting the load; in the null case the photo
        // stays empty until the task's onPostExecute sets it.
        final BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A null tag marks the view as filled, the same state ImageLoadTask leaves after
            // setting the photo.
            photo.setTag(null);
        }
        // The long-press menu is the screen's own.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Read from the argument that setCaptionsVisible rewrites, so a rebuilt page keeps the
        // last choice.
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later setCaptionsVisible calls on a page without a view then update only the argument.
        captionView = null;
    }

    public void setCaptionsVisible(final boolean visible, boolean animate) {
        // Saved first so the choice holds even when the page has no view now.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // A local copy, so the end action below still reaches this caption after onDestroyView
        // clears the field.
        final TextView captionView = this.captionView;
        if (captionView == null) {
            return;
        }
        // An end action runs only when a fade ends normally, so cancelling here stops an earlier
        // hide from hiding a caption just made visible.
        captionView.animate().cancel();
        if (!animate) {
            captionView.setAlpha(1f);
            // Alpha is reset to 1 since a cancelled fade may have left it part way.
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            // Fade in starts from transparent, and the view is made visible before it animates.
            captionView.setAlpha(0f);
            captionView.setVisibility(View.VISIBLE);
            captionView.animate().alpha(1f);
        } else {
            // Fade out keeps the caption laid out until the end, then removes it and restores
            // alpha 1 so a later instant show is opaque.
            captionView.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    captionView.setVisibility(View.GONE);
                    captionView.setAlpha(1f);
                }
            });
        }
    }
}
