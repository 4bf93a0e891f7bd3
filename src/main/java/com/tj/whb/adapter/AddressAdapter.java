/*
 * Shows delivery addresses as swipeable rows. A SlideItemLayout joins a content view (consignee,
 * phone, address) with a menu view holding edit and delete icons. Edit opens EditAdddressActivity
 * with the address fields as extras. Delete sends del_consignee with the address id and user sign.
 * On SUCCESS, its DeleteAddressImp callback removes the entry from the list passed to the
 * constructor and refreshes the rows, so the caller's list changes too.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.EditAdddressActivity;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.AddressData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.SlideItemLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
	private static final String TAG = "AddressAdapter";
	private List<AddressData> data;
	private Context context = null;

	public AddressAdapter(Context context, List<AddressData> data) {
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
	public View getView(final int position, View contentview, ViewGroup parent) {
		// Final copy of the position, read later by the click listeners.
		final int index = position;
		ViewHolder holder;
		// A new row builds both inflated views and one holder that spans them.
		if (contentview == null) {
			holder = new ViewHolder();

			// 创建自己定义的条目布局
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_slide_content, null);

			View menuView = LayoutInflater.from(context).inflate(
					R.layout.item_slide_menu, null);

			holder.name = (TextView) itemView.findViewById(R.id.tv_name);
			holder.phone = (TextView) itemView.findViewById(R.id.tv_phone);
			holder.address = (TextView) itemView.findViewById(R.id.tv_address);

			holder.edit = (ImageView) menuView.findViewById(R.id.iv_edit);
			holder.delete = (ImageView) menuView.findViewById(R.id.iv_delete);

			SlideItemLayout myslideLayout = new SlideItemLayout(itemView,
					menuView, null, null);
			// The SlideItemLayout, not itemView, is the row returned and recycled, so the holder
			// goes in its tag.
			contentview = myslideLayout;
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		holder.name.setText(data.get(position).getConsignee()); // 设置名字
		holder.phone.setText(data.get(position).getMobile());
		holder.address.setText(data.get(position).getAddress());

		/**
		 * 菜单的点击监听事件
		 */
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners are reset on every bind, so a recycled row edits the address now at
				// index.
				Intent intent = new Intent(context, EditAdddressActivity.class);
				intent.putExtra("name", data.get(index).getConsignee());
				intent.putExtra("phone", data.get(index).getMobile());
				// The zipcode is passed under the extra key "email".
				intent.putExtra("email", data.get(index).getZipcode());
				intent.putExtra("address", data.get(index).getAddress());
				intent.putExtra("address_id", data.get(index).getAddress_id());
				intent.putExtra("is_default", data.get(index).getIs_default());
				context.startActivity(intent);
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
				params.addBodyParameter("address", "del_consignee");
				params.addBodyParameter("address_id", data.get(index)
						.getAddress_id());
				params.addBodyParameter("user_sign", WHBApplication.getUserSign());
				// Each delete gets its own DeleteAddressImp, which captures the entry at index
				// when the request is made.
				HttpTool.requestData(context, params, Config.SERVERURL,
						new DeleteAddressImp(index), true);

			}
		});

		return contentview;
	}

	public static class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView address;
		private ImageView delete;
		private ImageView edit;
	}

	/**
	 * Removes the address that was at the captured index only on a SUCCESS status; otherwise it
	 * shows the server's message.
	 */
	private class DeleteAddressImp implements HttpDataImp {
		private AddressData item;

		public DeleteAddressImp(int index) {
			this.item = data.get(index);
		}

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
					// The entry is fixed when the request is sent, so a removal in the meantime
					// does not shift which one goes.
					data.remove(item);
					// The list is one shorter now. The refresh redraws the rows from it.
					notifyDataSetChanged();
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
