// Part of the stand-in for the app's shop server: a user's delivery addresses (list, add or edit, delete).
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AddressModule {

	private AddressModule() {
	}

	public static void register(ShopServer server) {
		Store store = server.store();
		server.on("address", "consignee_list", form -> list(store, form));
		server.on("address", "add_address", form -> save(store, form));
		server.on("address", "del_consignee", form -> delete(store, form));
	}

	private static String get(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v.trim();
	}

	/** The user's addresses, the default first; with default=1 only the default one. */
	private static Reply list(Store store, Map<String, String> form) {
		User u = store.requireUser(form);
		boolean onlyDefault = "1".equals(get(form, "default"));
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (Address a : store.addresses) {
			if (a.user_id == u.id && "1".equals(a.is_default)) {
				data.add(row(a));
			}
		}
		if (onlyDefault) {
			return data.isEmpty() ? Reply.fail("请先设置默认收货地址") : Reply.ok(data);
		}
		for (Address a : store.addresses) {
			if (a.user_id == u.id && !"1".equals(a.is_default)) {
				data.add(row(a));
			}
		}
		return Reply.ok(data);
	}

	private static Map<String, String> row(Address a) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("address_id", String.valueOf(a.address_id));
		m.put("consignee", a.consignee);
		m.put("mobile", a.mobile);
		m.put("province", a.province);
		m.put("city", a.city);
		m.put("address", a.address);
		m.put("zipcode", a.zipcode);
		m.put("is_default", a.is_default);
		return m;
	}

	/** The user's own address with this id, or a refusal. */
	private static Address own(Store store, User u, String id) {
		for (Address a : store.addresses) {
			if (String.valueOf(a.address_id).equals(id) && a.user_id == u.id) {
				return a;
			}
		}
		throw new Reply.Refused("地址不存在");
	}

	/** Creates an address, or with address_id edits the user's own; default=1 makes it the only default. */
	private static Reply save(Store store, Map<String, String> form) {
		User u = store.requireUser(form);
		String id = get(form, "address_id");
		String[] area = get(form, "area").split("\\|");
		if (area.length != 2 || area[0].isEmpty() || area[1].isEmpty()) {
			return Reply.fail("请选择所在地区");
		}
		Address a;
		if (id.isEmpty()) {
			a = new Address();
			a.address_id = store.nextId();
			a.user_id = u.id;
			store.addresses.add(a);
		} else {
			a = own(store, u, id);
		}
		a.province = area[0];
		a.city = area[1];
		a.consignee = get(form, "consignee");
		a.address = get(form, "user_address");
		a.zipcode = get(form, "zipcode");
		a.mobile = get(form, "mobile");
		a.is_default = "1".equals(get(form, "default")) ? "1" : "0";
		if ("1".equals(a.is_default)) {
			for (Address other : store.addresses) {
				if (other.user_id == u.id && other != a) {
					other.is_default = "0";
				}
			}
		}
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("address_id", String.valueOf(a.address_id));
		return Reply.ok("保存成功", data);
	}

	private static Reply delete(Store store, Map<String, String> form) {
		User u = store.requireUser(form);
		store.addresses.remove(own(store, u, get(form, "address_id")));
		return Reply.ok("删除成功", null);
	}
}
