// Part of the stand-in for the app's shop server: banks, bound bank cards, the wallet and withdrawals.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class BankModule {

	private static final Map<ShopServer, BankModule> MODULES = Collections
			.synchronizedMap(new WeakHashMap<ShopServer, BankModule>());

	/** A card a user bound. */
	public static class Card {
		public int cid;
		public int user_id;
		public String bank_id;
		public String cardNo;
	}

	/** A withdrawal a user asked for. */
	public static class Withdrawal {
		public int user_id;
		public int cid;
		public BigDecimal amount;
	}

	public final List<Card> cards = new ArrayList<Card>();
	public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	private final Store store;

	private BankModule(Store store) {
		this.store = store;
	}

	/** The cards and withdrawals this server holds. */
	public static BankModule of(ShopServer server) {
		return MODULES.get(server);
	}

	public static void register(ShopServer server) {
		BankModule m = new BankModule(server.store());
		MODULES.put(server, m);
		server.on("myinfo", "bank_type", form -> {
			server.requireUser(form);
			return m.store.seed.get("banks");
		});
		server.on("myinfo", "add_bankcard", form -> m.addCard(server.requireUser(form), form));
		server.on("myinfo", "my_bankcard", form -> m.myCards(server.requireUser(form)));
		server.on("myinfo", "user_money", form -> m.wallet(server.requireUser(form)));
		server.on("myinfo", "Withdrawals", form -> m.withdraw(server.requireUser(form), form));
	}

	private static String get(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v.trim();
	}

	private JsonObject bank(String bankId) {
		for (JsonElement b : store.seed.getAsJsonArray("banks")) {
			if (b.getAsJsonObject().get("bank_id").getAsString().equals(bankId)) {
				return b.getAsJsonObject();
			}
		}
		return null;
	}

	/** The request carries the typed code, which must be the one sent to the user's phone. */
	private Reply addCard(User u, Map<String, String> form) {
		String bankId = get(form, "bank_id");
		if (bank(bankId) == null) {
			return Reply.fail("请选择银行卡");
		}
		String code = store.smsCodes.get(u.mobile_phone);
		if (code == null) {
			return Reply.fail("请先获取验证码");
		}
		if (!code.equals(get(form, "VerifyCode"))) {
			return Reply.fail("验证码有误");
		}
		store.smsCodes.remove(u.mobile_phone);
		Card c = new Card();
		c.cid = store.nextId();
		c.user_id = u.id;
		c.bank_id = bankId;
		c.cardNo = get(form, "cardNo");
		cards.add(c);
		return Reply.ok("绑定成功", null);
	}

	private List<Map<String, Object>> myCards(User u) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Card c : cards) {
			if (c.user_id == u.id) {
				JsonObject bank = bank(c.bank_id);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("cid", String.valueOf(c.cid));
				row.put("bank_name", bank.get("bank_name").getAsString());
				row.put("bank_img", bank.get("bank_img").getAsString());
				row.put("cardNo", c.cardNo);
				list.add(row);
			}
		}
		return list;
	}

	/** The sum of the user's received orders. */
	private BigDecimal income(User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Order o : store.orders) {
			if (o.user_id == u.id && Order.RECEIVED.equals(o.order_status)) {
				sum = sum.add(BigDecimal.valueOf(o.total()));
			}
		}
		return sum;
	}

	private BigDecimal withdrawn(User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Withdrawal w : withdrawals) {
			if (w.user_id == u.id) {
				sum = sum.add(w.amount);
			}
		}
		return sum;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Income, withdrawn, and what is left (the balance, which is also what can be withdrawn). */
	private Map<String, Object> wallet(User u) {
		BigDecimal notMention = income(u).subtract(withdrawn(u));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("user_money", money(notMention));
		data.put("already_mentioned", money(withdrawn(u)));
		data.put("not_mention", money(notMention));
		data.put("whb_income", money(income(u)));
		return data;
	}

	private Reply withdraw(User u, Map<String, String> form) {
		Card card = null;
		for (Card c : cards) {
			if (c.user_id == u.id && String.valueOf(c.cid).equals(get(form, "cid"))) {
				card = c;
			}
		}
		if (card == null) {
			return Reply.fail("银行卡不存在");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(get(form, "extraction"));
		} catch (NumberFormatException e) {
			return Reply.fail("提现金额有误");
		}
		if (amount.compareTo(income(u).subtract(withdrawn(u))) > 0) {
			return Reply.fail("余额不足，提取失败！");
		}
		Withdrawal w = new Withdrawal();
		w.user_id = u.id;
		w.cid = card.cid;
		w.amount = amount;
		withdrawals.add(w);
		return Reply.ok("申请提现成功", wallet(u));
	}
}
