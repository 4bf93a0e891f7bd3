/*
 * Lists users' task records, one row each: avatar, id, name, sign-in state, finished and
 * unfinished task counts, and a remind button. Pressing the button sends a Remind SMS request for
 * that row's mobile phone. The adapter is itself the HTTP callback and reports the outcome with a
 * toast. Rows are recycled through a HolderView kept in each view's tag.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.AccomplishedTaskMsg;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccomplishedAdapter extends BaseAdapter implements HttpDataImp {
	private static final String TAG = "AccomplishedAdapter";
	private Context context;
	private List<AccomplishedTaskMsg> data;
	/**
	 * Loader and circle display options come from the application and are shared by every row.
	 */
	private ImageLoader imageLoader = WHBApplication.getImageLoader();
	private DisplayImageOptions options = WHBApplication.getCircleOptions();

	public AccomplishedAdapter(Context context, List<AccomplishedTaskMsg> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Only new rows are inflated and searched for children. Recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_accomplished,
					null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.img);
			holderView.userId = (TextView) convertView
					.findViewById(R.id.tv_userId);
			holderView.userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holderView.isSign = (TextView) convertView
					.findViewById(R.id.tv_isSign);
			holderView.hasCommplish = (TextView) convertView
					.findViewById(R.id.tv_hasCommplish);
			holderView.noCommplish = (TextView) convertView
					.findViewById(R.id.tv_noCommplish);
			holderView.remind = (Button) convertView
					.findViewById(R.id.btn_remind);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		imageLoader.displayImage(data.get(position).getHead_portrait(),
				holderView.img, options);

		System.out.println(data.get(position).getHead_portrait());

		holderView.userId.setText(data.get(position).getUser_id());
		holderView.userName.setText(data.get(position).getUname());
		// Only the exact string "0" means not signed in. Any other value, null included, shows
		// 已签到.
		if ("0".equals(data.get(position).getIs_sign())) {
			holderView.isSign.setText("未签到");
		} else {
			holderView.isSign.setText("已签到");
		}
		// e.g. filful 3 and notf 1 give "已完成任务：3个" and "未完成任务：1个".
		holderView.hasCommplish.setText("已完成任务："
				+ data.get(position).getFilful() + "个");
		holderView.noCommplish.setText("未完成任务："
				+ data.get(position).getNotf() + "个");

		// Replaced on every bind, so a recycled button reminds the user now shown in the row, not
		// the one it was first built for.
		holderView.remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSms(position);// 发送短信提醒
			}
		});

		return convertView;
	}

	private class HolderView {
		public ImageView img;
		public TextView userId, userName, isSign, hasCommplish, noCommplish;
		public Button remind;
	}

	/**
	 * 调用短信接口做简单的短信提醒
	 */
	private void sendSms(int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("sendsms", "Remind");
		params.addBodyParameter("mobile_phone",
				data.get(position).getMobile_phone());
		// Every button shares this adapter as the callback, so replies carry no row. Each reply
		// just shows a toast.
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		try {
			// Keeps only the text from the first "{" through the last "}" before parsing, so text
			// around the object is dropped, e.g. "ok{...}\n" parses as "{...}".
			String s = json.substring(json.indexOf("{"),
					json.lastIndexOf("}") + 1);
			JSONObject jObject = new JSONObject(s.trim());
			if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
				ToastUtil.showToast(context, "已经成功发送短信提醒！");
			} else {
				ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
