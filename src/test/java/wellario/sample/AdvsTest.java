/*
 * Drives the shop owner's ad screens from end to end through AppTest's touch helpers, and checks
 * both what the screens show and what the backend's Store records. openAdvIndex seeds two products
 * and then signs in. writeAd, toPageTwo and toPageThree each build on the one before, so a test
 * can start on any page of the three-page MyAdvAdd editor. The st field is set only by
 * openAdvIndex, so every stored-row check depends on that call having run first. The spinner
 * property set before each test is cleared after it.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wellario.backend.AdvApi;
import wellario.backend.Backend;
import wellario.backend.Store;

/** A shop's ads: write, place, bind and submit an ad, the lists by state, the preview. */
public class AdvsTest extends AppTest {

	/**
	 * The backend's store for the current test. It stays null until openAdvIndex assigns it.
	 */
	private Store st;

	/** Spinners fire on a real selection change, as on a device (AreaTypeListener resets its own). */
	@Before
	public void realSpinners() {
		// Set before any activity is built, so that setSelection in chooseArea and
		// bindFirstProduct fires the app's selection listeners.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		// Cleared so the setting does not carry over to later test classes in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The seed's shop owner on the ads hub. The shop sells 招牌红烧肉 (30 yuan) and 酸梅汤 (5 yuan). */
	private MyAdvIndex openAdvIndex() {
		// Fetched before the products are added, so the new rows are in the store the app reads
		// once it is signed in.
		st = Backend.store();
		// Both products go to shop 1001, the merchants row that later tests change through shId
		// 1001.
		product("1001", "招牌红烧肉", "30");
		product("1002", "酸梅汤", "5");
		loginAs("13800001001", "123456");
		// Lets the home screen's background loads finish before the navigation to the hub begins.
		idle();
		return advIndex();
	}

	/** The ads hub through home's 我的店铺, the shop's home and the goods hub's ads tab. */
	private MyAdvIndex advIndex() {
		// openMyShop first backs out to home, so advIndex also works as a way back to the hub from
		// any later screen.
		openMyShop();
		tap(R.id.ll_merindex_youhuixinxi);
		screen(MyPdtIndex.class);
		tap(R.id.adv_layout);
		return screen(MyAdvIndex.class);
	}

	/**
	 * Adds a product row whose apId and hpdtId are the same id. Only the id, name and price differ
	 * between the two calls.
	 */
	private void product(String id, String name, String price) {
		Map<String, Object> p = new HashMap<String, Object>();
		for (String[] kv : new String[][] {{"apId", id}, {"hpdtId", id}, {"shId", "1001"}, {"hpdtType", "1"},
				{"hpdtName", name}, {"hpdtPrice", price}, {"hpdtBgImg", "0"}, {"hpdtState", "1"}}) {
			p.put(kv[0], kv[1]);
		}
		st.table("products").add(p);
	}

	/** A new ad's editor with page one filled in and the category 商家广告 chosen. */
	private MyAdvAdd writeAd() {
		openAdvIndex();
		tap(R.id.btn_to_addadvlist);
		MyAdvAdd add = screen(MyAdvAdd.class);
		// The editor's buttons are wired by a background task, so the fields are filled in only
		// after it finishes.
		idle();
		type(R.id.MyAdvAdd_edit1, "周末特惠");
		type(R.id.MyAdvAdd_edit2, "满百减二十");
		type(R.id.MyAdvAdd_edit3, "100");
		// The fourth field is the one the preview later shows as its offer text (80).
		type(R.id.MyAdvAdd_edit4, "80");
		// Row 4 of the category tree is the one the editor then labels 商家广告.
		tap(R.id.MyAdvAdd_cls_btn);
		((ListView) find(R.id.myclstree_mylist)).performItemClick(null, 4, 0);
		tap(R.id.myclstree_btn_ok);
		return add;
	}

	/** Saves page one and waits for page two. */
	private MyAdvAdd toPageTwo() {
		MyAdvAdd add = writeAd();
		// btn6 saves page one. The pager turns to page two only after the save's reply, so the
		// helper waits on the pager's current item.
		tap(R.id.MyAdvAdd_btn6);
		waitFor("page two", () -> ((android.support.v4.view.ViewPager) find(R.id.MyAdvAdd_ViewPager)).getCurrentItem() == 1);
		return add;
	}

	/** Picks a position of the area spinner on page two. */
	private void chooseArea(int position) {
		((Spinner) find(R.id.MyAdvAdd_spinner1)).setSelection(position);
		// Gives the selection listener's posted UI work time to run before the next step looks for
		// the views it shows.
		settle(200);
	}

	/** Places the ad in the regions of 北京市 and saves page two. */
	private MyAdvAdd toPageThree() {
		MyAdvAdd add = toPageTwo();
		// Position 2 opens the region tree in add.toufangview. Its row 0 confirmed with OK places
		// the ad in 北京市,市辖区.
		chooseArea(2);
		((ListView) add.toufangview.findViewById(R.id.myclstree_mylist)).performItemClick(null, 0, 0);
		tap(add.toufangview.findViewById(R.id.myclstree_btn_ok));
		// 20 is a placement number the save accepts, whereas 1000000 is refused in
		// pageTwoPlacesTheAdInRegionsAtTimes.
		type(R.id.MyAdvAdd_edit8, "20");
		tap(R.id.MyAdvAdd_btn5);
		// toufang2 becomes "1" once page two is saved. Page three's product list must also have
		// rows before bindFirstProduct can take its first child.
		waitFor("page three", () -> add.toufang2.equals("1") && ((ListView) find(R.id.MyAdvAdd_listview1)).getChildCount() > 0);
		return add;
	}

	/** Binds n of the first product (30 yuan) in the bind dialog. */
	private void bindFirstProduct(int n) {
		// The first row's cover image opens the bind dialog. The spinner's position is n - 1, so
		// for n = 3 it selects position 2.
		tap(((ListView) find(R.id.MyAdvAdd_listview1)).getChildAt(0).findViewById(R.id.coverimg1));
		((Spinner) find(R.id.myalert_two_step_spinner)).setSelection(n - 1);
		settle(200);
	}

	/**
	 * Waits until the ads list shows exactly count rows; any other number of rows makes it time
	 * out.
	 */
	private ListView listRows(int count) {
		ListView rows = (ListView) find(R.id.myadvlist_listview);
		waitFor(count + " rows", () -> rows.getChildCount() == count);
		return rows;
	}

	/**
	 * The button opens the list with listAdvState 8 and its single ad 新店开业. After shLev is set to
	 * -1 in the store, adding an ad asks for certification. witem1 then leads to MyLicence, and
	 * back on the hub the goods button leads to MyPdtIndex.
	 */
	@Test
	public void hubOpensTheListsAndAsksAnUncertifiedShopToCertify() {
		openAdvIndex();
		tap(R.id.btn_to_listadvexaminationisnotthrough);
		MyAdvList list = screen(MyAdvList.class);
		assertEquals("8", list.listAdvState);
		listRows(1);
		assertEquals("新店开业", text(R.id.aditem_title));
		st.find("merchants", "shId", "1001").put("shLev", "-1");	// the platform withdraws the certification
		// Re-entering through home fetches the shop again (/findShFamily), so the changed shLev
		// takes effect.
		advIndex();
		tap(R.id.btn_to_addadvlist);
		assertEquals("亲你未通过商家认证，是否现在去认证", alert());
		tap(R.id.witem1);
		waitFor("certification", () -> screen() instanceof MyLicence);
		app.onBackPressed();
		screen(MyAdvIndex.class);
		tap(R.id.btn_topdtlist);
		waitFor("goods hub", () -> screen() instanceof MyPdtIndex);
	}

	/**
	 * A save with no category gives one toast, and a save with a category but no name or details
	 * gives another. Only once the picture and both texts are set does the save reach page two and
	 * write the ad row.
	 */
	@Test
	public void pageOneSavesTheContentWithItsPicture() throws Exception {
		openAdvIndex();
		tap(R.id.btn_to_addadvlist);
		MyAdvAdd add = screen(MyAdvAdd.class);
		idle();
		tap(R.id.MyAdvAdd_btn6);
		assertEquals("请选择广告分类", toast());
		tap(R.id.MyAdvAdd_cls_btn);
		((ListView) find(R.id.myclstree_mylist)).performItemClick(null, 4, 0);
		tap(R.id.myclstree_btn_ok);
		tap(R.id.MyAdvAdd_btn6);
		assertEquals("请将广告名称，广告详情填写完整", toast());

		writeAdPicture(add);
		type(R.id.MyAdvAdd_edit1, "周末特惠");
		type(R.id.MyAdvAdd_edit2, "满百减二十");
		assertEquals(View.GONE, find(R.id.MyAdvAdd_txt1).getVisibility());
		assertEquals("商家广告", text(R.id.MyAdvAdd_cls_txt));
		tap(R.id.MyAdvAdd_btn6);
		waitFor("page two", () -> ((android.support.v4.view.ViewPager) find(R.id.MyAdvAdd_ViewPager)).getCurrentItem() == 1);
		// advId is the key the editor got for the new ad, and it is stored as the row's apId.
		Map<String, Object> ad = st.find("ads", "apId", add.advId);
		assertEquals("周末特惠", ad.get("advName"));
		assertEquals("商家广告", ad.get("clsName"));
		// advState stays 0 after page one is saved; only submit changes it.
		assertEquals("0", ad.get("advState"));
		// The text of advBgImg after its first five characters names an image in the store. A
		// non-empty image shows that the cropped picture was uploaded.
		assertTrue(st.image(ad.get("advBgImg").toString().substring(5)).length > 0);
	}

	/** A picture taken with the camera and cropped, through MyImageOpt into the first slot. */
	private void writeAdPicture(MyAdvAdd add) throws Exception {
		tap(R.id.MyAdvAdd_btn1);
		tap(R.id.myalert_img_select_camera);
		// The camera request is taken from the started activities. The app reads its photo from
		// app.bigfile, so a 40x40 PNG is written there before the result is delivered.
		Intent camera = shadowOf(app).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(app.bigfile));
		shadowOf(app).receiveResult(camera, Activity.RESULT_OK, null);
		screen(MyImageOpt.class);
		// MyImageOpt then starts a crop activity, which is answered the same way with the PNG
		// written to app.cutfile.
		waitFor("crop", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
		photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(app.cutfile));
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Gives the image screen time to load the cropped file before the picture is confirmed.
		settle(500);
		tap(R.id.buttonconform);
		screen(MyAdvAdd.class);
		// The slot's close button becomes visible once the picture sits in the first slot.
		waitFor("picture shown", () -> find(R.id.imgsfull_imgview_r1_close1).getVisibility() == View.VISIBLE);
	}

