/*
 * Checks the home screen's gallery list: five rows, the first titled "Gallery 179461", and no
 * parent screen to go up to. Each row is then clicked in turn, the started intent must name the
 * expected activity class, and that activity, built from the same intent, must show the row's text
 * as its action bar title.
 */
package com.mivorio.dev759880.app852471;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeScreenListsTheGalleriesAndOpensEach() {
        activity_000 home = AppDriver.home();
        ListView galleries = home.findViewById(R.id.galleries);
        assertEquals(5, galleries.getAdapter().getCount());
        assertEquals("Gallery 179461", galleries.getAdapter().getItem(0));
        assertFalse(home.isParentReachable());
        @SuppressWarnings("unchecked")
        Class<? extends MivorioActivity>[] screens = new Class[] { Gallery179461.class, Gallery179463.class, Photogallery_1602819521_8717c9bbc5.class,
                Gallery201211.class, Photogallery_1602820029_aee2486360.class };
        for (int i = 0; i < screens.length; i++) {
            // Passes no row view, only position i and id i, to the list's click listener.
            galleries.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building from the started intent hands the screen whatever extras the home screen
            // put in it.
            MivorioActivity screen = Robolectric.buildActivity(screens[i], started).setup().get();
            assertEquals(galleries.getAdapter().getItem(i), screen.getSupportActionBar().getTitle());
        }
    }
}
