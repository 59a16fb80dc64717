// Stand-in for the GDT ad SDK, which is not served here. It does nothing.
package com.qq.e.ads.splash;

public interface SplashADListener {

	void onADDismissed();

	void onADPresent();

	void onNoAD(int errorCode);
}
