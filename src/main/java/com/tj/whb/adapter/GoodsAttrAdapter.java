/*
 * Shows each attribute of a goods item as a row holding a single-choice group of tags, one tag for
 * each value label. The shown price is kept as the base shop price plus the price of the chosen
 * value in each row. Each chosen value id is recorded in the GoodsAttr's attr id map, keyed by row
 * index. Once every attribute has a choice, it posts the joined value ids and the goods id to ask
 * for stock. As its own HttpDataImp callback, it writes the returned count into GoodsAttr and the
 * stock text view.
 */
package com.tj.whb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.bean.GoodsAttr;
import com.tj.whb.bean.GoodsDetailAttr;
import com.tj.whb.bean.GoodsDetailAttrValues;
import com.tj.whb.bean.GoodsDetailData;
import com.tj.whb.imp.OnTagSelectListener;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.FlowTagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GoodsAttrAdapter
 * @Description: 商品属性适配器
 * 
 */
public class GoodsAttrAdapter extends BaseAdapter implements HttpDataImp {

	private Context context;
	private GoodsDetailData data;
	private FlowTagLayout flowTagLayout;
	private TagAdapter<String> tagAdapter;
	private List<GoodsDetailAttrValues> values;

	private TextView tv_price;
	/**
	 * Running total shown in tv_price; it starts from the data's shop price, which must parse as a
	 * number or the constructor throws.
	 */
	private Double shopPrice;

	/**
	 * Row index as text mapped to the index of the chosen value in that row's values list, kept so
	 * a deselect knows which price to subtract.
	 */
	private Map<String, Integer> checkIdMap;

	/**
	 * Row index as text mapped to the price already added for that row, so a new choice in the
	 * same row replaces it rather than adding twice.
	 */
	private Map<String, Double> priceMap;

	private TextView tv_goods_count;

	private GoodsAttr goodsAttr;

