package com.tj.whb.widgets;

import android.animation.TypeEvaluator;

/**
 * 缓动函数基类：把动画进度换算成 calculate(当前时间, 起始值, 变化量, 总时长)
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {

	protected float mDuration;

	public BaseEasingMethod(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - b;
		return calculate(t, b, c, mDuration);
	}

	public abstract Float calculate(float t, float b, float c, float d);
}
