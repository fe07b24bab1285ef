/*
 * Plays an 800 ms grow-in on a view, scaling it from 60% to full size around its own centre.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimUtils {

	/** 由小放大到原尺寸 */
	public static void enlarge(Context context, View view) {
		ScaleAnimation animation = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		view.startAnimation(animation);
	}
}
