/*
 * Exercises the address screens against the test server: listing, adding, editing and deleting
 * addresses, and choosing one at checkout. Each test seeds the server's store through stored,
 * starts an activity with Robolectric, and drives it with clicks and synthetic touch events. It
 * then checks both the screen and the store's Address objects. pickArea is shared by the add and
 * edit tests because the area can only be set through two wheels in a popup. In one test the test
 * object subscribes to EventBus, so onEvent can record the mode posted when checkout returns.
 */
package com.tj.whb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.whb.ShopTestBase;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.AddressAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.AddressData;
import com.tj.whb.even.EnsureOrderEvent;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.widgets.SlideItemLayout;
import com.tj.whb.widgets.SlideListView;
import com.tj.whb.widgets.WheelView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Address;
import shopserver.User;

public class AddressTest extends ShopTestBase {

	/**
	 * Last mode seen by onEvent; it stays null unless an EnsureOrderEvent arrives while this
	 * object is registered.
	 */
	private String eventMode;

	/**
	 * EventBus calls this only between register and unregister in the checkout test; the parameter
	 * type selects which events it receives.
	 */
	public void onEvent(EnsureOrderEvent event) {
		eventMode = event.getMode();
	}

	/**
	 * Adds an address straight to the server's store with a fresh id and fixed phone, province,
	 * city and zip code; only the owner, consignee and default flag vary. isDefault is the string
	 * "1" or "0", as the store keeps it, and the detail address is the consignee plus a suffix, so
	 * a row's address text shows whose it is.
	 */
	private Address stored(User u, String consignee, String isDefault) {
		Address a = new Address();
		a.address_id = server.store().nextId();
		a.user_id = u.id;
		a.consignee = consignee;
		a.mobile = "13900000000";
		a.province = "浙江省";
		a.city = "杭州市";
		a.address = consignee + "家";
		a.zipcode = "310000";
		a.is_default = isDefault;
		// The store appends in call order, so addresses.get(0) is the first address stored; later
		// assertions index on this.
		server.store().addresses.add(a);
		return a;
	}

	/**
	 * A second user, with its own phone, lets the tests check that one user's addresses are hidden
	 * from and closed to another.
	 */
	private User otherUser() {
		User other = server.store().addUser();
		other.mobile_phone = "13800000009";
		return other;
	}

