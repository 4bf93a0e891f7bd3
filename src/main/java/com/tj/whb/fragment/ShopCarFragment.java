/*
 * Shows the user's shopping cart as a list with a check box on each row, a select-all box, and
 * buttons to delete the checked rows or go to checkout. Every onStart posts a check_cart request.
 * CheckCartImp then rebuilds the list from the reply and resets the selection, or switches the
 * main tab host to tab 4 when the cart has no goods. Selection state lives in ShopCarAdapter's
 * static map keyed by row position, while checkNum and isCheckAll mirror it here and are updated
 * by the row, select-all and delete handlers. Deleting sends the checked rec_ids with quantity 0
 * and, on success, drops those rows locally.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.CarBalanceActivity;
import com.tj.whb.activity.MainTabActivity;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.ShopCarAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ShoppingCar;
import com.tj.whb.bean.ShoppingCarGoods;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCarFragment extends Fragment {

	/**
	 * Inflated once and reused across view recreations, and initView wires the buttons only on
	 * that first inflation.
	 */
	private View view;
	private Context context;
	private ListView lv_shoppingCar;
	private CheckBox shopping_selectAll;
	private Button btn_delete, btn_balance;

	private ShopCarAdapter adapter;

	// 是否全选的标志
	private boolean isCheckAll;
	// 选中的商品数量
	private int checkNum;

	// 商品集合
	private List<ShoppingCarGoods> goodsList;

	public static final String TAG = "ShopCarFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_shopping_cart, container,
					false);
			initView();
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreateView, so context and the select-all box are already set. The cart is
		// reloaded each time the fragment starts, which discards any earlier selection.
		checkCart();
	}

	private void initView() {
		context = view.getContext();
		shopping_selectAll = (CheckBox) view
				.findViewById(R.id.shopping_selectAll);
		shopping_selectAll.setOnClickListener(new SelectAllListener());

		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new BtnListener());

		btn_balance = (Button) view.findViewById(R.id.btn_balance);
		btn_balance.setOnClickListener(new BtnListener());
	}

	// 删除与下单按钮的监听
	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_balance:
				// 下单
				balance();
				break;

			case R.id.btn_delete:
				System.out.println("checkNum::" + checkNum);
				// checkNum is the count kept by the row and select-all handlers, not a fresh count
				// of the selection map.
				if (checkNum == 0) {
					ToastUtil.showToast(context, "亲~您还没选择商品！");
				} else {
					// 执行删除
					delete();
				}
				break;
			}
		}

		// 下单
		private void balance() {
			boolean isCheck = false;
			String recId = "";
			// Joins the rec_id of each checked row in list order. For checked rows with rec_ids 7
			// and 9 the string becomes "7,9," and then "7,9" once the trailing comma is cut.
			for (int i = 0; i < goodsList.size(); i++) {
				if (ShopCarAdapter.getIsSelected().get(i)) {
					isCheck = true;
					recId += goodsList.get(i).getRec_id() + ",";
				}
			}
			// 去除最后的逗号
			if (recId.length() > 0) {
				recId = recId.substring(0, recId.length() - 1);
			}
			// Checkout opens only when at least one row is checked, and the joined ids go to
			// CarBalanceActivity as the recId extra.
			if (isCheck) {
				Log.i(TAG, "下单确认");
				Intent intent = new Intent(context, CarBalanceActivity.class);
				intent.putExtra("recId", recId);
				context.startActivity(intent);
			} else {
				ToastUtil.showToast(context, "请选择订单");
			}
		}

		private void delete() {
			String recId = "";
			List<Integer> ids = new ArrayList<Integer>();
			int len = goodsList.size();

			// Walks from the last row down, so ids holds indexes in descending order and DeleteImp
			// removes them in that order without shifting a row still waiting to be removed. With
			// rows 0 and 2 checked, ids is [2, 0], and for rec_ids 7 and 9 recId ends as "9,7".
			for (int i = len-1; i >= 0; i--) {
				if (ShopCarAdapter.getIsSelected().get(i)) {
					recId += goodsList.get(i).getRec_id() + ",";
					ids.add(i);
				}
			}
			// 去除末尾的逗号
			recId = recId.substring(0, recId.length() - 1);
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			params.addBodyParameter("cart", "update_cart");
			params.addBodyParameter("user_sign", WHBApplication.getUserSign());
			params.addBodyParameter("rec_id", recId);
			// The delete is sent as an update_cart request that sets number to 0 for every listed
			// rec_id.
			params.addBodyParameter("number", "0");
			HttpTool.requestData(context, params, Config.SERVERURL,
					new DeleteImp(ids), false);
		}
	}

	private class DeleteImp implements HttpDataImp {

		private List<Integer> ids;

		public DeleteImp(List<Integer> ids) {
			this.ids = ids;
		}
		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			try {
				JSONObject jObject = new JSONObject(result);
				if (Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))) {
					// 删除成功，刷新数据
					int id = 0;
					// Each removed row also clears its selection entry and lowers checkNum by one,
					// so checkNum drops by the number of deleted rows.
					for(int i=0;i<ids.size();i++){
						id = ids.get(i);
						ShopCarAdapter.getIsSelected().put(id, false);
						goodsList.remove(id);
						checkNum = checkNum - 1;
						adapter.notifyDataSetChanged();
					}
					//goodsList 此刻的长度是否为零
					if(goodsList.size()==0){
						shopping_selectAll.setChecked(false);
						//需要跳转界面
						MainTabActivity.isEmpty = true;
						MainTabActivity.mTabHost
							.setCurrentTab(4);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 注册选择了listview的item的此客户的监听
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The row's ViewHolder, stored as the view tag by ShopCarAdapter, gives direct access
			// to its check box.
			ShopCarAdapter.ViewHolder holder = (ShopCarAdapter.ViewHolder) view.getTag();
			holder.select.toggle();// 改变CheckBox的状态
			// 将CheckBox的选中状况记录下来
			ShopCarAdapter.getIsSelected().put(position,
					holder.select.isChecked());
			// 调整选定条目、选中数量
			checkNum = holder.select.isChecked() ? checkNum + 1 : checkNum - 1;
			// Keeps the select-all box in step with the rows. With 3 goods and 2 checked, checking
			// the third makes checkNum 3, equal to the list size, so select-all turns on.
			if (goodsList.size() == checkNum) {
				shopping_selectAll.setChecked(true);
				isCheckAll = true;
			} else {
				shopping_selectAll.setChecked(false);
				isCheckAll = false;
			}

		}
	}

	// 查询购物车
	private class CheckCartImp implements HttpDataImp {

		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			Gson gson = new Gson();
			ShoppingCar shoppingCar = gson.fromJson(result, ShoppingCar.class);
			if (shoppingCar.getStatus().equals(Constant.SUCCESS)) {

				// A null goods list is treated as an empty cart and sends the user to tab 4
				// instead of showing the list.
				if (shoppingCar.getData().getGoods_list() == null) {
					MainTabActivity.isEmpty = true;
					MainTabActivity.mTabHost
							.setCurrentTab(4);
				} else {
					lv_shoppingCar = (ListView) view
							.findViewById(R.id.lv_shoppingCar);
					goodsList = shoppingCar.getData().getGoods_list();
					adapter = new ShopCarAdapter(context, goodsList);
					lv_shoppingCar.setAdapter(adapter);
					lv_shoppingCar.setOnItemClickListener(new ItemClickListener());
					// A fresh adapter counts no row as checked here, so the counters and the
					// select-all box start cleared.
					shopping_selectAll.setChecked(false);
					checkNum = 0;
					isCheckAll = false;
				}

			} else {
				ToastUtil.showToast(context, "请稍后再试 ... ");
			}
		}
	}

	private void checkCart() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("cart", "check_cart");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		HttpTool.requestData(context, params, Config.SERVERURL,
				new CheckCartImp(), false);
	}

	// 全选功能的监听
	private class SelectAllListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// isCheckAll decides the direction, not the box's own state. Every position in the
			// static map is set to false or true, and checkNum becomes 0 or the list size. The
			// flag is then flipped and the adapter redraws the rows from the updated map.
			if (isCheckAll) {
				// 取消全选
				// 如果点击了全选按钮，则更改各条目的ischeck属性,刷新listView
				for (int i = 0; i < goodsList.size(); i++) {
					ShopCarAdapter.getIsSelected().put(i, false);
				}
				checkNum = 0;

			} else {
				// 全选
				for (int i = 0; i < goodsList.size(); i++) {
					ShopCarAdapter.getIsSelected().put(i, true);
				}
				checkNum = goodsList.size();
			}

			// 翻转状态
			isCheckAll = !isCheckAll;

			// 刷新ListView
			adapter.notifyDataSetChanged();

		}

	}

}
