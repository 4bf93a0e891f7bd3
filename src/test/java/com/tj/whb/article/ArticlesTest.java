/*
 * Exercises the article screens of the study centre and share sections under Robolectric, driving
 * them as a user would. Fragments are hosted in a plain FragmentActivity, list rows are clicked
 * through their adapters, and paging is triggered by simulated drags on the refresh view. Each
 * screen hop reads the next started intent, checks its target class and extras, then builds that
 * activity from it. Content comes from the server store of ShopTestBase, and one test edits the
 * seeded tags mid-run to make the server refuse; waitFor covers replies and idle() runs queued
 * main-looper work.
 */
package com.tj.whb.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.ArticleActivity;
import com.tj.whb.activity.ArticleListActivity;
import com.tj.whb.activity.ArticleListTagActivity;
import com.tj.whb.activity.ArticleSearchActivity;
import com.tj.whb.activity.ArticleSearchTagActivity;
import com.tj.whb.activity.R;
import com.tj.whb.fragment.ShareContentGeneralFragment;
import com.tj.whb.fragment.ShareContentTagFragment;
import com.tj.whb.fragment.StudyCenter1Fragment;
import com.tj.whb.fragment.StudyCenter2Fragment;
import com.tj.whb.utils.Constant;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticlesTest extends ShopTestBase {

	/** Shows a fragment the way its host does: in a FragmentActivity. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's views exist when this returns and callers can
		// find them by id.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** A finger drag over the view from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		// All events share one down and event time; ten moves split the distance evenly, e.g. 300
		// to 0 passes 270, 240 … 0. The tests drag upward at the list's end for the next page and
		// downward at its top to refresh.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	static void click(AdapterView<?> list, int position) {
		// The row view is built through the adapter, so a listener that reads the clicked view
		// gets a real one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The screen's list after its first page has come, laid out. */
	private <T extends android.app.Activity> T open(Class<T> type, Intent intent, int listId, int rows) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		ListView list = (ListView) screen.findViewById(listId);
		// Rows arrive from a server reply; idling afterwards lets the list lay out, so
		// setSelection and drags act on real rows.
		waitFor(() -> list.getCount() == rows);
		idle();
		return screen;
	}

	static void idle() {
		// Runs the tasks already queued on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void studyCentreOpensACategoryThatPagesAndAnArticleThatShares() throws Exception {
		signedIn("13800000041", "1");
		FragmentActivity home = host(new StudyCenter1Fragment());
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> ads.getAdapter() != null);
		// The two ads give two indicator dots.
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.dot_layout)).getChildCount());
		click((ListView) home.findViewById(R.id.lv_study), 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), intent.getComponent().getClassName());
		// Row 0 opens the list of category 20.
		assertEquals("20", intent.getStringExtra(Constant.CAT_ID));

		// 8 articles: a page of 7, one more page, then the end; a pull down reloads the first page
		ArticleListActivity screen = open(ArticleListActivity.class, intent, R.id.list, 7);
		ListView list = (ListView) screen.findViewById(R.id.list);
		View pull = screen.findViewById(R.id.refresh);
		// Each drag is preceded by scrolling to the last loaded row and idling, so the drag is
		// made at the list's end.
		list.setSelection(6);
		idle();
		drag(pull, 300, 0);
		waitFor(() -> list.getCount() == 8);
		list.setSelection(7);
		idle();
		drag(pull, 300, 0);
		// With all 8 shown, the next drag loads nothing and toasts that this is the last page.
		assertEquals("已经是最后一页了", lastToast());
		assertEquals(8, list.getCount());
		list.setSelection(0);
		idle();
		// A downward pull at the top reloads and goes back to the first page's 7 rows.
		drag(pull, 0, 300);
		waitFor(() -> list.getCount() == 7);

		click(list, 1);
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("最新资讯", intent.getStringExtra(Constant.ARTICLE_TITLE));
		assertEquals("社交电商新规解读", intent.getStringExtra("text"));
		// The article url is served by the test server; fetching it checks that the page holds the
		// article heading.
		String url = intent.getStringExtra(Constant.ARTICLE_URL);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>社交电商新规解读</h1>"));
		}

		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) article.findViewById(R.id.wv_article)).getLastLoadedUrl());
		article.findViewById(R.id.btn_share).performClick();
		// The share is started from the application context as a chooser, so it is read from the
		// application; the wrapped intent carries the title, a space and the url.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("社交电商新规解读 " + url, sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storiesListTheirArticles() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity home = screen.get();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StudyCenter2Fragment()).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		screen.pause(); // left before the ads came: their carousel turns only once the screen is back
		ListView list = (ListView) home.findViewById(R.id.list);
		// The three stories and the two ad dots arrive from replies after the pause.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		waitFor(() -> ((LinearLayout) home.findViewById(R.id.dot_layout)).getChildCount() == 2);
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		// While paused, 2.1 s of main-looper time leaves the carousel on page 0; after resume the
		// same span turns it to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(0, ads.getCurrentItem());
		screen.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1, ads.getCurrentItem());
		click(list, 2);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("学习中心", intent.getStringExtra(Constant.ARTICLE_TITLE));
		assertEquals("一盒面膜带来的回头客", intent.getStringExtra("text"));
		// A story row opens the article page under the study-centre title, with a url built from
		// the server base.
		assertEquals(server.base() + "/article/115.html", intent.getStringExtra(Constant.ARTICLE_URL));
	}

	@Test
	public void tagsListTheirArticlesWhichCanBeSearched() {
		FragmentActivity share = host(new ShareContentTagFragment());
		GridView tags = (GridView) share.findViewById(R.id.gv_item);
		waitFor(() -> tags.getAdapter() != null && tags.getCount() == 3);
		click(tags, 2);
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(ArticleListTagActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("健康养生", intent.getStringExtra("title"));

		// 14 articles of the tag: two pages of 7; while the tag is off the server the second is refused,
		// then it comes once the tag is back
		ArticleListTagActivity screen = open(ArticleListTagActivity.class, intent, R.id.list, 7);
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Removing element 2 of the seed's attrs makes the server refuse the next page with the
		// tag-missing toast, while the screen keeps its rows.
		JsonArray attrs = server.store().seed.getAsJsonArray("attrs");
		JsonElement tag = attrs.remove(2);
		list.setSelection(6);
		idle();
		drag(screen.findViewById(R.id.refresh), 300, 0);
		waitFor(() -> "该标签不存在".equals(lastToast()));
		assertEquals(7, list.getCount());
		// add appends the tag again; the same drag now loads the second page, 14 rows in all.
		attrs.add(tag);
		drag(screen.findViewById(R.id.refresh), 300, 0);
		waitFor(() -> list.getCount() == 14);

		// with the tag taken off the server a refresh is refused, and the rows shown stay, both pages
		attrs.remove(2);
		// Clearing toasts first makes the wait below see a new refusal, not the identical toast
		// from the paging above.
		ShadowToast.reset();
		list.setSelection(0);
		idle();
		drag(screen.findViewById(R.id.refresh), 0, 300);
		waitFor(() -> "该标签不存在".equals(lastToast()));
		// A refused refresh keeps both pages on screen.
		assertEquals(14, list.getCount());
		attrs.add(tag);
		list.setSelection(13);
		idle();
		drag(screen.findViewById(R.id.refresh), 300, 0);
		// At 14 the next page is empty, so the last-page toast shows and nothing is added.
		assertEquals("已经是最后一页了", lastToast());
		assertEquals(14, list.getCount());

		((EditText) screen.findViewById(R.id.et_search)).setText("养生");
		screen.findViewById(R.id.btn_search).performClick();
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleSearchTagActivity.class.getName(), intent.getComponent().getClassName());
		// The tag search lists five matches, and row 0's title is passed on as text.
		ArticleSearchTagActivity found = open(ArticleSearchTagActivity.class, intent, R.id.lv_article, 5);
		click((ListView) found.findViewById(R.id.lv_article), 0);
		intent = shadowOf(found).getNextStartedActivity();
		assertEquals("健康养生产品销量上升", intent.getStringExtra("text"));
	}

	@Test
	public void shareCategoriesListTheirArticlesAndSearchWithinThem() {
		signedIn("13800000042", "1");
		FragmentActivity share = host(new ShareContentGeneralFragment());
		// Grid cell 3 opens category 26 under its title.
		click((GridView) share.findViewById(R.id.gv_item), 3);
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("26", intent.getStringExtra(Constant.CAT_ID));
		assertEquals("中华文明", intent.getStringExtra("title"));

		ArticleListActivity screen = open(ArticleListActivity.class, intent, R.id.list, 1);
		((EditText) screen.findViewById(R.id.et_search)).setText("节气");
		screen.findViewById(R.id.btn_search).performClick();
		intent = shadowOf(screen).getNextStartedActivity();
		// The search carries the category, so results stay inside it.
		assertEquals("26", intent.getStringExtra("cat_id"));
		ArticleSearchActivity found = open(ArticleSearchActivity.class, intent, R.id.lv_article, 1);
		click((ListView) found.findViewById(R.id.lv_article), 0);
		assertEquals("二十四节气与养生", shadowOf(found).getNextStartedActivity().getStringExtra("text"));

		// a search with no match shows an empty list
		intent.putExtra("keyWord", "没有这样的文章");
		// Reusing the search intent with another keyword opens a new search screen whose list
		// comes back empty.
		ArticleSearchActivity none = Robolectric.buildActivity(ArticleSearchActivity.class, intent).setup().get();
		ListView empty = (ListView) none.findViewById(R.id.lv_article);
		waitFor(() -> empty.getAdapter() != null);
		assertEquals(0, empty.getCount());
	}

	/** 微学堂's menu row clicked: the article list it starts. */
	private Intent studyList(int studyRow) {
		// Each call hosts a new fragment, so the click acts on a freshly loaded menu.
		FragmentActivity home = host(new StudyCenter1Fragment());
		click((ListView) home.findViewById(R.id.lv_study), studyRow);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Opens 微学堂's list at studyRow, then its article at row, and presses 收藏: the toast. */
	private String collect(int studyRow, int row) {
		ArticleListActivity screen = Robolectric.buildActivity(ArticleListActivity.class, studyList(studyRow)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Waits for more rows than the index, so the click hits a loaded row.
		waitFor(() -> list.getCount() > row);
		click(list, row);
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		article.findViewById(R.id.btn_collect).performClick();
		// The collect reply has been handled once the loading dialog closes; the toast then tells
		// whether the article was saved or was already saved.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return lastToast();
	}

	/** 微学堂 → 我的收藏 as the signed-in user sees it: the list with its rows come. */
	private ArticleListActivity favourites(int rows) {
		Intent intent = studyList(3);
		// Row 3 of the menu opens the favourites as category 0.
		assertEquals("0", intent.getStringExtra(Constant.CAT_ID));
		ArticleListActivity screen = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
		// The count is read after the loading dialog closes, once the server's reply is in.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(rows, ((ListView) screen.findViewById(R.id.list)).getCount());
		return screen;
	}

	@Test
	public void collectedArticlesShowInTheUsersFavouritesNewestFirst() {
		signedIn("13800000044", "1");
		assertEquals("收藏成功", collect(0, 1)); // 最新资讯: 社交电商新规解读
		assertEquals("收藏成功", collect(1, 0)); // 干货分享: 面膜怎样推荐客户才愿意买
		// Collecting the same article again gives the already-collected toast and adds no row, so
		// favourites holds two.
		assertEquals("已经收藏过了", collect(0, 1));
		ArticleListActivity mine = favourites(2);
		ListView list = (ListView) mine.findViewById(R.id.list);
		String opened = "";
		for (int row = 0; row < 2; row++) {
			click(list, row);
			Intent intent = shadowOf(mine).getNextStartedActivity();
			opened += intent.getStringExtra("text") + " ";
			ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
			assertEquals(intent.getStringExtra(Constant.ARTICLE_URL), shadowOf((WebView) article.findViewById(R.id.wv_article)).getLastLoadedUrl());
		}
		// Rows come newest first: the article collected second leads.
		assertEquals("面膜怎样推荐客户才愿意买 社交电商新规解读 ", opened);

		// a search inside 我的收藏 lists the user's favourites whose titles hold the keyword
		((EditText) mine.findViewById(R.id.et_search)).setText("面膜");
		mine.findViewById(R.id.btn_search).performClick();
		ArticleSearchActivity found = open(ArticleSearchActivity.class, shadowOf(mine).getNextStartedActivity(), R.id.lv_article, 1);
		click((ListView) found.findViewById(R.id.lv_article), 0);
		assertEquals("面膜怎样推荐客户才愿意买", shadowOf(found).getNextStartedActivity().getStringExtra("text"));

		// Another user sees none of the first user's favourites.
		signedIn("13800000045", "1");
		favourites(0);
	}

	@Test
	public void noticesHideTheSearchBox() {
		signedIn("13800000043", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class);
		intent.putExtra(Constant.CAT_ID, "25");
		intent.putExtra("title", "公告通知");
		// The HiddenSearchBox extra hides the included search bar, leaving it GONE.
		intent.putExtra("HiddenSearchBox", true);
		ArticleListActivity notices = open(ArticleListActivity.class, intent, R.id.list, 2);
		assertEquals(View.GONE, notices.findViewById(R.id.include).getVisibility());
	}
}
