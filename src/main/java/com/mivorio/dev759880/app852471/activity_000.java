/*
 * Home screen that fills a ListView with gallery titles and maps the tapped row to a gallery
 * screen class. The two static arrays are parallel: row i shows GALLERY_TITLES[i] and opens
 * GALLERY_SCREENS[i], so they must keep the same length and order. Every opening goes through
 * ActivityLauncher, so the interstitial decides when it happens.
 */
package com.mivorio.dev759880.app852471;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries by title and opens the one picked.
 */
public class activity_000 extends MivorioActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by list row; for example, row 4 opens Photogallery_1602820029_aee2486360.
     */
    private static final Class<?>[] GALLERY_SCREENS = { Gallery179461.class, Gallery179463.class,
            Photogallery_1602819521_8717c9bbc5.class, Gallery201211.class, Photogallery_1602820029_aee2486360.class };
    private static final int[] GALLERY_TITLES = { R.string.Gallery179461_activity_title,
            R.string.Gallery179463_activity_title, R.string.Photogallery_1602819521_8717c9bbc5_activity_title,
            R.string.Gallery201211_activity_title, R.string.Photogallery_1602820029_aee2486360_activity_title };
    private static final MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
        // The static array holds only resource ids, so the strings are read here once a context
        // exists.
        final String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        final ListView galleries = (ListView) findViewById(R.id.galleries);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list and indexes the array, so every row needs a
        // matching screen.
        ActivityLauncher.start(this, new Intent(this, GALLERY_SCREENS[position]));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names come from a resource array; Up and the reachability check both try them in order.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.activity_000_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
