package com.tj.whb.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.tj.whb.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，显示进度，下载完成后打开安装界面
 */
public class UpdateUtil {

	private Context context;
	private AlertDialog dialog;
	private ProgressBar progressBar;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateUtil(Context context, String downloadUrl) {
		this.context = context;
		View view = View.inflate(context, R.layout.progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		dialog = new AlertDialog.Builder(context).setTitle(R.string.update).setView(view)
				.setCancelable(false).create();
		dialog.show();
		download(downloadUrl);
	}

	private void download(final String downloadUrl) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
					final File file = new File(Environment.getExternalStorageDirectory(), name);
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setConnectTimeout(5 * 1000);
					if (conn.getResponseCode() != 200) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					final int total = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int n;
					int done = 0;
					while ((n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						done += n;
						final int percent = total > 0 ? done * 100 / total : 0;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(percent);
							}
						});
					}
					fos.close();
					is.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							install(file);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							ToastUtil.showToast(context, "下载失败！" + e.getLocalizedMessage());
						}
					});
				}
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
