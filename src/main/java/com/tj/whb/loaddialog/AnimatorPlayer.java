/*
 * Plays a group of animators together and starts the whole set again each time it ends.
 */
package com.tj.whb.loaddialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * 循环播放一组动画，直到stop
 */
class AnimatorPlayer extends AnimatorListenerAdapter {

	private boolean stopped;
	private final AnimatorSet set = new AnimatorSet();

	public AnimatorPlayer(Animator[] animators) {
		set.playTogether(animators);
		// Registering this object as the listener is what lets onAnimationEnd restart the set.
		set.addListener(this);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// cancel() in stop also fires onAnimationEnd. stopped is set before cancel, so it is what
		// keeps the set from restarting.
		if (!stopped) {
			set.start();
		}
	}

	public void play() {
		stopped = false;
		set.start();
	}

	public void stop() {
		stopped = true;
		set.cancel();
	}
}
