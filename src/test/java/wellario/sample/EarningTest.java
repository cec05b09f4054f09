/*
 * Drives the earning screens from home as a signed-in user, then checks the balances, ledger rows
 * and user fields the store keeps. Coin ads run from CoinsIndex and question ads from MoneyIndex,
 * and both pay through MyMerchantDetail's reward button. takeReward taps that button and then
 * waits for the given screen to return. The survey test signs in as user 1 and walks MyZhuanMoney1
 * to 7, while the other tests use user 701. Two tests replace the backend with a local HTTP server
 * that answers 502 with an HTML page, to check the app's maintenance message.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wellario.backend.Backend;
import wellario.mylist.TreeElement;

/**
 * Earning: watching ads for coins (CoinsIndex, then MyMerchantDetail's reward), answering
 * question ads for cash (MoneyIndex) and the answer-profile survey (MyZhuanMoney0..7), run from
 * home against the stand-in's seed (stubs/backend/seed/ads.json; user 701 has a profile).
 */
public class EarningTest extends AppTest {

	/**
	 * The four answer options in on-screen order. The stored result of a question is used directly
	 * as an index into this array, so it runs from 0 to 3.
	 */
	private static final int[] OPTIONS = {R.id.ans_1_layout, R.id.ans_2_layout, R.id.ans_3_layout, R.id.ans_4_layout};