	@SuppressLint("UseSparseArrays")
	public GoodsAttrAdapter(Context context, TextView tv_price,
			TextView tv_goods_count, GoodsAttr goodsAttr) {
		this.context = context;
		this.tv_price = tv_price;
		this.tv_goods_count = tv_goods_count;
		this.goodsAttr = goodsAttr;
		data = goodsAttr.getData();
		shopPrice = Double.valueOf(data.getShop_price());
		priceMap = new HashMap<String, Double>();
		checkIdMap = new HashMap<String, Integer>();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.getAttr().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getAttr().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The listener stores everything under this index, the row it was created for.
		final int index = position;
		HolderView holderView;
		if (convertView != null) {
			holderView = (HolderView) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_goods_attr, null);
			holderView = new HolderView();
			holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.layout = (LinearLayout) convertView
					.findViewById(R.id.flow_tag_layout);
			convertView.setTag(holderView);
		}
		holderView.name
				.setText(data.getAttr().get(position).getName());
		flowTagLayout = (FlowTagLayout) View.inflate(context,
				R.layout.item_flow_tag, null);
		tagAdapter = new TagAdapter<String>(context);
		// 单选模式
		flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
		flowTagLayout.setAdapter(tagAdapter);
		// Overwritten on every bind; the listener reads values again from data by index, not from
		// this field.
		values = data.getAttr().get(position).getValues();
		final int size = values.size();
		final List<String> dataSource = new ArrayList<String>();
		// A row gets new tags only when it is bound to another attribute than it shows, so a row
		// bound again for the same attribute keeps its tags and their choice.
		if (holderView.position != position) {
			holderView.position = position;
			for (int i = 0; i < size; i++) {
				dataSource.add(values.get(i).getLabel());
			}
			tagAdapter.onlyAddAll(dataSource);
			holderView.layout.removeAllViews();
			holderView.layout.addView(flowTagLayout);
		}
		flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent,
					List<Integer> selectedList) {
				// In single mode a non-empty list holds one tag position; indexOf on the labels
				// turns it into a value index, and with duplicate labels it gives the first match.
				if (selectedList != null && selectedList.size() > 0) {
					int selectedId = selectedList.get(0);
					Object item = parent.getAdapter().getItem(selectedId);
					int checkedId = dataSource.indexOf(item);

					checkIdMap.put(String.valueOf(index), checkedId);
					String attrId = data.getAttr().get(index).getValues()
							.get(checkedId).getId();
					goodsAttr.getAttrIdMap().put(String.valueOf(index), attrId);
					String price = data.getAttr().get(index).getValues()
							.get(checkedId).getPrice();
					// TextUtils.isEmpty is true for null and "", so a missing price counts as
					// zero.
					if (TextUtils.isEmpty(price)) {
						price = "0";
					}

					Double newPrice = Double.valueOf(price);
					// Example: base 100 and a value priced 20 gives 120; picking a value priced 5
					// in the same row returns the old 20 from put, so 120 - 20 + 5 = 105.
					if (priceMap.containsKey(String.valueOf(index))) {
						Double oldPrice = priceMap.put(String.valueOf(index),
								newPrice);
						shopPrice = (shopPrice - oldPrice) + newPrice;
					} else {
						priceMap.put(String.valueOf(index), newPrice);
						shopPrice = shopPrice + newPrice;
					}
				} else {
					// An empty list means the row's tag was cleared: its stored choice and id are
					// dropped and that value's price is taken off, e.g. 105 - 5 = 100.
					int checkedId = checkIdMap.remove(String.valueOf(index));
					goodsAttr.getAttrIdMap().remove(String.valueOf(index));
					String price = data.getAttr().get(index).getValues()
							.get(checkedId).getPrice();
					if (TextUtils.isEmpty(price)) {
						price = "0";
					}
					Double newPrice = Double.valueOf(price);
					shopPrice = shopPrice - newPrice;
					priceMap.remove(String.valueOf(index));
				}
				// Stock is asked only when the id map has one entry per attribute; since keys are
				// row indexes, changing a choice keeps the size and sends again.
				if (goodsAttr.getAttrIdMap().size() == data.getAttr().size()) {
					sendRequest(data.getGoods_id(), goodsAttr.getAttrIdMap());
				}
				// String.valueOf on a Double prints a decimal point, e.g. 105 shows as "￥ 105.0".
				tv_price.setText("￥ " + String.valueOf(shopPrice));
			}
		});
		return convertView;
	}

	/**
	 * 查询商品库存
	 * 
	 * @param gid
	 * @param attrIdMap
	 */
	private void sendRequest(String gid, Map<String, String> attrIdMap) {
		// Value ids are joined with "|" in the HashMap's iteration order, e.g. ids a and b give
		// "a|b"; the trailing separator is cut off, and an empty map gives "".
		String attrId = "";
		for (Map.Entry<String, String> entry : attrIdMap.entrySet()) {
			attrId += entry.getValue() + "|";
		}
		if (attrId.length() > 0) {
			attrId = attrId.substring(0, attrId.length() - 1);
		}
		System.out.println(attrId);
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("whbgoods", "goods_attr_number");
		params.addBodyParameter("attr_id", attrId);
		params.addBodyParameter("gid", gid);
		// This adapter itself gets the reply in onSuccess.
		HttpTool.requestData(context, params, Config.SERVERURL,this,false);
	}

	@Override
	public void onSuccess(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			// On success the count comes from data.goods_attr_number and is stored before being
			// shown; any other status shows the server's message, and a JSON error only prints the
			// stack trace.
			if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				goodsAttr.setGoodsCount(dObject.getString("goods_attr_number"));
				tv_goods_count.setText("(库存" + goodsAttr.getGoodsCount() + "件)");
			} else {
				ToastUtil.showToast(context,
						jObject.getString(Constant.MESSAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static class HolderView {
		private TextView name;
		private LinearLayout layout;
		/**
		 * Starts at -1 so a new holder never matches a real position and its first bind always
		 * fills the tags.
		 */
		private int position = -1;
	}

}
