/*
 * Fetches the member list with is_freeze set to "0" and shows it through MembersAdapter. The view
 * is inflated and cached on the first onCreateView, which also sends the first request. The
 * fragment is on the EventBus from onCreate to onDestroy, and each FreezingEvent sends the request
 * again. An anonymous HttpDataImp parses the reply with Gson into a Member. It sets a new adapter
 * only when the status is success.
 */
package com.tj.whb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.MembersAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Member;
import com.tj.whb.bean.MemberData;
import com.tj.whb.even.FreezingEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MembersManagementFragment extends Fragment {
	public static final String TAG = "MembersManagementFragment";

	private ListView lv_members;
	private View view;
	private MembersAdapter adapter;
	private Context context;

	/**
	 * Puts the position into the arguments under the key "position".
	 */
	public static MembersManagementFragment newInstance(int position) {
		MembersManagementFragment fragment = new MembersManagementFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Paired with unregister in onDestroy, so events reach the fragment for its whole
		// lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Every FreezingEvent reloads. FreezingListFragment listens for the same event type, so one
	 * post refreshes both lists.
	 */
	public void onEvent(FreezingEvent event) {
		getMembersList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the cached view and detaches it from its old parent, because a View can have only
		// one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_members_management,
					container, false);
			// Found before the request, because the callback sets this list's adapter.
			lv_members = (ListView) view.findViewById(R.id.lv_members);
			getMembersList();
		}
		return view;
	}

	private void getMembersList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("member", "my_members");
		params.addBodyParameter("is_freeze", "0");// 是否被冻结，0正常，1冻结
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// Uses the four-argument overload, unlike the frozen list, which passes a trailing false.
		HttpTool.requestData(context, params, Config.SERVERURL,
				new HttpDataImp() {
					// Overwritten on each successful reply with the newest member list.
					private ArrayList<MemberData> data;

					@Override
					public void onSuccess(String json) {
						Log.i(TAG, json);
						Gson gson = new Gson();
						Member member = gson.fromJson(json, Member.class);
						// The constant-first comparison is false for a null status. Failed replies
						// leave the list as it was and show no message.
						if (Constant.SUCCESS.equals(member.getStatus())) {
							data = member.getData();
							adapter = new MembersAdapter(context, data);
							lv_members.setAdapter(adapter);
						}
					}
				});
	}
}
