/*
 * Drives the registration screens: the type chooser, the person and boss forms with their
 * on-screen checks, and the server's rules on taken phones and missing SMS codes. The screen field
 * holds the activity last opened by open. type, clickAndWait and pickDate all act on it, so open
 * must be called first, and each later open redirects them. fillCommon fills the fields both forms
 * share and reads the real code from the test server's store once it has been requested. A
 * successful registration is checked by reading the stored user and then logging in with the new
 * password through post.
 */
package com.tj.whb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tj.whb.ShopTestBase;
import com.tj.whb.utils.Constant;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.User;

/** Registration: choosing a type, the person and boss forms, their tips and the server's rules. */
public class RegisterTest extends ShopTestBase {

	/**
	 * Set by open; every helper below looks its views up here.
	 */
	private Activity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks a view that sends a request and idles until its spinner is gone (the reply handled). */
	private void clickAndWait(int id) {
		screen.findViewById(id).performClick();
		// Relies on the request showing a dialog; it waits until the latest dialog is no longer
		// showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Picks the item with this text in the open action sheet. */
	private void pick(String text) {
		// The action sheet is the latest dialog. FIND_VIEWS_WITH_TEXT matches any view whose text
		// contains the given string, ignoring case.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match; if nothing matched, get(0) throws and the test fails.
		found.get(0).performClick();
	}

	/** Sets a date in the open date picker and confirms it. */
	private void pickDate(int year, int month0, int day) {
		// month0 is zero-based, as DatePicker expects: (1990, 4, 20) is stored as 1990-05-20.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePickerStart)).updateDate(year, month0, day);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's callbacks, so the chosen date is applied before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the fields both forms share and fetches a real SMS code. */
	private String fillCommon(String phone, String name) {
		type(R.id.et_name, name);
		screen.findViewById(R.id.rb_male).performClick();
		screen.findViewById(R.id.rl_birthday).performClick();
		pickDate(1990, 4, 20);
		screen.findViewById(R.id.rl_incoming).performClick();
		// Matches any item containing this text and takes the first one. The stored incomes show
		// it is the top bracket on both forms: 5000以上 for a person, 5万以上 for a boss.
		pick("以上");
		type(R.id.et_phone, phone);
		clickAndWait(R.id.btn_receive);
		// The code the server stored for this phone when btn_receive was handled.
		String code = server.store().smsCodes.get(phone);
		type(R.id.et_verification, code);
		type(R.id.et_password1, "abc123");
		type(R.id.et_password2, "abc123");
		return code;
	}

	private <T extends Activity> T open(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		screen = a;
		return a;
	}

	/**
	 * Posts a login through the test base and returns the reply's status field.
	 */
	private String login(String phone, String password) throws Exception {
		return post(screen, Constant.LOGIN, Constant.LOGIN_VALUE, Constant.MOBILE, phone, Constant.PASSWORD, password)
				.getString(Constant.STATUS);
	}

	@Test
	public void choosingATypeOpensItsForm() {
		RegisterActivity register = open(RegisterActivity.class);
		register.findViewById(R.id.btn_person_register).performClick();
		assertEquals(PersonalRegisterActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		register.findViewById(R.id.btn_boss_register).performClick();
		assertEquals(BossRegisterActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPersonRegistersUnderABossAndCanLogIn() throws Exception {
		// A signed-in boss (type "2"); the person gives this boss's user id as the register id.
		User boss = signedIn("13900000009", "2");
		RegisterActivity register = open(RegisterActivity.class);
		// RegisterActivity is opened first so the test can check that one successful submit
		// finishes both screens.
		PersonalRegisterActivity form = open(PersonalRegisterActivity.class);
		type(R.id.et_register_id, boss.userId());
		form.findViewById(R.id.rl_relationship).performClick();
		pick("朋友");
		type(R.id.et_id_card, "110101199005200011");
		fillCommon("13800000001", "李四");
		form.findViewById(R.id.cb_user_agreement).performClick();
		clickAndWait(R.id.btn_commit);

		assertEquals("注册成功", lastToast());
		assertTrue(form.isFinishing());
		assertTrue(register.isFinishing());
		User u = server.store().userByPhone("13800000001");
		// All stored fields are compared as one joined string: sex 1 comes from rb_male, and
		// zhuce_type 1 marks a person.
		assertEquals("李四|1|朋友|110101199005200011|1990-05-20|5000以上|1", u.uname + "|" + u.sex + "|" + u.relation
				+ "|" + u.idno + "|" + u.birthday + "|" + u.income + "|" + u.zhuce_type);
		assertEquals(boss.id, u.boss_id);
		// The new person's audit flag is stored as "1".
		assertEquals("1", u.audit);
		assertEquals(Constant.SUCCESS, login("13800000001", "abc123"));
	}

	@Test
	public void aBossRegistersWithTheCompanyAndCanLogIn() throws Exception {
		BossRegisterActivity form = open(BossRegisterActivity.class);
		type(R.id.et_company_name, "天津商贸");
		type(R.id.et_business_license, "91120000123");
		type(R.id.et_address, "天津市和平区");
		fillCommon("13800000002", "王五");
		form.findViewById(R.id.cb_user_agreement).performClick();
		clickAndWait(R.id.btn_commit);

		assertEquals("注册成功", lastToast());
		assertTrue(form.isFinishing());
		User u = server.store().userByPhone("13800000002");
		// zhuce_type 2 marks a boss, and the income bracket differs from the person form's.
		assertEquals("天津商贸|91120000123|天津市和平区|1990-05-20|5万以上|2", u.qiye_name + "|" + u.zhizhao + "|"
				+ u.position + "|" + u.birthday + "|" + u.income + "|" + u.zhuce_type);
		assertEquals(Constant.SUCCESS, login("13800000002", "abc123"));
	}

	@Test
	public void thePersonFormShowsItsTips() {
		PersonalRegisterActivity form = open(PersonalRegisterActivity.class);
		// On an empty form the code check fires first.
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("验证码有误", lastToast());
		type(R.id.et_phone, "13800000003");
		clickAndWait(R.id.btn_receive);
		type(R.id.et_verification, server.store().smsCodes.get("13800000003"));
		type(R.id.et_name, "赵六");
		form.findViewById(R.id.rb_male).performClick();
		form.findViewById(R.id.btn_commit).performClick();
		// With a code, a name and a sex set, the missing birthday is reported next.
		assertEquals("生日不能未空", lastToast());
		// An empty name passed to fillCommon sets everything else, so the name check can be
		// reached later.
		String code = fillCommon("13800000003", "");
		// Prefixing "x" makes only the code wrong.
		type(R.id.et_verification, "x" + code);
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("验证码有误", lastToast());
		type(R.id.et_verification, code);
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("用户名不能为空", lastToast());
		type(R.id.et_name, "赵六");
		type(R.id.et_password2, "abc999");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("密码不一致", lastToast());
		// A password mismatch also clears the second password field.
		assertEquals("", ((EditText) form.findViewById(R.id.et_password2)).getText().toString());
		type(R.id.et_password2, "abc123");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("请阅读用户协议", lastToast());
		// None of the refused submits created a user.
		assertNull(server.store().userByPhone("13800000003"));
	}

	@Test
	public void theBossFormShowsItsTips() {
		BossRegisterActivity form = open(BossRegisterActivity.class);
		type(R.id.et_phone, "13800000004");
		clickAndWait(R.id.btn_receive);
		// Appending "1" to the real code makes it wrong.
		type(R.id.et_verification, server.store().smsCodes.get("13800000004") + "1");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("验证码有误", lastToast());
		type(R.id.et_verification, server.store().smsCodes.get("13800000004"));
		form.findViewById(R.id.btn_commit).performClick();
		// On the boss form, an empty name is reported while the birthday is still unset.
		assertEquals("用户名不能为空", lastToast());
		type(R.id.et_name, "孙七");
		form.findViewById(R.id.rb_female).performClick();
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("生日不能未空", lastToast());
		form.findViewById(R.id.rl_birthday).performClick();
		pickDate(1985, 0, 1);
		type(R.id.et_password1, "abc123");
		type(R.id.et_password2, "abc124");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("密码不一致", lastToast());
		type(R.id.et_password2, "abc123");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("请阅读用户协议", lastToast());
		assertNull(server.store().userByPhone("13800000004"));
	}

	@Test
	public void theServerRefusesATakenPhoneAndAPhoneWithNoCode() throws Exception {
		// A user already exists with this phone, so the boss form's submit is refused and stays
		// open.
		signedIn("13800000005", "1");
		BossRegisterActivity form = open(BossRegisterActivity.class);
		fillCommon("13800000005", "周八");
		form.findViewById(R.id.cb_user_agreement).performClick();
		clickAndWait(R.id.btn_commit);
		assertEquals("该手机号已注册", lastToast());
		assertFalse(form.isFinishing());

		// A raw register for a phone that never asked for a code is refused with the
		// get-a-code-first message, and no user is made.
		JSONObject noCode = post(screen, Constant.REGISTER, Constant.REGISTER_VALUE, Constant.MOBILE_PHONE, "13800000006",
				Constant.UNAME, "吴九", Constant.PASSWORD, "abc123", "zhuce_type", "1");
		assertEquals("请先获取验证码", noCode.getString(Constant.MESSAGE));
		assertNull(server.store().userByPhone("13800000006"));
	}
}
