/*
 * Starts the given screen from inside the Runnable handed to the interstitial's show, so the
 * interstitial decides when, relative to its ad, the screen opens.
 */
package com.mivorio.dev759880.app852471;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    /**
     * Starts the screen as the action of the app's interstitial.
     */
    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
