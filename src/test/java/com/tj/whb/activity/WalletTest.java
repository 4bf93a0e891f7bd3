/*
 * Drives the wallet screens under Robolectric against the test server from ShopTestBase: binding a
 * card through AddBankCardActivity and BankCardActivity, choosing a bound card in
 * MyBankCardActivity, and withdrawing from WithdraweActivity. Helpers seed the server's store
 * directly, adding cards to BankModule and orders to the order list. The tests then drive views by
 * id and read back both the UI (toasts, dialogs, texts) and the server state. A screen that starts
 * another is followed by reading the next started intent, checking its target class and building
 * that activity from it.
 */
package com.tj.whb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.whb.ShopTestBase;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.MyBankData;
import com.tj.whb.even.BankEvent;
import com.tj.whb.loaddialog.SpotsDialog;
import com.tj.whb.utils.Constant;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.BankModule;
import shopserver.Order;
import shopserver.User;

/** Binding a bank card, picking one, and withdrawing to it. */
public class WalletTest extends ShopTestBase {

	/**
	 * Card number the app accepts in these tests; a number differing only in its last digit and an
	 * 11-digit prefix of it are both refused, and its last four digits are what the withdraw
	 * screen shows as the tail.
	 */
	private static final String CARD = "6228480012345671";

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Registers a bound card straight in the server's BankModule, skipping the SMS flow; its id is
	 * drawn from the same store counter that order ids use.
	 */
	private BankModule.Card card(User u, String bankId, String cardNo) {
		BankModule.Card c = new BankModule.Card();
		c.cid = server.store().nextId();
		c.user_id = u.id;
		c.bank_id = bankId;
		c.cardNo = cardNo;
		BankModule.of(server).cards.add(c);
		return c;
	}

	/**
	 * Seeds one order with a single line and a shipping fee of 10; only the user's RECEIVED orders
	 * count toward income below, e.g. 70 × 2 + 10 = 150.00.
	 */
	private void receivedOrder(User u, double price, int number, String status) {
		Order o = new Order();
		o.order_id = server.store().nextId();
		o.user_id = u.id;
		o.order_status = status;
		o.shipping_fee = 10;
		Order.Line l = new Order.Line();
		l.goods_price = price;
		l.goods_number = number;
		o.lines.add(l);
		server.store().orders.add(o);
	}

	/** Taps "get code" and waits until the app holds the code the server sent. */
	private String receiveCode(AddBankCardActivity add, String phone) {
		type(add, R.id.et_phone, phone);
		add.findViewById(R.id.btn_receive).performClick();
		// The code lands in the store when the server handles the request, but waiting for the
		// loading dialog to close as well means the screen has handled the reply before the test
		// types on.
		waitFor(() -> server.store().smsCodes.containsKey(phone) && !ShadowDialog.getLatestDialog().isShowing());
		return server.store().smsCodes.get(phone);
	}

