package com.mt.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part, and no more: launches MainActivity as the launcher, then makes the calls that
 * the game's scripts make, one a line of the file named by -Dcalls (default example/calls.txt):
 * a public static method's name, then its arguments split at spaces, the last taking the rest of
 * the line. An Activity parameter gets the activity itself. It prints the Android log, each
 * activity started and each dialog shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = launch().get();
		AlertDialog shown = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			if (line.isBlank()) {
				continue;
			}
			String[] call = line.trim().split(" ", 2);
			Method method = null;
			for (Method m : MainActivity.class.getMethods()) {
				if (m.getName().equals(call[0]) && Modifier.isStatic(m.getModifiers())) {
					method = m;
				}
			}
			if (method == null) {
				throw new IllegalArgumentException("no public static method " + call[0]);
			}
			Class<?>[] types = method.getParameterTypes();
			int texts = 0;
			for (Class<?> type : types) {
				texts += type == Activity.class ? 0 : 1;
			}
			String[] words = texts == 0 ? new String[0] : call[1].split(" ", texts);
			Object[] args = new Object[types.length];
			for (int i = 0, w = 0; i < types.length; i++) {
				args[i] = types[i] == Activity.class ? activity
						: types[i] == boolean.class ? (Object) Boolean.parseBoolean(words[w++]) : words[w++];
			}
			System.out.println("> " + line);
			Object result = method.invoke(null, args);
			if (result != null) {
				System.out.println("= " + result);
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
				System.out.println("started activity: " + started.toUri(0));
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != shown) {
				shown = dialog;
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			}
		}
	}

	/** Plants a signing certificate that is not the publisher's, then starts MainActivity as Android does. */
	static ActivityController<MainActivity> launch() {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.mt.unityplugin").signatures = new Signature[] {new Signature("0a0b0c")};
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}
}
