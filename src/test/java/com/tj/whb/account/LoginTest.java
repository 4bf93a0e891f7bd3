/*
 * Exercises the login screen against the shop server: field checks, wrong and right passwords, the
 * auto-login box across simulated relaunches, and a password reset through the SMS code the server
 * stores. Users come from signedIn, which also leaves a sign in memory, so tests that need a real
 * login clear it first. logIn and relaunch both assert that the login activity finishes exactly
 * when it starts another screen. relaunch clears the in-memory login and user info so only what
 * was saved in preferences survives, as after a process restart.
 */
package com.tj.whb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.LoginActivity;
import com.tj.whb.activity.MainTabActivity;
import com.tj.whb.activity.R;
import com.tj.whb.activity.RegisterActivity;
import com.tj.whb.activity.RetrievePassword1Activity;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.GoodsModule;
import shopserver.User;

/** The launcher: logging in, and resetting a forgotten password from it. */
public class LoginTest extends ShopTestBase {

	/**
	 * openLogin and the reset test reassign this; type and clickAndWait act on whatever it holds.
	 */
	private Activity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks a view that sends a request and idles until its spinner is gone (the reply handled). */
	private void clickAndWait(int id) {
		screen.findViewById(id).performClick();
		// The click must have shown a dialog, since the latest dialog is read without a null
		// check.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private LoginActivity openLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen = login;
		return login;
	}

	/** Logs in on a fresh login screen; true when it opened the main tabs. */
	private boolean logIn(String phone, String password) {
		LoginActivity login = openLogin();
		type(R.id.et_username, phone);
		type(R.id.et_password, password);
		clickAndWait(R.id.btn_login);
		Intent next = shadowOf(login).getNextStartedActivity();
		// Ties finishing to starting a screen, so a failed login leaves the login screen open.
		assertEquals(next != null, login.isFinishing());
		// Only a start of MainTabActivity counts; any other started screen gives false.
		return next != null && MainTabActivity.class.getName().equals(next.getComponent().getClassName());
	}

	@Test
	public void emptyFieldsGetTipsAndAWrongPasswordTheServersMessage() {
		User u = signedIn("13800000021", "1");
		LoginActivity login = openLogin();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", lastToast());
		type(R.id.et_username, u.mobile_phone);
		// A password of spaces gets the same tip as an empty one.
		type(R.id.et_password, "  ");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", lastToast());
		type(R.id.et_password, "654321");
		// Unlike the checks above, this click reaches the server, so the toast is awaited through
		// the spinner.
		clickAndWait(R.id.btn_login);
		assertEquals("用户名或密码错误", lastToast());
		assertFalse(login.isFinishing());
		login.findViewById(R.id.tv_reg).performClick();
		// The register link starts RegisterActivity without a request.
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRightPasswordOpensTheMainTabsAndKeepsTheSign() {
		User u = signedIn("13800000022", "1");
		// Clears the sign signedIn put in memory, so the sign read below can only come from the
		// login reply.
		WHBApplication.getmInstance().setLoginInfo(null);
		assertTrue(logIn(u.mobile_phone, "123456"));
		String sign = WHBApplication.getmInstance().getLoginInfo().getUser_sign();
		// The sign is also saved in preferences under USER_SIGN, which is what outlives a restart.
		assertEquals(sign, screen.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE)
				.getString(Constant.USER_SIGN, null));
		// The server maps the new sign back to the same user.
		assertEquals(u, server.store().userBySign(sign));
		assertEquals(sign, WHBApplication.getUserSign());

		// the process restarts on the main tabs: only the saved sign is left; the home page and the cart use it
		GoodsModule goods = GoodsModule.of(server);
		// One row of quantity 1 in the user's server-side cart gives the cart tab something to
		// show.
		GoodsModule.CartRow candy = new GoodsModule.CartRow();
		candy.rec_id = server.store().nextId();
		candy.user_id = u.id;
		candy.goods = goods.goods.get(3);
		candy.attr_id = "31";
		candy.number = 1;
		goods.cart.add(candy);
		WHBApplication.getmInstance().setLoginInfo(null);
		// With memory cleared and the static flag set true, the wait below passes only after the
		// home request, sent with the saved sign, reports a non-empty cart.
		MainTabActivity.isEmpty = true;
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView home = (GridView) tabs.findViewById(R.id.gridView_MyWuLin);
		waitFor(() -> home.getAdapter() != null && !MainTabActivity.isEmpty);
		tabs.findViewById(R.id.tab_rb_3).performClick();
		// Idling runs the cart tab's fragment transaction before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView cart = (ListView) tabs.findViewById(R.id.lv_shoppingCar);
		waitFor(() -> cart.getChildCount() == 1);
		cart.getChildAt(0).findViewById(R.id.btn_increase).performClick();
		// The increase reaches the server with the saved sign, raising the server row from 1 to 2.
		waitFor(() -> candy.number == 2);
	}

