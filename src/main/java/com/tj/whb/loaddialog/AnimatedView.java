/*
 * A view whose horizontal position is expressed as a fraction of a target width, so an animator
 * can drive it through the xFactor property name.
 */
package com.tj.whb.loaddialog;

import android.content.Context;
import android.view.View;

/**
 * 加载对话框中的一个圆点，xFactor为0到1时从左边跑到右边
 */
class AnimatedView extends View {

	private int target;

	public AnimatedView(Context context) {
		super(context);
	}

	public float getXFactor() {
		// setTarget must be called before this is read, because target is the divisor.
		return getX() / target;
	}

	public void setXFactor(float xFactor) {
		// For example, target 300 and xFactor 0.5 put the view at x 150; a negative factor puts it
		// left of the start.
		setX(target * xFactor);
	}

	public void setTarget(int target) {
		this.target = target;
	}
}
