/*
 * Sends form posts through HttpTool.requestData to the ShopServer set up by ShopTestBase, then
 * checks the JSON replies for the verification-code, register and login calls. send() builds
 * RequestParams from the token pair plus alternating key/value arguments, clears reply, and blocks
 * in waitFor until the callback fills it. onMain records whether that callback ran on the main
 * looper.
 */
package com.tj.whb.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.ShopTestBase;
import com.tj.whb.app.Config;
import com.tj.whb.utils.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Requests go through HttpTool to the stand-in server and come back on the main thread. */
public class HttpToolTest extends ShopTestBase {

	/**
	 * Filled by the callback and polled by send(); it is reset to null before each request so that
	 * an earlier reply cannot end the wait.
	 */
	private JSONObject reply;
	/**
	 * Holds the thread check made by the most recent onSuccess.
	 */
	private boolean onMain;

	/**
	 * pairs must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
	 * pairs[i + 1].
	 */
	private JSONObject send(Activity activity, String... pairs) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		for (int i = 0; i < pairs.length; i += 2) {
			params.addBodyParameter(pairs[i], pairs[i + 1]);
		}
		reply = null;
		HttpTool.requestData(activity, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String result) {
				onMain = Looper.myLooper() == Looper.getMainLooper();
				try {
					reply = new JSONObject(result);
				} catch (Exception e) {
					// A reply that is not JSON throws on the callback's thread and leaves reply
					// null.
					throw new RuntimeException(e);
				}
			}
		});
		waitFor(() -> reply != null);
		return reply;
	}

	@Test
	public void registeredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The code read from data.VerifyCode is sent back in the registration form.
		String code = send(activity, Constant.VERIF, "13800000001").getJSONObject(Constant.DATA).getString("VerifyCode");
		assertEquals(6, code.length());
		JSONObject registered = send(activity, Constant.REGISTER, Constant.REGISTER_VALUE, Constant.MOBILE_PHONE,
				"13800000001", Constant.UNAME, "张三", Constant.PASSWORD, "secret", "zhuce_type", "2", "VerifyCode", code);
		assertEquals(Constant.SUCCESS, registered.getString(Constant.STATUS));

		JSONObject login = send(activity, Constant.LOGIN, Constant.LOGIN_VALUE, Constant.MOBILE, "13800000001",
				Constant.PASSWORD, "secret");
		assertEquals(Constant.SUCCESS, login.getString(Constant.STATUS));
		// This check covers the login reply's callback, the latest one to run.
		assertTrue(onMain);
		String sign = login.getJSONObject(Constant.DATA).getString(Constant.USER_SIGN);
		// The sign returned by login maps back, in the store, to the user who registered.
		assertEquals("13800000001", server.store().userBySign(sign).mobile_phone);

		JSONObject wrong = send(activity, Constant.LOGIN, Constant.LOGIN_VALUE, Constant.MOBILE, "13800000001",
				Constant.PASSWORD, "nope");
		// A wrong password gets status "fail" together with a message rather than a success reply.
		assertEquals("fail", wrong.getString(Constant.STATUS));
		assertEquals("用户名或密码错误", wrong.getString(Constant.MESSAGE));
	}
}
