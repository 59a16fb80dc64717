/*
 * Player message codes kept as nested constants: play is 1, pause is 2.
 */
package com.seldetia;

public interface AppConstant {
	class PlayerMag {
		
		public final static int PLAY_MAG = 1;
		public final static int PAUSE = 2;

	}

}
