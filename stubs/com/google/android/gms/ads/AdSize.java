// Stand-in for AdMob (an ad service, which is not rebuilt): -1 and -2 are the full width and the
// height of the ad, as a layout reads MATCH_PARENT and WRAP_CONTENT.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
