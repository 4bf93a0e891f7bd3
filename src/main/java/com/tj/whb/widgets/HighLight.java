package com.tj.whb.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用的引导遮罩：高亮界面上的控件，并在旁边显示提示布局
 */
public class HighLight {

	public static class MarginInfo {
		public float leftMargin;
		public float topMargin;
	}

	public interface OnPosCallback {
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	static class ViewPosInfo {
		int layoutId;
		RectF rectF;
		MarginInfo marginInfo;
	}

	private static View.OnClickListener onClickListener;

	private final Context context;
	private final ViewGroup anchor;
	private final List<ViewPosInfo> infos = new ArrayList<ViewPosInfo>();
	private HightLightView hightLightView;

	public HighLight(Context context) {
		this.context = context;
		anchor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
	}

	public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback callback) {
		return addHighLight(anchor.findViewById(viewId), decorLayoutId, callback);
	}

	public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback callback) {
		ViewPosInfo info = new ViewPosInfo();
		info.layoutId = decorLayoutId;
		info.rectF = new RectF(ViewUtils.getLocationInView(anchor, view));
		info.marginInfo = new MarginInfo();
		callback.getPos(anchor.getWidth() - info.rectF.right, anchor.getHeight() - info.rectF.bottom,
				info.rectF, info.marginInfo);
		infos.add(info);
		return this;
	}

	/** 点击遮罩时的监听，所有遮罩共用最后设置的一个 */
	public static void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	public void show() {
		if (hightLightView != null) {
			return;
		}
		hightLightView = new HightLightView(context, 0xCC000000, infos);
		hightLightView.setOnClickListener(onClickListener);
		anchor.addView(hightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void remove() {
		if (hightLightView != null) {
			anchor.removeView(hightLightView);
			hightLightView = null;
		}
	}
}
