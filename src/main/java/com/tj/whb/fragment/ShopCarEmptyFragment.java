/*
 * Inflates the empty-cart layout and wires its one button to start GoodsManagerActivity from the
 * host activity.
 */
package com.tj.whb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tj.whb.activity.GoodsManagerActivity;
import com.tj.whb.activity.R;

/**
 * 购物车为空时的页面，按钮去逛商品
 */
public class ShopCarEmptyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would add it twice.
		View view = inflater.inflate(R.layout.fragment_shopping_car_empty, container, false);
		view.findViewById(R.id.btn_GoShopping).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivity() supplies the Context for the Intent.
				startActivity(new Intent(getActivity(), GoodsManagerActivity.class));
			}
		});
		return view;
	}
}
