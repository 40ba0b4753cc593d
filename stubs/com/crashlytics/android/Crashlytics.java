// Stand-in for Crashlytics (a crash-report service, which is not served): a log line goes to the
// Android log, where the service would keep it for the next crash report.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
	public static void log(String msg) {
		Log.d("Crashlytics", msg);
	}
}
