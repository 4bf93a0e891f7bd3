/*
 * Fetches the member list with is_freeze set to "1" and shows it through MembersAdapter. The first
 * call to onCreateView inflates and caches the view, finds the list and sends the request. A
 * FreezingEvent sends the request again. The reply goes to an anonymous HttpDataImp, which parses
 * it with Gson into a Member and rebuilds the adapter only on success. Any other reply is dropped
 * without any message.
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

public class FreezingListFragment extends Fragment {

	public static final String TAG = "FreezingListFragment";
	
	private ListView lv_members;
	private View view;
	private MembersAdapter adapter;
	private Context context;

	/**
	 * Puts the position into the arguments under the key "position".
	 */
	public static FreezingListFragment newInstance(int position) {
		FreezingListFragment fragment = new FreezingListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Kept registered until onDestroy, so FreezingEvents also arrive while the view is
		// detached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Every FreezingEvent reloads, with no check of its contents. MembersManagementFragment
	 * reloads on the same event, so one post refreshes both lists.
	 */
	public void onEvent(FreezingEvent event){
		getMembersList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the cached view and first detaches it from any old parent, because a View can
		// have only one parent.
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
		params.addBodyParameter("is_freeze", "1");// 是否被冻结，0正常，1冻结
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// Uses the overload with a trailing false, unlike MembersManagementFragment, which calls
		// the four-argument one.
		HttpTool.requestData(context, params, Config.SERVERURL,
				new HttpDataImp() {
					// Overwritten on each successful reply; it holds only the latest member list.
					private ArrayList<MemberData> data;

					@Override
					public void onSuccess(String json) {
						Log.i(TAG, json);
						Gson gson = new Gson();
						Member member = gson.fromJson(json, Member.class);
						// Putting the constant first keeps a null status from throwing. Any status
						// other than success is ignored.
						if (Constant.SUCCESS.equals(member.getStatus())) {
							data = member.getData();
							adapter = new MembersAdapter(context, data);
							lv_members.setAdapter(adapter);
						}
					}
				}, false);
	}
}
