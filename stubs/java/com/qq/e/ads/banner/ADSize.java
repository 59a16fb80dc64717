// Stand-in for the GDT ad SDK, which is not served here. It does nothing.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
