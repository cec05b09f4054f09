/*
 * Drives the coin-shopping screens through the app's UI and checks the outcome in the backend
 * Store's rows and in the app's in-memory state. The open helpers log in as user 1 and tap through
 * to the goods list, the vouchers, an exchange screen or an order list, and each returns the typed
 * screen it reached. rowWith scrolls a ListView until a row showing a given text is laid out,
 * textIn searches a view tree for exact text, and loading reads the Alerts dialog by reflection.
 * Tests change Store tables before opening a screen so its first load sees them, and the payment
 * answer is reset to unpaid after every test.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;

import wellario.backend.Backend;
import wellario.backend.Store;
import wellario.mydialog.Alerts;
import wellario.sample.pull.PullDownView;
import wellario.stubs.PayStandIn;

/**
 * Shopping with coins: a shop's page, goods and vouchers, exchange and payment, my orders, my
 * collections, against the backend and payment stand-ins. User 1 exchanges with the seed's shops
 * (stubs/backend/seed/shop.json).
 */
public class ShoppingTest extends AppTest {

	/**
	 * Runs after each test, so a test that made payments succeed
	 * (cashPaidThroughThePaymentConfirmsTheOrder) leaves no paid answer for the next one.
	 */
	@After
	public void unpaid() {
		PayStandIn.answerPaid(false);
	}

	private Store st() {
		return Backend.store();
	}

	/**
	 * Gives the Store row of table whose key column equals value, or null when there is none;
	 * tooFewCoinsPlaceNoOrder relies on that null.
	 */
	private Map<String, Object> row(String table, String key, String value) {
		return st().find(table, key, value);
	}

	/**
	 * Balances are kept as strings; the exchange tests read them back as strings, e.g. "500" less
	 * 200 coins is asserted as "300".
	 */
	private void coins(String n) {
		st().user("1").put("yuCoins", n);
	}

