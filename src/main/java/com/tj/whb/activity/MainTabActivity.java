/*
 * Hosts the main screen: a FragmentTabHost holding six fragments, and a RadioGroup of four buttons
 * that picks which fragment is shown and sets the title bar. Tab indices follow the fragments
 * array, so the two study-centre fragments share one button and the two cart fragments share
 * another. checkCart asks the server whether the user's cart has goods and records the answer in
 * the static isEmpty, which the cart button reads on each selection. A MainEvent on the default
 * EventBus finishes the activity, and Back sends the user to the home screen instead of closing
 * it.
 */
package com.tj.whb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ShoppingCar;
import com.tj.whb.even.MainEvent;
import com.tj.whb.fragment.MyWHBFragment;
import com.tj.whb.fragment.MyWuLinFragment;
import com.tj.whb.fragment.ShopCarEmptyFragment;
import com.tj.whb.fragment.ShopCarFragment;
import com.tj.whb.fragment.StudyCenter1Fragment;
import com.tj.whb.fragment.StudyCenter2Fragment;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import de.greenrobot.event.EventBus;

public class MainTabActivity extends FragmentActivity {
	public static final String TAG = "MainTabActivity";
	/**
	 * Static and shared with CheckCartImp; it stays false until a successful cart reply reports a
	 * null goods list.
	 */
	public static boolean isEmpty;
	public static FragmentTabHost mTabHost;
	private TextView title;
	private LinearLayout title_layout_r;
	private TextView rText;
	
	/**
	 * The array index is the tab index used by the radio listener: 1 and 2 are the pair switched
	 * under the second button, and 3 and 4 the pair chosen by isEmpty under the third.
	 */
	private final Class[] fragments = { MyWuLinFragment.class,
			StudyCenter1Fragment.class,
			StudyCenter2Fragment.class,
			ShopCarFragment.class, ShopCarEmptyFragment.class,
			MyWHBFragment.class };
	private RadioGroup mTabRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_main_tab);
		initView();
		//检查是否含有购物车
		checkCart();
		EventBus.getDefault().register(this);
	}
	public void onEvent(MainEvent even){
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 检查商城中是否含有购物车
	 */
	private void checkCart() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("cart", "check_cart");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		HttpTool.requestData(this, params, Config.SERVERURL, new CheckCartImp());
		
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tag and indicator are both the index as text, for example "3" for ShopCarFragment;
			// switching happens through setCurrentTab, not through the indicators.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
			
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("微货帮");
		title_layout_r = (LinearLayout) findViewById(R.id.title_layout2);
		rText = (TextView) findViewById(R.id.title_right_textview);
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);

		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Counts presses of the title's right-hand area. Its parity picks between tabs 1 and
			// 2, and it survives switching away, so coming back to the second button reopens
			// whichever of the two was shown last.
			private int change=0;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_1:
					mTabHost.setCurrentTab(0);
					setTitle("微货帮",false);
					break;
				case R.id.tab_rb_2:
					// With change at 0, selecting this button shows tab 1; one press of the right
					// area makes change 1 and shows tab 2, and a second press makes it 2 and shows
					// tab 1 again.
					mTabHost.setCurrentTab((change % 2 == 0) ? 1:2);
					setTitle("微学堂",true,true,"切换");
					// A new listener is set on each selection, replacing the previous one; every
					// one reads and increments the same change counter.
					title_layout_r.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mTabHost.setCurrentTab(((++change % 2 == 0) ? 1:2));
						}
					});
					break;
				case R.id.tab_rb_3:
					setTitle("购物车",false);
					// isEmpty is read at the moment of selection, so a cart reply that arrives
					// later only affects the next selection of this button.
					if(isEmpty){
						mTabHost.setCurrentTab(4);
					}else{
						mTabHost.setCurrentTab(3);
					}
					break;
				case R.id.tab_rb_4:
					mTabHost.setCurrentTab(5);
					setTitle("我的",false);
					break;
				default:
					break;
				}

			}

			

		});
		// 默认启动的页面
		mTabHost.setCurrentTab(0);

	}

	private void setTitle(String t,boolean isVisible,boolean showText,String text) {
		title.setText(t);
		title_layout_r.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		rText.setVisibility(showText?View.VISIBLE:View.INVISIBLE);
		rText.setText(text);
	}
/**
 * Leaves rText as it was; since title_layout_r becomes invisible when isVisible is false, its
 * child text is hidden with it.
 */
private void setTitle(String t,boolean isVisible) {
		title.setText(t);
		title_layout_r.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		
	}
	

	// 重写返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back and starting the home intent moves the app to the background while this
		// activity stays alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 检查购物车的回调
	 * 
	 */
	private class CheckCartImp implements HttpDataImp {

		@Override
		public void onSuccess(String message) {
			Log.i(TAG, message);
			Gson gson = new Gson();
			ShoppingCar shoppingCar = gson.fromJson(message,
					ShoppingCar.class);
			if (shoppingCar.getStatus()
					.equals(Constant.SUCCESS)) {
				// A null goods list counts as an empty cart; on a failed status isEmpty is left
				// unchanged.
				if(shoppingCar.getData().getGoods_list()==null){
					MainTabActivity.isEmpty = true;
				}else{
					MainTabActivity.isEmpty = false;
				}
			}
		}

		
	}
}
