// Stand-in for the GDT ad SDK, which is not served here. It does nothing: it shows no ad and
// never calls its listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAD {

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
	}
}
