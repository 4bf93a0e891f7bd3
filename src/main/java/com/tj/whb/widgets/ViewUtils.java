package com.tj.whb.widgets;

import android.graphics.Rect;
import android.view.View;

/**
 * 控件位置工具
 */
public class ViewUtils {

	/**
	 * child 在 parent 中的位置
	 */
	public static Rect getLocationInView(View parent, View child) {
		int[] p = new int[2];
		int[] c = new int[2];
		parent.getLocationInWindow(p);
		child.getLocationInWindow(c);
		int left = c[0] - p[0];
		int top = c[1] - p[1];
		return new Rect(left, top, left + child.getWidth(), top + child.getHeight());
	}
}
