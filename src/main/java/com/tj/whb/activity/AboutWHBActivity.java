/*
 * Shows an about page and runs an update check. init titles the screen, wires the update button
 * and loads a fixed article page into the WebView. Pressing the button posts the token, the
 * platform and the installed version name to Config.SERVERURL through HttpTool, with this activity
 * as the HttpDataImp callback. onSuccess reads the reply and either offers a download dialog or
 * shows a toast.
 */
package com.tj.whb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.utils.UpdateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 关于 */
@SuppressLint("WorldReadableFiles")
public class AboutWHBActivity extends BaseActivity implements View.OnClickListener,
		HttpDataImp {

	private static final String TAG = "AboutWHBActivity";
	private Context context;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_about_whb);
		context = this;
		init();
	}

	private void init() {
		setTitleText("关于示例应用");
		setLeftLayoutVisible(true);
		findViewById(R.id.btn_update).setOnClickListener(this);
		loadingWeb();
	}
	private void loadingWeb(){
		webView = (WebView)findViewById(R.id.wv_whb);
		webView.loadUrl("http://203.0.113.10/app/article.php?id=190");
		
		// Each link that is followed loads back into the same WebView and true is returned, so
		// navigation stays inside this screen instead of passing to another app.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			Log.i(TAG, "更新版本");
			sendRequest();
			break;
		default:
			break;
		}
	}

	// 检测是否有新版本
	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN,Constant.TOKEN_VALUE);
		params.addBodyParameter("VersionControl", "android");
		// If the package lookup fails, getVersionName returns an empty string, and that empty
		// string is sent as current.
		params.addBodyParameter("current", getVersionName());
		HttpTool.requestData(this, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		
		try {
			JSONObject jObject = new JSONObject(json);
			// Any status other than Constant.SUCCESS shows the server's message. A missing key
			// makes getString throw, which lands in the catch and shows the failure toast.
			if(Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))){
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				String isUpdate = dObject.getString("is_update");
				// Only the exact string yes opens the dialog. Any other value, such as no, is
				// reported as already up to date.
				if("yes".equals(isUpdate)){//版本需要更新
					final String downloadUrl = dObject.getString("DownloadLink");
					showUpdateDialog(downloadUrl);
				}else{
					ToastUtil.showToast(context, "当前版本是最新版本！！");
				}
			}else{
				ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(context, "检测新版本失败");
		}
	}
	
	private void showUpdateDialog(final String downloadUrl){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本升级");
		builder.setMessage("检测到最新版本，请及时更新！");
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed first, then UpdateUtil is built with the context and the
				// link taken from the reply. The instance is not kept.
				new UpdateUtil(context, downloadUrl);
				
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.show();
	}

	/**
	 * Reads versionName from this package's PackageManager entry with no extra flags. On
	 * NameNotFoundException it keeps the initial empty string.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
