/*
 * Shows a fixed grid of six article categories and opens the article list for the tapped one. The
 * first onCreateView inflates the layout and builds the grid with its adapter and click listener,
 * and later calls return that same cached view. A tap maps the grid position to a title and
 * category id and passes both to ArticleListActivity.
 */
package com.tj.whb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tj.whb.activity.ArticleListActivity;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.ShareContentGeneralAdapter;
import com.tj.whb.utils.Constant;

/**
 * 常规分享内容
 */
public class ShareContentGeneralFragment extends Fragment {

	/**
	 * Inflated once and kept across view recreations, so the grid, adapter and listener are built
	 * only on the first call.
	 */
	private View view;

	private Context context;
	private GridView gv_item;
	private ShareContentGeneralAdapter adapter;
	private GridListener listener;

	public static final String TAG = "ShareContentGeneralFragment";

	public static ShareContentGeneralFragment newInstance(int position) {
		ShareContentGeneralFragment fragment = new ShareContentGeneralFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater
					.inflate(R.layout.fragment_share_content, container, false);
			initView();
		}

		return view;
	}

	private void initView() {
		// The context comes from the inflated view, and the click listener later uses it to build
		// the intent.
		context = view.getContext();
		gv_item = (GridView) view.findViewById(R.id.gv_item);
		adapter = new ShareContentGeneralAdapter(context);
		gv_item.setAdapter(adapter);

		listener = new GridListener();
		gv_item.setOnItemClickListener(listener);
	}

	private class GridListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			String catId = null;
			String title = null;

			// Positions 0 to 5 must match the order of cells the adapter shows. Any other position
			// leaves catId and title null, and the activity is still started with those null
			// extras.
			switch (position) {
			case 0:
				Log.i(TAG, "产品知识");
				title = "产品知识";
				catId = "14";
				break;
			case 1:
				Log.i(TAG, "健康知识");
				title = "健康知识";
				catId = "15";
				break;
			case 2:
				Log.i(TAG, "生活常识");
				title = "生活常识";
				catId = "16";
				break;
			case 3:
				Log.i(TAG, "中华文明");
				title = "中华文明";
				catId = "26";
				break;
			case 4:
				Log.i(TAG, "家庭教育");
				title = "家庭教育";
				catId = "17";
				break;
			case 5:
				Log.i(TAG, "情感天地");
				title = "情感天地";
				catId = "18";
				break;

			default:
				break;
			}

			Intent intent = new Intent(
					context, ArticleListActivity.class);
			intent.putExtra(Constant.CAT_ID, catId);
			intent.putExtra("title", title);
			ShareContentGeneralFragment.this.startActivity(intent);
		}
	}
}
