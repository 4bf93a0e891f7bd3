/*
 * Shows one product. Its page loads in a WebView from the Constant.URL extra, and goods_detail for
 * the "gid" extra is fetched. onSuccess wraps the reply in a GoodsAttr with a new HashMap and a
 * count of 1, then hands it with the price and count views to GoodsAttrAdapter. onClick changes
 * the count or, once isAttrChosen passes, either posts add_cart or opens BuyNowActivity with gid,
 * the joined attribute ids and the count. All four buttons do nothing until the detail reply has
 * succeeded.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.GoodsAttrAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.GoodsAttr;
import com.tj.whb.bean.GoodsDetail;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：商品页面、规格与数量，加入购物车或立即购买
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, HttpDataImp {
	public static final String TAG = "GoodsDetailActivity";
	private Context context;
	private String gid;
	/**
	 * Stays null until a successful detail reply; onClick returns early while it is null.
	 */
	private GoodsAttr goodsAttr;
	private ListView lv_goods_attr;
	private TextView tv_price, tv_goods_count, tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_goods_detail);
		context = this;
		setTitleText(getIntent().getStringExtra("title"));
		setLeftLayoutVisible(true);
		gid = getIntent().getStringExtra("gid");
		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra(Constant.URL));
		lv_goods_attr = (ListView) findViewById(R.id.lv_goods_attr);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_num = (TextView) findViewById(R.id.tv_num);
		findViewById(R.id.btn_reduce).setOnClickListener(this);
		findViewById(R.id.btn_increase).setOnClickListener(this);
		findViewById(R.id.btn_add_to_cart).setOnClickListener(this);
		findViewById(R.id.btn_buy_now).setOnClickListener(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("whbgoods", "goods_detail");
		params.addBodyParameter("gid", gid);
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		GoodsDetail detail = new Gson().fromJson(json, GoodsDetail.class);
		if (Constant.SUCCESS.equals(detail.getStatus())) {
			goodsAttr = new GoodsAttr(detail.getData(), new HashMap<String, String>());
			// The count is kept as a string inside goodsAttr and parsed again on every click.
			goodsAttr.setCount("1");
			tv_price.setText("￥ " + detail.getData().getShop_price());
			lv_goods_attr.setAdapter(new GoodsAttrAdapter(context, tv_price, tv_goods_count, goodsAttr));
		} else {
			ToastUtil.showToast(context, detail.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (goodsAttr == null) {
			return;
		}
		// Every path below ends by writing count back to goodsAttr and tv_num, so add-to-cart and
		// buy-now rewrite the same count unchanged.
		int count = Integer.valueOf(goodsAttr.getCount());
		switch (v.getId()) {
		case R.id.btn_increase:
			count++;
			break;
		case R.id.btn_reduce:
			// Reduce stops at 1; pressing it at 1 leaves the count at 1.
			if (count > 1) {
				count--;
			}
			break;
		case R.id.btn_add_to_cart:
			if (isAttrChosen()) {
				addToCart();
			}
			break;
		case R.id.btn_buy_now:
			if (isAttrChosen()) {
				Intent intent = new Intent(context, BuyNowActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("attr_id", attrId());
				intent.putExtra("count", goodsAttr.getCount());
				startActivity(intent);
			}
			break;
		}
		goodsAttr.setCount(count + "");
		tv_num.setText(count + "");
	}

	/**
	 * 每个规格都选了值才能下单
	 */
	private boolean isAttrChosen() {
		// Compares the number of chosen attributes with the number the product has: with 2
		// attributes and 1 chosen it toasts and returns false. A product with no attributes passes
		// at once.
		if (goodsAttr.getAttrIdMap().size() < goodsAttr.getData().getAttr().size()) {
			ToastUtil.showToast(context, "请选择商品规格");
			return false;
		}
		return true;
	}

	/**
	 * 所选规格值id，以"|"连接
	 */
	private String attrId() {
		// Joins the map values in HashMap iteration order: values "12" and "30" give "12|30" or
		// "30|12". With nothing chosen the result is empty.
		String attrId = "";
		for (String id : goodsAttr.getAttrIdMap().values()) {
			attrId += attrId.length() > 0 ? "|" + id : id;
		}
		return attrId;
	}

	private void addToCart() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("cart", "add_cart");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("attr_id", attrId());
		params.addBodyParameter("number", goodsAttr.getCount());
		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject reply = new JSONObject(json);
					if (Constant.SUCCESS.equals(reply.getString(Constant.STATUS))) {
						// A successful add sets MainTabActivity.isEmpty to false; the server
						// message is toasted in either case.
						MainTabActivity.isEmpty = false;
					}
					ToastUtil.showToast(context, reply.getString(Constant.MESSAGE));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
