/*
 * A two-page ViewPager filled by MembersManagementAdapter, kept in step with a two-button
 * RadioGroup: checking a button selects its page, and swiping to a page checks its button. It does
 * not extend BaseActivity, so it removes the window title itself, and goback(View) finishes the
 * activity.
 */
package com.tj.whb.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.tj.whb.adapter.MembersManagementAdapter;

/**
 * 员工管理：正常员工与冻结员工两页
 */
public class MembersManagementActivity extends FragmentActivity {
	private RadioGroup radioGroup;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_members_management);
		radioGroup = (RadioGroup) findViewById(R.id.title_page_radioGroup);
		viewPager = (ViewPager) findViewById(R.id.sharecontent_viewpager);
		viewPager.setAdapter(new MembersManagementAdapter(getSupportFragmentManager()));
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than title_page_rb1 selects page 1.
				viewPager.setCurrentItem(checkedId == R.id.title_page_rb1 ? 0 : 1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking the button that is already checked, or selecting the page already
				// shown, fires no further change, so the two listeners settle after one round.
				radioGroup.check(position == 0 ? R.id.title_page_rb1 : R.id.title_page_rb2);
			}
		});
	}

	public void goback(View view) {
		finish();
	}
}
