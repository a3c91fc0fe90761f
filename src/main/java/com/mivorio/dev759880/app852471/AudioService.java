/*
 * Holds the PlaybackEvent enum, whose only value is Paused.
 */
package com.mivorio.dev759880.app852471;

/**
 * The playback events that InterstitialHelperBase listens for; no screen of this app plays audio.
 */
public final class AudioService {

    public enum PlaybackEvent {
        Paused
    }
}
