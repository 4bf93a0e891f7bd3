/*
 * Placeholder screen titled from the "title" extra, with body text saying the feature is not yet
 * open.
 */
package com.tj.whb.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tj.whb.activity.R;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_empty);
		setTitleText(getIntent().getStringExtra("title"));
		setLeftLayoutVisible(true);
		((TextView) findViewById(R.id.text)).setText("尚未开通");
	}
	
}
