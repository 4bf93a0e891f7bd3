/*
 * Binds shopping-cart goods to rows with a checkbox, name, price, quantity, thumbnail and
 * plus/minus buttons, and keeps per-row selection in a static SparseBooleanArray shared by all
 * instances. A plus or minus click reads the quantity shown in the row, adjusts it and posts an
 * update_cart request. The reply handler writes the new quantity into the list and redraws only
 * when the server reports success. Positions are the link between the list, the selection array
 * and the pending request.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ShoppingCarGoods;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarAdapter extends BaseAdapter {
	private Context context;
	private List<ShoppingCarGoods> goodsList;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();
	/**
	 * Static, so it is shared by every ShopCarAdapter and reachable through getIsSelected and
	 * setIsSelected; each constructor call replaces it with a fresh array.
	 */
	private static SparseBooleanArray booleanArray;

	public ShopCarAdapter(Context context, List<ShoppingCarGoods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		booleanArray = new SparseBooleanArray();
		// Seeds every current index with false; indexes added later also read false, since
		// SparseBooleanArray.get defaults to false.
		for (int i = 0; i < goodsList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_shopping_cart, null);
			holder.select = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.count = (TextView) convertView.findViewById(R.id.tv_goods_count);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holder.increase = (Button) convertView.findViewById(R.id.btn_increase);
			holder.reduce = (Button) convertView.findViewById(R.id.btn_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置checkbox状态
		holder.select.setChecked(getIsSelected().get(position));
		holder.desc.setText(goodsList.get(position).getGoods_name());
		holder.price.setText(goodsList.get(position).getGoods_price());
		holder.count.setText(goodsList.get(position).getGoods_number());
		imageLoader.displayImage(goodsList.get(position).getGoods_thumb(), holder.img);
		// New listeners are attached on each bind so a recycled row's buttons act on the position
		// it now shows, not the one it was built for.
		holder.increase.setOnClickListener(new MyListener(holder, position));
		holder.reduce.setOnClickListener(new MyListener(holder, position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox select;
		private TextView desc;
		private TextView price;
		private TextView count;
		private ImageView img;
		private Button increase;
		private Button reduce;
	}

	private class MyListener implements View.OnClickListener {
		private ViewHolder holder;
		private int position;

		public MyListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The starting quantity comes from the row's text rather than the model, so it is the
			// value last drawn.
			int count = Integer.valueOf(holder.count.getText().toString());
			switch (v.getId()) {
			case R.id.btn_increase:
				count++;
				break;
			case R.id.btn_reduce:
				// A quantity of 1 is the floor: reduce shows a toast and the request still goes
				// out with 1, so 1 stays 1.
				if (count > 1) {
					count--;
				} else {
					ToastUtil.showToast(context, "受不了了，宝贝不能再减少了哦！");
				}
				break;
			default:
				break;
			}
			// 去更新购物车
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			params.addBodyParameter("cart", "update_cart");
			params.addBodyParameter("user_sign", WHBApplication.getUserSign());
			params.addBodyParameter("rec_id", goodsList.get(position).getRec_id());
			params.addBodyParameter("number", count + "");
			// The target count and position travel with the callback so the reply can update the
			// right list entry; position refers to the list as it was at click time.
			HttpTool.requestData(context, params, Config.SERVERURL, new UpdateCartImp(count, position), false);
		}
	}

	/**
	 * Carries the requested quantity and row index from the click to the server reply.
	 */
	private class UpdateCartImp implements HttpDataImp {
		private int count;
		private int position;

		public UpdateCartImp(int count, int position) {
			this.count = count;
			this.position = position;
		}

		@Override
		public void onSuccess(String json) {
			System.out.println(json);
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
					// The model is only changed, and the rows redrawn from it, when the reply status
					// equals Constant.SUCCESS; otherwise the server message is shown and nothing
					// changes, e.g. count 3 on a failed reply leaves the row at its old value. The
					// rows are redrawn rather than the clicked one, which may show another item by now.
					goodsList.get(position).setGoods_number(count + "");
					notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, jObject.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "请稍后再试 ... ");
			}
		}
	}

	/**
	 * Returns the shared selection map; setIsSelected can replace it from outside, which changes
	 * what every adapter reads.
	 */
	public static SparseBooleanArray getIsSelected() {
		return booleanArray;
	}

	public static void setIsSelected(SparseBooleanArray booleanArray) {
		ShopCarAdapter.booleanArray = booleanArray;
	}
}
