/*
 * Callbacks for the start and the end of scrolling on a WheelView.
 */
package com.seldetia.wheel.widget;

public interface OnWheelScrollListener {
	/**
	 * 滚动开始回调方法
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 滚动结束回调方法
	 */
	void onScrollingFinished(WheelView wheel);
}
