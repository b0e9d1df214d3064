/*
 * Stand-in for the ad service's full-screen interstitial, which can't be had here. A load
 * succeeds at once; show counts the loaded ads it was asked to show, in shownCount.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public static int shownCount;

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			shownCount++;
		}
	}
}