	/**
	 * Sends one synthetic touch with down time and event time both now and no meta state; the
	 * event is recycled after dispatch because MotionEvent.obtain takes it from a pool.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags a view's content by dx, dy in small steps, as a finger would. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		// Twenty MOVE steps, each i/20 of the way: with dx -300 the finger moves 15 px per step
		// and reaches x-300 before UP, so touch slop and velocity tracking see a drag rather than
		// a jump.
		for (int i = 1; i <= 20; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20);
		}
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the adapter reports exactly rows items and the list has laid out that many child
	 * views, so getChildAt(i) is valid for every i below rows.
	 */
	private SlideListView loadedList(BaseActivity activity, int rows) {
		SlideListView list = (SlideListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	/** Picks 山西省 on the province wheel, then the city one above the middle, and presses OK. */
	private void pickArea(BaseActivity activity) {
		// Opens the area popup; Robolectric's latest popup window is taken to be that one.
		activity.findViewById(R.id.rl_choiced_address).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		WheelView country = (WheelView) content.findViewById(R.id.country);
		WheelView city = (WheelView) content.findViewById(R.id.city);
		// The province wheel starts at item 1.
		assertEquals(1, country.getCurrentItem());
		// Drags upward 5 px per move until the province wheel is at item 3. The loop stops after
		// 500 moves (2500 px), so a wheel that never gets there ends the loop and the assertions
		// below fail instead of hanging.
		touch(country, MotionEvent.ACTION_DOWN, 50, 300);
		float y = 300;
		for (int i = 0; i < 500 && country.getCurrentItem() != 3; i++) {
			y -= 5;
			touch(country, MotionEvent.ACTION_MOVE, 50, y);
		}
		touch(country, MotionEvent.ACTION_UP, 50, y);
		// After the province changes, the city wheel starts at item 5; dragging downward moves it
		// back one item, to 4.
		assertEquals(5, city.getCurrentItem());
		float cy = 300;
		touch(city, MotionEvent.ACTION_DOWN, 50, cy);
		for (int i = 0; i < 500 && city.getCurrentItem() != 4; i++) {
			cy += 5;
			touch(city, MotionEvent.ACTION_MOVE, 50, cy);
		}
		touch(city, MotionEvent.ACTION_UP, 50, cy);
		// OK closes the popup and writes "province|city" into tv_choiced_address.
		content.findViewById(R.id.button_ok).performClick();
		assertFalse(popup.isShowing());
		assertEquals("山西省|晋城市", text(activity.getWindow().getDecorView(), R.id.tv_choiced_address));
	}

	/**
	 * Rows come only from the signed-in user, and the default row is shown first even though it
	 * was stored second.
	 */
	@Test
	public void listShowsOnlyMyAddressesWithTheDefaultFirst() {
		User me = signedIn("13800000001", "1");
		stored(me, "张三", "0");
		stored(me, "李四", "1");
		// The other user's default address must not appear, which is why loadedList expects 2
		// rows, not 3.
		stored(otherUser(), "王五", "1");
		AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
		SlideListView list = loadedList(activity, 2);
		assertEquals("李四", text(list.getChildAt(0), R.id.tv_name));
		assertEquals("13900000000", text(list.getChildAt(0), R.id.tv_phone));
		assertEquals("李四家", text(list.getChildAt(0), R.id.tv_address));
		assertEquals("张三", text(list.getChildAt(1), R.id.tv_name));

		// The title button opens the add screen.
		activity.findViewById(R.id.title_layout2).performClick();
		assertEquals(AddAdddressActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addAddressNeedsEveryFieldAndAreaFromTheWheels() {
		User me = signedIn("13800000001", "1");
		stored(me, "张三", "1");
		AddAdddressActivity activity = Robolectric.buildActivity(AddAdddressActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_receiver_name)).setText("赵六");
		((EditText) activity.findViewById(R.id.et_receiver_phone)).setText("13700000000");
		((EditText) activity.findViewById(R.id.et_detail_address)).setText("迎泽大街1号");
		// No area has been picked yet, so confirm is refused on screen with the fill-in-everything
		// toast.
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请填写完整信息", lastToast());

		pickArea(activity);
		((EditText) activity.findViewById(R.id.et_receiver_name)).setText("");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请填写完整信息", lastToast());
		// The area is set but the name is empty; the store still holds only the seeded address.
		assertEquals(1, server.store().addresses.size());

		((EditText) activity.findViewById(R.id.et_receiver_name)).setText("赵六");
		((EditText) activity.findViewById(R.id.et_email)).setText("048000");
		// The toggle marks the new address as the default.
		activity.findViewById(R.id.toggleButton).performClick();
		activity.findViewById(R.id.btn_confirm).performClick();
		waitFor(activity::isFinishing);
		// Index 1, because the seeded address sits at 0 and the store appends.
		Address added = server.store().addresses.get(1);
		assertEquals(me.id, added.user_id);
		assertEquals("赵六", added.consignee);
		assertEquals("13700000000", added.mobile);
		assertEquals("山西省", added.province);
		assertEquals("晋城市", added.city);
		assertEquals("迎泽大街1号", added.address);
		assertEquals("048000", added.zipcode);
		// one default per user: the new default unsets the old one
		assertEquals("1", added.is_default);
		assertEquals("0", server.store().addresses.get(0).is_default);
	}

	/**
	 * When the server refuses the save, the screen stays open, the typed text is kept and nothing
	 * is stored.
	 */
	@Test
	public void aRefusedAddressKeepsTheScreenAndWhatWasTyped() {
		signedIn("13800000001", "1");
		AddAdddressActivity activity = Robolectric.buildActivity(AddAdddressActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_receiver_name)).setText("赵六");
		((EditText) activity.findViewById(R.id.et_receiver_phone)).setText("13700000000");
		((EditText) activity.findViewById(R.id.et_detail_address)).setText("迎泽大街1号");
		pickArea(activity);
		// the server has ended this sign-in meanwhile
		server.store().logins.clear();
		activity.findViewById(R.id.btn_confirm).performClick();
		// The reply arrives asynchronously, so the test waits for the toast rather than asserting
		// it at once.
		waitFor(() -> "请先登录".equals(lastToast()));
		assertFalse(activity.isFinishing());
		assertEquals("赵六", text(activity.getWindow().getDecorView(), R.id.et_receiver_name));
		assertTrue(server.store().addresses.isEmpty());
	}

	/**
	 * A slide-opened row's edit and delete buttons both work; an edit needs a fresh area pick, and
	 * two quick deletes both take effect.
	 */
	@Test
	public void slideMenuEditsAndDeletesARow() {
		User me = signedIn("13800000001", "1");
		Address a = stored(me, "张三", "1");
		stored(me, "李四", "0");
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
		SlideListView view = loadedList(list, 2);
		SlideItemLayout row = (SlideItemLayout) view.getChildAt(0);
		// Drags from 20 px inside the list's right edge, at the first row's mid-height, 300 px to
		// the left, which opens that row's slide menu.
		drag(view, view.getWidth() - 20, row.getHeight() / 2, -300, 0);
		assertTrue(row.isOpen());

		row.findViewById(R.id.iv_edit).performClick();
		// The edit click starts EditAdddressActivity with extras taken from the row; that same
		// intent is used to build the edit screen.
		Intent intent = shadowOf(list).getNextStartedActivity();
		EditAdddressActivity edit = Robolectric.buildActivity(EditAdddressActivity.class, intent).setup().get();
		View screen = edit.getWindow().getDecorView();
		assertEquals("张三", text(screen, R.id.et_receiver_name));
		// The zip code comes back in the et_email field.
		assertEquals("310000", text(screen, R.id.et_email));
		assertEquals("张三家", text(screen, R.id.et_detail_address));
		((EditText) edit.findViewById(R.id.et_receiver_name)).setText("张三丰");
		// the area is not prefilled; the server refuses a save without one
		edit.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "请选择所在地区".equals(lastToast()));
		// a is the same object the store holds, so an unchanged consignee proves the refused save
		// left the store as it was.
		assertEquals("张三", a.consignee);
		pickArea(edit);
		edit.findViewById(R.id.btn_confirm).performClick();
		waitFor(edit::isFinishing);
		assertEquals("张三丰", a.consignee);
		assertEquals("晋城市", a.city);
		// Saving an edit keeps the default flag.
		assertEquals("1", a.is_default);

		// the second delete comes before the first reply is handled
		View second = view.getChildAt(1);
		// second is captured before the first delete, so it still refers to the second row's view
		// when its delete is clicked.
		clickUntilReplied(row.findViewById(R.id.iv_delete));
		second.findViewById(R.id.iv_delete).performClick();
		// The wait passes only when both deletes have been applied: the adapter is empty, and so
		// is the store.
		waitFor(() -> view.getAdapter().getCount() == 0);
		assertTrue(server.store().addresses.isEmpty());
	}

	/**
	 * Address2Activity is the checkout picker: clicking a row makes that address the default on
	 * the server, posts an EnsureOrderEvent with mode Refresh, and finishes.
	 */
	@Test
	public void pickingAnAddressAtCheckoutMakesItTheDefaultAndReturns() {
		User me = signedIn("13800000001", "1");
		Address a = stored(me, "张三", "1");
		Address b = stored(me, "李四", "0");
		// Registering lets onEvent receive the event. Unregistering in finally keeps a failed
		// assertion from leaving this test object subscribed to the default bus.
		EventBus.getDefault().register(this);
		try {
			Address2Activity activity = Robolectric.buildActivity(Address2Activity.class).setup().get();
			SlideListView list = loadedList(activity, 2);
			assertEquals("李四", text(list.getChildAt(1), R.id.tv_name));
			// Clicks the second row, with position 1 and id 1.
			list.performItemClick(list.getChildAt(1), 1, 1);
			waitFor(activity::isFinishing);
			assertEquals("Refresh", eventMode);
			assertEquals("1", b.is_default);
			assertEquals("0", a.is_default);
		} finally {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * A forged address id from another user is refused for both edit and delete. A default-only
	 * address request from a user with no default gets a failure reply.
	 */
	@Test
	public void anotherUsersAddressCannotBeEditedOrDeletedAndTheDefaultListNeedsADefault() {
		signedIn("13800000001", "1");
		Address theirs = stored(otherUser(), "王五", "1");
		// The edit intent is built by hand with another user's address id, as if the edit screen
		// had been opened on one of their rows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAdddressActivity.class)
				.putExtra("name", "我").putExtra("phone", "13700000000").putExtra("email", "")
				.putExtra("address", "别处").putExtra("address_id", String.valueOf(theirs.address_id))
				.putExtra("is_default", "1");
		EditAdddressActivity edit = Robolectric.buildActivity(EditAdddressActivity.class, intent).setup().get();
		pickArea(edit);
		edit.findViewById(R.id.btn_confirm).performClick();
		// The server answers address-not-found for an id the signed-in user does not own; the
		// screen stays open and the owner's record is untouched.
		waitFor(() -> "地址不存在".equals(lastToast()));
		assertFalse(edit.isFinishing());
		assertEquals("王五", theirs.consignee);

		// a row holding their address id, as a list of theirs would show it
		List<AddressData> rows = new ArrayList<AddressData>();
		// A row with only address_id set, parsed by Gson into the adapter's row type.
		rows.add(new Gson().fromJson("{\"address_id\":\"" + theirs.address_id + "\"}", AddressData.class));
		AddressAdapter adapter = new AddressAdapter(edit, rows);
		// Clears the recorded toasts so the same text left over from the edit attempt cannot
		// satisfy the next wait.
		ShadowToast.reset();
		adapter.getView(0, null, null).findViewById(R.id.iv_delete).performClick();
		waitFor(() -> "地址不存在".equals(lastToast()));
		// A refused delete leaves the row in the adapter and the address in the store.
		assertEquals(1, adapter.getCount());
		assertTrue(server.store().addresses.contains(theirs));

		// checkout asks for the default address only: a user with none gets a failure, not an empty list
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("address", "consignee_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("default", "1");
		// A one-element array, because a lambda can only capture effectively final locals but may
		// write into an array.
		String[] reply = new String[1];
		HttpTool.requestData(edit, params, Config.SERVERURL, json -> reply[0] = json);
		waitFor(() -> reply[0] != null);
		// The name is fully qualified because the simple name Address already refers to the
		// imported shopserver.Address.
		com.tj.whb.bean.Address none = new Gson().fromJson(reply[0], com.tj.whb.bean.Address.class);
		assertEquals("fail", none.getStatus());
		assertEquals("请先设置默认收货地址", none.getMessage());
	}
}