	/** Waits for a message dialog with this text (the home screen's may have covered it since) and returns it. */
	private Dialog alertSays(String msg) {
		// A one-slot array lets the lambda hand the matching dialog back.
		Dialog[] found = new Dialog[1];
		waitFor("alert " + msg, () -> {
			// All shown dialogs are searched, not only the latest, since another dialog may have
			// opened on top. The last match wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Reads Messg if the dialog has one, else mymsg. A dialog with neither gives null
				// and is skipped.
				View v = d.findViewById(d.findViewById(R.id.Messg) != null ? R.id.Messg : R.id.mymsg);
				if (v != null && msg.equals(((TextView) v).getText().toString())) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The view's text, "" while it is not on screen. */
	private String shown(int id) {
		// find returns null when neither the open dialog nor the window holds the view.
		View v = find(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private Map<String, Object> user(String id) {
		// The store's user row itself, so assertions see the backend's current values, and writes
		// before login change what the backend answers.
		return Backend.store().user(id);
	}

	/** Signs in as user 701 (profile set) and opens the coin ads from home, past the guide. */
	private void openCoins() {
		loginAs("13870000001", "123456");
		app.saveDataByKey("lookyindao", "1");
		tap(R.id.get_coins);
		screen(CoinsIndex.class);
		// The title fills in only once the ad has loaded.
		waitFor("an ad", () -> !shown(R.id.cui_title).isEmpty());
	}

	/** From home to the question ads: without a location fix the app asks first. */
	private void openMoney() {
		tap(R.id.my_money_button);
		// With no fix the app asks first, and witem1 on that alert goes on to the question ads.
		tap(alertSays("亲未开启定位，只有观看部分广告").findViewById(R.id.witem1));
	}

	/** MyMerchantDetail's reward button, then back to the screen that opened it. */
	private void takeReward(Class<? extends MyFragmentBase> back) {
		screen(MyMerchantDetail.class);
		// The reward button appears only after the screen has loaded, so at first its view may be
		// missing or hidden.
		waitFor("the reward button", () -> find(R.id.coins_shake) != null && find(R.id.coins_shake).getVisibility() == View.VISIBLE);
		tap(R.id.coins_shake);
		screen(back);
	}

	/**
	 * Watching pays 4 coins into yuCoins and into the app's users copy, sets nowDay to today and
	 * adds a coins ledger row. Afterwards the ad's bindCoins is 495, and CoinsIndex moves on to a
	 * different ad.
	 */
	@Test
	public void watchingAnAdCreditsCoinsAndShowsTheNextAd() {
		openCoins();
		waitFor("the ad's picture", () -> find(R.id.cui_img) != null && find(R.id.cui_img).isShown());
		String first = text(R.id.cui_title);
		tap(R.id.cid_zhuan);
		takeReward(CoinsIndex.class);
		waitFor("the next ad", () -> !shown(R.id.cui_title).isEmpty() && !shown(R.id.cui_title).equals(first));
		// look_adv_coins 5 at look_adv_percent 80
		assertEquals("4", user("701").get("yuCoins"));
		assertEquals("4", app.users.get("yuCoins"));
		assertEquals(LocalDate.now().toString(), user("701").get("nowDay"));
		Map<String, Object> row = Backend.store().find("ledger", "userId", "701");
		assertEquals("coins", row.get("kind"));
		assertEquals("4", row.get("money"));
		assertEquals("495", Backend.store().find("ads", "advName", first).get("bindCoins"));
	}

	/**
	 * Every ad gets xuan_type 0 and a link before sign-in, so whichever ad shows first has one.
	 * The shop's rows give a tel: intent and a map view intent, and the ad's top button opens the
	 * link.
	 */
	@Test
	public void anAdShowsItsShopToCallAndToRouteToAndItsLink() {
		for (Map<String, Object> ad : Backend.store().table("ads")) {
			ad.put("xuan_type", "0");
			ad.put("xuan_link", "https://shop.example/" + ad.get("apId"));
		}
		openCoins();
		Map<String, Object> ad = Backend.store().find("ads", "advName", text(R.id.cui_title));
		Map<String, Object> shop = Backend.store().find("merchants", "shId", (String) ad.get("shId"));
		ListView rows = (ListView) find(R.id.cid_qlist);
		rows.setSelection(rows.getAdapter().getCount() - 1);	// the shop is below the ad's picture
		waitFor("the ad's shop", () -> find(R.id.mdff_address_txt) != null);
		assertEquals(shop.get("address"), text(R.id.mdff_address_txt));
		tap(R.id.mdff_phone);
		assertEquals("tel:" + shop.get("phone"), shadowOf(app).getNextStartedActivity().getDataString());
		tap(R.id.mdff_address);
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route's data ends with pointx,pointy(address) in URI-encoded form.
		assertTrue(route.getDataString().endsWith(Uri.encode(shop.get("pointx") + "," + shop.get("pointy") + "(" + shop.get("address") + ")")));
		rows.setSelection(0);
		waitFor("the ad's top", () -> find(R.id.cui_getquan) != null);
		tap(R.id.cui_getquan);
		assertEquals(ad.get("xuan_link"), screen(MyUrlDetail.class).showUrl);
	}

	/**
	 * Today's counters are set before login to 100 coins and 10 in cash, which both reach the
	 * daily limits. Each button therefore ends at its alert and leaves home on screen.
	 */
	@Test
	public void theDailyLimitsStopTheEarning() {
		Map<String, Object> u = user("701");
		u.put("nowDay", LocalDate.now().toString());
		u.put("nowGetCoins", "100");
		u.put("nowDay2", LocalDate.now().toString());
		u.put("nowGetMoney", "10");
		loginAs("13870000001", "123456");
		app.saveDataByKey("lookyindao", "1");
		tap(R.id.get_coins);
		alertSays("亲你今天赚的广告币已达上限，请明天继续努力");
		screen(MyAppIndex.class);
		openMoney();
		alertSays("亲你今天赚的现金已达上限，请明天继续努力");
		screen(MyAppIndex.class);
	}

	private void pickCls(String name) {
		// Scans app.advcls_list for the title and clicks the list row at that same index, so the
		// list's positions must match that list.
		List tree = app.advcls_list;
		for (int i = 0; i < tree.size(); i++) {
			if (((TreeElement) tree.get(i)).getTitle().equals(name)) {
				((ListView) find(R.id.asyscpeo)).performItemClick(null, i, i);
				return;
			}
		}
		// A missing category fails the test here instead of clicking a wrong row.
		throw new AssertionError("no category " + name);
	}

	/**
	 * Picking 生活信息 shows its ad. After 商家广告 and then 招聘求职 are clicked, no ad is found.
	 */
	@Test
	public void adsAreFilteredByCategory() {
		openCoins();
		tap(R.id.cid_setclsbk);
		pickCls("生活信息");
		tap(R.id.jhgkhjg);
		waitFor("the category's ad", () -> shown(R.id.cui_title).equals("超市楼上商铺出租"));
		assertEquals("生活信息", text(R.id.cid_lbxz));
		tap(R.id.cid_setclsbk);
		pickCls("商家广告");
		pickCls("招聘求职");
		tap(R.id.jhgkhjg);
		alertSays("未找到广告数据");
	}

	@Test
	public void mapPlacedAdsReachOnlyUsersNearTheirPoints() {
		openCoins();
		// fix needs app.geocoder, which exists only after openCoins has launched the app.
		fix(39.921, 116.412);
		tap(R.id.cid_setclsbk);
		pickCls("生活信息");
		pickCls("二手转让");
		tap(R.id.jhgkhjg);
		waitFor("the ad near by", () -> shown(R.id.cui_title).equals("东四街坊二手市集"));
		// fix spaces its fixes more than a minute apart in elapsed time, so the app takes this
		// second fix.
		fix(31.23, 121.47);
		tap(R.id.cid_setclsbk);
		tap(R.id.jhgkhjg);
		alertSays("未找到广告数据");
	}

	/**
	 * Collecting turns the counter into 1收藏 and shows a toast. It adds the ad's apId as a key of
	 * the user's userColAdv JSON, sets the ad's shouchang_adv to 1 and updates the app's users
	 * copy the same way.
	 */
	@Test
	public void collectingAnAdKeepsItWithTheUser() {
		openCoins();
		String apId = (String) Backend.store().find("ads", "advName", text(R.id.cui_title)).get("apId");
		// The screen's buttons are wired by a background task, so the test waits for it before
		// tapping.
		idle();
		tap(R.id.cid_geibk);
		waitFor("collected", () -> shown(R.id.cid_sc).equals("1收藏"));
		assertEquals("收藏成功", toast());
		assertTrue(JSON.parseObject((String) user("701").get("userColAdv")).containsKey(apId));
		assertEquals("1", Backend.store().find("ads", "apId", apId).get("shouchang_adv"));
		assertEquals(user("701").get("userColAdv"), app.users.get("userColAdv"));
	}

	/**
	 * The ask button opens MyAddShIdear with app.familys set to the ad's shop.
	 */
	@Test
	public void anAdLeadsToAskingTheShop() {
		openCoins();
		Object shId = Backend.store().find("ads", "advName", text(R.id.cui_title)).get("shId");
		tap(R.id.cid_createmm);
		screen(MyAddShIdear.class);
		assertEquals(shId, app.familys.get("shId"));
	}

	/** The seed's record of the question on screen. */
	private Map<String, Object> question() {
		for (Map<String, Object> a : Backend.store().table("answers")) {
			// Matches on the title shown, since each answers row nests the title and result inside
			// answerResult.
			if (((Map) a.get("answerResult")).get("title").equals(text(R.id.adv_title))) {
				return a;
			}
		}
		throw new AssertionError("no question " + text(R.id.adv_title));
	}

	private int rightAnswer() {
		return Integer.parseInt((String) ((Map) question().get("answerResult")).get("result"));
	}

	/**
	 * Picks an option, confirms it and takes the reward, then waits for the screen the app returns
	 * to.
	 */
	private void answer(int option, Class<? extends MyFragmentBase> back) {
		tap(OPTIONS[option]);
		tap(R.id.pullup_btn);
		takeReward(back);
	}

	/**
	 * Confirming with no option picked is refused. The right answer adds the question's
	 * perLookByUser to yuMoney. A wrong answer to the next question adds nothing, and with no
	 * questions left home shows the nothing-left alert. Both questions are recorded in
	 * lookAnswerStr, and only one money ledger row exists.
	 */
	@Test
	public void onlyARightAnswerEarnsCash() {
		loginAs("13870000001", "123456");
		openMoney();
		screen(MoneyIndex.class);
		waitFor("a question", () -> shown(R.id.pullup_up).equals("确认答题"));
		waitFor("its picture", () -> find(R.id.top_img) != null && find(R.id.top_img).isShown());
		tap(R.id.pullup_btn);
		alertSays("请选择答案");
		String money = (String) question().get("perLookByUser");
		answer(rightAnswer(), MoneyIndex.class);
		assertEquals(money, user("701").get("yuMoney"));
		assertEquals(money, app.users.get("yuMoney"));
		waitFor("the next question", () -> shown(R.id.pullup_up).equals("确认答题"));
		// (right + 1) % 4 is always a different option; for example, 3 wraps to 0.
		answer((rightAnswer() + 1) % 4, MyAppIndex.class);
		alertSays("亲！ 投放到你的广告已看完，请明天再来");
		assertEquals(money, user("701").get("yuMoney"));
		assertEquals(money, user("701").get("totalZhuanMoney"));
		Map looks = JSON.parseObject((String) user("701").get("lookAnswerStr"));
		assertEquals("1", looks.get("721"));
		assertEquals("1", looks.get("722"));
		assertEquals(1, Backend.store().table("ledger").stream().filter(r -> "701".equals(r.get("userId")) && "money".equals(r.get("kind"))).count());
	}

	/**
	 * The limit is reached after the question has loaded, so the refusal appears on
	 * MyMerchantDetail. Its scancam button leads back to MoneyIndex with nothing paid.
	 */
	@Test
	public void aRefusedAnswerShowsWhyAndOkLeavesIt() {
		loginAs("13870000001", "123456");
		openMoney();
		screen(MoneyIndex.class);
		waitFor("a question", () -> shown(R.id.pullup_up).equals("确认答题"));
		user("701").put("nowDay2", LocalDate.now().toString());
		user("701").put("nowGetMoney", "10");
		tap(OPTIONS[rightAnswer()]);
		tap(R.id.pullup_btn);
		Dialog why = alertSays("亲你今天赚的现金已达上限，请明天继续努力");
		screen(MyMerchantDetail.class);
		tap(why.findViewById(R.id.scancam));
		screen(MoneyIndex.class);
		assertEquals("0", user("701").get("yuMoney"));
	}

	/** A gateway in the stand-in's place that answers every request with its error page (HTTP 502, no JSON); the test stops it. */
	private HttpServer gateway() throws IOException {
		// Waits for running requests to finish, then stops the backend so that this server can
		// take its port.
		idle();
		Backend.stop();
		// Binds the same loopback port the app sends its requests to.
		HttpServer gw = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
		gw.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gw.start();
		return gw;
	}

	/**
	 * Sign-in runs against the real backend, and only the question list meets the 502 page, which
	 * the app reports as maintenance.
	 */
	@Test
	public void aQuestionListThatCannotBeReadIsTold() throws IOException {
		loginAs("13870000001", "123456");
		HttpServer gw = gateway();
		try {
			openMoney();
			screen(MoneyIndex.class);
			alertSays("系统正在维护中，请稍后");
		} finally {
			// Stopped in finally so that a failed wait still frees the port for the next test.
			gw.stop(0);
		}
	}

	/**
	 * The answer's send meets the 502 page. The message appears while MoneyIndex is still on
	 * screen, before any shop screen opens.
	 */
	@Test
	public void anAnswerThatCannotBeSentIsTold() throws IOException {
		loginAs("13870000001", "123456");
		openMoney();
		screen(MoneyIndex.class);
		waitFor("a question", () -> shown(R.id.pullup_up).equals("确认答题"));
		int right = rightAnswer();
		HttpServer gw = gateway();
		try {
			tap(OPTIONS[right]);
			tap(R.id.pullup_btn);
			alertSays("系统正在维护中，请稍后");
			assertTrue("told before the shop opens", screen() instanceof MoneyIndex);
		} finally {
			gw.stop(0);
		}
	}

	/**
	 * Collecting a question adds its aaId to userColAnswer and sets shouchang_answer to 1. 我的收藏
	 * then lists it by aaTitle with its picture, which shows at once after switching tabs, and
	 * opening the row shows the preview.
	 */
	@Test
	public void collectingAQuestionAdKeepsItWithTheUser() {
		loginAs("13870000001", "123456");
		openMoney();
		screen(MoneyIndex.class);
		waitFor("a question", () -> !shown(R.id.adv_title).isEmpty());
		String aaId = (String) question().get("aaId");
		idle();
		tap(R.id.nocollect);
		waitFor("collected", () -> shown(R.id.shouchangtxt).equals("1收藏"));
		assertTrue(JSON.parseObject((String) user("701").get("userColAnswer")).containsKey(aaId));
		assertEquals("1", Backend.store().find("answers", "aaId", aaId).get("shouchang_answer"));

		// 我的收藏 shows it with its title and picture and opens it
		String title = (String) question().get("aaTitle");
		app.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.menu_center);
		screen(MyUserCenter.class);
		tap(R.id.usercenter_row4);
		screen(MyUserCollection.class);
		ListView list = (ListView) find(R.id.activity_collection_objlist);
		assertEquals(title, rowText(list, 0, R.id.activity_progress_adapter_title));
		waitFor("its picture", () -> row(list, 0, R.id.activity_progress_adapter_icon).getVisibility() == View.VISIBLE);
		// back on the ads' tab the picture shows at once, from the cache
		tap(R.id.activity_collection_tab_hpdt);
		tap(R.id.activity_collection_tab_adv);
		assertEquals(View.VISIBLE, row(list, 0, R.id.activity_progress_adapter_icon).getVisibility());
		// Tapping the row's picture opens the collected question's preview.
		tap(row(list, 0, R.id.activity_progress_adapter_icon));
		screen(MyUserAdvInfo.class);
		assertEquals(title, text(R.id.top_listview_title));
	}

	/**
	 * A user without a profile is sent into the survey. Page three refuses to go on with no
	 * interest picked, and page seven refuses while its choice is missing. Once every page is
	 * answered, the app shows a success toast, stores the chosen codes and lets the question ads
	 * open.
	 */
	@Test
	public void theSurveyNeedsEveryAnswerThenOpensTheCashAds() {
		loginAs("13800000001", "123456");
		tap(R.id.my_money_button);
		screen(MyZhuanMoney1.class);
		tap(R.id.zhuan_image_1);
		screen(MyZhuanMoney2.class);
		tap(R.id.zhuan_zhiye_2);
		tap(R.id.zhuan_next_2);
		screen(MyZhuanMoney3.class);
		tap(R.id.zhuan_next_3);
		alertSays("请选择一个关注领域");
		tap(R.id.zhuan_guanzhu_1);
		tap(R.id.zhuan_guanzhu_3);
		tap(R.id.zhuan_next_3);
		screen(MyZhuanMoney4.class);
		tap(R.id.myrrl2);
		tap(R.id.mymain5nextbtn);
		screen(MyZhuanMoney5.class);
		tap(R.id.main6rl1);
		tap(R.id.main6nextbtn);
		screen(MyZhuanMoney6.class);
		tap(R.id.main7rl2);
		tap(R.id.mymain6nextbtn);
		screen(MyZhuanMoney7.class);
		tap(R.id.mymain7okbtn);
		assertEquals("请将初始设置选择完整", toast());
		tap(R.id.main8rl3);
		idle();
		tap(R.id.mymain7okbtn);
		screen(MyAppIndex.class);
		assertEquals("用户属性设置成功", toast());
		Map<String, Object> u = user("1");
		// The six fields are joined in this order; userXinQus holds both picked interests, which
		// gives seven values.
		assertEquals("202,302,501,503,601,702,403", u.get("userZhiYe") + "," + u.get("userXinBie") + "," + u.get("userXinQus")
				+ "," + u.get("userQinGan") + "," + u.get("userCar") + "," + u.get("userOld"));
		// openMoney only gets past the survey now that the profile is stored.
		openMoney();
	}
}
