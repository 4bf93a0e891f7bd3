package com.tj.whb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.LoginInfo;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;
import shopserver.User;

/** Starts the stand-in shop server on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected ShopServer server;

	@Before
	public void startServer() {
		// Port 0 lets the system choose a free port, so tests never collide on a fixed one.
		server = ShopServer.start(0);
		// SERVERURL is static, so it is reset to this test's server before every test.
		Config.SERVERURL = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Replies arrive on the main looper from a worker thread: idle it until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the replies already posted, so the condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// After ten seconds without the condition holding, the test fails.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Clicks a view that sends a request and waits until its reply is queued, not yet handled, on the main looper. */
	protected void clickUntilReplied(View v) {
		v.performClick();
		long end = System.currentTimeMillis() + 10000;
		// The main looper is never idled here, so the reply stays queued for the test to handle
		// when it chooses.
		while (!replyQueued()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether the main looper holds a reply that the HTTP client posted. */
	private static boolean replyQueued() {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		// The worker thread adds messages under the queue's lock; holding it keeps the list steady
		// while it is walked.
		synchronized (queue) {
			for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
				// The prefix also matches HttpUtils' nested and anonymous classes, which carry its
				// name followed by '$'.
				if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(HttpUtils.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Sends a form through HttpTool as the app does (with the user's sign once signed in) and waits for the reply. */
	protected JSONObject post(Activity activity, String... pairs) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		if (WHBApplication.getmInstance().getLoginInfo() != null) {
			// The sign is sent only once login info is set, as the app does.
			params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		}
		for (int i = 0; i < pairs.length; i += 2) {
			// Pairs are name then value; an odd count throws ArrayIndexOutOfBoundsException.
			params.addBodyParameter(pairs[i], pairs[i + 1]);
		}
		// A one-element array lets the callback lambda store the reply.
		String[] reply = new String[1];
		HttpTool.requestData(activity, params, Config.SERVERURL, json -> reply[0] = json, false);
		waitFor(() -> reply[0] != null);
		try {
			return new JSONObject(reply[0]);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The text of the last toast that ToastUtil showed (its view is a TextView). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown; any other view type throws ClassCastException.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	/** A user kept by the server, with a login sign that the app holds as after LoginActivity. */
	protected User signedIn(String phone, String zhuceType) {
		User u = server.store().addUser();
		u.mobile_phone = phone;
		u.password = "123456";
		// The phone must have at least 7 characters: "13800000012" gives "用户0012".
		u.uname = "用户" + phone.substring(7);
		u.zhuce_type = zhuceType;
		// Registration type "2" gets role "3"; every other type gets role "1".
		u.whb_role = "2".equals(zhuceType) ? "3" : "1";
		u.audit = "2";
		String sign = "sign-" + phone;
		// Registering the sign on the server makes requests carrying it act as this user.
		server.store().logins.put(sign, u);
		LoginInfo info = new LoginInfo();
		info.setUser_sign(sign);
		WHBApplication.getmInstance().setLoginInfo(info);
		return u;
	}
}
