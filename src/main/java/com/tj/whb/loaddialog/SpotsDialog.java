/*
 * AlertDialog that fills a ProgressLayout with spot views in onCreate. In onStart it builds one
 * xFactor animator per spot and loops them all through AnimatorPlayer, and onStop stops them.
 * onStart depends on onCreate having filled spots first.
 */
package com.tj.whb.loaddialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.tj.whb.activity.R;

/**
 * 网络请求时显示的加载对话框：一排来回跑动的圆点
 */
public class SpotsDialog extends AlertDialog {

	/**
	 * Delay in milliseconds between the starts of neighbouring spots: with 5 spots the last one
	 * starts 4 × 150 = 600 ms after the first.
	 */
	private static final int DELAY = 150;
	private static final int DURATION = 1500;

	private AnimatedView[] spots;
	private AnimatorPlayer animator;

	public SpotsDialog(Context context) {
		super(context, R.style.SpotsDialogDefault);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		ProgressLayout progress = (ProgressLayout) findViewById(R.id.progress);
		Resources res = getContext().getResources();
		int spotSize = res.getDimensionPixelSize(R.dimen.spot_size);
		int width = res.getDimensionPixelSize(R.dimen.progress_width);
		// The array length follows the layout's DialogSpotCount attribute, 5 by default.
		spots = new AnimatedView[progress.getSpotsCount()];
		for (int i = 0; i < spots.length; i++) {
			spots[i] = new AnimatedView(getContext());
			spots[i].setBackgroundResource(R.drawable.spot);
			spots[i].setTarget(width);
			// -1 places each spot one full width left of the layout start until its animation
			// begins.
			spots[i].setXFactor(-1f);
			progress.addView(spots[i], spotSize, spotSize);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Animator[] animators = new Animator[spots.length];
		for (int i = 0; i < spots.length; i++) {
			// The name "xFactor" makes the animator call setXFactor, moving each spot from 0 to 1
			// of the progress_width distance.
			Animator move = ObjectAnimator.ofFloat(spots[i], "xFactor", 0, 1);
			move.setDuration(DURATION);
			move.setInterpolator(new HesitateInterpolator());
			move.setStartDelay(DELAY * i);
			animators[i] = move;
		}
		// A new player is built on every onStart, since onStop only stops the previous one.
		animator = new AnimatorPlayer(animators);
		animator.play();
	}

	@Override
	protected void onStop() {
		super.onStop();
		animator.stop();
	}
}
