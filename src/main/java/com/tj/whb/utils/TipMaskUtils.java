/*
 * Walks the user through a series of highlight masks, one per target, each with its own
 * description and placement. The arrays are parallel and indexed by the shared position field. A
 * click on a mask removes it, advances position and shows the next one, stopping after the last
 * entry. Each constructor fills only one target array and leaves the other null, so
 * showTipMaskByView needs an instance built with views and showTipMask needs one built with
 * viewIds.
 */
package com.tj.whb.utils;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.tj.whb.widgets.HighLight;

public class TipMaskUtils {

	private Activity context;
	private View[] views;
	private int[] viewIds;
	private int[] descIds;
	private boolean[] direction;
	private int postId;

	private HighLight mHightLight;

	/**
	 * Index of the current step. It starts at 0 and is never reset, so calling a show method again
	 * after the end redisplays the last step.
	 */
	private int position;

	public TipMaskUtils(Activity context, int postId, int[] viewIds, int[] descIds, boolean[] direction) {
		this.context = context;
		this.viewIds = viewIds;
		this.descIds = descIds;
		this.direction = direction;
		this.postId = postId;
	}

	public TipMaskUtils(Activity context, int postId, View[] views, int[] descIds, boolean[] direction) {
		this.context = context;
		this.views = views;
		this.descIds = descIds;
		this.direction = direction;
		this.postId = postId;
	}

	/**
	 * 根据View添加遮罩层
	 */
	public void showTipMaskByView() {
		// The work is posted to the postId view's message queue, so the mask is built after the
		// current layout pass rather than at once.
		context.findViewById(postId).post(new Runnable() {

			@Override
			public void run() {
				mHightLight = new HighLight(context).addHighLight(views[position], descIds[position],
						new HighLight.OnPosCallback() {

							@Override
							public void getPos(float rightMargin, float bottomMargin, RectF rectF,
									HighLight.MarginInfo marginInfo) {
								// true puts the description's left edge at the target's horizontal
								// centre, and false puts it four widths left of the right edge.
								// For example, right 300 and width 40 give 280 or 140.
								if (direction[position]) {
									marginInfo.leftMargin = rectF.right - rectF.width() / 2;
									marginInfo.topMargin = rectF.bottom;
								} else {
									marginInfo.leftMargin = rectF.right - rectF.width() * 4;
									marginInfo.topMargin = rectF.bottom;
								}
							}
						});
				HighLight.setOnClickListener(new TipMaskByViewListener());
				mHightLight.show();
			}
		});
	}

	/**
	 * 根据View的ID添加遮罩层
	 */
	public void showTipMask() {
		context.findViewById(postId).post(new Runnable() {

			@Override
			public void run() {
				mHightLight = new HighLight(context).addHighLight(viewIds[position], descIds[position],
						new HighLight.OnPosCallback() {

							@Override
							public void getPos(float rightMargin, float bottomMargin, RectF rectF,
									HighLight.MarginInfo marginInfo) {
								if (direction[position]) {
									marginInfo.leftMargin = rectF.right - rectF.width() / 2;
									marginInfo.topMargin = rectF.bottom;
								} else {
									marginInfo.leftMargin = rectF.right - rectF.width() * 4;
									marginInfo.topMargin = rectF.bottom;
								}
							}
						});
				HighLight.setOnClickListener(new TipMaskListener());
				mHightLight.show();
			}
		});
	}

	private class TipMaskByViewListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mHightLight.remove();
			// The position advances only while steps remain; on the last step the mask is removed
			// and nothing follows.
			if (position != views.length - 1) {
				position++;
				showTipMaskByView();
			}
		}

	}

	private class TipMaskListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mHightLight.remove();
			if (position != viewIds.length - 1) {
				position++;
				showTipMask();
			}
		}

	}

}
