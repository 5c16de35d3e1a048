// Stand-in for the ad service: no network here, so loadAd makes the ad loaded at once and show() "closes" it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** There is nothing to fetch, so the ad is loaded as soon as it is asked for. */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Nothing is displayed: the ad is used up and closes at once, as a dismissed ad would. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		if (adListener != null)
			adListener.onAdClosed();
	}
}
