/*
 * Shows a short toast whose view is a padded white-text TextView on a rounded background drawable,
 * instead of the default toast layout.
 */
package com.tj.whb.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.tj.whb.activity.R;

public class ToastUtil {

	/**
	 * 自定义样式Toast
	 * @param context
	 * @param text 文本内容
	 */
	public static void showToast(Context context, String text) {
		Toast toast = new Toast(context);
		TextView view = new TextView(context);
		view.setPadding(15, 5, 15, 5);
		view.setTextColor(Color.WHITE);
		SpannableString sp = new SpannableString("斜体文本");
		sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, view.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(text);
		view.setBackgroundResource(R.drawable.bg_toast);// 设置圆角
		// Because setView replaces the default layout, the text appears only through this
		// TextView.
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