	/** A new launch: what the app held in memory is gone; returns what the launcher started instead of showing, or null. */
	private Intent relaunch() {
		WHBApplication.getmInstance().setLoginInfo(null);
		WHBApplication.getmInstance().setUserInfo(null);
		// A fresh login screen either shows itself or, with auto-login, starts the main tabs at
		// once.
		Intent next = shadowOf(openLogin()).getNextStartedActivity();
		assertEquals(next != null, screen.isFinishing());
		return next;
	}

	/** Opens the main tabs the launcher started and presses 取消登录 on 我的; returns the name shown there. */
	private String mineNameThenLogOut(Intent tabsIntent) {
		assertEquals(MainTabActivity.class.getName(), tabsIntent.getComponent().getClassName());
		// Builds the tabs from the very intent the launcher started, so any extras it carries are
		// used.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, tabsIntent).setup().get();
		GridView home = (GridView) tabs.findViewById(R.id.gridView_MyWuLin);
		waitFor(() -> home.getAdapter() != null); // the home page holds the user's info
		tabs.findViewById(R.id.tab_rb_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) tabs.findViewById(R.id.tv_name);
		// The name fills only after the mine tab's request is handled.
		waitFor(() -> name.getText().length() > 0);
		tabs.findViewById(R.id.btn_cancel_login).performClick();
		// Logging out starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		return name.getText().toString();
	}

	/** 自动登录: ticked (as on a fresh install, or left as stored) the next launch goes to the main tabs; unticked it asks again. */
	@Test
	public void aTickedAutoLoginOpensTheMainTabsOnTheNextLaunch() {
		User u = signedIn("13800000024", "1");
		assertTrue(logIn(u.mobile_phone, "123456"));
		// The first relaunch after a ticked login goes straight to the tabs, where the name reads
		// 姓名： plus the user's uname.
		assertEquals("姓名：" + u.uname, mineNameThenLogOut(relaunch()));
		// After logging out the login screen shows itself, and the box stays ticked as stored.
		assertNull(relaunch());
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_auto_login)).isChecked());
		assertTrue(logIn(u.mobile_phone, "123456"));
		mineNameThenLogOut(relaunch());

		assertNull(relaunch());
		// Unticks auto-login before logging in on the same screen.
		screen.findViewById(R.id.cb_auto_login).performClick();
		type(R.id.et_username, u.mobile_phone);
		type(R.id.et_password, "123456");
		clickAndWait(R.id.btn_login);
		assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull(relaunch());
		// With the box unticked the next launch asks again, and the box stays unticked.
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_auto_login)).isChecked());
	}

	@Test
	public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		User u = signedIn("13800000023", "1");
		LoginActivity login = openLogin();
		type(R.id.et_username, u.mobile_phone);
		login.findViewById(R.id.tv_forget_password).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RetrievePassword1Activity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(RetrievePassword1Activity.class, intent).setup().get();
		assertEquals(u.mobile_phone, ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
		// The server keeps the code it sends for this phone in smsCodes, where the test reads it.
		clickAndWait(R.id.btn_receive);
		String code = server.store().smsCodes.get(u.mobile_phone);
		// Appending a digit makes the code wrong; the tip is asserted right after the click with
		// no wait.
		type(R.id.et_verification, code + "9");
		type(R.id.et_password, "new654");
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals("验证码有误", lastToast());
		type(R.id.et_verification, code);
		type(R.id.et_password, " ");
		screen.findViewById(R.id.btn_commit).performClick();
		// The right code with a blank password gets the password tip instead.
		assertEquals("请输入密码", lastToast());
		type(R.id.et_password, "new654");
		clickAndWait(R.id.btn_commit);
		assertEquals("密码已重置，请重新登录", lastToast());
		// A successful reset finishes the reset screen.
		assertTrue(screen.isFinishing());

		// The old password now fails with the server's message.
		assertFalse(logIn(u.mobile_phone, "123456"));
		assertEquals("用户名或密码错误", lastToast());
		assertTrue(logIn(u.mobile_phone, "new654"));
		// The sign signedIn registered no longer maps to any user after the reset.
		assertNull(server.store().userBySign("sign-" + u.mobile_phone));
	}
}