	/** Opens my cards from the withdraw screen and taps one. */
	private MyBankCardActivity pick(WithdraweActivity w, int position) {
		w.findViewById(R.id.rl_select).performClick();
		// Robolectric records the intent instead of starting the screen, so the card list is built
		// here from it.
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(MyBankCardActivity.class.getName(), next.getComponent().getClassName());
		MyBankCardActivity cards = Robolectric.buildActivity(MyBankCardActivity.class, next).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.list);
		// The card list fills after a server reply; clicking before the adapter is set would hit
		// an empty list.
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, position);
		// Picking must close the list; the picked card then shows on the withdraw screen, as the
		// tests check through its views.
		assertTrue(cards.isFinishing());
		return cards;
	}

	/**
	 * The notMention extra is the withdrawable amount the screen is told about; it shows as the
	 * amount field's hint, while the server keeps its own balance.
	 */
	private ActivityController<WithdraweActivity> withdrawe(String notMention) {
		Intent intent = new Intent(WHBApplication.getmInstance(), WithdraweActivity.class);
		intent.putExtra("notMention", notMention);
		return Robolectric.buildActivity(WithdraweActivity.class, intent).setup();
	}

	@Test
	public void bindsACardToTheChosenBankWithTheSmsCode() {
		User u = signedIn("13800000001", "1");
		ActivityController<AddBankCardActivity> screen = Robolectric.buildActivity(AddBankCardActivity.class).setup();
		AddBankCardActivity add = screen.get();
		// Choosing the bank goes through BankCardActivity: its list holds six banks, and row 1
		// fills the bank name on the add screen and, as the stored card shows, bank_id 2.
		add.findViewById(R.id.rl_select).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(BankCardActivity.class.getName(), next.getComponent().getClassName());
		BankCardActivity banks = Robolectric.buildActivity(BankCardActivity.class, next).setup().get();
		ListView list = (ListView) banks.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertTrue(banks.isFinishing());
		assertEquals("中国农业银行", text(add, R.id.tv_name));

		String code = receiveCode(add, u.mobile_phone);
		type(add, R.id.et_bank, CARD);
		type(add, R.id.et_verification, code);
		// The screen finishing is the success signal; the first stored card must then belong to
		// this user with the chosen bank and number.
		add.findViewById(R.id.btn_confirm).performClick();
		waitFor(add::isFinishing);
		BankModule.Card card = BankModule.of(server).cards.get(0);
		assertEquals(u.id, card.user_id);
		assertEquals("2", card.bank_id);
		assertEquals(CARD, card.cardNo);
		screen.destroy();
	}

	@Test
	public void badCardNumbersAndWrongCodesAreNotSentAndTheServerWantsASentCode() {
		User u = signedIn("13800000002", "1");
		ActivityController<AddBankCardActivity> screen = Robolectric.buildActivity(AddBankCardActivity.class).setup();
		AddBankCardActivity add = screen.get();
		// Posting a BankEvent sets the chosen bank as the bank list would, without opening it.
		EventBus.getDefault().post(new BankEvent("中国银行", "3"));
		// A direct server call before any code was requested is refused, so a code must have been
		// sent to this phone first.
		JSONObject noCode = post(add, "myinfo", "add_bankcard", "bank_id", "3", "cardNo", CARD);
		assertEquals("请先获取验证码", noCode.optString(Constant.MESSAGE));

		String code = receiveCode(add, u.mobile_phone);
		type(add, R.id.et_verification, code);
		// These refusals show at once, with no wait on the server: a number changed in its last
		// digit and a too-short number raise the same toast.
		type(add, R.id.et_bank, "6228480012345672");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals("银行卡号有误", lastToast());
		type(add, R.id.et_bank, "62284800123");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals("银行卡号有误", lastToast());

		type(add, R.id.et_bank, CARD);
		// Picks a six-digit code certain to differ from the one received, whatever the server
		// sent.
		type(add, R.id.et_verification, code.equals("000000") ? "111111" : "000000");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals("验证码有误", lastToast());
		assertFalse(add.isFinishing());
		// None of the refusals stored a card.
		assertTrue(BankModule.of(server).cards.isEmpty());
		screen.destroy();
	}

	@Test
	public void listsOnlyMyCardsAndThePickedOneReachesTheWithdrawScreen() {
		User u = signedIn("13800000003", "1");
		// The other user's card has the same number as one of this user's, yet only the signed-in
		// user's two cards are listed.
		User other = server.store().addUser();
		card(other, "1", "6222021234567894");
		card(u, "1", "6222021234567894");
		card(u, "6", CARD);
		ActivityController<WithdraweActivity> screen = withdrawe("0.00");
		WithdraweActivity w = screen.get();
		// Row 1 is the bank 6 card, added second for this user; its bank name and the last four
		// digits of CARD reach the withdraw screen.
		MyBankCardActivity cards = pick(w, 1);
		ListView list = (ListView) cards.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("招商银行", ((MyBankData) list.getAdapter().getItem(1)).getBank_name());
		assertEquals("招商银行", text(w, R.id.tv_name));
		assertEquals("尾号5671", text(w, R.id.tv_num));
		screen.destroy();
	}

	@Test
	public void withdrawsFromReceivedOrdersIncomeToThePickedCard() throws Exception {
		User u = signedIn("13800000004", "1");
		BankModule.Card card = card(u, "6", CARD);
		// Income is 70 × 2 + 10 shipping = 150.00 from the received order; the unpaid order and
		// the other user's order add nothing, so income and withdrawable both read 150.00.
		receivedOrder(u, 70, 2, Order.RECEIVED);
		receivedOrder(u, 500, 1, Order.UNPAID);
		receivedOrder(server.store().addUser(), 500, 1, Order.RECEIVED);
		// A bare activity serves only as the context for direct server calls.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		JSONObject wallet = post(any, "myinfo", "user_money").getJSONObject(Constant.DATA);
		assertEquals("150.00", wallet.getString("whb_income"));
		assertEquals("150.00", wallet.getString("not_mention"));

		ActivityController<WithdraweActivity> screen = withdrawe(wallet.getString("not_mention"));
		WithdraweActivity w = screen.get();
		pick(w, 0);
		type(w, R.id.et_money, "120");
		w.findViewById(R.id.confirm).performClick();
		// SpotsDialog is an AlertDialog too, so the wait skips the loading dialog and stops at the
		// result dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof SpotsDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(done).getMessage().toString().startsWith("申请提现120.0元成功"));
		// The withdrawal is recorded against the picked card.
		assertEquals(card.cid, BankModule.of(server).withdrawals.get(0).cid);

		// After taking 120 from 150, withdrawable and balance fall to 30.00, 120.00 counts as
		// already withdrawn, and income stays 150.00.
		wallet = post(any, "myinfo", "user_money").getJSONObject(Constant.DATA);
		assertEquals("30.00", wallet.getString("not_mention"));
		assertEquals("30.00", wallet.getString("user_money"));
		assertEquals("120.00", wallet.getString("already_mentioned"));
		assertEquals("150.00", wallet.getString("whb_income"));

		// a screen opened before that withdrawal still offers 150: the server refuses, nothing is shown as done
		ActivityController<WithdraweActivity> stale = withdrawe("150.00");
		pick(stale.get(), 0);
		type(stale.get(), R.id.et_money, "100");
		stale.get().findViewById(R.id.confirm).performClick();
		// The hint keeps the 150.0 passed in, and 100 meets the screen's minimum, so the refusal
		// comes from the server, which holds 30; the earlier withdrawal stays the only one.
		waitFor(() -> "余额不足，提取失败！".equals(lastToast()));
		assertEquals("可提现金额￥150.0", ((EditText) stale.get().findViewById(R.id.et_money)).getHint().toString());
		assertEquals(1, BankModule.of(server).withdrawals.size());
		stale.destroy();
		screen.destroy();
	}

	@Test
	public void withdrawalsBelowTheMinimumAboveTheBalanceOrToAnotherUsersCardAreRefused() {
		User u = signedIn("13800000005", "1");
		card(u, "6", CARD);
		BankModule.Card others = card(server.store().addUser(), "1", "6222021234567894");
		// Balance is 140 + 10 shipping = 150.00, matching the extra given to the screen.
		receivedOrder(u, 140, 1, Order.RECEIVED);
		ActivityController<WithdraweActivity> screen = withdrawe("150.00");
		WithdraweActivity w = screen.get();
		// Checks come in order: a card must be chosen (the empty amount is not reached yet), then
		// at least 100 (empty and 99 both fail), then no more than the balance (150.5 is over
		// 150).
		w.findViewById(R.id.confirm).performClick();
		assertEquals("请选择银行卡", lastToast());
		pick(w, 0);
		type(w, R.id.et_money, "");
		w.findViewById(R.id.confirm).performClick();
		assertEquals("提现金额不能少于100元", lastToast());
		type(w, R.id.et_money, "99");
		w.findViewById(R.id.confirm).performClick();
		assertEquals("提现金额不能少于100元", lastToast());
		type(w, R.id.et_money, "150.5");
		w.findViewById(R.id.confirm).performClick();
		assertEquals("余额不足，提取失败！", lastToast());

		// Direct calls show the server keeps the same rules: 150.01 is over the balance, and
		// another user's card id is answered as a card that does not exist.
		String mine = BankModule.of(server).cards.get(0).cid + "";
		JSONObject tooMuch = post(w, "myinfo", "Withdrawals", "cid", mine, "extraction", "150.01");
		assertEquals("余额不足，提取失败！", tooMuch.optString(Constant.MESSAGE));
		JSONObject notMine = post(w, "myinfo", "Withdrawals", "cid", others.cid + "", "extraction", "100.0");
		assertEquals("银行卡不存在", notMine.optString(Constant.MESSAGE));
		assertTrue(BankModule.of(server).withdrawals.isEmpty());
		screen.destroy();
	}
}
