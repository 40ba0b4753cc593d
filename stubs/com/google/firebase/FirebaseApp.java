// Stand-in for Firebase (a Google service, which is not rebuilt here): initializing writes the
// options to the log.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
	public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		Log.d("Firebase", "initializeApp " + options);
		return new FirebaseApp();
	}
}
