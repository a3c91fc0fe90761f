/*
 * Holds the ad placement kinds; CONTENT is the only one.
 */
package com.mivorio.dev759880.app852471;

public final class AdConfig {

    public enum Placement {
        CONTENT
    }
}
