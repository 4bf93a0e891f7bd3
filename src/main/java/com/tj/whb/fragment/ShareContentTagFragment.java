/*
 * Loads a list of article tags from the server, shows them in a grid, and opens a tag's article
 * list when a cell is tapped. The first onCreateView inflates the layout and posts the attrlist
 * request, and later calls reuse the cached view without a new request. onSuccess parses the JSON
 * reply into ShareTag and, when its status matches Constant.SUCCESS, builds the adapter from the
 * tag data and attaches the click listener. The listener reads the same data list by position, so
 * it relies on the adapter showing that list in order.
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

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.ArticleListTagActivity;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.ShareContentTagAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.bean.ShareTag;
import com.tj.whb.bean.ShareTagData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

/**
 * 标签分享内容
 */
public class ShareContentTagFragment extends Fragment implements HttpDataImp {
	private View view;
	private Context context;

	private GridView gv_item;
	private ShareContentTagAdapter adapter;
	private GridListener listener;
	private List<ShareTagData> data;

	public static final String TAG = "ShareContentTagFragment";

	public static ShareContentTagFragment newInstance(int position) {
		ShareContentTagFragment fragment = new ShareContentTagFragment();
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
		// The cached view is detached from any earlier parent before it is returned, since a view
		// cannot sit in two containers.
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
		context = view.getContext();
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("article", "attrlist");
		// This fragment is passed as the callback, so the reply arrives in onSuccess. Until then
		// the grid has no contents and no click handling.
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String result) {
		Log.i(TAG, result);
		Gson gson = new Gson();
		ShareTag tag = gson.fromJson(result, ShareTag.class);
		if (Constant.SUCCESS.equals(tag.getStatus())) {
			// The grid listener is attached only here, after data is assigned, so a tap cannot
			// read data before it has loaded.
			gv_item = (GridView) view.findViewById(R.id.gv_item);
			data = tag.getData();
			adapter = new ShareContentTagAdapter(context,data);
			gv_item.setAdapter(adapter);
			listener = new GridListener();
			gv_item.setOnItemClickListener(listener);
		} else {
			// On any status other than success, the grid stays empty and only a retry toast is
			// shown.
			ToastUtil.showToast(context, "请稍后重试 ... ");
		}
	}

	// 注册点击监听
	private class GridListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			System.out.println("data.get(position).getId()::"+data.get(position).getId());
			Intent intent = new Intent(
					ShareContentTagFragment.this.context, ArticleListTagActivity.class);
			
			intent.putExtra("title", data.get(position).getAttr());
			intent.putExtra("attr_id", data.get(position).getId());
			ShareContentTagFragment.this.startActivity(intent);
		}

	}
}
