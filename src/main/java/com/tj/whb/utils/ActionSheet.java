/*
 * Builds a bottom menu dialog in code. showMenu reads sizes, backgrounds and colors from the
 * caller's theme, stacks one button per item plus a cancel button in a vertical panel, and puts
 * the panel at the bottom of a dim full-screen frame. Each button stores its position in its tag.
 * onClick dismisses the dialog and passes item positions to the listener. Items, cancel title,
 * listener and the outside-touch flag must be set before showMenu, which reads them only while
 * building the views.
 */
package com.tj.whb.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tj.whb.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单：每个选项一个按钮，最下面是取消按钮。
 * 外观取自调用者主题里的 actionSheetStyle（调用前先 setTheme(R.style.ActionSheetStyleIOS7)）。
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	/**
	 * Receives the zero-based index of the tapped item, in the order items were added; the cancel
	 * button is never reported.
	 */
	public interface MenuItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Tag value of the cancel button; item tags start at 0, so -1 cannot collide with them.
	 */
	private static final int CANCEL = -1;

	/**
	 * Kept so showMenu reads attributes from the caller's theme rather than from the translucent
	 * theme the dialog itself uses.
	 */
	private final Context context;
	private String cancelTitle = "取消";
	private final List<String> items = new ArrayList<String>();
	private MenuItemClickListener itemClickListener;
	/**
	 * False by default, so taps on the dim area are ignored unless this is enabled.
	 */
	private boolean cancelableOnTouchOutside;

	public ActionSheet(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	/**
	 * Appends in call order and keeps duplicates; each title becomes its own button.
	 */
	public void addItems(String... titles) {
		for (String title : titles) {
			items.add(title);
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		cancelableOnTouchOutside = cancelable;
	}

	public void showMenu() {
		// Resolves the style that actionSheetStyle points to in the caller's theme; if the theme
		// lacks it, each read below falls back to the default it passes.
		TypedArray a = context.getTheme().obtainStyledAttributes(null,
				R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
		int padding = a.getDimensionPixelSize(
				R.styleable.ActionSheet_actionSheetPadding, 0);
		int spacing = a.getDimensionPixelSize(
				R.styleable.ActionSheet_otherButtonSpacing, 0);
		int cancelMarginTop = a.getDimensionPixelSize(
				R.styleable.ActionSheet_cancelButtonMarginTop, 0);
		// The default 16 counts as pixels, because createButton applies the size with
		// COMPLEX_UNIT_PX.
		float textSize = a.getDimension(
				R.styleable.ActionSheet_actionSheetTextSize, 16);

		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		// Clickable so that taps on the panel are consumed here and never reach the root's
		// outside-touch listener.
		panel.setClickable(true);
		for (int i = 0; i < items.size(); i++) {
			Button button = createButton(items.get(i), i, textSize,
					a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground),
					a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLACK));
			// Only items after the first get the spacing margin: for 3 items with spacing 8 the
			// top margins are 0, 8, 8.
			panel.addView(button, params(i > 0 ? spacing : 0));
		}
		Button cancel = createButton(cancelTitle, CANCEL, textSize,
				a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground),
				a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK));
		// cancelMarginTop sets the gap between the last item and the cancel button.
		panel.addView(cancel, params(cancelMarginTop));
		// Recycled only after the last attribute read; no read may follow this line.
		a.recycle();

		FrameLayout root = new FrameLayout(getContext());
		root.setBackgroundColor(0x88000000);
		// Taps outside the panel land on this root and dismiss only after
		// setCancelableOnTouchMenuOutside(true).
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					dismiss();
				}
			}
		});
		root.addView(panel, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		// Clears the window background so that only the root's dim color shows behind the panel.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Each call builds a new view tree, so calling showMenu again creates all the buttons
		// anew.
		show();
	}

	private Button createButton(String title, int position, float textSize,
			Drawable background, int textColor) {
		Button button = new Button(getContext());
		button.setText(title);
		button.setTag(position);
		// The theme size is already in pixels, so the unit must be PX to avoid scaling it a second
		// time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setTextColor(textColor);
		// A null background from a missing attribute leaves the button with no background.
		button.setBackgroundDrawable(background);
		button.setOnClickListener(this);
		return button;
	}

	private LinearLayout.LayoutParams params(int marginTop) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;
		return lp;
	}

	@Override
	public void onClick(View v) {
		// Dismisses for every button, cancel included, before reporting anything.
		dismiss();
		// Every button made by createButton carries an Integer tag, so this cast holds for them.
		int position = (Integer) v.getTag();
		if (position != CANCEL && itemClickListener != null) {
			itemClickListener.onItemClick(position);
		}
	}
}
