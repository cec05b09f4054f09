/*
 * Walks the wallet screens through the UI against the seeded backend. openWallet signs in and goes
 * through the user centre to the coin wallet, openReadyCash goes on to the cash wallet and its
 * withdrawal form, and submit fills and sends that form. Assertions read both the screens and
 * Backend.store(), checking that what is shown matches the rows the backend holds or changed.
 * Backend.stop() is used to make a code request fail.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import wellario.backend.Backend;
import wellario.backend.Store;

/** Issue 11: coin and cash wallets, their ledgers, the orders menu and withdrawing cash. */
public class WalletTest extends AppTest {

	/**
	 * In the store this user's id is "1101", as the balance checks below read it.
	 */
	static final String WALLET_USER = "13811000001";	// seed/wallet.json: 120 coins, 30 used, 150 yuan

	/** Signs in and opens the coin wallet from 我的 as the user does. */
	private MyUserBag openWallet(String phone) {
		loginAs(phone, "123456");
		tap(app.menu_cls[1]);
		screen(MyUserCenter.class);
		tap(R.id.usercenter_row3);
		return screen(MyUserBag.class);
	}

	/** The withdrawal screen of the wallet user, its form shown. */
	private void openReadyCash() {
		openWallet(WALLET_USER);
		tap(R.id.bag_use_kougou);
		screen(MyUserMoneyBag.class);
		tap(R.id.usermoneybag_getmoney);
		screen(MyReadyCash.class);
		// The form loads after the screen opens. It is also hidden while a withdrawal is pending
		// (see the last checks of goodWithdrawalIsRecordedAndShown).
		waitFor("the form", () -> find(R.id.readycash_layout_view1) != null && find(R.id.readycash_layout_view1).getVisibility() == View.VISIBLE);
	}

	/** Fills the form and taps 申请提现; the toast it gave. */
	private String submit(String amount, String code) {
		type(R.id.base_acount_text, "alipay@example.com");
		type(R.id.cash_amount, amount);
		type(R.id.cash_verify_text, code);
		tap(R.id.ready_to_cash);
		return toast();
	}

