/*
 * FrameLayout that reads from its XML attributes how many spots to show.
 */
package com.tj.whb.loaddialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tj.whb.activity.R;

/**
 * 放置圆点的容器，圆点个数由DialogSpotCount指定
 */
public class ProgressLayout extends FrameLayout {

	private static final int DEFAULT_COUNT = 5;
	private int spotsCount;

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the Dialog styleable attributes. recycle() hands the TypedArray back for reuse, so
		// it must not be read after that call.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Dialog);
		// Falls back to DEFAULT_COUNT, 5, when the attribute is absent.
		spotsCount = a.getInt(R.styleable.Dialog_DialogSpotCount, DEFAULT_COUNT);
		a.recycle();
	}

	public int getSpotsCount() {
		return spotsCount;
	}
}
