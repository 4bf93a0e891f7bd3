// Part of the stand-in for the app's shop server: everything it holds, in memory, plus the seed data.
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static final String SEED_PROPERTY = "whb.seed";
	public static final String SEED_DEFAULT = "stubs/server/seed.json";

	/** The seed data file (banks, categories, goods, articles, attrs, ads, version). */
	public final JsonObject seed;
	public final List<User> users = new ArrayList<User>();
	/** phone → the SMS code last sent to it */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** login sign → user */
	public final Map<String, User> logins = new HashMap<String, User>();
	public final List<Address> addresses = new ArrayList<Address>();
	public final List<Order> orders = new ArrayList<Order>();
	/** phones sent an SMS reminder (sendsms=Remind), recorded instead of sent */
	public final List<String> reminders = new ArrayList<String>();
	private int nextUserId = 1;
	private int nextId = 1;

	public Store() {
		String path = System.getProperty(SEED_PROPERTY, SEED_DEFAULT);
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			seed = JsonParser.parseString(text).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read seed " + Paths.get(path).toAbsolutePath(), e);
		}
	}

	/** Adds a new user with the next id. */
	public User addUser() {
		User u = new User();
		u.id = nextUserId++;
		users.add(u);
		return u;
	}

	/** A fresh id for addresses, orders, order lines, cart rows and the like. */
	public int nextId() {
		return nextId++;
	}

	public User userBySign(String sign) {
		return sign == null ? null : logins.get(sign);
	}

	public User userByPhone(String phone) {
		for (User u : users) {
			if (u.mobile_phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public User userById(String id) {
		for (User u : users) {
			if (u.userId().equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** The user named by the form's user_sign, or a refusal "请先登录". */
	public User requireUser(Map<String, String> form) {
		User u = userBySign(form.get("user_sign"));
		if (u == null) {
			throw new Reply.Refused("请先登录");
		}
		return u;
	}

	/** The daily tasks: the ids of the seed articles of the task category 24, the same every day. */
	public List<String> taskIds() {
		List<String> ids = new ArrayList<String>();
		for (com.google.gson.JsonElement e : seed.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if ("24".equals(a.get("cat_id").getAsString())) {
				ids.add(a.get("article_id").getAsString());
			}
		}
		return ids;
	}

	/** Today as yyyyMMdd (the date format of sign-ins). */
	public static String today() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}
}
