/*
 * Eases animation progress with square-root curves mirrored about 0.5, fast near both ends and
 * slow mid-way: t=0.125 maps to 0.25.
 */
package com.tj.whb.loaddialog;

import android.view.animation.Interpolator;

/**
 * 两端快、中间慢的插值器
 */
class HesitateInterpolator implements Interpolator {
	private static double POW=0.5;
	public float getInterpolation(float t) {
	    if(t<0.5){
	    	return (float)Math.pow(t*2, POW)*0.5f;
	    }else{
	    	return 1-(float)Math.pow((1-t)*2, POW)*0.5f;
	    }

	}
}
