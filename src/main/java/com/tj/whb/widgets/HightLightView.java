package com.tj.whb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 遮罩层：半透明底色，高亮的控件处挖空，提示布局摆在回调给出的位置
 */
public class HightLightView extends FrameLayout {

	private final int maskColor;
	private final List<HighLight.ViewPosInfo> infos;
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HightLightView(Context context, int maskColor, List<HighLight.ViewPosInfo> infos) {
		super(context);
		this.maskColor = maskColor;
		this.infos = infos;
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		setWillNotDraw(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (HighLight.ViewPosInfo info : infos) {
			View tip = inflater.inflate(info.layoutId, this, false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) info.marginInfo.leftMargin;
			lp.topMargin = (int) info.marginInfo.topMargin;
			addView(tip, lp);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		canvas.drawColor(maskColor);
		for (HighLight.ViewPosInfo info : infos) {
			canvas.drawRoundRect(info.rectF, 8, 8, clearPaint);
		}
		canvas.restoreToCount(save);
		super.dispatchDraw(canvas);
	}
}
