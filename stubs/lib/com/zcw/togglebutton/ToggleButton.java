// Stand-in for zcw's ToggleButton (com.zcw.togglebutton): a small on/off switch drawn on a Canvas.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = Color.parseColor("#4EBB7F");
	private static final int OFF_COLOR = Color.parseColor("#DADBDA");
	private static final int KNOB_COLOR = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	/**
	 * The attribute set only goes to View here; the library's ToggleButton also reads its own
	 * colour and border attributes from it.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	/** Sets the state without calling the listener. */
	public void setToggleOn(boolean on) {
		toggleOn = on;
		invalidate();
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	/** Flips the state and tells the listener. */
	public void toggle() {
		setToggleOn(!toggleOn);
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		float inset = Math.max(2f, h / 15f);
		float cx = toggleOn ? w - r : r;
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, r, r - inset, paint);
	}
}
