/*
 * Fetches the member audit list for the signed-in user and shows it through an AuditingAdapter.
 * init sets the title and starts the request, and onSuccess either installs the adapter or shows
 * the server message. The adapter is kept in a static field so that the static
 * notifyDataSetChanged can redraw the list from outside this instance.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.AuditingAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Auditing;
import com.tj.whb.bean.AuditingData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

public class AuditingActivity extends BaseActivity implements HttpDataImp{

	private static final String TAG = "QualificationAuditingActivity";
	private ListView list;
	private Context context;
	/**
	 * Static, so it is shared by every instance and outlives the activity. It is null until the
	 * first successful reply.
	 */
	private static AuditingAdapter adapter;
	private List<AuditingData> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_auditing);
		context = this;
		
		init();
		
	}
	private void init(){
		setTitleText("资格审核");
		setLeftLayoutVisible(true);
		
		list = (ListView) findViewById(R.id.list);
		
		sendRequest();
	}
	private void sendRequest(){
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("member", "AuditMember");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}
	@Override
	public void onSuccess(String result) {
		Log.i(TAG,result);
		Gson gson = new Gson();
		Auditing auditing  = gson.fromJson(result, Auditing.class);
		// Comparing from the constant side means a null status falls to the else branch instead of
		// throwing.
		if(Constant.SUCCESS.equals(auditing.getStatus())){
			data = auditing.getData();
			adapter = new AuditingAdapter(context,data);
			list.setAdapter(adapter);
		}else{
			ToastUtil.showToast(context, auditing.getMessage());
		}
	}
	/**
	 * Depends on adapter having been set by onSuccess, since before that adapter is null.
	 */
	public static void  notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
}
