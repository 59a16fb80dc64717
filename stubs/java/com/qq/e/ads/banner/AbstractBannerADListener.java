// Stand-in for the GDT ad SDK, which is not served here. It does nothing; no ad ever loads, so
// these are never called.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}
