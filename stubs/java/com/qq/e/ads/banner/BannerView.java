// Stand-in for the GDT ad SDK, which is not served here. It does nothing: an empty view that
// loads no ad and never calls its listener.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
	}

	public void loadAD() {
	}

	public void destroy() {
	}
}
