/*
 * Each test clears MainActivity's static state, launches it through UnityHostExample.launch, then
 * calls its public static methods and reads the effects from Robolectric's captured log, its queue
 * of started activities and its latest alert dialog. The service stubs write their work to the log
 * instead of doing it, so most checks match log text. Work posted to the main looper, such as the
 * stubs' ad loads and Play Games onConnected callbacks, runs only when the looper is drained.
 * Tests therefore call idle() between a request and the check of its result.
 */
package com.mt.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.jaredrummler.android.device.DeviceName;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Launches MainActivity as the launcher, with a signature that is not the publisher's, then calls it as Unity's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JSON given to InitAndroid; with both ad unit ids set, the AdRequest stub loads ads instead
	 * of failing with code 1, and the "&" and spaces in gameName show up percent-encoded in the
	 * contact mail.
	 */
	static final String CONFIG = "{\"firebaseAppId\":\"app-id\",\"firebaseApiKey\":\"key\",\"firebaseDBUrl\":\"https://db\","
			+ "\"firebaseStorageBucket\":\"bucket\",\"googleAdmobAppId\":\"ads-app\",\"googleAdMobBannerId\":\"banner-unit\","
			+ "\"googleAdmobInterstitialId\":\"interstitial-unit\",\"gameName\":\"Tom & Jerry\"}";
	/**
	 * The action that the Games stub's getAchievementsIntent returns, so a started intent with it
	 * means the achievements screen was opened.
	 */
	static final String ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	ActivityController<MainActivity> controller;
	MainActivity activity;

	/**
	 * Clears state that lasts from one test to the next, then launches, so every test starts with
	 * no popup, no Play Games client and no pending achievements request.
	 */
	@Before
	public void launch() throws Exception {
		// MainActivity keeps its state in statics, which outlive one test in Robolectric's class loader.
		MainActivity.popupWindow = null;
		// Without this, a client connected in an earlier test would still count as connected here.
		MainActivity.mGoogleApiClient = null;
		// The field is private, so it is cleared by reflection; the reconnect tests expect it to
		// start false.
		Field isOpenAchievement = MainActivity.class.getDeclaredField("isOpenAchievement");
		isOpenAchievement.setAccessible(true);
		isOpenAchievement.set(null, false);
		// launch plants the signing certificate before setup, so MainActivity already sees it when
		// it starts.
		controller = UnityHostExample.launch();
		activity = controller.get();
	}

	/**
	 * Runs every task already due on the paused main looper; delayed posts stay queued, which is
	 * why the retry test advances the clock instead.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins every captured log line as "tag: msg", so checks can use contains, indexOf or split
	 * across all lines.
	 */
	static String log() {
		return ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.joining("\n"));
	}

	/**
	 * Idles after InitAndroid so the posted ad loads have already reached onAdLoaded or
	 * onAdFailedToLoad before any assertion.
	 */
	void init(String config) {
		MainActivity.InitAndroid(config);
		idle();
	}

	/**
	 * Takes the next activity started for a result off the queue, or null when there is none; each
	 * call uses one up.
	 */
	IntentForResult nextForResult() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void launchPublishesTheActivityAndLogsItsLifecycle() {
		// Static entry points reach the instance through this field, so the check is that it is
		// set by launch.
		assertSame(activity, MainActivity.activity);
		assertTrue(log().contains("MainActivity onStart"));
		// Robolectric needs pause before stop to follow the lifecycle order.
		controller.pause().stop();
		assertTrue(log().contains("MainActivity onStop"));
	}

	@Test
	public void initAndroidStartsEachServiceAndReportsTheModApk() {
		init(CONFIG);
		String log = log();
		// The OneSignal stub makes a random UUID, so the id is taken from its log line rather than
		// written into the test.
		String user = log.replaceAll("(?s).*OneSignal: init user (\\S+).*", "$1");
		assertTrue(log.contains("UNITY_PLUGIN: User:" + user));
		// The expected text is the FirebaseOptions stub's toString of the four CONFIG fields.
		assertTrue(log.contains("initializeApp FirebaseOptions{applicationId=app-id, apiKey=key, databaseUrl=https://db, storageBucket=bucket}"));
		assertTrue(log.contains("logEvent app_open"));
		assertTrue(FacebookSdk.isInitialized());
		assertTrue(log.contains("AdMob: initialize ads-app"));
		assertTrue(log.contains("banner onAdLoaded"));
		assertTrue(log.contains("interstitial loaded"));
		assertTrue(log.contains("Fabric: with Crashlytics"));
		// The planted signature is not the publisher's, so the game is told that this is a mod.
		assertTrue(log.contains("UnitySendMessage ThirdPartyCallback.OnModApk(\"t\")"));
	}

	@Test
	public void bannerShowsInOneReusedPopupThatHidingLeavesWhileMod() {
		init(CONFIG);
		MainActivity.showBannerAds(true);
		PopupWindow popup = MainActivity.popupWindow;
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView() instanceof AdView);
		// Making the banner visible again must reuse the popup rather than create another one.
		MainActivity.setBannerVisible();
		assertSame(popup, MainActivity.popupWindow);
		// After the hide request the popup is still showing and nothing logs hideBanner; the
		// launch signature marks this run as a mod.
		MainActivity.showBannerAds(false);
		assertTrue(popup.isShowing());
		assertFalse(log().contains("hideBanner"));
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndRequestsTheNextOnClose() {
		init(CONFIG);
		// The first call shows the ad loaded during init; the stub clears its loaded flag on show,
		// so the second call finds nothing loaded.
		MainActivity.showInterstitialAds();
		MainActivity.showInterstitialAds();
		String log = log();
		assertTrue(log.contains("interstitial shown interstitial-unit"));
		assertTrue(log.contains("The interstitial wasn't loaded yet."));
		// Searching from the onAdOpened line means the next request must come after the ad opened,
		// not only from init.
		assertTrue(log.indexOf("requestInterstitial", log.indexOf("interstitial onAdOpened")) > 0);
		assertTrue(log.contains("OnInterstitial(\"\")"));
		assertFalse(log.contains("OnInterstitial(\"t\")"));
		// idle delivers the load posted by that request; searching from the old log's length finds
		// only an "interstitial loaded" line written after it.
		idle();
		assertTrue(log().indexOf("interstitial loaded", log.length()) > 0);
	}

	@Test
	public void aFailedAdLoadRequestsAgainOnTheMainThreadAfterItsDelay() {
		// "{}" leaves both ad unit ids null, so the stub fails both loads with code 1.
		init("{}");
		assertTrue(log().contains("banner onAdFailedToLoad: 1"));
		assertTrue(log().contains("interstitial failed to load: 1"));
		// The retries are delayed posts that idle() alone would not run; moving the clock 10
		// seconds runs those due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String log = log();
		// A split limit of -1 keeps trailing empty pieces, so pieces minus one counts every
		// occurrence; 2 is the first request plus one retry.
		assertEquals(2, log.split("UNITY_PLUGIN: requestBanner", -1).length - 1);
		assertEquals(2, log.split("UNITY_PLUGIN: requestInterstitial", -1).length - 1);
	}

	@Test
	public void analyticsGoToFacebookAndFirebaseEvenWithInvalidJson() {
		init(CONFIG);
		// Debug mode with APP_EVENTS logging makes the Facebook SDK log its "Created app event"
		// lines, which the checks below read.
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		MainActivity.sendAnalytics("level_up", "{\"level\":3}");
		MainActivity.sendAnalytics("broken", "not json");
		String log = log();
		// Firebase gets the int 3 in its Bundle, while Facebook's event JSON holds it as the
		// string "3".
		assertTrue(log.contains("FirebaseAnalytics: logEvent level_up Bundle[{level=3}]"));
		assertTrue(log.matches("(?s).*Created app event '\\{\"_eventName\":\"level_up\".*\"level\":\"3\"}'.*"));
		// Text that is not JSON still sends the event, with null parameters for Firebase.
		assertTrue(log.contains("FirebaseAnalytics: logEvent broken null"));
		assertTrue(log.contains("Created app event '{\"_eventName\":\"broken\""));
	}

	@Test
	public void testCrashOnlyWritesACrashlyticsLog() {
		MainActivity.testCrash();
		assertTrue(log().contains("Crashlytics: Higgs-Boson detected! Bailing out..."));
	}

	@Test
	public void md5IsLowercaseZeroPaddedHex() {
		// The digest of empty input holds the byte 0x00 (in "8f00b2"); printed without padding it
		// would be "0" and the string would not be 32 characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MainActivity.MD5(""));
	}

	@Test
	public void openAchievementSignsInOpensTheScreenAndResult10001Disconnects() {
		MainActivity.openAchievement();
		idle();
		IntentForResult screen = nextForResult();
		assertEquals(ACHIEVEMENTS, screen.intent.getAction());
		assertEquals(7, screen.requestCode);
		// The result arrives on request code 7, and the client must be disconnected afterwards.
		shadowOf(activity).receiveResult(screen.intent, 10001, null);
		assertFalse(MainActivity.mGoogleApiClient.isConnected());
	}

	@Test
	public void openAchievementWhileDisconnectedReconnectsThenOpens() {
		MainActivity.signInGoogle();
		idle();
		MainActivity.signOutGoogle();
		MainActivity.openAchievement();
		// While the client reconnects, nothing opens yet; the screen opens once idle runs the
		// posted onConnected.
		assertNull(nextForResult());
		idle();
		assertTrue(MainActivity.mGoogleApiClient.isConnected());
		assertEquals(ACHIEVEMENTS, nextForResult().intent.getAction());
		// After the screen has opened once, a plain sign-in must not open it again.
		MainActivity.signOutGoogle();
		MainActivity.signInGoogle();
		idle();
		assertNull(nextForResult());
	}

	@Test
	public void unlockAchievementOnlyWhileConnected() {
		MainActivity.signInGoogle();
		idle();
		MainActivity.unlockAchievement("first");
		MainActivity.signOutGoogle();
		MainActivity.unlockAchievement("second");
		String log = log();
		assertTrue(log.contains("PlayGames: unlock achievement first"));
		assertFalse(log.contains("unlock achievement second"));
		// After sign-out the client is still set but disconnected, so the failure line reports
		// false for both checks.
		assertTrue(log.contains("unlock Achievement fail, is mGoogleApiClient null: false is mGoogleApiClient.isConnected: false"));
	}

	@Test
	public void signInConnectsWithTheGamesScopeAndSignOutDisconnects() {
		MainActivity.signInGoogle();
		idle();
		assertTrue(MainActivity.mGoogleApiClient.isConnected());
		// The stub logs addApi and addScope entries in one list, so this shows the games scope was
		// requested.
		assertTrue(log().contains("connect [Games.API, https://www.googleapis.com/auth/games]"));
		MainActivity.signOutGoogle();
		assertFalse(MainActivity.mGoogleApiClient.isConnected());
	}

	@Test
	public void aConnectionFailureStartsOneResolutionAndItsSuccessReopensAchievements() {
		MainActivity.signInGoogle();
		idle();
		MainActivity.signOutGoogle();
		// The reconnection that this request starts fails before onConnected.
		MainActivity.openAchievement();
		// Android 12 and later need a mutability flag to create a PendingIntent.
		PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		activity.onConnectionFailed(new ConnectionResult(4, resolution));
		// A second failure while the first resolution is open must not start another one, so only
		// one request 1001 is queued.
		activity.onConnectionFailed(new ConnectionResult(4, resolution));
		IntentForResult signIn = nextForResult();
		assertEquals(1001, signIn.requestCode);
		assertNull(nextForResult());
		// RESULT_OK on request 1001 lets the still-pending achievements request go ahead, so the
		// screen opens.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertEquals(ACHIEVEMENTS, nextForResult().intent.getAction());
	}

	@Test
	public void contactUsOpensAPrefilledMail() {
		init(CONFIG);
		MainActivity.openContactUS();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		String link = mail.getDataString();
		// The subject is the game name plus " - Support", with "&" as %26 and spaces as %20; body
		// lines are joined with CRLF (%0D%0A).
		assertTrue(link.startsWith("mailto:support@studio.example?subject=Tom%20%26%20Jerry%20-%20Support&body=Platform%20:%20Android"));
		assertTrue(link.contains("Game%20Version%20:%201.0%0D%0AVersion%20Code%20:%201%0D%0ADevice%20:%20" + DeviceName.getDeviceName()));
	}

	@Test
	public void contactUsShowsTheErrorDialogWithoutGameNameOrMailApp() {
		// With no gameName in "{}", the error dialog is shown.
		init("{}");
		MainActivity.openContactUS();
		assertEquals("Error (Can't find mail App)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Clears the latest dialog so the next check can only pass on a new one.
		ShadowAlertDialog.reset();
		init(CONFIG);
		// Makes startActivity throw when no activity resolves the intent, which is how a device
		// with no mail app behaves.
		shadowOf(activity.getApplication()).checkActivities(true);
		MainActivity.openContactUS();
		assertEquals("Error (Can't find mail App)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void openUrlStartsAViewIntent() {
		MainActivity.openUrl("https://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}

	@Test
	public void showAlertShowsTheMessageWithOneOkButton() {
		MainActivity.showAlert(activity, "Saved!");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Saved!", shadowOf(dialog).getMessage());
		// The single button is the neutral one.
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
	}
}
