/*
 * Checks when InterstitialHelperBase runs the action given to show, for each AdState and for an ad
 * that shows or not. A stub subclass answers every ad query from its shows flag and counts the
 * action's runs. The tests then call onDismissed and onFailed the way a real ad would.
 */
package com.mivorio.dev759880.app852471;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An interstitial whose ad shows or not, as the test says, and that counts its action's runs. */
    private static final class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean shows;
        int runs;

        Interstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        boolean showCounting() {
            // The action only increments runs, so the count tells how many times the helper
            // invoked it.
            return show(() -> runs++);
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean isLoaded() {
            return shows;
        }

        @Override
        protected boolean isAvailable() {
            return shows;
        }

        @Override
        protected boolean tryShow() {
            // At the moment the ad is tried, the action must have run once for BEFORE_SHOW and not
            // yet for any other state.
            assertEquals(state == AdState.BEFORE_SHOW ? 1 : 0, runs);
            return shows;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return shows;
        }

        @Override
        protected int getState() {
            return state;
        }
    }

    @Test
    public void theActionRunsOnceBeforeOrAfterAShownAd() {
        for (int state : new int[] { AdState.BEFORE_SHOW, AdState.AFTER_SHOW }) {
            final Interstitial interstitial = new Interstitial(state, true);
            interstitial.showCounting();
            // A dismissal after the action already ran must not run it again.
            interstitial.onDismissed();
            assertEquals(1, interstitial.runs);
        }
    }

    @Test
    public void theActionWaitsForTheDismissal() {
        for (int state : new int[] { AdState.ON_DISMISS, AdState.ON_DISMISS_OR_FAILURE }) {
            final Interstitial interstitial = new Interstitial(state, true);
            interstitial.showCounting();
            assertEquals(0, interstitial.runs);
            interstitial.onDismissed();
            // A second dismissal must not run the action twice.
            interstitial.onDismissed();
            assertEquals(1, interstitial.runs);
        }
    }

    @Test
    public void aFailureRunsTheActionOnlyWhenTheStateSaysSo() {
        final Interstitial onDismiss = new Interstitial(AdState.ON_DISMISS, true);
        onDismiss.showCounting();
        // In ON_DISMISS a failure is not a dismissal, so the action stays pending.
        onDismiss.onFailed();
        assertEquals(0, onDismiss.runs);
        final Interstitial onFailure = new Interstitial(AdState.ON_DISMISS_OR_FAILURE, true);
        onFailure.showCounting();
        onFailure.onFailed();
        assertEquals(1, onFailure.runs);
    }

    @Test
    public void withNoAdTheActionRunsAtOnce() {
        for (int state : new int[] { AdState.BEFORE_SHOW, AdState.AFTER_SHOW, AdState.ON_DISMISS,
                AdState.ON_DISMISS_OR_FAILURE }) {
            final Interstitial interstitial = new Interstitial(state, false);
            // show returns false when no ad shows, and by then the action has already run once in
            // every state.
            assertEquals(false, interstitial.showCounting());
            assertEquals(1, interstitial.runs);
        }
    }
}
