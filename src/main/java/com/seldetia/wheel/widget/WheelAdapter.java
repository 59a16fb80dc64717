/*
 * Supplies a wheel with a count of text items and each item by index.
 */
package com.seldetia.wheel.widget;

public interface WheelAdapter {
	/**
	 * 获取项目数
	 */
	int getItemsCount();
	/**
	 * 获取项目
	 */
	String getItem(int index);
	
	int getMaximumLength();
}
