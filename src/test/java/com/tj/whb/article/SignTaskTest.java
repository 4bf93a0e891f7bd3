/*
 * Drives the daily sign-in screen and the task screens under Robolectric against the in-process
 * ShopServer, using server, signedIn, waitFor and lastToast inherited from ShopTestBase. Each test
 * first edits the server's record of the user (signs, tasksDone, favourites), then opens a screen
 * with buildActivity(...).setup() and waits for the network replies to be handled on the main
 * looper. It then checks both the views and the record. The sign tests cover a first sign, a sign
 * after the opening load failed, and a repeated sign. The task test follows today's tasks, the
 * summary count, past tasks, an article favourite and the ad pager.
 */
package com.tj.whb.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.ArticleActivity;
import com.tj.whb.activity.EverydaySignActivity;
import com.tj.whb.activity.PastTaskListActivity;
import com.tj.whb.activity.R;
import com.tj.whb.activity.TodayTaskListActivity;
import com.tj.whb.activity.TodaytaskActivity;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.UserInfo;
import com.tj.whb.utils.Constant;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

public class SignTaskTest extends ShopTestBase {

	/** The sign screen with its month's sign-ins drawn on the calendar. */
	private EverydaySignActivity openSign() {
		// setup() runs create, start and resume, so by the time it returns the screen has already
		// sent its calendar request.
		EverydaySignActivity screen = Robolectric.buildActivity(EverydaySignActivity.class).setup().get();
		// its progress dialog closes when the reply is handled
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** Whether the calendar marks the day (yyyyMMdd) as signed. */
	private static boolean marked(EverydaySignActivity screen, String day) {
		GridView calendar = (GridView) screen.findViewById(R.id.gv_calender);
		for (int i = 0; i < calendar.getCount(); i++) {
			if (day.equals(calendar.getAdapter().getItem(i))) {
				// Passing a null convertView builds a new cell from the adapter's data, so the
				// result does not depend on the grid having been laid out.
				View cell = calendar.getAdapter().getView(i, null, calendar);
				return cell.getBackground() != null
						&& shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.jrqd2;
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	@Test
	public void signingInMarksTodayAndOpensTodaysTasks() throws Exception {
		User u = signedIn("13800000021", "1");
		// A sign one month back lies outside the displayed month, so today's cell still starts
		// unmarked, but it is one of the two signs later shown as "2天".
		String lastMonth = LocalDate.now().minusMonths(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		u.signs.add(lastMonth);
		UserInfo info = new UserInfo();
		// The screen updates sign_number on the application's UserInfo; keeping this reference
		// lets the test read it after the screen has finished.
		WHBApplication.getmInstance().setUserInfo(info);
		EverydaySignActivity screen = openSign();
		assertFalse(marked(screen, Store.today()));

		screen.findViewById(R.id.btn_sign).performClick();
		// On a device the screen's timer thread sleeps 2 s before it checks that the dialog shows; under
		// Robolectric SystemClock.sleep returns at once, so its clock is held while the reply is handled.
		long end = System.currentTimeMillis() + 10000;
		// Runs the main looper by hand instead of through waitFor. It stops once the latest dialog
		// is the AlertDialog that follows the progress dialog, and fails after 10000 ms. Each pass
		// sleeps 20 ms so the reply can arrive.
		while (ShadowDialog.getLatestDialog().getClass() != AlertDialog.class) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			synchronized (ShadowPausedSystemClock.class) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The server recorded today's sign, and the calendar redraws with today marked.
		assertTrue(u.signs.contains(Store.today()));
		assertTrue(marked(screen, Store.today()));
		// After a successful sign the screen finishes itself and starts the next screen.
		waitFor(() -> screen.isFinishing());
		assertEquals(1, info.getSign_number());
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The intent the finished screen started is replayed to open today's tasks.
		assertEquals(TodaytaskActivity.class.getName(), intent.getComponent().getClassName());

		TodaytaskActivity tasks = Robolectric.buildActivity(TodaytaskActivity.class, intent).setup().get();
		TextView count = (TextView) tasks.findViewById(R.id.tv_task_count);
		// tv_task_count stays empty until the task reply is handled.
		waitFor(() -> count.getText().length() > 0);
		// Two entries in u.signs (last month's and today's) give "2天"; "3次" is three tasks with
		// none done yet.
		assertEquals("2天", ((TextView) tasks.findViewById(R.id.tv_sign)).getText().toString());
		assertEquals("3次", count.getText().toString());
	}

	@Test
	public void aSignAfterAFailedCheckStillMarksToday() {
		signedIn("13800000024", "1");
		WHBApplication.getmInstance().setUserInfo(new UserInfo());
		// the server can't be reached when the screen opens, and is back when the user signs
		server.stop();
		EverydaySignActivity screen = openSign();
		// With the server stopped, the opening calendar load ends in the network-failure toast.
		assertEquals("亲~您的网络状态不给力哦！", lastToast());
		server = ShopServer.start(0);
		// Config.SERVERURL is pointed at the restarted server so that the screen's next request
		// reaches it.
		Config.SERVERURL = server.url();
		// signedIn is called again against the restarted server, and u is the record whose signs
		// are checked.
		User u = signedIn("13800000024", "1");
		screen.findViewById(R.id.btn_sign).performClick();
		// The calendar failed to load, yet the sign reply alone marks today.
		waitFor(() -> marked(screen, Store.today()));
		assertTrue(u.signs.contains(Store.today()));
		assertEquals(AlertDialog.class, ShadowDialog.getLatestDialog().getClass());
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() {
		User u = signedIn("13800000022", "1");
		// Today is already in the user's signs before the screen loads, so the calendar shows it
		// marked.
		u.signs.add(Store.today());
		EverydaySignActivity screen = openSign();
		assertTrue(marked(screen, Store.today()));
		screen.findViewById(R.id.btn_sign).performClick();
		waitFor(() -> "今天已经签到过了".equals(lastToast()));
		// The refused sign adds no duplicate entry.
		assertEquals(1, u.signs.size());
		// Unlike a successful sign, a refused one leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aTaskOfTodayIsCommittedOnceAndPastTasksOpenTheirArticles() {
		User u = signedIn("13800000023", "1");
		TodaytaskActivity summary = Robolectric.buildActivity(TodaytaskActivity.class).setup().get();
		// The today-task entry starts TodayTaskListActivity; the intent is replayed below.
		summary.findViewById(R.id.rl_today_task).performClick();
		Intent intent = shadowOf(summary).getNextStartedActivity();
		assertEquals(TodayTaskListActivity.class.getName(), intent.getComponent().getClassName());

		TodayTaskListActivity today = Robolectric.buildActivity(TodayTaskListActivity.class, intent).setup().get();
		ListView list = (ListView) today.findViewById(R.id.lv_tasklist);
		// The adapter is set only once the task reply is handled.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		// getChildAt returns only rows the ListView has laid out, so the looper is run before any
		// row is read.
		ArticlesTest.idle();
		Button commit = (Button) list.getChildAt(1).findViewById(R.id.btn_commit);
		assertEquals("提交任务", commit.getText().toString());
		commit.performClick();
		waitFor(() -> "任务已提交".equals(lastToast()));
		// Committing the second row stores its task id, 123, under today's date.
		assertEquals("[123]", u.tasksDone.get(Store.today()).toString());
		ArticlesTest.idle();
		// The row is fetched again because the list is redrawn after the commit.
		commit = (Button) list.getChildAt(1).findViewById(R.id.btn_commit);
		assertEquals("已提交", commit.getText().toString());
		// The committed task's button reads "已提交" and is disabled, so it cannot be committed
		// twice.
		assertFalse(commit.isEnabled());
		ArticlesTest.click(list, 1);
		intent = shadowOf(today).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("今日分享：补水面膜限时优惠", intent.getStringExtra("text"));

		summary = Robolectric.buildActivity(TodaytaskActivity.class).setup().get();
		TextView count = (TextView) summary.findViewById(R.id.tv_task_count);
		waitFor(() -> count.getText().length() > 0);
		// With one of the three tasks done, the fresh summary shows "2次".
		assertEquals("2次", count.getText().toString());

		summary.findViewById(R.id.rl_pass_task).performClick();
		intent = shadowOf(summary).getNextStartedActivity();
		assertEquals(PastTaskListActivity.class.getName(), intent.getComponent().getClassName());
		PastTaskListActivity past = Robolectric.buildActivity(PastTaskListActivity.class, intent).setup().get();
		ListView pastList = (ListView) past.findViewById(R.id.lv_tasklist);
		// The dot layout gets one dot per ad, so a single dot means the initial single ad has been
		// loaded.
		waitFor(() -> pastList.getAdapter() != null
				&& ((LinearLayout) past.findViewById(R.id.dot_layout)).getChildCount() == 1);
		assertEquals(3, pastList.getCount());
		ArticlesTest.click(pastList, 0);
		intent = shadowOf(past).getNextStartedActivity();
		assertEquals("以往任务", intent.getStringExtra(Constant.ARTICLE_TITLE));
		// Opening the first past task builds its article URL from server.base() and the article id
		// 122.
		assertEquals(server.base() + "/article/122.html", intent.getStringExtra(Constant.ARTICLE_URL));
		Robolectric.buildActivity(ArticleActivity.class, intent).setup().get().findViewById(R.id.btn_collect).performClick();
		waitFor(() -> "收藏成功".equals(lastToast()));
		// The collect button on the article screen stores the article id in the user's favourites.
		assertEquals("[122]", u.favourites.toString());

		// with two ads, 以往任务 left before they come: nothing scrolls them on the closed screen
		JsonObject ad = new JsonObject();
		ad.addProperty("ad_id", "6");
		ad.addProperty("slot", "2");
		ad.addProperty("ad_name", "分享有礼");
		ad.addProperty("ad_img", "");
		// A second ad, which has an empty image, is seeded so the pager has more than one page to
		// scroll.
		server.store().seed.getAsJsonArray("ads").add(ad);
		ActivityController<PastTaskListActivity> left;
		// create/start/resume sends the ad request, and pause/stop/destroy run while the store
		// lock is held, so the ad reply is handled only by an already destroyed screen.
		synchronized (server.store()) { // the server answers once the screen is closed
			left = Robolectric.buildActivity(PastTaskListActivity.class, past.getIntent()).create().start().resume();
			left.pause().stop().destroy();
		}
		// The destroyed activity's view tree can still be read.
		ViewPager ads = (ViewPager) left.get().findViewById(R.id.viewPager);
		waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 1);
		// Moves the main looper's clock 10 s ahead so that any scroll posted within that time
		// would run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The pager stays on page 0, so nothing scrolled it after the screen was closed.
		assertEquals(0, ads.getCurrentItem());
	}
}
