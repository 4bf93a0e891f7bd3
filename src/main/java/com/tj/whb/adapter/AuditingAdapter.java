/*
 * Shows a list of applicants, with name and phone, in rows that each have agree, reject and delete
 * controls. A click sends an audit-handling request to the server with the applicant's user id and
 * a handle code. A successful reply removes that applicant from the list held here and asks
 * AuditingActivity to refresh. A toast then tells which action was done. The list is held by
 * reference, so the caller's list changes with it.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.AuditingActivity;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.AuditingData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AuditingAdapter
 * @Description: 验证消息适配器
 * 
 */
public class AuditingAdapter extends BaseAdapter {

	private static final String TAG = "AuditingAdapter";

	private Context context;

	/**
	 * Shared with the caller and changed by successful replies; getCount and getItem treat a null
	 * list as empty, but getView and execute expect it set.
	 */
	private List<AuditingData> data;

	public AuditingAdapter(Context context, List<AuditingData> data) {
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
		// A new row is inflated only when none is offered for reuse; a recycled row keeps its
		// views in the HolderView stored as its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_auditing, null);
			holderView = new HolderView();
			holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holderView.agree = (Button) convertView
					.findViewById(R.id.btn_agree);
			holderView.reject = (Button) convertView
					.findViewById(R.id.btn_reject);
			holderView.delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.name.setText("申请人：" + data.get(position).getUname());
		holderView.phone.setText("手机：" + data.get(position).getMobile_phone());
		// Each bind sets fresh listeners with the current position, so a recycled row never acts
		// on the applicant it showed before; one listener class serves all three controls and
		// tells them apart by view id.
		holderView.agree.setOnClickListener(new MyListener(position));
		holderView.reject.setOnClickListener(new MyListener(position));
		holderView.delete.setOnClickListener(new MyListener(position));
		return convertView;
	}

	private class HolderView {
		public TextView name, phone;
		public Button agree, reject;
		public LinearLayout delete;
	}

	/**
	 * 按钮监听
	 * 
	 */
	private class MyListener implements View.OnClickListener {

		private int position;

		public MyListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The view id picks the handle code: agree sends "2", reject "0", delete "3"; a click
			// on any other id sends nothing.
			switch (v.getId()) {
			case R.id.btn_agree:
				System.out.println(position);
				execute(position, "2");
				break;
			case R.id.btn_reject:
				System.out.println(position);
				execute(position, "0");
				break;
			case R.id.ll_delete:
				System.out.println(position);
				execute(position, "3");
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 同意、拒绝、删除请求服务器
	 * 
	 * @param position
	 * @param executeType
	 */
	private void execute(int position, String executeType) {
		// The row is looked up by position when the request is built, so the list must not change
		// between the click and this call; the callback keeps the row itself, not its position.
		RequestParams params = new RequestParams();
		// The body holds the token, the member action name, the user sign from WHBApplication, the
		// applicant's user id and the handle code.
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("member", "AuditHandle");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("user_id", data.get(position).getUser_id());
		params.addBodyParameter("handle", executeType);
		HttpTool.requestData(context, params, Config.SERVERURL,
				new ExecuteImp(position, executeType));

	}

	/**
	 * 执行操作回调
	 * 
	 */
	private class ExecuteImp implements HttpDataImp {

		/**
		 * The applicant this reply acts on, taken from the list when the request was built.
		 */
		private AuditingData item;

		/**
		 * The handle code that was sent, used only to pick the toast text.
		 */
		private String command;

		/**
		 * The row is fixed when the request starts, so an earlier removal that shifts the positions
		 * does not change which row this reply removes.
		 */
		public ExecuteImp(int position, String executeType) {
			super();
			this.item = data.get(position);
			this.command = executeType;
		}

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				JSONObject jObject = new JSONObject(json);
				// Only a status equal to Constant.SUCCESS removes the row; any other status shows
				// the server's message and leaves the list as it is, and a reply that is not JSON
				// or lacks a key only prints the stack trace.
				if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
					// remove(Object) drops the first element equal to the kept applicant rather
					// than whatever now sits at the old index.
					data.remove(item);
					// The refresh goes through a static method on AuditingActivity rather than
					// this adapter's own notifyDataSetChanged.
					AuditingActivity.notifyDataSetChanged();
					String resultType = "";
					// The toast text follows the code sent: "0" reject, "2" agree, "3" delete; any
					// other code would leave the text empty.
					switch (command) {
					case "0":
						resultType = "已经拒绝";
						break;
					case "2":
						resultType = "已经同意";
						break;
					case "3":
						resultType = "已经删除";
						break;
					}
					ToastUtil.showToast(context, resultType);

				} else {
					ToastUtil.showToast(context,
							jObject.getString(Constant.MESSAGE));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
