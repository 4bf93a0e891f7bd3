// Part of the stand-in for the app's shop server: articles (served as pages), tags, ads, daily sign-in and tasks.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.whb.utils.Constant;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ArticleModule {

	private final ShopServer server;
	private final Store store;

	private ArticleModule(ShopServer server) {
		this.server = server;
		this.store = server.store();
	}

	public static void register(ShopServer server) {
		ArticleModule m = new ArticleModule(server);
		server.on("article", "arclist", form -> m.list(form, "cat_id"));
		server.on("article", "attrarc", form -> m.list(form, "attr_id"));
		server.on("article", "attrlist", form -> m.store.seed.getAsJsonArray("attrs"));
		server.on("article", "collect", m::collect);
		for (String slot : new String[] { "1", "2", "3" }) {
			server.on("ad", slot, form -> m.ads(slot));
		}
		server.on(Constant.SIGN, Constant.CHECK_USIGN, m::signs);
		server.on(Constant.SIGN, Constant.USIGN, m::sign);
		server.on("myinfo", "sign_task", m::signTask);
		server.on("myinfo", "commit_task", m::commitTask);
		for (JsonElement e : m.store.seed.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			String page = "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h1>"
					+ str(a, "title") + "</h1><p>" + str(a, "content") + "</p></body></html>";
			server.serveFile(path(a), page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		}
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static String get(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v.trim();
	}

	private static String path(JsonObject article) {
		return "/article/" + str(article, "article_id") + ".html";
	}

	/**
	 * Articles whose {@code key} (cat_id or attr_id) is the form's, all if it is empty; cat_id 0 gives the user's
	 * favourites, newest first (none without a user_sign). Filtered by keyword in the title, by add_time -1
	 * (published before today), paged by page/size when size is sent. With a user_sign each carries finish, "1" if
	 * the user has done it as a task today. An attr_id that is no longer among the tags is refused.
	 */
	private Reply list(Map<String, String> form, String key) {
		String want = get(form, key);
		if ("attr_id".equals(key) && !want.isEmpty() && !isTag(want)) {
			return Reply.fail("该标签不存在");
		}
		String keyword = get(form, "keyword");
		boolean past = "-1".equals(get(form, "add_time"));
		long todayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		User u = store.userBySign(form.get(Constant.USER_SIGN));
		Set<String> done = u == null ? null : u.tasksDone.getOrDefault(Store.today(), Collections.emptySet());
		List<JsonObject> source = new ArrayList<JsonObject>();
		if ("cat_id".equals(key) && "0".equals(want)) {
			for (String id : u == null ? Collections.<String>emptyList() : u.favourites) {
				source.add(0, article(id));
			}
			want = "";
		} else {
			for (JsonElement e : store.seed.getAsJsonArray("articles")) {
				source.add(e.getAsJsonObject());
			}
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JsonObject a : source) {
			if ((!want.isEmpty() && !want.equals(str(a, key))) || !str(a, "title").contains(keyword)
					|| (past && Long.parseLong(str(a, "add_time")) >= todayStart)) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String f : new String[] { "article_id", "title", "file_url", "add_time" }) {
				item.put(f, str(a, f));
			}
			item.put("arc_url", server.base() + path(a));
			if (done != null) {
				item.put("finish", done.contains(str(a, "article_id")) ? "1" : "0");
			}
			all.add(item);
		}
		int size = get(form, "size").isEmpty() ? Math.max(1, all.size()) : Integer.parseInt(get(form, "size"));
		int page = get(form, "page").isEmpty() ? 1 : Integer.parseInt(get(form, "page"));
		int from = Math.min(all.size(), (page - 1) * size);
		List<Map<String, Object>> arc = all.subList(from, Math.min(all.size(), from + size));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", all.size());
		data.put("count_page", (all.size() + size - 1) / size);
		data.put("now_size", arc.size());
		data.put("now_page", page);
		data.put("arc", arc);
		return Reply.ok(data);
	}

	private boolean isTag(String id) {
		for (JsonElement e : store.seed.getAsJsonArray("attrs")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject article(String id) {
		for (JsonElement e : store.seed.getAsJsonArray("articles")) {
			if (str(e.getAsJsonObject(), "article_id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds article_id to the user's favourites, once. */
	private Reply collect(Map<String, String> form) {
		User u = server.requireUser(form);
		String id = get(form, "article_id");
		if (article(id) == null) {
			return Reply.fail("文章不存在");
		}
		if (u.favourites.contains(id)) {
			return Reply.fail("已经收藏过了");
		}
		u.favourites.add(id);
		return Reply.ok("收藏成功", null);
	}

	private List<JsonObject> ads(String slot) {
		List<JsonObject> ads = new ArrayList<JsonObject>();
		for (JsonElement e : store.seed.getAsJsonArray("ads")) {
			if (slot.equals(str(e.getAsJsonObject(), "slot"))) {
				ads.add(e.getAsJsonObject());
			}
		}
		return ads;
	}

	/** The user's sign-ins of this month, and today = 1 if signed today. */
	private Reply signs(Map<String, String> form) {
		User u = server.requireUser(form);
		String today = Store.today();
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (String day : u.signs) {
			if (day.startsWith(today.substring(0, 6))) {
				all.add(Collections.singletonMap("sign_time", day));
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("allsign", all);
		data.put("today", u.signs.contains(today) ? 1 : 0);
		return Reply.ok(data);
	}

	private Reply sign(Map<String, String> form) {
		User u = server.requireUser(form);
		if (!u.signs.add(Store.today())) {
			return Reply.fail("今天已经签到过了");
		}
		return Reply.ok("签到成功", null);
	}

	/** sign_number: the user's sign-ins; notf: today's tasks not done yet. */
	private Reply signTask(Map<String, String> form) {
		User u = server.requireUser(form);
		List<String> notDone = new ArrayList<String>(store.taskIds());
		notDone.removeAll(u.tasksDone.getOrDefault(Store.today(), Collections.emptySet()));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("sign_number", u.signs.size());
		data.put("notf", notDone.size());
		return Reply.ok(data);
	}

	/** Marks one of today's tasks (article_id) done for the user. */
	private Reply commitTask(Map<String, String> form) {
		User u = server.requireUser(form);
		String id = get(form, "article_id");
		if (!store.taskIds().contains(id)) {
			return Reply.fail("不是今日任务");
		}
		if (!u.tasksDone.computeIfAbsent(Store.today(), d -> new TreeSet<String>()).add(id)) {
			return Reply.fail("该任务已提交");
		}
		return Reply.ok("任务已提交", null);
	}
}
