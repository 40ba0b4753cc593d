// Stand-in for Unity's player (the host program, which is not rebuilt): an empty view where the
// game would draw, and UnitySendMessage writes to the log what the game's scripts would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	public View getView() {
		return this;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("Unity", "UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
	}
}
