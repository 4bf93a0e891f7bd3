package com.tj.whb.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.tj.whb.app.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class SaveImgTask extends AsyncTask<String, Void, String> {
	private Context context;

	public SaveImgTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String mImgUrl = params[0];
		String result = null;
		try {
			String sdCard = Environment.getExternalStorageDirectory().toString();
			File file = new File(sdCard + Config.IMAGE_PATH);

			if (!file.exists()) {// 判断目录是否存在
				file.mkdirs();// 不存在则创建目录
			}

			// The extension is taken from the last dot of the URL's last path part, so a query
			// string after it ends up in the file name; a last part without a dot gives none.
			int index = mImgUrl.lastIndexOf(".");
			String ext = index > mImgUrl.lastIndexOf("/") ? mImgUrl.substring(index) : "";

			// A millisecond timestamp names the file, so repeated saves of the same image do not
			// overwrite each other.
			File file2 = new File(sdCard + Config.IMAGE_PATH + "/" + new Date().getTime() + ext);
			InputStream is = null;
			byte[] buf = new byte[4096];
			int ch = -1;

			URL url = new URL(mImgUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			// On any status other than 200 no file is created and the catch turns the status into
			// a failure message.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
			} else {
				throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
			}
			FileOutputStream fos = new FileOutputStream(file2);
			try {
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
				}
			} finally {
				fos.close();
				is.close();
				conn.disconnect();
			}
			result = "图片已保存至：" + sdCard + Config.IMAGE_PATH + "/文件夹";

		} catch (Exception e) {
			// Every exception, including a status other than 200, lands here, so the toast always
			// shows a result.
			result = "保存失败！" + e.getLocalizedMessage();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread with whatever message doInBackground produced.
		ToastUtil.showToast(context, result);
	}
}
