// Stand-in for Fabric (a crash-report service, which is not served): it starts the given kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	public static void with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			Log.d("Fabric", "with " + kit.getClass().getSimpleName());
		}
	}
}
