/*
 * A ViewPager that also carries a public currentView field for the viewer screens; its two
 * constructors cover creation in code and from XML.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {

    /** The page view in use; the viewers clear it when another page is selected. */
    public View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