	/**
	 * A placement number of 1000000 is refused with a toast. The region 北京市,市辖区, a start time from
	 * the time dialog's OK and the number 20 are then saved. The stored row has lookType 1, a
	 * lookAreaStr containing code 110000, the chosen start time and userLookNum 20.
	 */
	@Test
	public void pageTwoPlacesTheAdInRegionsAtTimes() {
		MyAdvAdd add = toPageTwo();
		type(R.id.MyAdvAdd_edit8, "1000000");
		tap(R.id.MyAdvAdd_btn5);
		assertEquals("你设置的投放数字无效,请重设", toast());
		chooseArea(2);
		((ListView) add.toufangview.findViewById(R.id.myclstree_mylist)).performItemClick(null, 0, 0);
		tap(add.toufangview.findViewById(R.id.myclstree_btn_ok));
		assertEquals("北京市,市辖区", text(R.id.MyAdvAdd_spinner2));
		tap(R.id.MyAdvAdd_btn2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The start field fills in after the dialog's OK. Its text is kept to compare with the
		// stored lookStartTime.
		waitFor("start time", () -> !text(R.id.MyAdvAdd_spinner_start).isEmpty());
		String start = text(R.id.MyAdvAdd_spinner_start);
		type(R.id.MyAdvAdd_edit8, "20");
		tap(R.id.MyAdvAdd_btn5);
		waitFor("placed", () -> add.toufang2.equals("1"));
		Map<String, Object> ad = st.find("ads", "apId", add.advId);
		assertEquals("1", ad.get("lookType"));
		assertTrue(ad.get("lookAreaStr").toString().contains("\"code\":\"110000\""));
		assertEquals(start, ad.get("lookStartTime"));
		assertEquals("20", ad.get("userLookNum"));
	}

	/**
	 * Area position 3 places the ad on the map. With no location fix it only shows a toast. After
	 * the platform gives a fix and the Geocoder gives an address, OK on the map sets lookType 2
	 * with one point carrying code 110101 and a latitude within 0.05 of the fix.
	 */
	@Test
	public void mapPointsComeBackThroughGetTouAreaCode() {
		MyAdvAdd add = toPageTwo();
		chooseArea(3);
		assertEquals("无法定位，请确认是否被第三方软件禁定位", toast());
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("北京市");
		a.setSubLocality("东城区");
		a.setAddressLine(0, "北京市东城区东直门内大街");
		// The Geocoder is primed before the fix, so the lookup the fix triggers already finds this
		// address.
		shadowOf(app.geocoder).setFromLocation(Arrays.asList(a));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.93);
		fix.setLongitude(116.41);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// locxxx turns non-zero once the app has taken the fix, and only then does position 3 open
		// the map.
		waitFor("the fix", () -> app.locxxx != 0.0d);
		chooseArea(3);
		tap(R.id.map_standin);
		// The loading view shows while the address is looked up and hides once it is found.
		assertEquals(View.VISIBLE, find(R.id.map_loading).getVisibility());
		waitFor("address found", () -> find(R.id.map_loading).getVisibility() == View.GONE);
		tap(R.id.map_ok);
		settle(100);
		assertEquals("2", add.lookType);
		assertEquals("北京市东城区东直门内大街", text(R.id.MyAdvAdd_spinner2));
		// lookAreaStr is a JSON array, and its first entry holds the point's code and lat.
		Map area = (Map) com.alibaba.fastjson.JSON.parseArray(add.lookAreaStr, Map.class).get(0);
		assertEquals("110101", area.get("code"));
		assertTrue(Math.abs(Double.parseDouble(area.get("lat").toString()) - 39.93) < 0.05);

		// Saved, previewed and edited again: the point is back on the map.
		type(R.id.MyAdvAdd_edit8, "20");
		tap(R.id.MyAdvAdd_btn5);
		waitFor("placed", () -> add.toufang2.equals("1"));
		// top_click_1 returns to page one, where btn7 opens the preview.
		tap(R.id.MyTopMain_top_click_1);
		tap(R.id.MyAdvAdd_btn7);
		screen(MyUserAdvInfo.class);
		// The markers are cleared before going back, so the count afterwards covers only what the
		// editor restores from the saved ad.
		app.markers.clear();
		tap(R.id.common_title_menu_back);
		screen(MyAdvAdd.class);
		idle();
		// Exactly one marker, with adcode 110101, together with the same address text, shows that
		// the saved point was read back.
		assertEquals(1, app.markers.size());
		assertEquals("110101", app.markerAdcodes.values().iterator().next());
		assertEquals("北京市东城区东直门内大街", text(R.id.MyAdvAdd_spinner2));
	}

