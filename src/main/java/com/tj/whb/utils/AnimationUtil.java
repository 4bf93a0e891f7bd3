/*
 * Shakes the view with the anim_shake animation and shows a toast with the message, both through
 * the given context.
 */
package com.tj.whb.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.tj.whb.activity.R;

/**
 * 输入有误时的提示动画
 */
public class AnimationUtil {

	/**
	 * 抖动出错的控件并提示
	 */
	public static void tip(View view, String msg, Context context) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake));
		ToastUtil.showToast(context, msg);
	}
}