	/** The TextView showing text inside v, or null. */
	private static TextView textIn(View v, String text) {
		// Depth-first search that checks the view itself before its children and returns the first
		// match in child order; the match is on the whole text, so "15元" matches only a TextView
		// showing exactly that.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = textIn(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The list row showing text, scrolling down to it as a user would. */
	private View rowWith(ListView list, String text) {
		// The position is kept in a one-element array because the lambda can change it but cannot
		// reassign a captured local.
		int[] at = {0};
		waitFor("a row with " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (textIn(list.getChildAt(i), text) != null) {
					return true;
				}
			}
			// Each failed poll moves the selection one row down, wrapping at the adapter count, so
			// a list longer than the screen is swept until the row is laid out: with 5 rows the
			// positions go 1, 2, 3, 4, 0. Nothing is scrolled until the list has an adapter and
			// laid-out children.
			if (list.getAdapter() != null && list.getChildCount() > 0) {
				at[0] = (at[0] + 1) % list.getAdapter().getCount();
				list.setSelection(at[0]);
			}
			return false;
		});
		// waitFor reports only that some child shows the text, so its index is looked up again
		// here.
		for (int i = 0;; i++) {
			if (textIn(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
	}

	/** Whether the picture is on screen in v. */
	private static boolean shows(ImageView v, Object picture) {
		// The bitmap is compared by identity, so only the very object in the screen's cache
		// counts; a picture not yet cached is null and gives false, which keeps waitFor polling.
		return picture != null && v.isShown() && v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() == picture;
	}

	/** Whether the loading dialog (Alerts.showNewLoading) is on screen. */
	private boolean loading() {
		// myloading is a private field of the Alerts singleton; a renamed or missing field becomes
		// an AssertionError, so the test fails instead of treating the dialog as closed.
		try {
			Field f = Alerts.class.getDeclaredField("myloading");
			f.setAccessible(true);
			Dialog d = (Dialog) f.get(Alerts.getInstance());
			return d != null && d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private ListView goodsList() {
		// The goods are in the ListView that PullDownView wraps.
		return ((PullDownView) find(R.id.huanpdt_list)).getListView();
	}

	/** Taps the picture of the goods named so (two goods a row). */
	private void tapGoods(String name) {
		View row = rowWith(goodsList(), name);
		// A row holds two goods: when the name sits in title1 the left picture coverimg1 is
		// tapped, otherwise coverimg2. textIn cannot return null here, because rowWith returned a
		// row that shows the name.
		tap(row.findViewById(textIn(row, name).getId() == R.id.title1 ? R.id.coverimg1 : R.id.coverimg2));
	}

	private MyUserPdtList openGoods() {
		// This phone logs in as user 1, as autoLogsInWithSavedLogin in SignInTest asserts.
		loginAs("13800000001", "123456");
		tap(R.id.directly);
		return screen(MyUserPdtList.class);
	}

	private MyUserQuanList openVouchers() {
		openGoods();
		// The vouchers are reached from a button on the goods list, so the goods list is opened
		// first.
		tap(R.id.bianli_huanpdtlist);
		return screen(MyUserQuanList.class);
	}

	private MyUserDuiHuan exchangeVoucher(String name) {
		openVouchers();
		tap(rowWith((ListView) find(R.id.quanlist), name));
		screen(MyUserQuanInfo.class);
		tap(R.id.layout_pdt_bottom);
		return screen(MyUserDuiHuan.class);
	}

	/** Opens the exchange of the goods; user 1's first delivery address (seed) is chosen. */
	private MyUserDuiHuan exchangeGoods(String name) {
		// The expected receiver is read from the Store before navigating. The exchange screen
		// fills the address after it opens, so the helper waits for that name before returning,
		// and callers can tap confirm with an address already set.
		String who = (String) row("addresses", "userId", "1").get("userName");
		openGoods();
		tapGoods(name);
		screen(MyUserPdtInfo.class);
		tap(R.id.layout_pdt_bottom);
		MyUserDuiHuan ex = screen(MyUserDuiHuan.class);
		waitFor("address chosen", () -> who.equals(text(R.id.im_to_name)));
		return ex;
	}

	/**
	 * row is the view id of the MyUserJiaoYi entry to open; the tests pass myuserju_row1 for the
	 * goods orders that ship and myuserju_row2 for the voucher orders.
	 */
	private MyUserOrderList openOrders(int row) {
		loginAs("13800000001", "123456");
		tap(R.id.menu_center);
		screen(MyUserCenter.class);
		tap(R.id.usercenter_row5);
		screen(MyUserJiaoYi.class);
		tap(row);
		return screen(MyUserOrderList.class);
	}

	@Test
	public void shopPageShowsItsGoodsAndIsCollected() {
		openGoods();
		tapGoods("不锈钢保温杯");
		screen(MyUserPdtInfo.class);
		tap(R.id.layout_pdt_addr);
		MyMerchantDetail shop = screen(MyMerchantDetail.class);
		ListView list = (ListView) find(R.id.myChildListView);
		rowWith(list, "帆布购物袋");
		assertNotNull(textIn(shop.topview, "优品百货"));
		assertNotNull(textIn(shop.topview, "已有1人收藏"));
		assertNotNull(textIn(shop.topview, "01065000803"));

		// Collecting the shop must raise its count from 1 to 2 in both the merchants row and
		// app.familys, and add "803" to user 1's userColMer JSON.
		tap(R.id.footer_left);
		waitFor("collected", () -> "收藏成功".equals(toast()));
		assertTrue(st().user("1").get("userColMer").toString().contains("\"803\""));
		assertEquals("2", row("merchants", "shId", "803").get("shouchang"));
		assertEquals("2", app.familys.get("shouchang"));
		assertNotNull(shop.getView());
	}

	@Test
	public void goodsAreSearchedByName() {
		MyUserPdtList goods = openGoods();
		rowWith(goodsList(), "帆布购物袋");
		// showlist must hold as many rows as there are products of type 1 and state 1, and no
		// loading dialog may remain once the list is shown.
		assertEquals(st().table("products").stream().filter(p -> "1".equals(p.get("hpdtType")) && "1".equals(p.get("hpdtState"))).count(), goods.showlist.size());
		assertFalse(loading());

		type(R.id.huanpdt_searchtext, "耳机");
		tap(R.id.huanpdt_searchbtn_huanpdtlist);
		// The search for 耳机 must leave exactly one goods item and close the loading dialog.
		waitFor("search done", () -> goods.showlist.size() == 1 && !loading());
		rowWith(goodsList(), "蓝牙耳机");
		// The subtitle combines the coin price with the cash price.
		assertEquals("300金币+19.9元", text(R.id.subtitle1));
	}

	@Test
	public void emptyListAndFailedSearchCloseTheLoading() {
		// With no products the first load is empty; the test checks that the loading dialog closes
		// both after that empty load and after a failed search.
		st().table("products").clear();
		MyUserPdtList goods = openGoods();
		waitFor("empty list shown", () -> goodsList().getAdapter() != null && !loading());

		// The product names shop 999, which has no merchants row, so the search fails with the
		// missing-shop alert and showlist stays empty.
		Map<String, Object> orphan = new java.util.HashMap<String, Object>();
		orphan.put("apId", "9");
		orphan.put("shId", "999");
		orphan.put("hpdtType", "1");
		orphan.put("hpdtState", "1");
		orphan.put("hpdtName", "无店商品");
		st().table("products").add(orphan);
		tap(R.id.huanpdt_searchbtn_huanpdtlist);
		assertEquals("商家不存在", alert());
		assertFalse(loading());
		assertEquals(0, goods.showlist.size());
	}

	@Test
	public void collectingAProductCountsOnItsOwnRowAfterSorting() {
		openGoods();
		rowWith(goodsList(), "蓝牙耳机");
		tap(R.id.hpdtlist_pricebtn);
		// Lets the price sort finish before the tap, so the tapped picture belongs to the
		// re-sorted rows.
		settle(200);
		tapGoods("蓝牙耳机");
		screen(MyUserPdtInfo.class);
		// Collecting is checked on the sorted list, so the count must go to the row of the product
		// that was tapped. In app.datalist 8102 becomes "1", 8101 keeps its "2" and every other
		// row has "0".
		assertEquals("0收藏", text(R.id.tv_user_op));

		tap(R.id.layout_pdt_shouc);
		waitFor("collected", () -> "1收藏".equals(text(R.id.tv_user_op)));
		assertEquals("1", row("products", "apId", "8102").get("shouchang_hpdt"));
		assertTrue(st().user("1").get("userColHpdt").toString().contains("\"8102\""));
		for (Object o : app.datalist) {
			Map r = (Map) o;
			assertEquals(r.get("apId").equals("8102") ? "1" : r.get("apId").equals("8101") ? "2" : "0", r.get("shouchang_hpdt"));
		}
	}

	@Test
	public void theNextPageOfGoodsIsAddedWhereTheListIsTold() throws InterruptedException {
		bags();
		MyUserPdtList goods = openGoods();
		ListView list = goodsList();
		rowWith(list, "购物袋119");
		list.setSelection(list.getAdapter().getCount() - 2);	// the end: the list's own last row (点击发现更多内容)
		// A false nextlock means the request for the next page has started; showlist growing past
		// 100 covers a page that arrived before this poll.
		waitFor("the next page asked", () -> !goods.nextlock || goods.showlist.size() > 100);
		// the page comes on a background task: till the UI thread takes it the list has the rows it was told of
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) MyFragmentBase.LIMITED_TASK_EXECUTOR;
		// Waits up to 15 seconds for the shared executor to have no active task and an empty
		// queue, so the count below is compared after the page's background work has finished.
		for (long end = System.currentTimeMillis() + 15000; (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		// The ListView's count must equal its adapter's count; they differ if the adapter's data
		// changed without the list being told.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// nextlock becomes true again once the page has been applied, and the older seed goods
		// then appear further down.
		waitFor("the next page", () -> goods.nextlock);
		rowWith(list, "不锈钢保温杯");
	}

	/** 120 more goods on sale, 购物袋0 to 购物袋119; the newest come first, so these fill page one. */
	private void bags() {
		// The 120 goods are copies of product 8103 and keep its other fields. apId and hpdtId both
		// run from 9000 to 9119, so each copy is a distinct row.
		for (int i = 0; i < 120; i++) {
			Map<String, Object> p = new java.util.HashMap<String, Object>(row("products", "apId", "8103"));
			p.put("apId", String.valueOf(9000 + i));
			p.put("hpdtId", String.valueOf(9000 + i));
			p.put("hpdtName", "购物袋" + i);
			st().table("products").add(p);
		}
	}

	@Test
	public void theNextPageOfASearchIsOfTheSearchedName() {
		// The next page of a search must keep the search term, so every row in showlist must
		// contain 购物袋.
		bags();
		MyUserPdtList goods = openGoods();
		ListView list = goodsList();
		rowWith(list, "购物袋119");
		type(R.id.huanpdt_searchtext, "购物袋");
		tap(R.id.huanpdt_searchbtn_huanpdtlist);
		waitFor("search done", () -> !loading());
		list.setSelection(list.getAdapter().getCount() - 2);
		waitFor("the next page", () -> goods.showlist.size() > 100 && goods.nextlock);
		assertEquals(121, goods.showlist.size());	// 购物袋0 to 119 and 帆布购物袋
		for (Object o : goods.showlist) {
			assertTrue(((Map) o).get("hpdtName").toString().contains("购物袋"));
		}
	}

	@Test
	public void aFailedNextPageIsAskedAgainLater() {
		// The copy names shop 999, which has no merchants row, and is added before the bags, so it
		// is older than all of them; loading page two therefore fails with the missing-shop alert.
		Map<String, Object> orphan = new java.util.HashMap<String, Object>(row("products", "apId", "8103"));
		orphan.put("apId", "9999");
		orphan.put("shId", "999");
		st().table("products").add(orphan);	// older than the bags: on page two
		bags();
		MyUserPdtList goods = openGoods();
		ListView list = goodsList();
		rowWith(list, "购物袋119");
		list.setSelection(list.getAdapter().getCount() - 2);
		assertEquals("商家不存在", alert());
		// With the orphan removed, the next scroll to the end must ask for page two again. Seeing
		// the seed's cup shows that the failed load did not advance the page.
		st().table("products").remove(orphan);
		tapGoods("购物袋119");
		screen(MyUserPdtInfo.class);
		app.onBackPressed();
		screen(MyUserPdtList.class);
		rowWith(goodsList(), "购物袋119");
		goodsList().setSelection(goodsList().getAdapter().getCount() - 2);
		rowWith(goodsList(), "不锈钢保温杯");	// page two, not page three
	}

	@Test
	public void aVoucherOpenedAgainFromItsShopCountsOnItsOwnRow() {
		// The voucher is a copy of 8202 under apId 8204 with a collected count of 1. The test
		// opens it, then its shop, then the shop's 15元 voucher, and collects that one; 8204's row
		// must still read "1", so the collect goes to the voucher opened last.
		Map<String, Object> bogo = new java.util.HashMap<String, Object>(row("products", "apId", "8202"));
		bogo.put("apId", "8204");
		bogo.put("hpdtName", "咖啡买一送一券");
		bogo.put("hpdtPrice", "30");
		bogo.put("shouchang_hpdt", "1");
		st().table("products").add(bogo);
		openVouchers();
		tap(rowWith((ListView) find(R.id.quanlist), "咖啡买一送一券"));
		screen(MyUserQuanInfo.class);
		tap(R.id.layout_pdt_addr);
		screen(MyMerchantDetail.class);
		tap(rowWith((ListView) find(R.id.myChildListView), "15元").findViewById(R.id.coverimg));
		assertEquals("咖啡15元代金券", screen(MyUserQuanInfo.class).hpdtName);
		tap(R.id.layout_pdt_shouc);
		waitFor("collected", () -> "收藏成功".equals(toast()));
		assertEquals("1收藏", text(R.id.tv_user_op));
		for (Object o : app.datalist) {
			if (((Map) o).get("apId").equals("8204")) {
				assertEquals("1", ((Map) o).get("shouchang_hpdt"));
			}
		}
	}

	@Test
	public void distanceFilterKeepsTheVouchersInTheBand() {
		loginAs("13800000001", "123456");
		// The location is fixed before the lists load, so distances are measured from this point.
		fix(39.9149, 116.4108);
		tap(R.id.directly);
		screen(MyUserPdtList.class);
		tap(R.id.bianli_huanpdtlist);
		MyUserQuanList vouchers = screen(MyUserQuanList.class);
		ListView list = (ListView) find(R.id.quanlist);
		rowWith(list, "面馆50元代金券");
		// Lets the first list settle before the filter changes it.
		settle(300);

		((Spinner) find(R.id.chooestaffdistance)).setSelection(1);
		waitFor("within 200 m", () -> text(R.id.sel_tuan_quan_lable).equals("200米以内"));
		rowWith(list, "涮肉20元代金券");
		// Spinner position 1 (within 200 m) keeps one voucher, and position 2 (200 to 500 m) keeps
		// one whose mi value is between 300 and 499.
		assertEquals(1, vouchers.showlist.size());
		assertEquals(1, list.getAdapter().getCount());
		assertNull(textIn(list, "咖啡15元代金券"));

		((Spinner) find(R.id.chooestaffdistance)).setSelection(2);
		waitFor("200 to 500 m", () -> text(R.id.sel_tuan_quan_lable).equals("200米到500米"));
		rowWith(list, "咖啡15元代金券");
		assertEquals(1, vouchers.showlist.size());
		assertTrue(((Map) vouchers.showlist.get(0)).get("mi").toString().matches("3\\d\\d|4\\d\\d"));
	}

	@Test
	public void aVoucherOfAShopWithOnePictureShowsItsRowAndThePicture() {
		// Gives shop 801 a single picture path. The screen caches it under the voucher's apId plus
		// "_random_0", here 8201_random_0.
		row("merchants", "shId", "801").put("merMemo", "/img/placeholder.png");
		MyUserQuanList vouchers = openVouchers();
		ImageView picture = (ImageView) rowWith((ListView) find(R.id.quanlist), "涮肉20元代金券").findViewById(R.id.icon);
		waitFor("the picture", () -> shows(picture, vouchers.bitmapCache.get("8201_random_0")));
	}

	@Test
	public void picturesOfVouchersFarAboveAreReleased() {
		row("merchants", "shId", "801").put("merMemo", "/img/placeholder.png");
		// 45 copies of voucher 8201 take apIds 9000 to 9044. The newer 9100 goes on top with no
		// picture, which makes 9044 the second row.
		for (int i = 0; i < 45; i++) {
			Map<String, Object> p = new java.util.HashMap<String, Object>(row("products", "apId", "8201"));
			p.put("apId", String.valueOf(9000 + i));
			st().table("products").add(p);
		}
		Map<String, Object> bare = new java.util.HashMap<String, Object>(row("products", "apId", "8202"));
		bare.put("apId", "9100");	// the newest, on top: its shop has no pictures
		st().table("products").add(bare);
		// Touch mode makes the smooth scroll behave like a finger's, and scrolling to row 40 moves
		// the second row far off screen; its bitmap must then be recycled and dropped from the
		// cache.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);	// scrolled by a finger
		MyUserQuanList vouchers = openVouchers();
		waitFor("the second row's picture", () -> vouchers.bitmapCache.get("9044_random_0") != null);
		Bitmap picture = (Bitmap) vouchers.bitmapCache.get("9044_random_0");
		((ListView) find(R.id.quanlist)).smoothScrollToPosition(40);
		waitFor("its picture released", () -> picture.isRecycled() && !vouchers.bitmapCache.containsKey("9044_random_0"));
	}

	@Test
	public void anAreaSearchAfterAnEmptyVoucherListShowsWhatItFinds() {
		// Taking every voucher (type 2) off sale makes the first voucher list empty.
		for (Map<String, Object> p : st().table("products")) {
			if ("2".equals(p.get("hpdtType"))) {
				p.put("hpdtState", "0");
			}
		}
		openVouchers();
		tap(R.id.chooseaddress_layout);
		// Voucher 8201 goes back on sale while the area picker is open, so the confirmed area
		// search must show it even though the earlier list was empty.
		row("products", "apId", "8201").put("hpdtState", "1");
		tap(R.id.sureBtn);
		rowWith((ListView) find(R.id.quanlist), "涮肉20元代金券");
	}

	@Test
	public void voucherIsExchangedWithCoinsOnlyWithinThePerUserLimit() {
		coins("500");
		MyUserDuiHuan ex = exchangeVoucher("涮肉20元代金券");
		// A voucher costs 100 coins and no cash. A second tap on plus makes 200, a third is
		// refused with the limit of 2 per user, and duiNum stays "2".
		assertEquals("100金币", text(R.id.duihuan_needcoins));
		assertEquals("无需付款", text(R.id.duihuan_money));
		tap(R.id.duihuan_jia);
		assertEquals("200金币", text(R.id.duihuan_needcoins));
		tap(R.id.duihuan_jia);
		assertEquals("每人限兑2件", toast());
		assertEquals("2", ex.duiNum);

		tap(R.id.duihuan_ok);
		waitFor("exchanged", () -> "兑换成功".equals(toast()));
		screen(MyUserQuanInfo.class);
		Map<String, Object> order = row("orders", "apId", "8201");
		// After the exchange the order is in state 5 for 200 coins, the balance is 300 in both the
		// Store and app.users, stock is 28, and the ledger's spend entry (mtype 1) is 200.
		assertEquals("5", order.get("h_ordState"));
		assertEquals("200", order.get("h_ordCoins"));
		assertEquals("300", st().user("1").get("yuCoins"));
		assertEquals("300", app.users.get("yuCoins"));
		assertEquals("28", row("products", "apId", "8201").get("canPdtNum"));
		Map<String, Object> spent = row("ledger", "memo", "兑换涮肉20元代金券");
		assertEquals("1", spent.get("mtype"));
		assertEquals("200", spent.get("money"));
	}

	@Test
	public void cashLeftUnpaidCancelsTheOrderAndGivesTheCoinsBack() {
		coins("500");
		exchangeGoods("蓝牙耳机");
		// The earphones cost 300 coins plus 25.90 in cash. The payment answer is unpaid, so the
		// order is cancelled.
		assertEquals("300金币", text(R.id.duihuan_needcoins));
		assertEquals("25.90元", text(R.id.duihuan_money));
		tap(R.id.duihuan_ok);
		assertEquals("支付未完成，订单已取消，金币已退回", alert());
		Map<String, Object> order = row("orders", "apId", "8102");
		// The cancelled order is in state 4 and keeps the address copied from user 1's first
		// address. The coins go back to 500, stock is 5, and a refund entry with mtype 0 is
		// written.
		assertEquals("4", order.get("h_ordState"));
		assertEquals(row("addresses", "userId", "1").get("realAddress"), order.get("adAddress"));
		assertEquals("500", st().user("1").get("yuCoins"));
		assertEquals("500", app.users.get("yuCoins"));
		assertEquals("5", row("products", "apId", "8102").get("canPdtNum"));
		assertEquals("0", row("ledger", "memo", "订单取消退回蓝牙耳机").get("mtype"));
	}

	@Test
	public void cashPaidThroughThePaymentConfirmsTheOrder() {
		coins("500");
		PayStandIn.answerPaid(true);
		exchangeGoods("蓝牙耳机");
		tap(R.id.duihuan_ok);
		waitFor("exchanged", () -> "兑换成功".equals(toast()));
		screen(MyUserPdtInfo.class);
		// A paid order is in state 2, the balance is 500 less 300, and stock is one below the
		// cancelled case's 5.
		assertEquals("2", row("orders", "apId", "8102").get("h_ordState"));
		assertEquals("200", st().user("1").get("yuCoins"));
		assertEquals("4", row("products", "apId", "8102").get("canPdtNum"));
	}

	@Test
	public void tooFewCoinsPlaceNoOrder() {
		// 50 coins is below the voucher's 100, so no order row is written and the balance stays
		// unchanged.
		coins("50");
		exchangeVoucher("涮肉20元代金券");
		tap(R.id.duihuan_ok);
		assertEquals("金币余额不足", alert());
		assertNull(row("orders", "apId", "8201"));
		assertEquals("50", st().user("1").get("yuCoins"));
	}

	@Test
	public void shippedGoodsAreReceivedFromTheOrderDetail() throws Exception {
		openOrders(R.id.myuserju_row1);
		View order = rowWith((ListView) find(R.id.list_listInfo), "已发货");
		tap(order.findViewById(R.id.footer_layout));
		// The row's footer starts a browser intent on the backend's logistics URL for the order
		// code; that page is then fetched to check its content.
		String logistics = Shadows.shadowOf(app).getNextStartedActivity().getDataString();
		assertTrue(logistics.endsWith("/myphone/findAppWLData?ordCode=HD20260110120000801"));
		// the browser's page names the carrier and waybill the shop shipped with
		try (InputStream page = new URL(logistics).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("顺丰速运 运单号 SF1000000801"));
		}

		// The action area opens the order detail, and confirming receipt needs the dialog's witem1
		// button. The order then goes to state 6, and the list shows it as completed after going
		// back.
		tap(order.findViewById(R.id.action_layout));
		screen(userOrderInfo1.class);
		assertEquals("北京市东城区王府井大街1号", text(R.id.order_address));
		tap(R.id.orderinfo_queren);
		tap(R.id.witem1);
		waitFor("received", () -> "交易成功".equals(toast()));
		assertEquals("交易完成", text(R.id.order_state));
		assertEquals("6", row("orders", "h_ordCode", "HD20260110120000801").get("h_ordState"));

		tap(R.id.orderinfo_back);
		rowWith((ListView) find(R.id.list_listInfo), "交易完成");
	}

	@Test
	public void voucherIsUsedFromTheOrderDetail() {
		openOrders(R.id.myuserju_row2);
		// The voucher order's extra area opens its detail. Using it needs the confirmation
		// dialog's dialog_delete button, and afterwards the order is in state 6.
		tap(rowWith((ListView) find(R.id.list_listInfo), "未使用").findViewById(R.id.extra_layout));
		screen(userOrderInfo2.class);
		assertNotNull(textIn(find(R.id.order2_shops), "街角咖啡 北京市东城区灯市口大街8号"));
		tap(R.id.order2_use);
		assertEquals("确定使用此优惠券", text(R.id.message));
		tap(R.id.dialog_delete);
		waitFor("used", () -> "交易成功".equals(toast()));
		assertEquals("已使用", text(R.id.order2_state));
		assertEquals("6", row("orders", "h_ordCode", "HD20260111120000802").get("h_ordState"));
	}

	@Test
	public void aVoucherOrderOfAShopWithOnePictureShowsItsRowAndThePicture() {
		row("merchants", "shId", "802").put("merMemo", "/img/placeholder.png");
		MyUserOrderList orders = openOrders(R.id.myuserju_row2);
		ImageView picture = (ImageView) rowWith((ListView) find(R.id.list_listInfo), "未使用").findViewById(R.id.quan_icon);
		// Order pictures are cached under the order code plus "_random_0".
		waitFor("the picture", () -> shows(picture, orders.bitmapCache.get("HD20260111120000802_random_0")));
	}

	private ListView collection() {
		return (ListView) find(R.id.activity_collection_objlist);
	}

	/** Signs in and opens 我的收藏 from 我的. */
	private void openCollections() {
		loginAs("13800000001", "123456");
		tap(R.id.menu_center);
		screen(MyUserCenter.class);
		tap(R.id.usercenter_row4);
		screen(MyUserCollection.class);
		// The collection list is hidden until its data has loaded.
		waitFor("loaded", () -> collection().getVisibility() == View.VISIBLE);
	}

	@Test
	public void collectedGoodsAndVouchersOpenAndGoodsAndShopsAreDeleted() {
		// userColHpdt maps each collected apId to the time it was collected. The goods 8101 and
		// the voucher 8201 must each open their own screen, MyUserPdtInfo or MyUserQuanInfo,
		// showing their shop.
		st().user("1").put("userColHpdt", "{\"8101\":\"2026-01-12 10:00:00\",\"8201\":\"2026-01-12 11:00:00\"}");
		st().user("1").put("userColMer", "{\"803\":\"2026-01-12 10:00:00\"}");
		openCollections();

		tap(R.id.activity_collection_tab_hpdt);
		tap(rowWith(collection(), "涮肉20元代金券").findViewById(R.id.activity_progress_adapter_icon));
		assertTrue(screen(MyUserQuanInfo.class).familyStr.contains("老北京涮肉"));
		app.onBackPressed();
		screen(MyUserCollection.class);
		tap(rowWith(collection(), "不锈钢保温杯").findViewById(R.id.activity_progress_adapter_icon));
		assertTrue(screen(MyUserPdtInfo.class).familyStr.contains("优品百货"));
		app.onBackPressed();
		screen(MyUserCollection.class);

		ListView list = collection();
		tap(rowWith(list, "不锈钢保温杯").findViewById(R.id.activity_progress_adapter_row_layout));
		assertEquals("确定删除收藏商品", alert());
		tap(R.id.witem1);
		waitFor("deleted", () -> list.getAdapter().getCount() == 1);
		// Deleting the goods leaves only 8201, with its time unchanged. Deleting the one shop
		// leaves "{}" in both app.users and the Store.
		assertEquals("{\"8201\":\"2026-01-12 11:00:00\"}", st().user("1").get("userColHpdt"));

		tap(R.id.activity_collection_tab_mer);
		tap(rowWith(list, "优品百货").findViewById(R.id.activity_progress_adapter_row_layout));
		tap(R.id.witem1);
		waitFor("deleted", () -> "{}".equals(app.users.get("userColMer")));
		assertEquals("{}", st().user("1").get("userColMer"));
	}

	@Test
	public void aVoucherDeletedLeavesNoPriceOnTheGoodsMovingUp() {
		st().user("1").put("userColHpdt", "{\"8101\":\"2026-01-12 10:00:00\",\"8201\":\"2026-01-12 11:00:00\"}");
		openCollections();
		tap(R.id.activity_collection_tab_hpdt);
		ListView list = collection();
		tap(rowWith(list, "涮肉20元代金券").findViewById(R.id.activity_progress_adapter_row_layout));
		tap(R.id.witem1);
		waitFor("deleted", () -> list.getAdapter().getCount() == 1);
		// The deleted voucher's row was above the goods, so the goods row moves up into it; its
		// price view must be GONE rather than still show the voucher's price.
		assertEquals(View.GONE, rowWith(list, "不锈钢保温杯").findViewById(R.id.activity_progress_adapter_value).getVisibility());
	}
}