	/**
	 * Binding 3 of the 30-yuan product shows 90 (3 × 30) and 900 in the dialog. The 900 is what is
	 * stored as bindCoins, and advState stays 0.
	 */
	@Test
	public void pageThreeBindsAProductWithItsCoins() {
		MyAdvAdd add = toPageThree();
		bindFirstProduct(3);
		assertEquals("90", text(R.id.touranxs));
		assertEquals("900", text(R.id.touranzfs));
		// The dialog's no-button layout closes it with the choice kept, and btn4 then saves page
		// three.
		tap(R.id.myalert_no_btn_layout);
		tap(R.id.MyAdvAdd_btn4);
		waitFor("bound", () -> "1001".equals(st.find("ads", "apId", add.advId).get("bindPdt")));
		assertEquals("900", st.find("ads", "apId", add.advId).get("bindCoins"));
		assertEquals("0", st.find("ads", "apId", add.advId).get("advState"));
	}

	@Test
	public void withoutProductsAddProductLeadsToTheGoodsHub() {
		openAdvIndex();
		// Cleared after the hub opens but before the editor, whose page three reads the product
		// list.
		st.table("products").clear();
		tap(R.id.btn_to_addadvlist);
		screen(MyAdvAdd.class);
		idle();
		tap(R.id.MyTopMain_top_click_3);
		waitFor("no products", () -> find(R.id.MyKanIndex_listview1_nodata).getVisibility() == View.VISIBLE);
		tap(R.id.MyKanIndex_sendinviter);
		waitFor("goods hub", () -> screen() instanceof MyPdtIndex || screen() instanceof MyKanPdtAdd);
	}

