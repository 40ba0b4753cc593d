/*
 * Connects a Unity game to Android services through public static methods: push notifications,
 * Firebase and Facebook analytics, AdMob banners and interstitials, crash logging, Play Games
 * achievements and a support mail link. onCreate stores the activity in a static field and sets
 * isMod by comparing the app's signing-key hash with a fixed value. InitAndroid then parses a JSON
 * config into configBundle and runs Init, which has to come after it because the Firebase and ad
 * setup reads that bundle. Ad and sign-in work is posted to the UI thread, and failed ad loads
 * retry after ten seconds. Results go back to Unity through UnitySendMessage.
 */
package com.mt.unityplugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.android.device.DeviceName;
import com.onesignal.OneSignal;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Set by onCreate and again by Init. Every static method reaches the UI, the ads and the
	 * Google client through it, so none of them works before onCreate has run.
	 */
	static MainActivity activity;
	static String tag = "UNITY_PLUGIN";

	private static FirebaseAnalytics mFirebaseAnalytics;
	private static AppEventsLogger logger;
	/**
	 * Both are created inside Init's UI-thread block. requestBanner and requestInterstitial
	 * dereference them, so they must not be called before that block has run.
	 */
	private static com.google.android.gms.ads.AdView mAdView;
	private static InterstitialAd mInterstitialAd;
	/**
	 * Created on the first setBannerVisible call and reused afterwards, so it always wraps the
	 * same mAdView.
	 */
	static PopupWindow popupWindow;
	public static GoogleApiClient mGoogleApiClient;

	/**
	 * Request codes that onActivityResult uses to tell the achievements screen apart from a
	 * sign-in resolution.
	 */
	private static int ACHIEVEMENT_REQ_CODE = 7, RC_SIGN_IN = 1001;
	/**
	 * Set when achievements are requested and cleared only once the screen is launched.
	 * onConnected and a successful sign-in result check it to reopen the screen.
	 */
	private static boolean isOpenAchievement = false;
	/**
	 * True when the signing-key hash computed in onCreate differs from the fixed publisher hash.
	 * It changes the interstitial callbacks, stops setBannerInvisible from hiding the banner, and
	 * is reported to Unity by Init.
	 */
	private static boolean isMod = false;

	/**
	 * Receiver object and method on the Unity side for the messages sent when an interstitial
	 * closes.
	 */
	public static String unityCallbackGameObject = "ThirdPartyCallback", unityInterstitialMethodCallback = "OnInterstitial";
	private static Bundle configBundle; //Passing configuration values here.

	/**
	 * Shared by the single interstitial. Together with requestInterstitial it starts a new load
	 * after each failure or close, so one ad is usually pending or ready.
	 */
	private static AdListener interstitialAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.d(tag, "interstitial loaded");
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(tag, "interstitial failed to load: " + errorCode);

			// Retries after 10 s (1000 * 10 ms) on the main thread, which the ad SDK requires.
			new Handler(Looper.getMainLooper()).postDelayed(
					new Runnable() {
						@Override
						public void run() {
							requestInterstitial();
						}
					},
					1000 * 10
			);
			super.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdOpened() {

			if (mInterstitialAd.isLoaded()) {
				requestInterstitial();
			}

			super.onAdOpened();
			Log.d(tag, "interstitial onAdOpened");
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();

			// Starts loading the next interstitial right away, so a later showInterstitialAds call
			// can find one ready.
			requestInterstitial();

			// When isMod is false, the callback goes out twice, first with "t" and then with an
			// empty string. When isMod is true, only the empty one is sent.
			if (!isMod) {
				UnityPlayer.UnitySendMessage(unityCallbackGameObject, unityInterstitialMethodCallback, "t");
			}

			UnityPlayer.UnitySendMessage(unityCallbackGameObject, unityInterstitialMethodCallback, "");
			Log.d(tag, "interstitial onAdClosed");
		}
	};

	private static AdListener bannerAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			// Code to be executed when an ad finishes loading.
			Log.d(tag, "banner onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Code to be executed when an ad request fails.
			Log.d(tag, "banner onAdFailedToLoad: " + errorCode);
			// Uses the same ten-second main-thread retry as the interstitial, reloading through
			// requestBanner. Each failure schedules another attempt, with no limit.
			new Handler(Looper.getMainLooper()).postDelayed(
					new Runnable() {
						@Override public void run() {
							requestBanner();
						}
					},
					1000 * 10
			);
		}

		@Override public void onAdOpened() {
			// Code to be executed when an ad opens an overlay that covers the screen.
			Log.d(tag, "banner onAdOpened");
		}

		@Override public void onAdClosed() {
			// Code to be executed when the user is about to return to the app after tapping on an ad.
			Log.d(tag, "banner onAdLeftApplication");
		}
	};

	/**
	 * Chooses by API level: Display.getSize on Honeycomb and later, and reflection on getWidth and
	 * getHeight below that.
	 */
	private Point getDisplaySize(final Display d) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return getDisplaySizeGE11(d);
		}
		return getDisplaySizeLT11(d);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private Point getDisplaySizeGE11(final Display d) {
		final Point p = new Point(0, 0);
		d.getSize(p);
		return p;
	}

	/**
	 * Any reflection failure returns a negative pair instead of throwing, one pair per exception:
	 * (-1,-1) for a missing method, (-2,-2) for a bad argument, (-3,-3) for no access and (-4,-4)
	 * when the method threw. Init uses x unchanged as the banner width.
	 */
	private Point getDisplaySizeLT11(final Display d) {
		try {
			final Method getWidth = Display.class.getMethod("getWidth");
			final Method getHeight = Display.class.getMethod("getHeight");
			return new Point(((Integer) getWidth.invoke(d)).intValue(),
					((Integer) getHeight.invoke(d)).intValue());
		} catch (final NoSuchMethodException e) {
			return new Point(-1, -1);
		} catch (final IllegalArgumentException e) {
			return new Point(-2, -2);
		} catch (final IllegalAccessException e) {
			return new Point(-3, -3);
		} catch (final InvocationTargetException e) {
			return new Point(-4, -4);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.d(tag, "MainActivity onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.d(tag, "MainActivity onStop");
	}

	/**
	 * Keeps onConnectionFailed from starting a second resolution while one is open. Only an
	 * RC_SIGN_IN result clears it.
	 */
	private boolean mResolvingError = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(tag, "requestCode : " + String.valueOf(requestCode) + " result code: " + resultCode);

		// An achievements result still reaches super.onActivityResult through the else branch
		// below, because its code is not RC_SIGN_IN.
		if (requestCode == ACHIEVEMENT_REQ_CODE) {
			if (resultCode == 10001) {
				Log.d(tag, "try disconnect");
				mGoogleApiClient.disconnect();
			}
		}

		if (requestCode == RC_SIGN_IN) {
			// Clearing the flag lets the next connection failure start a fresh resolution.
			mResolvingError = false;

			if (resultCode == RESULT_OK) {

				// After a successful sign-in, a pending achievements request is replayed:
				// openAchievement launches the screen if connected, or reconnects otherwise.
				if (isOpenAchievement){
					openAchievement();

				}

			} else {
				Log.d(tag, "mGoogleApiClient onActivityResult error occured : " + String.valueOf(resultCode));
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before anything else, because Init and every static method read activity.
		SetActivity(this);

		String pname = activity.getPackageName();

		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(pname, PackageManager.GET_SIGNATURES);
			// Each signing certificate is hashed with SHA, Base64-encoded, trimmed of the newline
			// that Base64.DEFAULT appends, and compared. With several certificates, only the last
			// one decides isMod, and any exception leaves isMod at its previous value (false on a
			// first start).
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);

				currentSignature =  currentSignature.trim();

				//publisher keyhash
				String publisherKeyHash = "fCJahzWp5OyBOm3x/NCCrBItpwo=";

				isMod = !currentSignature.equals(publisherKeyHash);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Entry point that takes the JSON config. The bundle must be set before Init, which reads the
	 * Firebase and AdMob keys from it. Malformed JSON leaves it null, and Init then throws a
	 * NullPointerException on the first getString.
	 */
	public static void InitAndroid(String jsonString){
		configBundle = jsonStringToBundle(jsonString);
		Init(activity);
	}

	private static void SetActivity(MainActivity activity){
		MainActivity.activity = activity;
	}

	/**
	 * Expects a MainActivity because it casts its argument. Push, Firebase and Facebook setup run
	 * on the calling thread, while ad setup is posted to the UI thread.
	 */
	public static void Init(Activity _activity) {

		activity = (MainActivity) _activity;

		OneSignal.startInit(activity).init();
		// Makes OneSignal show incoming notifications even while the app is in focus.
		OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d(tag, "User:" + userId);
                if (registrationId != null) {
					Log.d(tag, "registrationId:" + registrationId);
				}
            }
        });

		FirebaseOptions options = new FirebaseOptions.Builder()
				.setApplicationId(configBundle.getString("firebaseAppId")) // Required for Analytics.
				.setApiKey(configBundle.getString("firebaseApiKey")) // Required for Auth.
				.setDatabaseUrl(configBundle.getString("firebaseDBUrl")) // Required for RTDB.
				.setStorageBucket(configBundle.getString("firebaseStorageBucket")) // Required for Storage.
				.build();

		FirebaseApp.initializeApp(activity.getApplicationContext(), options);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		// Logs app_open on each Init call, so calling Init twice logs it twice.
		mFirebaseAnalytics.logEvent("app_open", new Bundle());

		if (activity != null) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
			AppEventsLogger.activateApp(activity.getApplicationContext());

			//Set up facebook analytics
			logger = AppEventsLogger.newLogger(activity.getApplicationContext());
		}

		// Ad views and objects are created on the UI thread. Banner and interstitial loading both
		// start here, so ads are already fetching before any show call.
		activity.runOnUiThread(new Runnable() {
			public void run() {

				//Init ads
				MobileAds.initialize(MainActivity.activity, MainActivity.configBundle.getString("googleAdmobAppId"));

				Point p = activity.getDisplaySize(activity.getWindowManager()
						.getDefaultDisplay());
				int width = p.x;
				// The banner's layout width is the display width from getDisplaySize, and its
				// height wraps the content.
				adParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

                mAdView = new com.google.android.gms.ads.AdView(activity);
				mAdView.setAdSize(AdSize.SMART_BANNER);
				mAdView.setAdUnitId(MainActivity.configBundle.getString("googleAdMobBannerId"));
				mAdView.setAdListener(bannerAdListener);

				rl = new RelativeLayout(activity);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				rl.setGravity(Gravity.BOTTOM);
				mAdView.setLayoutParams(adParams);
				// requestBanner and requestInterstitial need mAdView and mInterstitialAd, which
				// exist only from this point on.
				requestBanner();

				mInterstitialAd = new InterstitialAd(activity);
				mInterstitialAd.setAdListener(interstitialAdListener);
				mInterstitialAd.setAdUnitId(MainActivity.configBundle.getString("googleAdmobInterstitialId"));
				requestInterstitial();

                Fabric.with(MainActivity.activity, new Crashlytics());

			}
		});

        // Tells Unity whether the build is modified: "t" when isMod is true, and an empty string
        // otherwise.
        String modApkStat = "";

		if(isMod){
            modApkStat = "t";
        }

        UnityPlayer.UnitySendMessage("ThirdPartyCallback", "OnModApk", modApkStat);
	}

	public static RelativeLayout rl;
	public static View unityView;
	private static LinearLayout.LayoutParams adParams;

	public static void requestBanner(){
		mAdView.loadAd(GetAdRequestWithTestDevices());
		Log.d(tag,"requestBanner");
	}

	public static void requestInterstitial(){
		mInterstitialAd.loadAd(GetAdRequestWithTestDevices());
		Log.d(tag,"requestInterstitial");
	}

	/**
	 * Every banner and interstitial request is built here, each registering the same five
	 * test-device IDs.
	 */
	private static AdRequest GetAdRequestWithTestDevices(){

		return new AdRequest.Builder()
				.addTestDevice("417A50D929691FEA940753D83443B6C6")
				.addTestDevice("98752C9B454984DDE4B922F5CF00C0FA")
				.addTestDevice("3A233C713F4D26501FD99AA2274FCB74")
				.addTestDevice("365A0926763F6D75FBEF5FD660E9CB44")
				.addTestDevice("4616B56533B25543A3F39100B7829515")
				.build();
	}

	/**
	 * Returns the MD5 of the text's default-charset bytes as 32 lowercase hex digits, or null if
	 * MD5 is unavailable.
	 */
	public static String MD5(String text) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] array = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// ORing with 0x100 forces three hex digits, so the substring keeps any leading
				// zero: byte 0x0A gives 0x10A, then "10a", then "0a".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
		}
		return null;
	}

	///// START Achievement Via GAMESGOOGLE/////

	public static void openAchievement() {
		// Remember the request until the screen opens, so onConnected or a successful sign-in
		// reopens it. With no client, sign-in starts. A disconnected client reconnects, and
		// onConnected retries.
		isOpenAchievement = true;

		if (mGoogleApiClient == null)
		{

			signInGoogle();

		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if(mGoogleApiClient.isConnected()){
							// The flag is cleared only after launching, so a later onConnected
							// does not open the screen a second time.
							activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), ACHIEVEMENT_REQ_CODE);
							isOpenAchievement = false;
						} else {
							mGoogleApiClient.connect();
						}
					} catch (final Exception e) {
						Log.i(tag, "play game services exception: " + e.toString() + " code: " );
					}
				}
			});
		}
	}

	/**
	 * Sends the same event and bundle to Facebook and Firebase, so Init must have created logger
	 * and mFirebaseAnalytics first. Values arrive as strings, for example {"score":42} gives score
	 * = "42".
	 */
	public static void sendAnalytics(String eventName, String jsonStrBundle) {

		Bundle bundle = jsonStringToBundle(jsonStrBundle);

		logger.logEvent(eventName, bundle);
		mFirebaseAnalytics.logEvent(eventName, bundle);
	}

	/**
	 * Only records a log line through Crashlytics; nothing here throws.
	 */
	public static void testCrash(){
		Log.d(tag, "try test crash");
		Crashlytics.log("Higgs-Boson detected! Bailing out...");
	}

	public static void showBannerAds(boolean isVisible) {
		if (isVisible) {
			setBannerVisible();
		} else {
			setBannerInvisible();
		}
	}

	public static void setBannerVisible() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(tag, "showBanner");

				// Re-enables the view that setBannerInvisible disabled before making it visible
				// again.
				if (!mAdView.isEnabled()) {
					mAdView.setEnabled(true);
				}
				mAdView.setVisibility(View.VISIBLE);
				// The popup is created lazily once and anchored to the bottom of the Unity view.
				// The isShowing check keeps repeated calls from showing it twice.
				if(popupWindow == null){
					popupWindow = new PopupWindow(mAdView, AdSize.SMART_BANNER.getWidth(), AdSize.SMART_BANNER.getHeight(),false);
				}
				if(!popupWindow.isShowing()) {
					popupWindow.showAtLocation(activity.mUnityPlayer.getView(), Gravity.BOTTOM, 0, 0);//load ad when calling this method
				}
			}
		});
	}

	public static void setBannerInvisible() {

		// When isMod is true, this returns without touching the banner, so the banner stays
		// visible.
		if(!isMod){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(tag, "hideBanner");
					if (mAdView.isEnabled()) {
						mAdView.setEnabled(false);
					}

					if (mAdView.getVisibility() == View.VISIBLE) {
						mAdView.setVisibility(View.INVISIBLE);
					}

					if(popupWindow != null){
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * With no ad loaded, the show is skipped rather than queued, and exceptions are swallowed. The
	 * listener keeps reloading, so a later call may succeed.
	 */
	public static void showInterstitialAds() {

		activity.runOnUiThread(new Runnable() {
			public void run() {

				try {
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						Log.d(tag, "The interstitial wasn't loaded yet.");
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * Unlocks are sent only while connected. Otherwise the id is dropped, and both client states
	 * are logged.
	 */
	public static void unlockAchievement(String achievementId) {

		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Achievements.unlock(mGoogleApiClient, achievementId);

		} else {
			Log.i(tag, "unlock Achievement fail, is mGoogleApiClient null: " + (mGoogleApiClient == null) + " is mGoogleApiClient.isConnected: " + (mGoogleApiClient != null && mGoogleApiClient.isConnected()));
		}

	}

	/**
	 * Builds the Play Games client once, with this activity as its callbacks, and connects. Later
	 * calls just reconnect the existing client. Both paths run on the UI thread.
	 */
	public static void signInGoogle() {
		if (mGoogleApiClient == null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(tag, "will init GoogleApiClient");

					mGoogleApiClient = new GoogleApiClient.Builder(activity)
							.addConnectionCallbacks(activity)
							.addOnConnectionFailedListener(activity)
							.addApi(Games.API)
							.addScope(Games.SCOPE_GAMES)
							.build();

					mGoogleApiClient.connect();
				}
			});
		} else if (mGoogleApiClient != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					mGoogleApiClient.connect();
				}
			});
		}
	}

	/**
	 * Does nothing when no client was ever built.
	 */
	public static void signOutGoogle() {
		if (mGoogleApiClient != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					mGoogleApiClient.disconnect();
				}
			});
		}
	}

	public static void openContactUS() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Version name and code stay "undefined" if the package lookup fails.
					String version = "undefined";
					String code = "undefined";
					try{
						PackageManager manager = activity.getApplicationContext().getPackageManager();
						PackageInfo info = manager.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
						version = info.versionName;
						code = String.valueOf(info.versionCode);
					} catch (Exception ex) {}

					String release = Build.VERSION.RELEASE;
					int sdkVersion = Build.VERSION.SDK_INT;
					String os = String.valueOf(sdkVersion) + " (" + release + ")";
					// URLEncoder encodes spaces as "+", which is replaced with "%20" for the
					// mailto subject: "My Game" becomes "My+Game" and then "My%20Game".
					String game_name = java.net.URLEncoder.encode(MainActivity.configBundle.getString("gameName"), "UTF-8").replace("+", "%20");

					String link = "mailto:support@studio.example" +
							"?subject=" + game_name + "%20-%20Support" +
							"&body=Platform%20:%20Android%0D%0A" + "OS%20Version%20:%20" + os + "%0D%0A" +
							"Game%20Version%20:%20" + version + "%0D%0A" +
							"Version%20Code%20:%20" + code + "%0D%0A" +
							"Device%20:%20" + DeviceName.getDeviceName() + "%0D%0A" +
							"%0D%0A**** Please%20write%20below%20this%20text ****" +
							"%0D%0A%0D%0A%0D%0A";


					openUrl(link);


				} catch (Exception ex) {
					// Any exception in the block above lands here and shows this dialog instead,
					// including openUrl finding no app for the mailto link.
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activity);
					dlgAlert.setMessage("Pleaase contact support@studio.example.");
					dlgAlert.setTitle("Error (Can't find mail App)");
					dlgAlert.setPositiveButton("OK", null);
					dlgAlert.setCancelable(true);
					dlgAlert.create().show();
				}
			}
		});

	}

	// some OpenURL
	public static void openUrl(String URL) {
		// Use Intent to show our wep page.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(URL));
		// Launches from the static activity. startActivity throws ActivityNotFoundException when
		// no app handles the URI, which openContactUS catches.
		activity.startActivity(i);
	}

	/////////// Analytics Helper //////////
	private static Bundle jsonStringToBundle(String jsonString)
	{
		// Returns null for malformed JSON instead of throwing, so callers can receive a null
		// bundle.
		Bundle bundle = null;

		try {
			JSONObject jsonObject = toJsonObject(jsonString);
			bundle = jsonToBundle(jsonObject);
		} catch (JSONException e) {

		}
		return bundle;
	}

	private static JSONObject toJsonObject(String jsonString) throws JSONException {

		return new JSONObject(jsonString);
	}

	/**
	 * Flattens one level: getString turns every value into text, so numbers and booleans become
	 * their text and nested values their JSON text. For example, {"a":1,"b":[2]} gives a = "1" and
	 * b = "[2]".
	 */
	private static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {

		Bundle bundle = new Bundle();

		Iterator<String> iter = jsonObject.keys();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = jsonObject.getString(key);

			bundle.putString(key, value);
		}

		return bundle;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		Log.i(tag, "playgameservices onConnectionFailed error code: " + connectionResult.toString());

		// With a resolution available, the sign-in flow is launched under RC_SIGN_IN and the flag
		// stays set until onActivityResult clears it. If the intent cannot be sent, the client
		// simply reconnects. Without a resolution, the flag is set and later failures are only
		// logged.
		if (!mResolvingError) {
			if (connectionResult.hasResolution()) {
				try {

					mResolvingError = true;
					connectionResult.startResolutionForResult(this, RC_SIGN_IN);

				} catch (IntentSender.SendIntentException e) {

					mGoogleApiClient.connect();

				}

			} else {

				Log.d(tag, "failed connect g+ : " + connectionResult.toString());
				mResolvingError = true;
			}
		}

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(tag, "playgameservices onConnected isOpenAchievement: " + isOpenAchievement);

		// Resumes a pending achievements request once the client connects.
		if (isOpenAchievement) {
			openAchievement();
		}

	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(tag, "playgameservices onConnectionSuspended arg: " + cause);
	}

	/**
	 * Uses the Activity passed in, not the static one, so any Activity can host the dialog.
	 */
	public static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create()
				.show();
	}
}
