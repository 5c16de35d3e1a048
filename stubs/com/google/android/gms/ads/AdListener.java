// Stand-in for the ad service: no network here; InterstitialAd.show() calls onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
