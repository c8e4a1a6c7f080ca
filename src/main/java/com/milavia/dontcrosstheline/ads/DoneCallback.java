package com.milavia.dontcrosstheline.ads;

/**
 * Told when the ad step before an action is over, so that the action can go on.
 */
public interface DoneCallback {
	void onComplete();
}
