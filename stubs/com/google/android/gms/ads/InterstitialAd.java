// Stand-in for AdMob's interstitial (an ad service, which is not rebuilt): a loaded ad stays loaded
// until it is shown, and showing it opens it and then closes it, as if the player closed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest adRequest) {
		adRequest.load(adUnitId, adListener, new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.d("AdMob", "interstitial shown " + adUnitId);
		adListener.onAdOpened();
		adListener.onAdClosed();
	}
}