	@Test
	public void earnedCoinsShowInTheIncomeLedgerOnly() {
		Store st = Backend.store();
		// kind "coins" with mtype "0" is the shape AdsApi.look records through WalletApi.record;
		// user "1" is the account 13800000001 opened below.
		Map<String, Object> row = new LinkedHashMap<String, Object>();	// as the earning path writes it
		row.put("userId", "1");
		row.put("kind", "coins");
		row.put("mtype", "0");
		row.put("money", "5");
		row.put("memo", "看广告");
		row.put("updateTime", "2026-12-10 08:00:00");
		st.table("ledger").add(row);
		// Adding a ledger row does not change the balance, so yuCoins is set to match it.
		st.user("1").put("yuCoins", "5");
		openWallet("13800000001");
		assertEquals("5", text(R.id.alljiao_yi_yue));
		tap(R.id.to_money_into);
		screen(MyUserShouZhi.class);
		assertEquals("收入明细", text(R.id.shouzhi_txt1));
		ListView list = (ListView) find(R.id.shouzhi_listview);
		assertEquals("看广告", rowText(list, 0, R.id.shouzhi_msg_txt2));
		assertEquals("5", rowText(list, 0, R.id.shouzhi_msg_txt3));
		throughTheNotices();	// back from a page that loads its own rows, the ledger shows its own
		screen(MyUserShouZhi.class);
		assertEquals("看广告", rowText((ListView) find(R.id.shouzhi_listview), 0, R.id.shouzhi_msg_txt2));
		app.onBackPressed();
		// The expense ledger has no rows for this user, so only the nodata message shows.
		tap(screen(MyUserBag.class).getView().findViewById(R.id.to_money_out));
		screen(MyUserShouZhi.class);
		waitFor("nodata", () -> find(R.id.nodatamsg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void walletsShowBalancesAndSwitch() {
		openWallet(WALLET_USER);
		assertEquals("120", text(R.id.alljiao_yi_yue));
		assertEquals("150", text(R.id.use_all_yonghu));
		tap(R.id.bag_use_kougou);
		screen(MyUserMoneyBag.class);
		// Total 250 is the 150 still available plus the 100 already withdrawn.
		assertEquals("250", text(R.id.usermoneybag_totalmoney));
		assertEquals("100", text(R.id.usermoneybag_totaltixian));
		assertEquals("150", text(R.id.usermoneybag_ableget));
		tap(R.id.usermoneybag_into);
		screen(MyUserShouZhiMoney.class);
		assertEquals("收入现金", text(R.id.shouzhi_txt3));
		// The first income row comes from the seed data for this user.
		assertEquals("答题奖励", rowText((ListView) find(R.id.shouzhi_listview), 0, R.id.shouzhi_msg_txt2));
		throughTheNotices();	// back from a page that loads its own rows, the ledger shows its own
		screen(MyUserShouZhiMoney.class);
		assertEquals("答题奖励", rowText((ListView) find(R.id.shouzhi_listview), 0, R.id.shouzhi_msg_txt2));
		app.onBackPressed();
		// typechange switches back from the cash wallet to the coin wallet.
		tap(screen(MyUserMoneyBag.class).getView().findViewById(R.id.usercenter_typechange));
		screen(MyUserBag.class);
	}

	@Test
	public void ordersMenuOpensBothOrderLists() {
		loginAs("13800000001", "123456");
		tap(app.menu_cls[1]);
		screen(MyUserCenter.class);
		tap(R.id.usercenter_row5);
		screen(MyUserJiaoYi.class);
		tap(R.id.myuserju_row2);
		assertEquals("2", screen(MyUserOrderList.class).hpdtType);
	}

	@Test
	public void withdrawalsBreakingTheRulesAreRefused() {
		openReadyCash();
		assertEquals("提现成功", rowText((ListView) find(R.id.messageList), 1, R.id.mtype1_show_text));
		// The rules are checked in this order: empty fields, the 100 yuan minimum, the 150
		// balance, then the code. 120 passes 100 ≤ 120 ≤ 150, so only its empty code is refused.
		assertEquals("请将信息填写完整", submit("", ""));
		assertEquals("必须要满100元才能提现", submit("50", "123456"));
		assertEquals("余额不足", submit("200", "123456"));
		assertEquals("无效的验证码", submit("120", ""));
		tap(R.id.messageBack);
		waitFor("the code", () -> Backend.store().smsCode(WALLET_USER) != null);
		// Picks a code that surely differs from the real one.
		String wrong = Backend.store().smsCode(WALLET_USER).equals("000000") ? "111111" : "000000";
		submit("120", wrong);
		// The backend's refusal shows as an alert, and the balance stays at 150.
		assertEquals("无效的验证码", alert());
		assertEquals("150", Backend.store().user("1101").get("yuMoney"));
	}

	@Test
	public void goodWithdrawalIsRecordedAndShown() {
		openReadyCash();
		// An empty code is refused as in the refusal test, so this submit only fills the fields
		// before the code is requested.
		submit("120", "");
		tap(R.id.messageBack);
		// The countdown text means that the send succeeded and the code is in the store.
		waitFor("the countdown", () -> text(R.id.messageBack).endsWith("秒后结束"));
		String code = Backend.store().smsCode(WALLET_USER);
		submit("120", code);
		waitFor("success", () -> "申请提现成功".equals(toast()));
		screen(MyUserMoneyBag.class);
		Store st = Backend.store();
		// 150 − 120 leaves 30, and the new withdrawals row is pending (txState "0") with txMoney
		// "120".
		assertEquals("30", st.user("1101").get("yuMoney"));
		List<Map<String, Object>> txs = st.table("withdrawals");
		assertEquals("0", txs.get(txs.size() - 1).get("txState"));
		assertEquals("120", txs.get(txs.size() - 1).get("txMoney"));
		tap(R.id.usermoneybag_getmoney);
		screen(MyReadyCash.class);
		ListView list = (ListView) find(R.id.messageList);
		assertEquals("提现中", rowText(list, 1, R.id.mtype1_show_text));
		assertEquals("120", rowText(list, 1, R.id.cash_money_text));
		// While the withdrawal is pending the form stays hidden.
		assertEquals(View.GONE, find(R.id.readycash_layout_view1).getVisibility());

		txs.get(txs.size() - 1).put("txState", "2");	// the platform's payout failed; its used code is tried again
		app.onBackPressed();
		tap(screen(MyUserMoneyBag.class).getView().findViewById(R.id.usermoneybag_getmoney));
		screen(MyReadyCash.class);
		waitFor("the form", () -> find(R.id.readycash_layout_view1) != null && find(R.id.readycash_layout_view1).getVisibility() == View.VISIBLE);
		submit("120", code);
		// A code works once, so the one already spent is refused even though the form is shown
		// again.
		assertEquals("无效的验证码", alert());
	}

	@Test
	public void codeButtonLooksUsableAgainAfterAFailedSend() {
		openReadyCash();
		submit("120", "");
		Backend.stop();
		tap(R.id.messageBack);
		// While the send is under way the button shows the messback background; after the failure
		// it returns to messaback with its original text.
		assertEquals(R.drawable.messback, shadowOf(find(R.id.messageBack).getBackground()).getCreatedFromResId());
		waitFor("the button back", () -> text(R.id.messageBack).equals("获取验证码"));
		assertEquals(R.drawable.messaback, shadowOf(find(R.id.messageBack).getBackground()).getCreatedFromResId());
	}
}
