/*
 * Drives the home screen (MyAppIndex) through the AppTest helpers and checks what it shows and
 * which screen each tap opens. Each test first edits Backend.store(), then signs in with the
 * Wangfujing fix or without one, and polls with waitFor until the asynchronous result is on
 * screen. Helpers such as tapBanner and backHome end back on home, so one test can open several
 * screens in turn. home() waits for the shops request before returning, which keeps a late request
 * of one test from reaching the next.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import wellario.backend.Backend;

/**
 * The home screen against the backend stand-in, with and without a location fix; screens of other
 * areas are only checked to open with what home hands them.
 */
public class HomeTest extends AppTest {

	/** Waits for a screen of this class, built or not (screens of other areas). */
	private <T> T opened(Class<T> type) {
		// The screen is polled rather than read once because it may change after the tap returns;
		// isInstance also accepts a subclass of the type.
		waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
		// screen() is read again after the wait, so the cast is applied to the screen that
		// satisfied the condition.
		return type.cast(screen());
	}

	private void waitForShops() {
		// The visibility of this view is taken as the sign that the shops list has been filled.
		waitFor("nearby shops", () -> find(R.id.fujin_mer_2).getVisibility() == View.VISIBLE);
	}

	/** Signs in without a fix; the shops' fallback request (after 2 s) is awaited, so no late request of this test meets the next. */
	private void home() {
		loginAs("13800000001", "123456");
		waitForShops();
	}

	/** Shows banner i (the auto-advance stopped) and taps it; the tap is confirmed after the double-tap time. */
	private void tapBanner(int i) {
		MyAppIndex home = screen(MyAppIndex.class);
		// The pager's adapter appears only once the banner request has ended, and setCurrentItem
		// needs it in place.
		waitFor("banners", () -> ((ViewPager) find(R.id.top_page_pager)).getAdapter() != null);
		// Called before the page is chosen, so the chosen index is still the one shown when the
		// tap lands.
		home.ma.interrupt();
		((ViewPager) find(R.id.top_page_pager)).setCurrentItem(i);
		tap(R.id.top_page_pager);
		settle(400);
	}

	private void backHome() {
		// Leaves the opened screen; screen(MyAppIndex.class) then confirms home is back, so the
		// next tapBanner starts from home.
		app.onBackPressed();
		screen(MyAppIndex.class);
	}

	@Test
	public void nearbyMerchantsWithAFix() {
		// the district's certified shops nearest first: 801, nearer than 802, waits for the platform's review
		Backend.store().find("merchants", "shId", "801").put("shLev", "0");
		loginAtWangfujing("13800000001");
		waitForShops();
		// The area code, address and longitude all come from the Wangfujing fix.
		assertEquals("110101", app.AppAreaCode);
		assertEquals("北京市 东城区 王府井大街", app.sendaddress);
		assertEquals(116.4110, app.locyyy, 1e-9);
		assertEquals("王府井小吃城", text(R.id.fujin_mer_0_name));
		assertEquals("北京市东城区王府井大街138号", text(R.id.fujin_mer_0_address));
		// The first slot shows 0 m and the third shows 562 m, so distances are measured from the
		// fix.
		assertEquals("0米", text(R.id.re_fujin_len));
		assertEquals("562米", text(R.id.re_fujin_len3));
		tap(R.id.fujin_mer_1);
		// The detail screen reads the tapped shop from app.familys, which is checked next.
		opened(MyMerchantDetail.class);
		assertEquals("街角咖啡", app.familys.get("name"));
	}

	@Test
	public void withoutAFixShopsHaveNoDistanceAndMoneyAsksFirst() {
		// Set before sign-in so that the user record the app loads already carries it.
		Backend.store().user("1").put("userZhiYe", "202");
		home();
		// Without a fix the area code is "0", the longitude is 0.0 and the address is empty, and
		// distances show 未知.
		assertEquals("0", app.AppAreaCode);
		assertEquals(0.0, app.locxxx, 0);
		assertEquals("", app.sendaddress);
		assertEquals("未知", text(R.id.re_fujin_len));
		assertEquals(3, app.toplist.size());	// the 东城区 banner needs the area
		tap(R.id.my_money_button);
		assertEquals("亲未开启定位，只有观看部分广告", alert());
		// Accepting the alert's first item still opens the money screen despite the missing fix.
		tap(R.id.witem1);
		opened(MoneyIndex.class);
	}

