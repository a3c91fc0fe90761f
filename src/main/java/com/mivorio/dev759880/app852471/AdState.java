/*
 * Int codes 0 to 3 that an interstitial's getState returns to choose when its action runs.
 */
package com.mivorio.dev759880.app852471;

/**
 * When an interstitial's action runs, relative to the ad.
 */
public final class AdState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAILURE = 3;
}
