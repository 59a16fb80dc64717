package com.seldetia;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Grows a view about its centre to twice its size while it fades out, over the given
 * milliseconds.
 */
public class EnlargeAnimationOut extends AnimationSet {

	public EnlargeAnimationOut(int duration) {
		super(true);
		addAnimation(new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		addAnimation(new AlphaAnimation(1.0f, 0.0f));
		setDuration(duration);
	}
}
