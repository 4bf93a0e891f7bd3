/*
 * Covers the main tab screen and the screens reached from it, each test starting from a user made
 * by signedIn whose sign the app already holds. openTabs builds MainTabActivity and waits until
 * the home grid gets an adapter; tab switches a bottom tab and idles so its fragment is attached.
 * next pops the next started activity and checks its class, so successive calls check starts in
 * the order they happened. mask finds the tip overlay as the last child of the content view.
 * Server state such as cart rows, orders, SMS codes, passwords and the avatar is set up or read
 * through server.store() and GoodsModule to check what each request changed.
 */
package com.tj.whb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.*;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.fragment.ShopCarEmptyFragment;
import com.tj.whb.fragment.ShopCarFragment;
import com.tj.whb.utils.Constant;
import com.tj.whb.widgets.HightLightView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import shopserver.GoodsModule;
import shopserver.Order;
import shopserver.Store;
import shopserver.User;

/** The main tabs: home grid, study centre, cart, mine and the screens mine leads to. */
public class MainTabsTest extends ShopTestBase {

	/**
	 * Set by openTabs; text, tab, clickGrid and mask() read their views from it.
	 */
	private MainTabActivity tabs;

	/** Opens the main tabs as after logging in, once the home page holds the user's info. */
	private MainTabActivity openTabs() {
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_MyWuLin);
		waitFor(() -> grid.getAdapter() != null);
		return tabs;
	}

	/** Taps a bottom tab and lets its fragment come in. */
	private void tab(int id) {
		tabs.findViewById(id).performClick();
		// Idling runs the fragment transaction the tab posts, so its views exist afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) tabs.findViewById(id)).getText().toString();
	}

	private Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Each call consumes one queued start, so calls must follow the order of the clicks.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private void clickGrid(int position) {
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_MyWuLin);
		// The position doubles as the item id passed to the click listener.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The tip mask on top of the window, or null. */
	private HightLightView mask() {
		return mask(tabs);
	}

	private HightLightView mask(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// Only the topmost child of the content frame is checked, since the overlay sits on top
		// once added.
		View top = content.getChildAt(content.getChildCount() - 1);
		return top instanceof HightLightView ? (HightLightView) top : null;
	}

	private String maskTip() {
		// The tip text is read from the overlay's first child.
		return ((TextView) mask().getChildAt(0)).getText().toString();
	}

	private void clickAndWait(Activity a, int id) {
		a.findViewById(id).performClick();
		// The click must have shown a dialog, since the latest dialog is read without a null
		// check.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theHomeGridShowsTheBossAndLeadsToEveryEntry() {
		// zhuce_type 2 makes signedIn give whb_role 3; this user's grid carries the six entries
		// listed below.
		User boss = signedIn("13800000031", "2");
		openTabs();
		assertEquals("微货帮", text(R.id.title));
		assertEquals(boss.uname, WHBApplication.getmInstance().getUserInfo().getUname());
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_MyWuLin);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			labels.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_item)).getText()).append(' ');
		}
		// Labels in adapter order, each followed by a space, compared as one string.
		assertEquals("今日任务 分享内容 商品管理 订单管理 团队管理 公告通知 ", labels.toString());

		ViewGroup dots = (ViewGroup) tabs.findViewById(R.id.dot_layout);
		// The banner adds one dot per page; two dots appear once its data has arrived.
		waitFor(() -> dots.getChildCount() == 2);
		// Advancing the clock 3.1 seconds moves the pager from page 0 to 1, and only the current
		// page's dot is enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
		assertTrue(maskTip().contains("今日任务"));
		// Each click on the mask moves to the next tip; after the second the mask is removed.
		mask().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(maskTip().contains("团队"));
		mask().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(mask());
		// Once both tips are dismissed, preferences hold MyWuLin as true.
		assertTrue(tabs.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).getBoolean("MyWuLin", false));

		clickGrid(0);
		next(tabs, EverydaySignActivity.class);
		// The same first cell opened EverydaySignActivity, and tapped again it opens
		// TodaytaskActivity.
		clickGrid(0);
		next(tabs, TodaytaskActivity.class);
		clickGrid(1);
		Activity share = Robolectric.buildActivity(ShareContentActivity.class, next(tabs, ShareContentActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The share screen shows its own tip mask mentioning 标签, and one click removes it.
		assertTrue(((TextView) mask(share).getChildAt(0)).getText().toString().contains("标签"));
		mask(share).performClick();
		assertNull(mask(share));
		clickGrid(2);
		next(tabs, GoodsManagerActivity.class);
		clickGrid(3);
		next(tabs, OrderManagerActivity.class);
		clickGrid(4);
		next(tabs, TeamManagementActivity.class);
		clickGrid(5);
		Intent notices = next(tabs, ArticleListActivity.class);
		// Notices open the article list with category 25, the title and the search box hidden,
		// joined with | so one assertion checks all three.
		assertEquals("25|公告通知|true", notices.getStringExtra(Constant.CAT_ID) + "|" + notices.getStringExtra("title") + "|"
				+ notices.getBooleanExtra("HiddenSearchBox", false));
	}

	@Test
	public void aSignedInMemberGoesToTodaysTaskAndToStartUp() {
		User u = signedIn("13800000032", "1");
		// With today's date in the user's signs, the first cell goes straight to today's task.
		u.signs.add(Store.today());
		openTabs();
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_MyWuLin);
		// For this member the fifth cell reads 出师创业 and opens StartupActivity.
		assertEquals("出师创业", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.tv_item)).getText());
		clickGrid(0);
		next(tabs, TodaytaskActivity.class);
		clickGrid(4);
		next(tabs, StartupActivity.class);
	}

	@Test
	public void theStudyCentreSwitchesAndAnEmptyCartShowsTheEmptyPage() {
		signedIn("13800000033", "1");
		// Setting the static flag false first means the wait passes only once the app sets it for
		// a cart with no rows.
		MainTabActivity.isEmpty = false;
		openTabs();
		waitFor(() -> MainTabActivity.isEmpty);
		tab(R.id.tab_rb_2);
		// mTabHost is static, so the current index is read without going through the activity.
		assertEquals(1, MainTabActivity.mTabHost.getCurrentTab());
		assertEquals("微学堂|切换", text(R.id.title) + "|" + text(R.id.title_right_textview));
		// The 切换 title action moves the study tab from index 1 to index 2.
		tabs.findViewById(R.id.title_layout2).performClick();
		assertEquals(2, MainTabActivity.mTabHost.getCurrentTab());
		tab(R.id.tab_rb_3);
		assertEquals("购物车", text(R.id.title));
		// With an empty cart the cart tab holds ShopCarEmptyFragment under tag 4.
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("4") instanceof ShopCarEmptyFragment);
		// The right title area is hidden, not removed, on the cart tab.
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.title_layout2).getVisibility());
	}

	@Test
	public void theCartTabChangesCountsSelectsAndDeletesThroughTheServer() {
		User u = signedIn("13800000034", "1");
		GoodsModule goods = GoodsModule.of(server);
		GoodsModule.CartRow tee = new GoodsModule.CartRow();
		GoodsModule.CartRow candy = new GoodsModule.CartRow();
		int n = 1;
		// Two rows: tee uses goods 2 with attributes 21|23 and count 1, candy uses goods 3 with
		// attribute 31 and count 2, since n rises per row.
		for (GoodsModule.CartRow r : new GoodsModule.CartRow[] { tee, candy }) {
			r.rec_id = server.store().nextId();
			r.user_id = u.id;
			r.goods = goods.goods.get(r == tee ? 2 : 3);
			r.attr_id = r == tee ? "21|23" : "31";
			r.number = n++;
			goods.cart.add(r);
		}
		MainTabActivity.isEmpty = true;
		openTabs();
		// The flag turns false once the app sees the two cart rows.
		waitFor(() -> !MainTabActivity.isEmpty);
		tab(R.id.tab_rb_3);
		// A cart with rows is shown by ShopCarFragment under tag 3.
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("3") instanceof ShopCarFragment);
		ListView list = (ListView) tabs.findViewById(R.id.lv_shoppingCar);
		waitFor(() -> list.getChildCount() == 2);

		list.getChildAt(1).findViewById(R.id.btn_increase).performClick();
		// The server row goes from 2 to 3 first; the list text follows once the reply refreshes
		// it.
		waitFor(() -> candy.number == 3);
		waitFor(() -> "3".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_goods_count)).getText().toString()));
		tabs.findViewById(R.id.btn_delete).performClick();
		// With nothing selected, delete and checkout both give tips and start nothing.
		assertEquals("亲~您还没选择商品！", lastToast());
		tabs.findViewById(R.id.btn_balance).performClick();
		assertEquals("请选择订单", lastToast());

		CheckBox all = (CheckBox) tabs.findViewById(R.id.shopping_selectAll);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// One of two rows selected leaves select-all unticked; the second row ticks it.
		assertFalse(all.isChecked());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(all.isChecked());
		tabs.findViewById(R.id.btn_balance).performClick();
		// Checkout passes the selected rec_ids in list order, joined by a comma.
		assertEquals(tee.rec_id + "," + candy.rec_id, next(tabs, CarBalanceActivity.class).getStringExtra("recId"));
		all.performClick();
		// The first select-all click cleared both selections, so delete gives the tip again.
		tabs.findViewById(R.id.btn_delete).performClick();
		assertEquals("亲~您还没选择商品！", lastToast());
		all.performClick();
		// The second select-all click selects both rows, and delete removes them on the server.
		tabs.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> MainTabActivity.isEmpty);
		assertTrue(goods.cart.isEmpty());
		// After the cart empties, the host's current tab is index 4.
		assertEquals(4, MainTabActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void mineShowsTheWalletAndLeadsToEachService() {
		User u = signedIn("13800000035", "1");
		Order o = new Order();
		o.user_id = u.id;
		o.order_status = Order.RECEIVED;
		o.shipping_fee = 10;
		Order.Line l = new Order.Line();
		l.goods_price = 50;
		l.goods_number = 2;
		o.lines.add(l);
		// One received order of 2 × 50 plus 10 shipping makes 110, which shows as the balance, the
		// income and the amount still to withdraw.
		server.store().orders.add(o);
		openTabs();
		tab(R.id.tab_rb_4);
		// The wallet text fills only after the mine tab's request is handled.
		waitFor(() -> text(R.id.tv_residual).length() > 0);
		assertEquals("我的|姓名：" + u.uname + "|ID:" + u.userId(), text(R.id.title) + "|" + text(R.id.tv_name) + "|" + text(R.id.tv_id));
		assertEquals("￥110.00|我的收入:￥110.00|已经提取：￥0.00|待提取：￥110.00", text(R.id.tv_residual) + "|"
				+ text(R.id.tv_my_income) + "|" + text(R.id.has_withdrawe) + "|" + text(R.id.not_withdrawe));

		tabs.findViewById(R.id.tv_withdrawe).performClick();
		// The withdraw screen gets the pending amount as notMention, with two decimals and no
		// currency sign.
		assertEquals("110.00", next(tabs, WithdraweActivity.class).getStringExtra("notMention"));
		int[] ids = { R.id.rl_address, R.id.rl_advice, R.id.rl_setting, R.id.rl_about };
		Class<?>[] screens = { AddressActivity.class, AdviceActivity.class, SettingActivity.class, AboutWHBActivity.class };
		// ids and screens are parallel arrays: each row must open the screen at the same index.
		for (int i = 0; i < ids.length; i++) {
			tabs.findViewById(ids[i]).performClick();
			next(tabs, screens[i]);
		}
		String titles = "";
		for (int id : new int[] { R.id.tv_weijinku, R.id.tv_bangxinbao, R.id.rl_trademark, R.id.rl_benefits }) {
			// Each of these four services starts EmptyActivity with its own title.
			tabs.findViewById(id).performClick();
			Intent empty = next(tabs, EmptyActivity.class);
			titles += empty.getStringExtra("title") + " ";
			Activity page = Robolectric.buildActivity(EmptyActivity.class, empty).setup().get();
			// The empty page shows the passed title and the text 尚未开通.
			assertEquals(empty.getStringExtra("title") + "|尚未开通", ((TextView) page.findViewById(R.id.title)).getText()
					+ "|" + ((TextView) page.findViewById(R.id.text)).getText());
		}
		assertEquals("微金库 邦信宝 我的品牌 帮众福利 ", titles);
	}

	@Test
	public void aNewAvatarIsUploadedServedAndShownOnTheHomePage() throws Exception {
		User u = signedIn("13800000036", "1");
		openTabs();
		tab(R.id.tab_rb_4);
		tabs.findViewById(R.id.iv_head).performClick();
		// Item 0 of the avatar dialog starts a gallery pick for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		// Writes an 80 × 80 JPEG on external storage that the pick result then points at.
		ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP|" + Uri.fromFile(photo), crop.intent.getAction() + "|" + crop.intent.getData());
		// The crop output file travels in the output extra; the crop result carries no data, so
		// that file is what gets uploaded.
		Uri cropped = crop.intent.getParcelableExtra("output");
		// a crop app that leaves its output empty: nothing is uploaded; a crop that writes the photo is
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding as a device does
		new File(cropped.getPath()).createNewFile();
		shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		// An empty output file decodes to nothing, so no upload happens and the avatar stays
		// empty.
		assertEquals("", u.head_portrait);
		ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropped.getPath()));
		shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// A readable crop is uploaded and the server sets head_portrait to the served URL.
		waitFor(() -> !u.head_portrait.isEmpty());

		HttpURLConnection get = (HttpURLConnection) new URL(u.head_portrait).openConnection();
		// The server answers the avatar URL with status 200 and a JPEG content type.
		assertEquals("200|image/jpeg", get.getResponseCode() + "|" + get.getContentType());
		assertTrue(ImageIO.read(get.getInputStream()).getWidth() > 0);
		// The image loader's memory cache holds a key beginning with the URL once the avatar is
		// shown.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(u.head_portrait)));
		openTabs();
		// Reopening the tabs reloads the user info, now carrying the new avatar URL.
		assertEquals(u.head_portrait, WHBApplication.getmInstance().getUserInfo().getHead_portrait());
	}

	@Test
	public void changingThePasswordInSettingsSendsTheUserBackToLogIn() {
		User u = signedIn("13800000037", "1");
		openTabs();
		tab(R.id.tab_rb_4);
		tabs.findViewById(R.id.rl_setting).performClick();
		Activity setting = Robolectric.buildActivity(SettingActivity.class, next(tabs, SettingActivity.class)).setup().get();
		assertEquals(u.mobile_phone, ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());
		// Requesting a code makes the server store one in smsCodes for this phone.
		clickAndWait(setting, R.id.btn_receive);
		EditText code = (EditText) setting.findViewById(R.id.et_verification);
		((EditText) setting.findViewById(R.id.et_password)).setText("pw9999");
		code.setText("x");
		setting.findViewById(R.id.btn_modify_password).performClick();
		// A wrong code gets 验证码有误 right after the click, without a request.
		assertEquals("验证码有误", lastToast());
		code.setText(server.store().smsCodes.get(u.mobile_phone));
		clickAndWait(setting, R.id.btn_modify_password);
		assertEquals("您的密码已经成功修改...", lastToast());
		// The server user now holds the new password.
		assertEquals("pw9999", u.password);
		next(setting, LoginActivity.class);
		assertTrue(setting.isFinishing());
		// Both the settings screen and the tabs finish, leaving only the login screen.
		assertTrue(tabs.isFinishing());
		// The saved sign is removed from preferences, so no later launch can log in with it.
		assertFalse(setting.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).contains(Constant.USER_SIGN));
	}

	@Test
	public void loggingOutForgetsTheSign() {
		User u = signedIn("13800000038", "1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(u.mobile_phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		clickAndWait(login, R.id.btn_login);
		next(login, MainTabActivity.class);
		// The login through the screen saved the sign in preferences before the tabs open.
		assertTrue(login.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).getString(Constant.USER_SIGN, null) != null);
		openTabs();
		tab(R.id.tab_rb_4);
		tabs.findViewById(R.id.btn_cancel_login).performClick();
		next(tabs, LoginActivity.class);
		assertTrue(tabs.isFinishing());
		// Logging out removes the USER_SIGN key outright rather than blanking it.
		assertFalse(tabs.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).contains(Constant.USER_SIGN));
	}
}