	/**
	 * Submit is refused until every page is saved. With a balance of 89 it is refused. With 5000
	 * it takes 90, 10% of the 900 bound coins, leaving 4910, and advState becomes 1. Submitting
	 * again from the new list charges nothing more. After AdvApi.approve, the 3 shares become the
	 * product's stock and the ad is in the running list. Even so, home's coin button reports
	 * nothing left to watch, because the ad is past its hours.
	 */
	@Test
	public void submitTakesTheShareAndTheAdWaitsInNew() {
		MyAdvAdd add = toPageTwo();
		// Jumps to page three with page two unsaved: a product can be bound, but submit is
		// refused.
		tap(R.id.MyTopMain_top_click_3);
		waitFor("products", () -> ((ListView) find(R.id.MyAdvAdd_listview1)).getChildCount() > 0);
		bindFirstProduct(3);
		tap(R.id.myalert_no_btn_layout);
		tap(R.id.MyAdvAdd_btn_submit);
		assertEquals("请将所有步骤保存完后在提交", toast());
		tap(R.id.MyTopMain_top_click_2);
		type(R.id.MyAdvAdd_edit8, "20");
		for (int time : new int[] {R.id.MyAdvAdd_btn2, R.id.MyAdvAdd_btn3}) {	// daily hours: from and to the wheel's time, now
			tap(time);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		tap(R.id.MyAdvAdd_btn5);
		waitFor("page three", () -> add.toufang2.equals("1") && ((ListView) find(R.id.MyAdvAdd_listview1)).getChildCount() > 0);
		st.find("merchants", "shId", "1001").put("yuAdvDou", "89");	// short of 90; the balance is the platform's
		tap(R.id.MyAdvAdd_btn_submit);
		assertEquals("广告豆余额不足", alert());
		st.find("merchants", "shId", "1001").put("yuAdvDou", "5000");
		tap(R.id.MyAdvAdd_btn_submit);
		screen(MyAdvIndex.class);
		assertEquals("1", st.find("ads", "apId", add.advId).get("advState"));
		assertEquals("4910", st.find("merchants", "shId", "1001").get("yuAdvDou"));	// 5000 - 10% of 900
		// The app's own copy of the shop in curfamilys carries the new balance too.
		assertEquals("4910", app.curfamilys.get("yuAdvDou"));
		tap(R.id.btn_to_listadvnew);
		screen(MyAdvList.class);
		listRows(1);
		assertEquals("周末特惠", text(R.id.aditem_title));
		assertEquals("审核中", text(R.id.aditem_state));
		tap(R.id.aditem_edit);	// submitted again, the ad is charged once
		screen(MyAdvAdd.class);
		tap(R.id.MyTopMain_top_click_3);
		tap(R.id.MyAdvAdd_btn_submit);
		screen(MyAdvList.class);
		assertEquals("4910", st.find("merchants", "shId", "1001").get("yuAdvDou"));

		AdvApi.approve(st, add.advId);	// the platform's review passes it: its 3 shares are the product's stock
		assertEquals("3", st.find("products", "apId", "1001").get("canPdtNum"));
		assertEquals("3", st.find("products", "apId", "1001").get("showPdtNum"));
		app.onBackPressed();
		screen(MyAdvIndex.class);
		tap(R.id.btn_to_listadvbeingconstructed);
		screen(MyAdvList.class);
		listRows(1);
		assertEquals("周末特惠", text(R.id.aditem_title));

		// running, but past its hours it is not what users watch for coins (the seed's other ads have ended)
		for (Map<String, Object> other : st.table("ads")) {
			// Compared by apId, so only the newly submitted ad keeps its state.
			if (!other.get("apId").equals(add.advId)) {
				other.put("advState", "3");
			}
		}
		tap(app.findViewById(R.id.menu_home));
		screen(MyAppIndex.class);
		// lookyindao set to "1" lets get_coins go past the coins guide.
		app.saveDataByKey("lookyindao", "1");
		tap(R.id.get_coins);
		assertEquals("亲！ 投放到你的广告已看完，请明天再来", alert());
	}

	/**
	 * The list's first ad opens in modify mode with its cancel button and the review message
	 * 图片不清晰. The finished ad's button reads 查看 and opens a copy with page one's save button
	 * hidden. That copy loads its bound product into app.childlist and shows its area as 东城区.
	 */
	@Test
	public void listsOpenAnEditorOrAViewOnlyCopy() {
		openAdvIndex();
		tap(R.id.btn_to_listadvexaminationisnotthrough);
		screen(MyAdvList.class);
		listRows(1);
		tap(R.id.aditem_edit);
		MyAdvAdd add = screen(MyAdvAdd.class);
		idle();
		assertEquals(View.VISIBLE, find(R.id.MyAdvAdd_esc1_btn).getVisibility());
		assertEquals("图片不清晰", text(R.id.MyAdvAdd_backmsg));
		assertEquals("新店开业", text(R.id.MyAdvAdd_edit1));
		assertEquals("modify", add.currentaction);
		// Two backs are needed: the first from the editor to the list, the second from the list to
		// the hub.
		app.onBackPressed();
		app.onBackPressed();
		screen(MyAdvIndex.class);

		tap(R.id.btn_to_listadvfinished);
		screen(MyAdvList.class);
		listRows(1);
		assertEquals("查看", text(R.id.aditem_edit));
		tap(R.id.aditem_edit);
		MyAdvAdd view = screen(MyAdvAdd.class);
		// childlist is filled by a background load, hence the wait.
		waitFor("bound product", () -> app.childlist.size() == 1);
		assertEquals("1001", ((Map) app.childlist.get(0)).get("hpdtId"));
		assertEquals(View.GONE, find(R.id.MyAdvAdd_btn6).getVisibility());
		assertEquals("东城区", text(R.id.MyAdvAdd_spinner2));
	}

	/**
	 * The preview shows page one's name and fourth field. Its install button opens the typed link
	 * in MyUrlDetail, and its back menu reopens the editor on the same advId with the name and
	 * category kept.
	 */
	@Test
	public void previewShowsTheAdAndLeadsBackToTheEditor() {
		MyAdvAdd add = writeAd();
		// The link typed into edit5 is what MyUrlDetail later holds as showUrl.
		type(R.id.MyAdvAdd_edit5, "http://127.0.0.1:18080/shop");
		tap(R.id.MyAdvAdd_btn7);
		MyUserAdvInfo info = screen(MyUserAdvInfo.class);
		idle();
		assertEquals("周末特惠", text(R.id.top_listview_title));
		assertEquals("80", text(R.id.top_listview_youhui));
		assertEquals(View.VISIBLE, find(R.id.common_title_menu_b).getVisibility());
		tap(R.id.top_listview_install);
		waitFor("link", () -> screen() instanceof MyUrlDetail);
		assertEquals("http://127.0.0.1:18080/shop", ((MyUrlDetail) screen()).showUrl);
		app.onBackPressed();
		screen(MyUserAdvInfo.class);
		tap(R.id.common_title_menu_back);
		MyAdvAdd again = screen(MyAdvAdd.class);
		idle();
		// The same advId shows that the editor reloads the ad rather than starting a new one.
		assertEquals(info.advId, again.advId);
		assertEquals("周末特惠", text(R.id.MyAdvAdd_edit1));
		assertEquals("商家广告", text(R.id.MyAdvAdd_cls_txt));
	}
}
