/*
 * Bounce ease-out curve: time is normalised to t in 0..1, and one of four parabolic arcs of
 * growing height gives the fraction of changeValue added to beginValue.
 */
package com.tj.whb.widgets;

public class BounceEaseOut extends BaseEasingMethod {

	public BounceEaseOut(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float currentTime, float beginValue,
			float changeValue, float duration) {
		
		Float result;
		if ((currentTime /= duration) < (1 / 2.75f)) {
			result = changeValue * 7.5625f * currentTime * currentTime
					+ beginValue;
		} else if (currentTime < (2 / 2.75f)) {
			result = changeValue
					* (7.5625f * (currentTime -= (1.5f / 2.75f)) * currentTime + 0.75f)
					+ beginValue;
		} else if (currentTime < (2.5 / 2.75)) {
			result = changeValue
					* (7.5625f * (currentTime -= (2.25f / 2.75f)) * currentTime + 0.9375f)
					+ beginValue;
		} else {
			// At t = 1 this arc gives 0.984375 + 7.5625 × (0.125/2.75)² = 1, so the result ends
			// exactly at beginValue + changeValue.
			result = changeValue
					* (7.5625f * (currentTime -= (2.625f / 2.75f)) * currentTime + 0.984375f)	
					+ beginValue;
		}
		return result;
	}

}
