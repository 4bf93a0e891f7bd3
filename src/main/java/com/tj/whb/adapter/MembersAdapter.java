/*
 * Lists members, each row showing the member's id and name and one button that freezes or
 * unfreezes. The button's label and the mode it asks for come from the member's is_freeze value at
 * bind time. A click posts the member's id and the target mode to the server. A successful reply
 * only posts a FreezingEvent on the default EventBus. The list itself is not changed here.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.MemberData;
import com.tj.whb.even.FreezingEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MembersAdapter
 * @Description: 员工列表适配器
 * 
 */
public class MembersAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<MemberData> data;

	public MembersAdapter(Context context, ArrayList<MemberData> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A recycled row keeps its views in the HolderView stored as its tag, so they are found
		// only once.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_members, null);
			holderView = new HolderView();
			holderView.memberId = (TextView) convertView
					.findViewById(R.id.tv_memberId);
			holderView.memberName = (TextView) convertView
					.findViewById(R.id.tv_memberName);
			holderView.button = (Button) convertView
					.findViewById(R.id.button);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		MemberData member = data.get(position);
		holderView.memberId.setText("员工id:" + member.getUser_id());
		holderView.memberName.setText("姓名:" + member.getUname());
		// "0" shows the freeze label and will ask for "1"; any other value, null included, shows
		// the unfreeze label and asks for "0", e.g. is_freeze "1" sends "0".
		String mode = member.getIs_freeze();
		String button;
		if ("0".equals(mode)) {
			button = "冻结";
			mode = "1";
		} else {
			button = "解冻";
			mode = "0";
		}
		holderView.button.setText(button);
		// The listener keeps the member and the mode fixed at this bind; each bind sets a new one,
		// so a recycled row acts on the member it now shows.
		holderView.button.setOnClickListener(new ButtonListener(member,mode));
		return convertView;
	}

	private static class HolderView {
		private TextView memberId;
		private TextView memberName;
		private Button button;
	}

	private class ButtonListener implements View.OnClickListener{

		private MemberData member;
		private String mode;
		public ButtonListener(MemberData member,String mode){
			this.member = member;
			this.mode = mode;
		}
		
		@Override
		public void onClick(View v) {
			doFreezing(member.getUser_id(),mode);
		}
		
	}

	/**
	 * 执行解冻或冻结
	 * @param userId
	 * @param mode
	 */
	private void doFreezing(String userId, String mode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("member", "MemberFree");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("user_id", userId);
		// The body holds the token, the member action name, the user sign from WHBApplication, the
		// member's user id and the target freeze mode.
		params.addBodyParameter("is_freeze", mode);
		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			
			@Override
			public void onSuccess(String json) {
				System.out.println(json);
				try {
					JSONObject jObject = new JSONObject(json);
					// Comparing from the constant side does not fail on a null status; any other
					// status leaves nothing shown and nothing posted.
					if(Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))){
						EventBus.getDefault().post(new FreezingEvent());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false);
	}
}
