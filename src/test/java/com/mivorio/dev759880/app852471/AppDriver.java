/*
 * Test helper that reaches each screen the way the app does: build the home screen, click a list
 * row, then build whatever activity the click started from its recorded intent. reset must run
 * before each test, and idleUntil is how tests wait for image loads that finish on a worker thread
 * and post back to the main looper.
 */
package com.mivorio.dev759880.app852471;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import java.util.concurrent.Callable;

/**
 * Drives the app from its start, as a user would: the home screen, then the screens it opens.
 */
final class AppDriver {

    /**
     * Each test gets a new Glide and a new thread for image loads: a load that an earlier test
     * left waiting for that test's main looper would otherwise hold up every later one.
     */
    static void reset() throws Exception {
        // Clears Glide's static singleton by reflection, so the next Glide.with builds a new one.
        final Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        // The retriever also caches an application-level request manager tied to the old Glide, so
        // it is cleared too.
        final Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
    }

    static activity_000 home() {
        return Robolectric.buildActivity(activity_000.class).setup().get();
    }

    /** Picks the gallery at this position on the home screen and returns the screen it opens. */
    static <T extends Activity> T openGallery(int position) {
        final activity_000 home = home();
        final ListView galleries = home.findViewById(R.id.galleries);
        // The view argument may be null; the id repeats the position, as an ArrayAdapter's item
        // ids are positions.
        galleries.performItemClick(null, position, position);
        return next(home);
    }

    /** Builds the screen that this one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Robolectric records started intents instead of launching them; this takes one off that
        // record, and null means nothing was started.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The class comes from the intent's component, so the caller's type parameter is only
            // a cast and a mismatch fails where the result is used.
            final Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for work that ends off the main thread. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and then stops without
        // failing; the caller's next assertion reports a condition that never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything the worker posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
