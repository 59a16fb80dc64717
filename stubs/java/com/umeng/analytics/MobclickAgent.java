// Stand-in for the Umeng analytics SDK, which is not served here. It does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}
}
