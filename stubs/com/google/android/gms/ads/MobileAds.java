// Stand-in for AdMob (an ad service, which is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
		Log.d("AdMob", "initialize " + applicationCode);
	}
}
