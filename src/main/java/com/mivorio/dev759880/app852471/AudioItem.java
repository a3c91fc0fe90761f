package com.mivorio.dev759880.app852471;

/**
 * The item that was playing when audio paused; no screen of this app plays audio.
 */
public class AudioItem {
}
