package com.seldetia;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtility {

	/**
	 * Returns the screen's width and height in pixels, as {width, height}.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
