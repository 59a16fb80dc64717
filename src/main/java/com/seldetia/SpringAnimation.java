package com.seldetia;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Opens or closes a menu of buttons: every child of the group springs up from the bottom of the
 * screen (SHOW), or drops back down to it and is then hidden (HIDE). size is {width, height} of the
 * screen.
 */
public class SpringAnimation {

	public static void startAnimations(ViewGroup viewgroup, ZoomAnimation.Direction direction, int[] size) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View child = viewgroup.getChildAt(i);
			Animation animation;
			if (direction == ZoomAnimation.Direction.SHOW) {
				child.setVisibility(View.VISIBLE);
				animation = new TranslateAnimation(0, 0, size[1], 0);
				animation.setInterpolator(new OvershootInterpolator(2.0f));
			} else {
				animation = new TranslateAnimation(0, 0, 0, size[1]);
				animation.setInterpolator(new AnticipateInterpolator(2.0f));
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						child.setVisibility(View.INVISIBLE);
					}
				});
			}
			animation.setDuration(300);
			animation.setStartOffset(i * 50);
			child.startAnimation(animation);
		}
	}
}
