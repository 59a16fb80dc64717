package com.seldetia;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Shrinks a view about its centre to nothing while it fades out, over the given milliseconds.
 */
public class ShrinkAnimationOut extends AnimationSet {

	public ShrinkAnimationOut(int duration) {
		super(true);
		addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		addAnimation(new AlphaAnimation(1.0f, 0.0f));
		setDuration(duration);
	}
}
