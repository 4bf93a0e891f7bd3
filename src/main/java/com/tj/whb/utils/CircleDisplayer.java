/*
 * Image loader displayer that crops each loaded bitmap into a circle before it reaches the target
 * view.
 */
package com.tj.whb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形头像的显示器
 */
public class CircleDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Uses the shorter side, so a 200x100 bitmap gives a 100x100 circle filled from the
		// bitmap's top-left square.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle never leaves the bitmap, because size is its smaller side, so CLAMP has no
		// visible effect.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The new circular bitmap replaces the loaded one on the target.
		imageAware.setImageBitmap(circle);
	}
}
