// Stand-in for the Play Games client (a sign-in service, which is not rebuilt): connect() signs in
// at once and tells the connection callbacks on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> callbacks;
	private final List<String> apis;
	private boolean connected;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<String> apis) {
		this.callbacks = callbacks;
		this.apis = apis;
	}

	public void connect() {
		Log.d("PlayGames", "connect " + apis);
		// Unlike Play services, which connects in the background, isConnected() is true here
		// before onConnected runs, and connecting never fails.
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (ConnectionCallbacks callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		Log.d("PlayGames", "disconnect");
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
		private final List<String> apis = new ArrayList<>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/**
		 * Ignores the listener, unlike Play services, which registers it.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(String api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			apis.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, apis);
		}
	}
}
