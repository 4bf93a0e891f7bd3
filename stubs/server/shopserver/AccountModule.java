// Part of the stand-in for the app's shop server: SMS codes, registration, login, profile, password.
package shopserver;

import com.tj.whb.utils.Constant;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountModule {

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountModule() {
	}

	public static void register(ShopServer server) {
		Store store = server.store();
		server.on(Constant.REGISTER, Constant.REGISTER_VALUE, form -> register(store, form));
		server.on(Constant.LOGIN, Constant.LOGIN_VALUE, form -> login(store, form));
		server.on("alter_password", "1", form -> alterPassword(store, form));
		server.onAny(Constant.VERIF, form -> verif(store, form));
		server.onAny(Constant.USER_MSG, form -> userMsg(store, form));
	}

	private static String get(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v.trim();
	}

	private static Reply verif(Store store, Map<String, String> form) {
		String phone = get(form, Constant.VERIF);
		if (phone.isEmpty()) {
			return Reply.fail("请输入手机号");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		store.smsCodes.put(phone, code);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("VerifyCode", code);
		return Reply.ok("验证码已发送", data);
	}

	private static Reply register(Store store, Map<String, String> form) {
		String phone = get(form, Constant.MOBILE_PHONE);
		String type = get(form, "zhuce_type");
		if (phone.isEmpty()) {
			return Reply.fail("请输入手机号");
		}
		if (!type.equals("1") && !type.equals("2")) {
			return Reply.fail("注册类型错误");
		}
		if (store.userByPhone(phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (!store.smsCodes.containsKey(phone)) {
			return Reply.fail("请先获取验证码");
		}
		if (!store.smsCodes.get(phone).equals(get(form, "VerifyCode"))) {
			return Reply.fail("验证码有误");
		}
		if (get(form, Constant.PASSWORD).isEmpty()) {
			return Reply.fail("请输入密码");
		}
		store.smsCodes.remove(phone);
		User u = store.addUser();
		u.mobile_phone = phone;
		u.uname = get(form, Constant.UNAME);
		u.password = form.get(Constant.PASSWORD);
		u.sex = get(form, Constant.SEX);
		u.qiye_name = get(form, Constant.QIYE_NAME);
		u.zhizhao = get(form, Constant.ZHIZHAO);
		u.position = get(form, Constant.POSITION);
		u.faction = get(form, Constant.FACTION);
		u.relation = get(form, Constant.RELATION);
		u.idno = get(form, Constant.IDNO);
		u.income = get(form, Constant.INCOME);
		u.birthday = get(form, "birthday");
		u.zhuce_type = type;
		if (type.equals("2")) {
			u.whb_role = "3";
			u.audit = "2";
		} else {
			u.whb_role = "1";
			u.audit = "1";
			User boss = findBoss(store, u.faction);
			u.boss_id = boss == null ? 0 : boss.id;
		}
		return Reply.ok("注册成功", null);
	}

	/** A boss named by user_id or by mobile phone. */
	private static User findBoss(Store store, String faction) {
		if (faction.isEmpty()) {
			return null;
		}
		for (User b : store.users) {
			if (b.zhuce_type.equals("2") && (b.userId().equals(faction) || b.mobile_phone.equals(faction))) {
				return b;
			}
		}
		return null;
	}

	private static Reply login(Store store, Map<String, String> form) {
		User u = store.userByPhone(get(form, Constant.MOBILE));
		String password = form.get(Constant.PASSWORD);
		if (u == null || password == null || !u.password.equals(password)) {
			return Reply.fail("用户名或密码错误");
		}
		String sign = UUID.randomUUID().toString().replace("-", "");
		store.logins.put(sign, u);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put(Constant.USER_SIGN, sign);
		return Reply.ok("登录成功", data);
	}

	private static Reply userMsg(Store store, Map<String, String> form) {
		User u = store.userBySign(get(form, Constant.USER_MSG));
		if (u == null) {
			return Reply.fail("请先登录");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("user_id", u.userId());
		data.put("uname", u.uname);
		data.put("mobile_phone", u.mobile_phone);
		data.put("head_portrait", u.head_portrait);
		data.put("is_sign", u.signs.contains(Store.today()) ? "1" : "0");
		data.put("whb_role", u.whb_role);
		data.put("sign_number", u.signs.size());
		return Reply.ok(data);
	}

	private static Reply alterPassword(Store store, Map<String, String> form) {
		User u = store.userByPhone(get(form, "mobile"));
		if (u == null) {
			return Reply.fail("该手机号未注册");
		}
		if (!get(form, "VerifyCode").equals(store.smsCodes.get(u.mobile_phone))) {
			return Reply.fail("验证码有误");
		}
		String password = form.get("new_password");
		if (password == null || password.isEmpty()) {
			return Reply.fail("新密码不能为空");
		}
		u.password = password;
		store.smsCodes.remove(u.mobile_phone);
		store.logins.values().removeIf(v -> v == u);
		return Reply.ok("密码修改成功", null);
	}
}
