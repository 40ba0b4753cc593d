// Stand-in for AdMob (an ad service, which is not rebuilt): a request, which like AdMob's must come
// from the main thread, loads an ad when the ad unit id is set, and fails with code 1 (invalid
// request) when it is not.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	void load(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("loadAd must be called on the main thread");
		}
		Log.d("AdMob", "loadAd " + adUnitId + " test devices " + testDevices);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId == null) {
					listener.onAdFailedToLoad(1);
				} else {
					if (onLoaded != null) {
						onLoaded.run();
					}
					listener.onAdLoaded();
				}
			}
		});
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
