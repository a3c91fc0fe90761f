/*
 * Base for interstitial ad helpers: show stores a caller action, asks the subclass to display the
 * ad, and runs the action at the point getState() names. It runs before showing, right away when
 * tryShow fails or the state is AFTER_SHOW, or later from onDismissed or onFailed.
 * runPendingAction clears the action after running it, so a stored action runs at most once. Every
 * path that runs the action also tells AdLoader the interstitial is done.
 */
package com.mivorio.dev759880.app852471;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	static Context appContext;
	static AudioItem pendingAudio;
	static boolean audioPaused;
	boolean enabled = true;
	static AudioServiceReceiver audioReceiver;
	static android.support.v4.content.LocalBroadcastManager broadcastManager;
		
	private Runnable pendingAction;
	
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	public String getKey() {
		return "developer_forgot_about_this_one";
	}
	
	protected abstract void load();
	protected final void onDismissed() {
		if ((getState() == AdState.ON_DISMISS) || (getState() == AdState.ON_DISMISS_OR_FAILURE)) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}

	protected final void onFailed() {
		if (getState() == AdState.ON_DISMISS_OR_FAILURE) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}
	
	protected abstract boolean isLoaded();
	protected abstract boolean isAvailable();
	
	protected abstract boolean tryShow();
	
	protected abstract boolean showAd(Activity activity);
	public final boolean show(Runnable action) {
		pendingAction = action;
		
		if (getState() == AdState.BEFORE_SHOW) {
			runPendingAction();
			AdLoader.onInterstitialDone();
		}
		
		boolean ret = tryShow();
		
		if (!ret || (getState() == AdState.AFTER_SHOW)) {
			runPendingAction();
			AdLoader.onInterstitialDone();
		}
		
		return ret;
	}

	protected abstract int getState();

	public static class AudioServiceReceiver
			extends BroadcastReceiver
	{
		/**
		 * Acts only on a Paused playback event while audioPaused is set: it stores the intent's
		 * audio item in pendingAudio and clears the flag. Other events are ignored.
		 */
		public void onReceive(Context context, Intent intent)
		{
			if ((intent != null) && ("".equals(intent.getAction())))
			{
				String playbackEvent = intent.getStringExtra("");
				switch (AudioService.PlaybackEvent.valueOf(playbackEvent))
				{
					case Paused:
						if (audioPaused)
						{
							pendingAudio = (AudioItem) intent.getParcelableExtra("");
							audioPaused = false;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
