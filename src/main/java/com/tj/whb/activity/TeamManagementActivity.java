/*
 * A menu of four entries, each opening another activity. onClick maps the clicked view id to an
 * activity class and starts it.
 */
package com.tj.whb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 团队管理：员工管理、资格审核、任务完成情况、销售数据的入口
 */
public class TeamManagementActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_team_management);
		setTitleText("团队管理");
		setLeftLayoutVisible(true);
		findViewById(R.id.tv_members_management).setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.tv_accomplished).setOnClickListener(this);
		findViewById(R.id.tv_sales_data).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> cls;
		switch (v.getId()) {
		case R.id.tv_members_management:
			cls = MembersManagementActivity.class;
			break;
		case R.id.tv_check:
			cls = AuditingActivity.class;
			break;
		case R.id.tv_accomplished:
			cls = AccomplishedActivity.class;
			break;
		// default covers tv_sales_data and any other view given this listener, sending all of them
		// to SalesDataActivity.
		default:
			cls = SalesDataActivity.class;
			break;
		}
		startActivity(new Intent(this, cls));
	}
}