	@Test
	public void bannersOpenByTheirBindType() {
		loginAtWangfujing("13800000001");
		// Four dots means all four banners are laid out.
		waitFor("banners", () -> ((LinearLayout) find(R.id.top_dot_layout)).getChildCount() == 4);
		for (Object banner : app.toplist) {	// each banner's picture is fetched into the app's pictures
			String img = (String) ((Map) banner).get("bind_img");
			// The file name is the part of bind_img after its last slash, so "/img/a.png" is
			// looked for at filepath_png + "a.png".
			File png = new File(app.filepath_png + img.substring(img.lastIndexOf('/') + 1));
			// File.length() returns 0 for a missing file as well as an empty one, so this waits
			// until the picture exists and has content.
			waitFor("the picture " + img, () -> png.length() > 0);
		}
		// Banners 0 to 3 open a product, a shop, a URL page and a voucher, each by its bind_type.
		tapBanner(0);
		assertEquals("不锈钢保温杯", opened(MyUserPdtInfo.class).hpdtName);
		backHome();
		tapBanner(1);
		opened(MyMerchantDetail.class);
		assertEquals("南锣鼓巷咖啡", app.familys.get("name"));
		backHome();
		tapBanner(2);
		assertEquals("http://127.0.0.1:18080/page/1", opened(MyUrlDetail.class).showUrl);
		backHome();
		tapBanner(3);
		MyUserQuanInfo quan = opened(MyUserQuanInfo.class);
		assertEquals("涮肉20元代金券", quan.hpdtName);
		assertEquals("20", quan.hpdtPrice);
		assertTrue(quan.familyStr.contains("老北京涮肉"));
	}

	@Test
	public void theBannerOpensAfterTheAutoAdvance() {
		// Only banners with bind_type "3" are kept, which leaves one.
		Backend.store().table("toplist").removeIf(b -> !"3".equals(b.get("bind_type")));	// one banner
		home();
		waitFor("the banner", () -> ((ViewPager) find(R.id.top_page_pager)).getAdapter() != null);
		settle(4500);	// the timer has advanced once
		tap(R.id.top_page_pager);
		settle(400);
		// With only one banner, the page after the auto-advance still opens the same URL.
		assertEquals("http://127.0.0.1:18080/page/1", opened(MyUrlDetail.class).showUrl);
	}

	@Test
	public void noBannersLayOutAndATapOnTheStripStaysHome() {
		// With no banners, the adapter is still set, which is why the next wait can end.
		Backend.store().table("toplist").clear();
		home();
		waitFor("the banner layout", () -> ((ViewPager) find(R.id.top_page_pager)).getAdapter() != null);
		tap(R.id.top_page_pager);
		settle(400);
		// The tap on the empty strip must leave home as the current screen.
		screen(MyAppIndex.class);
	}

