/*
 * Stand-in for the door to the ad service, which is not rebuilt here: it serves no ads. Banner
 * containers are left empty and hidden, and the app's interstitial never has an ad loaded, so its
 * action runs at once.
 */
package com.mivorio.dev759880.app852471;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    private static final InterstitialHelperBase interstitial = new InterstitialHelperBase() {
        @Override
        protected void load() {
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isAvailable() {
            return false;
        }

        @Override
        protected boolean tryShow() {
            return false;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return false;
        }

        @Override
        protected int getState() {
            return AdState.ON_DISMISS_OR_FAILURE;
        }
    };

    public static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    public static void loadAd(Activity activity, LinearLayout container) {
        loadAd(activity, container, AdConfig.Placement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each interstitial, shown or not: asks for the next one.
     */
    public static void onInterstitialDone() {
        interstitial.load();
    }
}
