package com.seldetia;

/**
 * Holds the direction of the spring menu's animation: SHOW opens it, HIDE closes it.
 */
public class ZoomAnimation {

	public enum Direction {
		SHOW, HIDE
	}
}
