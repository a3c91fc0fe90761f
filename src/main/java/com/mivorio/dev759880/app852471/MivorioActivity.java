/*
 * Base screen whose onCreate fixes an order every subclass relies on: detail style onto the theme,
 * then super.onCreate, then the subclass's own setContentView, then the Up arrow, then a task
 * posted to the decor view. Up handling and NavigationHelper both walk getParentClassNamesArray in
 * order and act on the first name that loads as a class. onDelayedAdLoad is an empty hook that
 * subclasses fill.
 */
package com.mivorio.dev759880.app852471;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail style, sets the content view, shows Up when a parent
 * screen exists, and runs the delayed ad load once after the screen first shows.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Unpinned default, used by any detail screen that does not override it.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes onto the theme before the content view inflates, so the inflated views
        // see its attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Calls the subclass's no-argument overload; the action bar read next exists only if that
        // layout or theme provides one.
        setContentView();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A view's posted task runs once, when the view is attached, that is after the screen shows.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // A screen that finished before the task runs skips the hook.
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Names are tried in array order; a name that does not load as a class falls through
            // to the next.
            for (String className : getParentClassNamesArray()) {
                try {
                    final Intent intent = new Intent(this, Class.forName(className));
                    // CLEAR_TOP brings an existing parent forward and closes the screens above it
                    // instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // This screen finishes too, so Back does not return to it.
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                    // try the next name
                }
            }
        }
        // Other items, and Up when no name loads, go to the framework.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen has a parent to go Up to.
     */
    public static class NavigationHelper {

        /**
         * Same walk as Up, but it skips the screen's own class name, so a screen listed as its own
         * parent, or one with only unknown names, reports false.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        Class.forName(className);
                        return true;
                    } catch (ClassNotFoundException e) {
                        // try the next name
                    }
                }
            }
            return false;
        }
    }
}
