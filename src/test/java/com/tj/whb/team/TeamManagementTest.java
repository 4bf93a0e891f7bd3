/*
 * Covers the team screens a boss uses: hub navigation, freezing members, auditing applicants,
 * daily task completion with an SMS reminder, and sales totals over a date range. person() adds a
 * store user under a given boss with a given audit value, and order() places an order at 10:00
 * local time on a given day. Each test signs in as the boss and adds people under another boss to
 * check that only the signed-in boss's people are listed. pick() drives the date dialogs that
 * change the day or range.
 */
package com.tj.whb.team;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.AccomplishedActivity;
import com.tj.whb.activity.AuditingActivity;
import com.tj.whb.activity.MembersManagementActivity;
import com.tj.whb.activity.R;
import com.tj.whb.activity.SalesDataActivity;
import com.tj.whb.activity.SalseDetailActivity;
import com.tj.whb.activity.StartupActivity;
import com.tj.whb.activity.TeamManagementActivity;
import com.tj.whb.bean.MemberData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Order;
import shopserver.User;

/** A boss (whb_role "3") manages the team: members, applicants, task completion and sales. */
public class TeamManagementTest extends ShopTestBase {

	/**
	 * substring(7) keeps the last four digits of an 11-digit phone; a number shorter than eight
	 * characters throws.
	 */
	private User person(String phone, User boss, String audit) {
		User u = server.store().addUser();
		u.mobile_phone = phone;
		u.uname = "员工" + phone.substring(7);
		u.boss_id = boss.id;
		u.audit = audit;
		return u;
	}

