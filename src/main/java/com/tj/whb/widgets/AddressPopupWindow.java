/*
 * Builds a popup with two linked wheels, provinces and the cities of the chosen province, and
 * reads the chosen pair back as text. The wheels and the scroll flag are static, so they belong to
 * the most recently built popup, and getText works only after getPopupWindow has run. Changing the
 * province wheel rebuilds the city wheel, but not while any wheel is being dragged; in that case
 * the rebuild happens when the province drag ends.
 */
package com.tj.whb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.tj.whb.activity.R;
import com.tj.whb.adapter.ArrayWheelAdapter;
import com.tj.whb.adapter.CountryAdapter;
import com.tj.whb.utils.AddressUtil;

public class AddressPopupWindow extends PopupWindow {
	
	private static WheelView country;
	private static WheelView city;
	/**
	 * Shared by both wheels' scroll listeners, so dragging the city wheel also blocks
	 * province-driven refreshes until the drag finishes.
	 */
	private static boolean scrolling = false;

	public AddressPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static PopupWindow getPopupWindow(final Context context, int width, int height, View.OnClickListener okCall) {
		PopupWindow mPopupWindow = new PopupWindow(context);
		
		View popupView = View.inflate(context, R.layout.cities_layout, null);
		mPopupWindow.setContentView(popupView);
		// 地址选择器
		final String cities[][] = AddressUtil.CITIES;
		country = (WheelView) popupView.findViewById(R.id.country);
		country.setVisibleItems(3);// 设置显示行数
		country.setViewAdapter(new CountryAdapter(context));

		city = (WheelView) popupView.findViewById(R.id.city);
		city.setVisibleItems(0);

		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(context, city, cities, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(context, city, cities, country.getCurrentItem());
			}
		});

		city.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});

		country.setCurrentItem(1);
		popupView.findViewById(R.id.button_ok).setOnClickListener(okCall);
		
		mPopupWindow.setWidth(width);
		// The popup is as wide as the given width but only half the given height.
		mPopupWindow.setHeight(height / 2);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		return mPopupWindow;
	}
	
	/**
	 * 根据省份数组的下标刷新城市数据
	 * @param context 
	 * @param city 城市WheelView
	 * @param cities 地址数据
	 * @param index 需要显示城市的省份数组下标
	 */
	private static void updateCities(Context context, WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		// Selects the middle city, e.g. a province with 5 cities starts on index 2.
		city.setCurrentItem(cities[index].length / 2);
	}
	
	public static String getText() {
		// Returns "province|city", built from the two wheels' current indexes.
		return AddressUtil.PROVINCES[country.getCurrentItem()] + "|" + AddressUtil.CITIES[country.getCurrentItem()][city.getCurrentItem()];
	}

}