	@Test
	public void tilesOpenThePositionLists() {
		home();
		assertEquals(View.GONE, find(R.id.right_up_img).getVisibility());	// memo "0"
		tap(R.id.left_up_img);
		MyAdvPositionList goods = screen(MyAdvPositionList.class);
		ListView rows = (ListView) find(R.id.advpos_list);
		// Rows are counted from the list's laid-out children, so the wait ends once both rows are
		// drawn.
		waitFor("two rows", () -> rows.getChildCount() == 2);	// 3 on sale, the 4th awaits review
		assertEquals("蓝牙耳机", ((TextView) rows.getChildAt(0).findViewById(R.id.title2)).getText().toString());
		assertEquals("300金币+19.9元", ((TextView) rows.getChildAt(0).findViewById(R.id.subtitle2)).getText().toString());
		assertEquals("帆布购物袋", ((TextView) rows.getChildAt(1).findViewById(R.id.title1)).getText().toString());
		// The second row's bottom layout is kept in the layout but hidden.
		assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.bottomlayout).getVisibility());
		tap(rows.getChildAt(0).findViewById(R.id.coverimg2));
		MyUserPdtInfo pdt = opened(MyUserPdtInfo.class);
		assertEquals("蓝牙耳机", pdt.hpdtName);
		assertEquals("6", pdt.wlPrice);
		assertEquals("1", pdt.listIndex);
		// The first back leaves the product for the list, and backHome then returns from the list
		// to home.
		app.onBackPressed();
		backHome();
		tap(R.id.left_down_img);
		screen(MyAdvPositionList2.class);
		ListView quans = (ListView) find(R.id.advpos_quanlist);
		waitFor("two vouchers", () -> quans.getChildCount() == 2);
		View row = quans.getChildAt(1);
		assertEquals("街角咖啡", ((TextView) row.findViewById(R.id.quan_title)).getText().toString());
		assertEquals("15元", ((TextView) row.findViewById(R.id.valueid)).getText().toString());
		// The voucher's distance is 未知 because this test signs in without a fix.
		assertEquals("未知", ((TextView) row.findViewById(R.id.note)).getText().toString());
		tap(row.findViewById(R.id.extralayout));
		MyUserQuanInfo quan = opened(MyUserQuanInfo.class);
		assertEquals("咖啡15元代金券", quan.hpdtName);
		assertEquals("1", quan.listIndex);
	}

	@Test
	public void buttonsShowTheTotalsAndOpenTheirScreens() {
		Map<String, Object> u = Backend.store().user("1");
		u.put("yuCoins", "350");
		u.put("yuMoney", "12.5");
		loginAtWangfujing("13800000001");
		assertEquals("350金币", text(R.id.my_coins));
		assertEquals("12.5元", text(R.id.my_money_text));
		type(R.id.seach_edt, "耳机");
		tap(R.id.serch_area);
		assertEquals("耳机", opened(MyUserPdtList.class).searchName);
		backHome();
		tap(R.id.directly);
		// The direct entry passes no search text, so searchName stays null.
		assertEquals(null, opened(MyUserPdtList.class).searchName);
		backHome();
		tap(R.id.my_money_button);	// the survey answers are all "0"
		opened(MyZhuanMoney1.class);
		app.onBackPressed();
		backHome();
		tap(R.id.my_merchant_button);	// no shop yet
		MyMerchantReg reg = opened(MyMerchantReg.class);
		// The registration screen takes its area and coordinates from the fix; the coordinates
		// arrive as the strings "39.915" and "116.411".
		assertEquals("110101", reg.areaId);
		assertEquals("北京市东城区王府井大街", reg.areaAddress);
		assertEquals("39.915", reg.latitudeStr);
		assertEquals("116.411", reg.longitudeStr);
	}

	@Test
	public void earnCoinsShowsItsGuideOnce() {
		home();
		tap(R.id.get_coins);
		screen(MyFirstLookAdv.class);
		tap(R.id.guide_next);
		assertEquals("开始赚金币", text(R.id.guide_next));
		tap(R.id.guide_next);
		opened(CoinsIndex.class);
		// Finishing the guide stores "1" under lookyindao, so the second tap skips the guide and
		// goes straight to CoinsIndex.
		assertEquals("1", app.getDataByKey("lookyindao"));
		backHome();
		tap(R.id.get_coins);
		opened(CoinsIndex.class);
	}

	@Test
	public void myShopFetchesTheShopAndShowsItsGuideOnce() {
		// Set before sign-in so that home's /findShFamily request is made for shop 601.
		Backend.store().user("1").put("shId", "601");
		home();
		tap(R.id.my_merchant_button);
		screen(MyFirstAddAdv.class);
		assertEquals("王府井小吃城", app.curfamilys.get("name"));	// /findShFamily got the shId
		tap(R.id.guide_next);
		opened(MyMerchantIndex.class);
		// As with the coins guide, addyindao set to "1" makes the next 我的店铺 tap skip the guide.
		assertEquals("1", app.getDataByKey("addyindao"));
		backHome();
		tap(R.id.my_merchant_button);
		opened(MyMerchantIndex.class);
	}

	@Test
	public void newNoticeMarkOpensTheNotices() {
		Map<String, Object> n = new HashMap<String, Object>();
		n.put("noticeId", "7");
		Backend.store().table("notices").add(n);
		home();
		// the check runs on two of three home visits (parent.seq)
		for (int i = 0; i < 3 && !app.newNoticeStatus.equals("1"); i++) {
			settle(500);
			tap(app.findViewById(R.id.menu_home));
			screen(MyAppIndex.class);
		}
		waitFor("the mark", () -> find(R.id.notice_mark).isShown());
		tap(R.id.menu_more);	// the mark is the more item's and hides with the menu
		tap(R.id.more_idear);
		screen(MyIdearList.class);
		// While another screen is shown, the mark is not visible.
		assertFalse(find(R.id.notice_mark).isShown());
		app.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.notice_mark);
		opened(MyMessageNotice.class);
	}

	@Test
	public void referralEarningsShowFiveLevels() {
		home();
		tap(app.findViewById(R.id.menu_center));
		screen(MyUserCenter.class);
		tap(R.id.usercenter_row3);
		screen(MyUserBag.class);
		tap(R.id.search_my_share);
		screen(MyUserShareData.class);
		// The fifth row's label appearing is taken as the sign that all five rows are filled.
		waitFor("the rows", () -> text(R.id.duBox5_1).equals("五度人脉"));
		assertEquals("一度人脉", text(R.id.duBox1_1));
		assertEquals("2", text(R.id.duBox1_2));
		assertEquals("35", text(R.id.duBox1_3));
		assertEquals("1", text(R.id.duBox2_2));
		assertEquals("5", text(R.id.duBox2_3));
		assertEquals("0", text(R.id.duBox3_2));
		throughTheNotices();	// shown again on the way back from another page
		screen(MyUserShareData.class);
		waitFor("the rows again", () -> text(R.id.duBox1_2).equals("2"));
	}
}
