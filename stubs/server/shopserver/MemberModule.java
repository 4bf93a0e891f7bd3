// Part of the stand-in for the app's shop server: a boss's team (member=...) and the SMS reminder (sendsms=Remind).
package shopserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MemberModule {

	/** Commissions on a member's paid order amount: the boss gets 5%, the member 10%. */
	static final double BOSS_RATE = 0.05, MEMBER_RATE = 0.10;

	private MemberModule() {
	}

	public static void register(ShopServer server) {
		Store store = server.store();
		server.on("member", "my_members", form -> myMembers(store, form));
		server.on("member", "MemberFree", form -> memberFree(store, form));
		server.on("member", "AuditMember", form -> auditMember(store, form));
		server.on("member", "AuditHandle", form -> auditHandle(store, form));
		server.on("member", "member_task_list", form -> taskList(store, form));
		server.on("member", "sales_data", form -> salesData(store, form));
		server.on("sendsms", "Remind", form -> remind(store, form));
	}

	/** The boss's users whose audit is {@code audit}: "2" members, "1" applicants. */
	private static List<User> team(Store store, User boss, String audit) {
		List<User> list = new ArrayList<User>();
		for (User u : store.users) {
			if (u.boss_id == boss.id && u.id != boss.id && audit.equals(u.audit)) {
				list.add(u);
			}
		}
		return list;
	}

	private static User one(List<User> list, String userId) {
		for (User u : list) {
			if (u.userId().equals(userId)) {
				return u;
			}
		}
		throw new Reply.Refused("该员工不存在");
	}

	private static Reply myMembers(Store store, Map<String, String> form) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (User u : team(store, store.requireUser(form), "2")) {
			if (u.is_freeze.equals(form.get("is_freeze"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("user_id", u.userId());
				m.put("uname", u.uname);
				m.put("is_freeze", u.is_freeze);
				data.add(m);
			}
		}
		return Reply.ok(data);
	}

	private static Reply memberFree(Store store, Map<String, String> form) {
		User u = one(team(store, store.requireUser(form), "2"), form.get("user_id"));
		String freeze = form.get("is_freeze");
		if (!"0".equals(freeze) && !"1".equals(freeze)) {
			return Reply.fail("参数错误");
		}
		u.is_freeze = freeze;
		return Reply.ok("1".equals(freeze) ? "已冻结" : "已解冻", null);
	}

	private static Reply auditMember(Store store, Map<String, String> form) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (User u : team(store, store.requireUser(form), "1")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("user_id", u.userId());
			m.put("uname", u.uname);
			m.put("mobile_phone", u.mobile_phone);
			data.add(m);
		}
		return Reply.ok(data);
	}

	/** handle "2" agrees (a member), "0" rejects; "3" deletes the application: rejected and no longer under this boss. */
	private static Reply auditHandle(Store store, Map<String, String> form) {
		User u = one(team(store, store.requireUser(form), "1"), form.get("user_id"));
		switch (String.valueOf(form.get("handle"))) {
		case "2":
			u.audit = "2";
			break;
		case "0":
			u.audit = "0";
			break;
		case "3":
			u.audit = "0";
			u.boss_id = 0;
			break;
		default:
			return Reply.fail("参数错误");
		}
		return Reply.ok(null);
	}

	/** Each member's sign-in and tasks done of the day {@code date} (yyyyMMdd, today if absent). */
	private static Reply taskList(Store store, Map<String, String> form) {
		String date = OrderModule.day(form, "date").format(DateTimeFormatter.BASIC_ISO_DATE);
		List<String> tasks = store.taskIds();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (User u : team(store, store.requireUser(form), "2")) {
			Set<String> done = u.tasksDone.get(date);
			int filful = 0;
			for (String t : tasks) {
				if (done != null && done.contains(t)) {
					filful++;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("user_id", u.userId());
			m.put("uname", u.uname);
			m.put("mobile_phone", u.mobile_phone);
			m.put("notf", String.valueOf(tasks.size() - filful));
			m.put("filful", String.valueOf(filful));
			m.put("is_sign", u.signs.contains(date) ? "1" : "0");
			m.put("head_portrait", u.head_portrait);
			list.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("taskmsg", list);
		data.put("count_page", "1");
		data.put("now_page", "1");
		data.put("now_size", String.valueOf(list.size()));
		return Reply.ok(data);
	}

	/** Per member, the paid orders placed within [sdate, edate] and the commissions on them. */
	private static Reply salesData(Store store, Map<String, String> form) {
		LocalDate from = OrderModule.day(form, "sdate");
		LocalDate to = OrderModule.day(form, "edate");
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		double bossIncome = 0;
		for (User u : team(store, store.requireUser(form), "2")) {
			double amount = 0;
			for (Order o : store.orders) {
				if (o.user_id == u.id && OrderModule.paid(o) && OrderModule.within(o, from, to)) {
					amount += o.total();
				}
			}
			double bossCut = Math.round(amount * BOSS_RATE * 100) / 100.0;
			bossIncome += bossCut;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("user_id", u.userId());
			m.put("uname", u.uname);
			m.put("head_portrait", u.head_portrait);
			m.put("order_amount", OrderModule.money(amount));
			m.put("bz_tc", OrderModule.money(bossCut));
			m.put("cy_tc", OrderModule.money(amount * MEMBER_RATE));
			info.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("info", info);
		data.put("boss_income", OrderModule.money(bossIncome));
		data.put("count_page", "1");
		data.put("count", String.valueOf(info.size()));
		data.put("now_size", String.valueOf(info.size()));
		data.put("now_page", "1");
		return Reply.ok(data);
	}

	/** Records the reminder to a member's phone; nothing is sent. */
	private static Reply remind(Store store, Map<String, String> form) {
		String phone = form.get("mobile_phone");
		if (phone == null || phone.isEmpty()) {
			return Reply.fail("手机号为空");
		}
		store.reminders.add(phone);
		return Reply.ok("短信已发送", null);
	}
}
