// Stand-in for OneSignal (a push service, which is not rebuilt): init makes this install's user id;
// with no push server here, the registration id stays null.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class OneSignal {
	public enum OSInFocusDisplayOption {
		Notification
	}

	public interface IdsAvailableHandler {
		void idsAvailable(String userId, String registrationId);
	}

	private static String userId;

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static void setInFocusDisplaying(OSInFocusDisplayOption displayOption) {
		Log.d("OneSignal", "in focus displaying " + displayOption);
	}

	public static void idsAvailable(IdsAvailableHandler handler) {
		handler.idsAvailable(userId, null);
	}

	public static class Builder {
		public void init() {
			if (userId == null) {
				userId = UUID.randomUUID().toString();
			}
			Log.d("OneSignal", "init user " + userId);
		}
	}
}
