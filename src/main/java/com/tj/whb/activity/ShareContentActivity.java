/*
 * Two-page share screen whose title radio buttons and ViewPager stay in step: checking a button
 * moves the pager, and swiping the pager checks the matching button. On the first visit, tracked
 * by a "ShareContent" flag in shared preferences, a tip mask appears over the second title button.
 * The flag is then stored so the mask does not show again.
 */
package com.tj.whb.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.tj.whb.adapter.ShareContentAdapter;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.TipMaskUtils;

/**
 * 分享页面的标题Activity
 *
 */
public class ShareContentActivity extends FragmentActivity{
	private RadioGroup radioGroup;
	private ViewPager viewPager;
    private ShareContentAdapter adapter;
    private SharedPreferences sp;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_content);
		
		initView();
		
		//首次进入时显示提示遮罩
		sp = getSharedPreferences(Constant.SP_NAME, MODE_PRIVATE);
		// Despite the name, true means the mask has already been shown; the default false covers
		// the first run.
		boolean isFirstUserShare = sp.getBoolean("ShareContent",false);
		if(!isFirstUserShare){
		    // The three arrays are parallel: one entry each for the highlighted view, its
		    // description layout and its direction flag.
		    int [] viewIds = new int[]{R.id.title_page_rb2};
		    int [] descIds = new int[]{R.layout.info_up_tag};
		    boolean [] direction = new boolean[]{true};
		    TipMaskUtils tipMaskUtils = new TipMaskUtils(this, R.id.title_page_rb2, viewIds, descIds, direction);
		    tipMaskUtils.showTipMask();
		    sp.edit().putBoolean("ShareContent", true).commit();
		}
		
	}
	
	private void initView() {
		radioGroup = (RadioGroup)findViewById(R.id.title_page_radioGroup);
		viewPager = (ViewPager)findViewById(R.id.sharecontent_viewpager);
		adapter = new ShareContentAdapter(getSupportFragmentManager());
		
		viewPager.setAdapter(adapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.title_page_rb1:
					// Buttons rb1 and rb2 map to pages 0 and 1; other ids are ignored.
					viewPager.setCurrentItem(0);
					break;
				case R.id.title_page_rb2:
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Checking the button fires onCheckedChanged, which only sets the page already
					// shown, so the two listeners do not keep triggering each other.
					radioGroup.check(R.id.title_page_rb1);
					break;
				case 1:
					radioGroup.check(R.id.title_page_rb2);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
		
		/**
		 * Public with a single View parameter, the signature a layout's android:onClick attribute
		 * needs; it closes the screen.
		 */
		public void goback(View view){
			finish();
		}

		

}