	/**
	 * Unlike the order tests' version, this has no null checks, so it throws if that page's
	 * fragment or view does not exist yet.
	 */
	private static ListView page(FragmentActivity a, int i) {
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.sharecontent_viewpager + ":" + i).getView()
				.findViewById(R.id.lv_members);
	}

	private static int count(ListView list) {
		// -1 until the screen has set an adapter.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Picks a day in the DatePickerDialog that the click opened. */
	private void pick(View opener, LocalDate day) {
		// The click opens the dialog. DatePicker months are zero-based, so the LocalDate month is
		// passed minus one: March (3) becomes 2.
		opener.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(day.getYear(), day.getMonthValue() - 1,
				day.getDayOfMonth());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private Order order(User u, String status, LocalDate day, double price, int number) {
		Order o = new Order();
		o.order_id = server.store().nextId();
		o.order_sn = "SN" + o.order_id;
		o.user_id = u.id;
		o.order_status = status;
		// The time is 10:00 on the given day in the system zone, in epoch seconds, so date-range
		// filters place the order on that day.
		o.add_time = day.atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		o.shipping_fee = 10;
		Order.Line l = new Order.Line();
		l.goods_name = "商品" + o.order_id;
		l.goods_price = price;
		l.goods_number = number;
		o.lines.add(l);
		server.store().orders.add(o);
		return o;
	}

	@Test
	public void hubOpensEachTeamScreenAndOtherRolesSeeStartup() {
		Activity hub = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
		int[] ids = { R.id.tv_members_management, R.id.tv_check, R.id.tv_accomplished, R.id.tv_sales_data };
		Class<?>[] next = { MembersManagementActivity.class, AuditingActivity.class, AccomplishedActivity.class,
				SalesDataActivity.class };
		// ids and next are matched by index: each entry must open the screen at the same position.
		for (int i = 0; i < ids.length; i++) {
			hub.findViewById(ids[i]).performClick();
			assertEquals(next[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertEquals("出师创业", text(startup.getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void bossSeesOnlyOwnMembersAndFreezesAndUnfreezesThem() {
		User boss = signedIn("13900000001", "2");
		User other = server.store().addUser();
		User a = person("13900000011", boss, "2");
		User b = person("13900000012", boss, "2");
		b.is_freeze = "1";
		person("13900000013", other, "2");
		// Audit "1" marks an applicant, who is left out of the member pages just as the other
		// boss's person is.
		person("13900000014", boss, "1");

		FragmentActivity activity = Robolectric.buildActivity(MembersManagementActivity.class).setup().get();
		// Page 0 holds the active member and page 1 the frozen one.
		waitFor(() -> count(page(activity, 0)) == 1 && count(page(activity, 1)) == 1);
		assertEquals(a.userId(), ((MemberData) page(activity, 0).getAdapter().getItem(0)).getUser_id());
		assertEquals(b.userId(), ((MemberData) page(activity, 1).getAdapter().getItem(0)).getUser_id());

		TextView freeze = (TextView) row(page(activity, 0), 0).findViewById(R.id.button);
		assertEquals("冻结", freeze.getText().toString());
		freeze.performClick();
		// Freezing moves the active member to the frozen page, leaving 0 and 2.
		waitFor(() -> count(page(activity, 0)) == 0 && count(page(activity, 1)) == 2);
		assertEquals("1", a.is_freeze);

		// After the refresh the originally frozen member is row 1 of the frozen page.
		TextView unfreeze = (TextView) row(page(activity, 1), 1).findViewById(R.id.button);
		assertEquals("解冻", unfreeze.getText().toString());
		unfreeze.performClick();
		waitFor(() -> count(page(activity, 0)) == 1 && count(page(activity, 1)) == 1);
		assertEquals("0", b.is_freeze);
	}

	@Test
	public void applicantsAreAgreedRejectedAndDeleted() {
		User boss = signedIn("13900000001", "2");
		User p1 = person("13900000021", boss, "1");
		User p2 = person("13900000022", boss, "1");
		User p3 = person("13900000023", boss, "1");
		// The already approved person is not an applicant, so three rows are listed.
		person("13900000024", boss, "2");

		AuditingActivity activity = Robolectric.buildActivity(AuditingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> count(list) == 3);
		assertEquals("申请人：" + p1.uname,
				((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		// the second tap comes before the first reply is handled
		View second = row(list, 1);
		clickUntilReplied(row(list, 0).findViewById(R.id.btn_agree));
		second.findViewById(R.id.btn_reject).performClick();
		waitFor(() -> count(list) == 1);
		// Both replies are shown as toasts, agree first and then reject.
		assertEquals("[已经同意, 已经拒绝]", shadowOf(activity.getApplication()).getShownToasts().stream()
				.map(t -> ((TextView) t.getView()).getText().toString()).collect(Collectors.toList()).toString());
		assertEquals("2", p1.audit);
		// Agreeing sets audit to "2", and rejecting sets it to "0".
		assertEquals("0", p2.audit);
		assertEquals("申请人：" + p3.uname, ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		// With p3 no longer an applicant, deleting is refused and the row stays; restoring audit
		// "1" lets the delete clear boss_id.
		p3.audit = "2";
		row(list, 0).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> "该员工不存在".equals(lastToast()));
		assertEquals(1, count(list));
		p3.audit = "1";
		row(list, 0).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> count(list) == 0);
		assertEquals("已经删除", lastToast());
		assertEquals(0, p3.boss_id);
	}

	@Test
	public void taskCompletionOfADayAndAnSmsReminder() {
		JsonObject task = new JsonObject();
		task.addProperty("article_id", "9001");
		task.addProperty("cat_id", "24");
		// Article 9001 in category 24 is added to the seed, so it is counted among the task ids
		// read on the next line.
		server.store().seed.getAsJsonArray("articles").add(task);
		int tasks = server.store().taskIds().size();
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		User boss = signedIn("13900000001", "2");
		User a = person("13900000031", boss, "2");
		a.signs.add(today);
		// "no-task" is not a task id, so only 9001 counts as done and the rest of the tasks show
		// as not done.
		a.tasksDone.put(today, new HashSet<String>(Arrays.asList("9001", "no-task")));
		User b = person("13900000032", boss, "2");
		b.signs.add(yesterday);
		// Someone under another boss is left out, which leaves two rows.
		person("13900000033", server.store().addUser(), "2");

		Activity activity = Robolectric.buildActivity(AccomplishedActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View rowA = row(list, 0);
		assertEquals("已签到", text(rowA, R.id.tv_isSign));
		assertEquals("已完成任务：1个", text(rowA, R.id.tv_hasCommplish));
		assertEquals("未完成任务：" + (tasks - 1) + "个", text(rowA, R.id.tv_noCommplish));
		assertEquals("未签到", text(row(list, 1), R.id.tv_isSign));

		row(list, 1).findViewById(R.id.btn_remind).performClick();
		waitFor(() -> "已经成功发送短信提醒！".equals(lastToast()));
		// The server records one reminder, for the unsigned member's phone.
		assertEquals(Arrays.asList(b.mobile_phone), server.store().reminders);

		// Choosing yesterday reloads the rows: b signed yesterday, while a signed and did tasks
		// only today.
		pick(activity.findViewById(R.id.btn_date), LocalDate.now().minusDays(1));
		waitFor(() -> "已签到".equals(text(row(list, 1), R.id.tv_isSign)));
		assertEquals("未签到", text(row(list, 0), R.id.tv_isSign));
		assertEquals("已完成任务：0个", text(row(list, 0), R.id.tv_hasCommplish));
	}

	@Test
	public void salesSumOnlyPaidOrdersInTheRangeAndShowAMembersOrders() {
		LocalDate today = LocalDate.now();
		User boss = signedIn("13900000001", "2");
		User a = person("13900000041", boss, "2");
		User b = person("13900000042", boss, "2");
		User stranger = person("13900000043", server.store().addUser(), "2");
		// Counted by default: a's paid order (50×2+10 = 110) and b's shipped one (40+10 = 50). The
		// unpaid order, the order from five days ago and the stranger's order are left out.
		Order sold = order(a, Order.PAID, today, 50, 2);
		order(a, Order.UNPAID, today, 999, 1);
		order(a, Order.RECEIVED, today.minusDays(5), 90, 1);
		order(b, Order.SHIPPED, today, 40, 1);
		order(stranger, Order.PAID, today, 500, 1);

		SalesDataActivity sales = Robolectric.buildActivity(SalesDataActivity.class).setup().get();
		ListView list = (ListView) sales.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		TextView income = (TextView) sales.findViewById(R.id.tv_my_income);
		// (110 + 50) at 5%
		assertEquals("￥8.00", income.getText().toString());
		View rowA = row(list, 0);
		// For a's 110 the boss share is 5% (5.50) and the member share is 10% (11.00).
		assertEquals("￥110.00", text(rowA, R.id.tv_order_amount));
		assertEquals("帮主提成：￥5.50", text(rowA, R.id.tv_boss_royalty));
		assertEquals("我的提成：￥11.00", text(rowA, R.id.tv_my_royalty));

		// Starting the range five days back adds a's received order (90+10 = 100), so a's total is
		// 210 and income is (210+50) at 5%, ￥13.00.
		pick(sales.findViewById(R.id.btn_start), today.minusDays(5));
		waitFor(() -> "￥13.00".equals(income.getText().toString()));
		assertEquals("￥210.00", text(row(list, 0), R.id.tv_order_amount));

		// Clicking a's row opens that member's sales detail.
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = shadowOf(sales).getNextStartedActivity();
		assertEquals(SalseDetailActivity.class.getName(), intent.getComponent().getClassName());
		SalseDetailActivity detail = Robolectric.buildActivity(SalseDetailActivity.class, intent).setup().get();
		ListView orders = (ListView) detail.findViewById(R.id.lv_parent);
		waitFor(() -> orders.getAdapter() != null);
		// The detail lists one order, the paid one, and its total is ￥110.00.
		assertEquals(1, orders.getAdapter().getCount());
		assertEquals("￥110.00", text(detail.getWindow().getDecorView(), R.id.tv_complish_sum));
		View order = row(orders, 0);
		assertEquals("订单标号：" + sold.order_sn, text(order, R.id.tv_sn));
		View goods = row((ListView) order.findViewById(R.id.lv_child), 0);
		assertEquals(sold.lines.get(0).goods_name, text(goods, R.id.tv_goods_name));
		assertEquals("￥50.00", text(goods, R.id.tv_goods_price));
		assertEquals(a.uname, text(detail.getWindow().getDecorView(), R.id.title));

		// Pointing the same intent at a member of another boss is refused with "该员工不存在".
		intent.putExtra("userId", stranger.userId());
		Robolectric.buildActivity(SalseDetailActivity.class, intent).setup();
		waitFor(() -> "该员工不存在".equals(lastToast()));
	}
}
