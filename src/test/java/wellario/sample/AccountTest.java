/*
 * Drives the signed-in user's screens by tapping and typing, then checks both what the screens
 * show and what the backend Store holds afterwards. Each test signs in through inherited helpers
 * (loginAs, settle, idle, waitFor, screen). Some tests seed or edit Store tables first to get the
 * data they need. waitFor polls wherever a screen loads or replies in the background. Camera and
 * crop are faked by writing PNG files where the app reads them and delivering results through the
 * activity's Robolectric shadow.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import wellario.backend.Backend;
import wellario.backend.Store;

/**
 * The user's own screens: user centre, profile and avatar, password, addresses, notices,
 * feedback and questions to merchants, opened as the app opens them.
 */
public class AccountTest extends AppTest {

	/**
	 * Shorthand for Backend.store(): the tables the app's requests read and write, which tests
	 * seed beforehand and inspect afterwards.
	 */
	private Store st() {
		return Backend.store();
	}

	/** Signs in and lets the home screen's background requests end (they share the current request map). */
	private void login() {
		// This account is the Store's user "1", the one whose fields the tests below assert on.
		loginAs("13800000001", "123456");
		settle(300);
		idle();
	}

	/** An entry of the bottom bar's "more" menu (opened again if another dialog covered it). */
	private void more(int item) {
		// Each poll reopens the menu only when the item is missing, so a menu that is already
		// showing is not tapped again.
		waitFor("the more menu", () -> {
			if (find(item) == null) {
				tap(R.id.menu_more);
			}
			return find(item) != null;
		});
		tap(item);
	}

	/**
	 * Opens the user centre from the bottom bar and returns it once it is the current screen.
	 */
	private MyUserCenter center() {
		tap(R.id.menu_center);
		return screen(MyUserCenter.class);
	}

	/**
	 * Polls because the toasts follow background replies; toast() gives the latest toast text.
	 */
	private void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	@Test
	public void changesPassword() {
		login();
		more(R.id.more_password);
		screen(MyRePassword.class);
		// With every field empty, the missing old password is the first thing reported.
		tap(R.id.repassword_sure_layout);
		waitToast("请输入旧密码");
		type(R.id.repassword_old_text, "123456");
		type(R.id.repassword_new_text, "654321");
		type(R.id.repassword_new2_text, "000000");
		tap(R.id.repassword_sure_layout);
		waitToast("两次输入密码不一致");
		// A wrong old password with matching new ones gets past the local checks, and the reply is
		// an alert. The stored password must stay 123456.
		type(R.id.repassword_old_text, "111111");
		type(R.id.repassword_new2_text, "654321");
		tap(R.id.repassword_sure_layout);
		assertEquals("旧密码不正确", alert());
		assertEquals("123456", st().user("1").get("userPass"));
		tap(R.id.scancam);
		type(R.id.repassword_old_text, "123456");
		tap(R.id.repassword_sure_layout);
		waitToast("更新密码成功");
		// Success returns to the home screen and changes both the Store and the value the app
		// keeps under the key password.
		screen(MyAppIndex.class);
		assertEquals("654321", st().user("1").get("userPass"));
		assertEquals("654321", app.getDataByKey("password"));
	}

	/**
	 * Appends n addresses for user 1 straight into the Store, numbered 0 to n-1 in name, phone and
	 * street. Ids come from newId so they differ from the address already stored with adId 1.
	 */
	private void addAddresses(int n) {
		for (int i = 0; i < n; i++) {
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("adId", st().newId("addresses", "adId"));
			a.put("userId", "1");
			a.put("userName", "收货人" + i);
			a.put("userPhone", "1390000000" + i);
			a.put("realAddress", "上海市黄浦区" + i + "号");
			a.put("emsCode", "");
			st().table("addresses").add(a);
		}
	}

	private ListView addressList() {
		MyUserAddressList s = screen(MyUserAddressList.class);
		waitFor("address list", () -> find(R.id.myuser_address_listview).getVisibility() == View.VISIBLE);
		// The pull-down view wraps a ListView; unwrapping it lets the test select and read rows
		// directly.
		return ((wellario.sample.pull.PullDownView) find(R.id.myuser_address_listview)).getListView();
	}

	@Test
	public void listsAddressesByPageAndDeletes() {
		// Eleven added plus the one already stored make twelve, more than the first page of ten.
		addAddresses(11);
		login();
		center();
		tap(R.id.usercenter_row6);
		ListView lv = addressList();
		// The first page is expected to leave ten rows in app.thirdlist.
		waitFor("the first page", () -> app.thirdlist.size() == 10);
		// Selecting the page's last row should load the next page. The adapter then counts all
		// twelve addresses plus one extra item.
		lv.setSelection(9);
		waitFor("the second page", () -> lv.getAdapter().getCount() == 12 + 1);
		waitFor("the list at the new page", () -> lv.getFirstVisiblePosition() > 0);
		lv.setSelection(11);
		assertEquals("上海市黄浦区10号", rowText(lv, 11, R.id.addr_nodata_str));
		lv.setSelection(0);
		assertEquals("北京市东城区东长安街1号", rowText(lv, 0, R.id.addr_nodata_str));
		// Deletes the first row, the address with adId 1, then taps witem1 in the dialog that
		// follows.
		tap(row(lv, 0, R.id.del_addr_item));
		tap(R.id.witem1);
		// Twelve rows become eleven; the settle lets the list redraw before its first row is read.
		waitFor("deleted", () -> lv.getAdapter().getCount() == 11 + 1);
		settle(300);
		assertEquals("上海市黄浦区0号", rowText(lv, 0, R.id.addr_nodata_str));
		assertEquals("收货人：收货人0", rowText(lv, 0, R.id.addr_nodata_tips));
		assertNull(st().find("addresses", "adId", "1"));
		assertEquals(11, st().table("addresses").size());
	}

	@Test
	public void addsAndEditsAnAddress() {
		// Emptying the table makes the list open on its no-data view.
		st().table("addresses").clear();
		login();
		center();
		tap(R.id.usercenter_row6);
		screen(MyUserAddressList.class);
		waitFor("no addresses", () -> find(R.id.adapter_nodata).getVisibility() == View.VISIBLE);
		tap(R.id.myuser_addaddress);
		screen(MyUserAddress.class);
		type(R.id.my_update_reg_user_name, "李四");
		// With only a name filled in, saving must be refused.
		tap(R.id.my_add_address_l_ok);
		waitToast("请将收货人，手机号码，详细地址填写完整");
		type(R.id.my_update_reg_user_phone, "13911112222");
		type(R.id.my_update_reg_addr_detail, "广州市天河区体育西路2号");
		tap(R.id.my_add_address_l_ok);
		waitToast("增加地址成功");
		ListView lv = addressList();
		assertEquals("收货人：李四", rowText(lv, 0, R.id.addr_nodata_tips));
		// The Store row a is kept as a reference. After the edit, the same map holds the new name
		// and the table still has one row, so the update changed that row in place.
		Map<String, Object> a = st().table("addresses").get(0);
		assertEquals("13911112222", a.get("userPhone"));

		// Tapping the row reopens the form filled from that address.
		tap(row(lv, 0, R.id.addr_item_layer));
		screen(MyUserAddress.class);
		assertEquals("广州市天河区体育西路2号", text(R.id.my_update_reg_addr_detail));
		type(R.id.my_update_reg_user_name, "王五");
		tap(R.id.my_add_address_l_ok);
		waitToast("更新地址成功");
		ListView lv2 = addressList();
		waitFor("renamed", () -> rowText(lv2, 0, R.id.addr_nodata_tips).equals("收货人：王五"));
		assertEquals(1, st().table("addresses").size());
		assertEquals("王五", a.get("userName"));
	}

	/**
	 * Writes a blank ARGB PNG of the given size to f, standing for what a camera or crop app would
	 * have written.
	 */
	private static void writePng(java.io.File f, int w, int h) throws Exception {
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The picture is square (false while it is still being written). */
	private static boolean square(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is decoded, so width and height are filled without allocating pixels.
		o.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(path, o);
		} catch (RuntimeException e) {
			return false;
		}
		// A failed decode leaves no positive width, so an unreadable or half-written file counts
		// as not square.
		return o.outWidth > 0 && o.outWidth == o.outHeight;
	}

	@Test
	public void changesTheAvatarByCameraAndCrop() throws Exception {
		login();
		center();
		tap(R.id.usercenter_row2);
		screen(MyUserInfo.class);
		tap(R.id.myuserinfo_logo);
		tap(R.id.makelogoSelect_camera);
		// The fragments run inside app, so the camera request and its result go through app's
		// shadow.
		ShadowActivity sa = shadowOf(app);
		Intent camera = sa.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture must exist at app.bigfile before the result arrives, as a real camera writes
		// it before returning.
		writePng(app.bigfile, 800, 600);
		sa.receiveResult(camera, Activity.RESULT_OK, null);
		screen(MyImageOpt.class);
		// MyImageOpt starts the crop itself, so the test polls until that request is queued.
		waitFor("the crop", () -> sa.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals(300, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Before the crop returns, the working picture is still the 800×600 one, so it must not be
		// square.
		assertFalse(square(app.getTmpname()));
		// A 300×300 crop written to app.cutfile should become the working picture. The progress
		// view going away marks the end of that processing.
		writePng(app.cutfile, 300, 300);
		sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitFor("the cropped picture", () -> square(app.getTmpname()) && find(R.id.progress).getVisibility() == View.GONE);
		tap(R.id.buttonconform);
		screen(MyUserInfo.class);
		tap(R.id.myuserinfo_update);
		waitToast("用户更新成功");
		screen(MyUserCenter.class);
		String face = (String) st().user("1").get("userFace");
		assertTrue(face, face.startsWith("/img/"));
		// The uploaded image is read back from the Store by the name after /img/ and must also be
		// square.
		byte[] img = st().image(face.substring("/img/".length()));
		Bitmap up = BitmapFactory.decodeByteArray(img, 0, img.length);
		assertEquals(up.getWidth(), up.getHeight());
		assertEquals(face, app.users.get("userFace"));
		waitFor("the new avatar", this::showsTheAvatar);
	}

	/** The user centre shows the user's square picture at the logo's 70dp (the layout's placeholder is 16×16). */
	private boolean showsTheAvatar() {
		Drawable d = ((ImageView) find(R.id.usercenter_logo)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == app.dip2px(70)
				&& ((BitmapDrawable) d).getBitmap().getHeight() == app.dip2px(70);
	}

	@Test
	public void userCentreShowsTheUserAndOpensHisScreens() throws Exception {
		// A 60×60 picture is stored and the face set to an absolute http URL, so the centre has to
		// download it and scale it to 70dp.
		java.io.File f = java.io.File.createTempFile("face", ".png");
		writePng(f, 60, 60);
		String face = st().saveImage("face.png", java.nio.file.Files.readAllBytes(f.toPath()));
		st().user("1").put("userFace", "http://127.0.0.1:18080" + face);
		login();
		center();
		assertEquals("测试用户", text(R.id.usercenter_name));
		assertEquals("普通会员", text(R.id.usercenter_ulName));
		waitFor("the WeChat avatar", this::showsTheAvatar);
		// rows and opens are parallel arrays: tapping the i-th row must open the i-th screen
		// class.
		int[] rows = {R.id.usercenter_row2, R.id.usercenter_row3, R.id.usercenter_row4, R.id.usercenter_row5,
				R.id.usercenter_row6, R.id.usercenter_row7, R.id.usercenter_row8};
		Class<?>[] opens = {MyUserInfo.class, MyUserBag.class, MyUserCollection.class, MyUserJiaoYi.class,
				MyUserAddressList.class, MyZhuanMoney1.class, MyIdearList2.class};
		for (int i = 0; i < rows.length; i++) {
			tap(rows[i]);
			// asSubclass lets screen accept the class and fails if a class is not a
			// MyFragmentBase.
			screen(opens[i].asSubclass(MyFragmentBase.class));
			// Back is pressed, with a settle between presses, until the centre is current again,
			// however many screens the row left on the stack.
			while (!(screen() instanceof MyUserCenter)) {
				app.onBackPressed();
				settle(100);
			}
			screen(MyUserCenter.class);
		}
	}

	/** Picks the tree entry titled title in the open area dialog. */
	private void pickArea(String title) {
		ListView lv = (ListView) find(R.id.section_alert_treeview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Titles are read from app.touaddresslist by the adapter's positions. performItemClick
			// with a null view passes only the position.
			if (((wellario.mylist.TreeElement) app.touaddresslist.get(i)).getTitle().equals(title)) {
				lv.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no area " + title);
	}

	@Test
	public void setsTheAreaFromTheTree() {
		// Code 0 with an empty area string makes the profile count as having no area, so saving is
		// refused.
		st().user("1").put("userAreaCode", "0");
		st().user("1").put("userAreaStr", "");
		login();
		center();
		tap(R.id.usercenter_row2);
		screen(MyUserInfo.class);
		tap(R.id.myuserinfo_update);
		waitToast("请选择你的所在地区");
		tap(R.id.myuserinfo_address);
		pickArea("广东省");
		// Confirming after only a province brings the same toast; the picks must go down to a
		// district.
		tap(R.id.share_gtbox_ok);
		assertEquals("请选择你的所在地区", toast());
		pickArea("深圳市");
		pickArea("南山区");
		tap(R.id.share_gtbox_ok);
		assertEquals("广东省深圳市南山区", text(R.id.myuserinfo_addressstr));
		tap(R.id.myuserinfo_address);	// a pick that is cancelled changes nothing
		pickArea("北京市");
		tap(R.id.share_gtbox_cancel);
		tap(R.id.myuserinfo_update);
		waitToast("用户更新成功");
		screen(MyUserCenter.class);
		assertEquals("440305", st().user("1").get("userAreaCode"));
		assertEquals("广东省深圳市南山区", st().user("1").get("userAreaStr"));
		// userFace keeps its stored value 0, because saving the area does not touch the avatar.
		assertEquals("0", st().user("1").get("userFace"));
	}

	@Test
	public void readsNoticesAndMarksThemRead() {
		login();
		more(R.id.more_notice);
		screen(MyMessageNotice.class);
		ListView lv = (ListView) find(R.id.message_notice_listview);
		assertEquals("系统维护通知", rowText(lv, 0, R.id.message_notice_body_title));
		assertEquals("2016-06-10", rowText(lv, 0, R.id.message_notice_body_time));
		// The new-style icon marks the first notice as unread.
		assertTrue(looks(row(lv, 0, R.id.message_notice_look_img), R.drawable.mess_look_new));
		tap(row(lv, 0));
		screen(MyMessageDetail.class);
		assertEquals("2016-06-10 20:30:00", text(R.id.message_detail_time));
		WebView wv = (WebView) find(R.id.message_detail_webview);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("系统维护"));
		// Opening the first notice, id 2, records it in the user's lookNoticeStr; the check looks
		// for the id in quotes.
		waitFor("notice marked read", () -> ((String) st().user("1").get("lookNoticeStr")).contains("\"2\""));
		// One of the two notices is still unread, so the mark stays visible.
		waitFor("one unread left", () -> find(R.id.notice_mark).getVisibility() == View.VISIBLE);
		// the page reports its width once through window.local_obj
		shadowOf(wv).getWebViewClient().onPageFinished(wv, null);
		// The finished page loads a javascript URL that calls local_obj.showSource. The test then
		// plays the page and reports 320, which the app stores under webwidth.
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("local_obj.showSource"));
		((MessageDetailWrapper) shadowOf(wv).getJavascriptInterface("local_obj")).showSource("320");
		assertEquals("320", app.getDataByKey("webwidth"));

		app.onBackPressed();
		screen(MyMessageNotice.class);
		ListView lv2 = (ListView) find(R.id.message_notice_listview);
		assertTrue(looks(row(lv2, 0, R.id.message_notice_look_img), R.drawable.mess_look_old));
		tap(row(lv2, 1));
		screen(MyMessageDetail.class);
		waitFor("all read", () -> find(R.id.notice_mark).getVisibility() == View.GONE);
		assertEquals("0", app.newNoticeStatus);
		WebView wv2 = (WebView) find(R.id.message_detail_webview);
		shadowOf(wv2).getWebViewClient().onPageFinished(wv2, null);
		// In the second detail, the finished page loads no script URL, since the width was already
		// reported once.
		assertNull(shadowOf(wv2).getLastLoadedUrl());
	}

	/**
	 * Compares constant states because each getDrawable call returns a new Drawable, while
	 * drawables from the same resource share their state.
	 */
	private boolean looks(View image, int drawable) {
		return ((ImageView) image).getDrawable().getConstantState() == app.getResources().getDrawable(drawable).getConstantState();
	}

	@Test
	public void sendsFeedbackAndShowsTheReplies() {
		login();
		more(R.id.more_idear);
		screen(MyIdearList.class);
		ListView lv = (ListView) find(R.id.listView_common_list1);
		assertEquals("希望增加更多商家", rowText(lv, 0, R.id.memo));
		// The stored idea already has a reply, so its reply area shows.
		assertEquals(View.VISIBLE, row(lv, 0, R.id.reply_item).getVisibility());
		assertEquals("感谢反馈，我们正在引入更多商家。", rowText(lv, 0, R.id.reply_content));
		tap(R.id.ico_addbyuser);
		screen(MyIdear.class);
		tap(R.id.sub_idear);
		waitToast("请填写反馈信息");
		type(R.id.idear_content, "希望支持更多城市");
		tap(R.id.sub_idear);
		waitToast("提交反馈信息成功");
		screen(MyIdearList.class);
		ListView lv2 = (ListView) find(R.id.listView_common_list1);
		// The new idea comes after the stored one, at row 1 and at Store index 1. Having no reply,
		// it hides its reply area.
		assertEquals("希望支持更多城市", rowText(lv2, 1, R.id.memo));
		assertEquals("测试用户", rowText(lv2, 1, R.id.userNickName));
		assertEquals(View.GONE, row(lv2, 1, R.id.reply_item).getVisibility());
		Map<String, Object> idea = st().table("ideas").get(1);
		assertEquals("1", idea.get("userId"));
		assertEquals("希望支持更多城市", idea.get("memo"));
	}

	@Test
	public void feedbackRowsScrolledInShowOnlyTheirOwnReply() {
		// Nine copies of the stored idea, with ids 2 to 10 and empty replies, give ten rows of
		// which only row 0 has a reply.
		for (int i = 2; i <= 10; i++) {
			Map<String, Object> idea = new LinkedHashMap<String, Object>(st().table("ideas").get(0));
			idea.put("ideaId", String.valueOf(i));
			idea.put("memo", "意见" + i);
			idea.put("backTime", "");
			idea.put("backContent", "");
			st().table("ideas").add(idea);
		}
		login();
		more(R.id.more_idear);
		screen(MyIdearList.class);
		ListView lv = (ListView) find(R.id.listView_common_list1);
		assertEquals(View.VISIBLE, row(lv, 0, R.id.reply_item).getVisibility());
		// Scrolling 50 pixels at a time makes the ListView reuse row views. A reply area left
		// visible on a reused row would fail the checks below.
		waitFor("the list scrolled to its end", () -> {
			lv.scrollListBy(50);	// as a finger drags it
			return lv.getLastVisiblePosition() == 9;
		});
		// Every row still on screen belongs to ideas 2 to 10 and must hide its reply.
		for (int p = lv.getFirstVisiblePosition(); p <= 9; p++) {
			assertEquals(View.GONE, row(lv, p, R.id.reply_item).getVisibility());
		}
	}

	@Test
	public void asksAShopAndFollowsTheThread() {
		login();
		// Waits for the home screen's nearby-shop tiles and asks the first shop.
		waitFor("nearby shops", () -> find(R.id.fujin_mer_0).getVisibility() == View.VISIBLE);
		String name = text(R.id.fujin_mer_0_name);
		tap(R.id.fujin_mer_0);
		screen(MyMerchantDetail.class);
		tap(R.id.footer_right);
		screen(MyAddShIdear.class);
		tap(R.id.btn_addidear);
		waitToast("请填写反馈信息");
		type(R.id.ed_content, "周末营业吗？");
		tap(R.id.btn_addidear);
		waitToast("提交意见信息成功");
		Map<String, Object> q = st().find("shquestions", "content", "周末营业吗？");
		assertEquals(name, q.get("shName"));
		// Writes one shop reply straight into the question's backContent JSON. The later checks
		// show userType 0 for the shop's replies and 1 for the user's.
		q.put("backContent", "[{\"replycontent\":\"周末正常营业\",\"now\":\"2016-06-11 09:00\",\"time\":\"1465606800\",\"userType\":\"0\"}]");

		center();
		tap(R.id.usercenter_row8);
		screen(MyIdearList2.class);
		assertEquals("我的意见", text(R.id.labelTitle1));
		ListView lv = (ListView) find(R.id.listView_common_list1);
		assertEquals(name, rowText(lv, 0, R.id.user_feedback_shname));
		assertEquals("1次回复", rowText(lv, 0, R.id.user_feedback_ncount));
		tap(row(lv, 0));
		screen(MyChatList2.class);
		assertEquals(View.VISIBLE, find(R.id.topbar3).getVisibility());
		// When the asking user opens the chat, topbar3 shows and app.familys carries the shop id
		// of the question.
		assertEquals(q.get("shId"), app.familys.get("shId"));
		ListView chat = (ListView) find(R.id.chatlistv2);
		assertEquals("测试用户咨询：", rowText(chat, 0, R.id.textView3));
		assertEquals("商家回复：", rowText(chat, 1, R.id.textView3));
		assertEquals("周末正常营业", rowText(chat, 1, R.id.textView2));
		type(R.id.replycontent, "好的，谢谢");
		tap(R.id.relativeLayout2);
		// Sending adds a third row and clears the input, and the stored thread gains an entry with
		// userType 1.
		waitFor("my reply", () -> chat.getAdapter().getCount() == 3);
		assertEquals("测试用户回复：", rowText(chat, 2, R.id.textView3));
		assertEquals("", text(R.id.replycontent));
		assertTrue(((String) q.get("backContent")).contains("\"userType\":\"1\""));
		app.onBackPressed();
		screen(MyIdearList2.class);
		ListView lv2 = (ListView) find(R.id.listView_common_list1);
		// Going back reloads the list, and the count goes from 1 to 2 replies.
		waitFor("the reloaded list", () -> lv2.getChildCount() > 0 && rowText(lv2, 0, R.id.user_feedback_ncount).equals("2次回复"));
	}

	@Test
	public void aShopAnswersItsQuestions() {
		// A question from user 2 to shop 901. The account signed in below is expected to see it as
		// that shop's customer question.
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("idearId", "1");
		q.put("userId", "2");
		q.put("userNickName", "微信用户");
		q.put("shId", "901");
		q.put("shName", "王记小馆");
		q.put("content", "可以预订包间吗？");
		q.put("addTime", "2016-06-12 10:00");
		q.put("backContent", "[]");
		st().table("shquestions").add(q);
		loginAs("13900000901", "123456");
		idle();
		openMyShop();
		tap(R.id.ll_merindex_wendajiaocheng);
		screen(MyIdearList2.class);
		assertEquals("客户意见", text(R.id.labelTitle1));
		ListView lv = (ListView) find(R.id.listView_common_list1);
		assertEquals("可以预订包间吗？", rowText(lv, 0, R.id.memo));
		assertEquals("0次回复", rowText(lv, 0, R.id.user_feedback_ncount));
		// In the shop's own view the shop-name line is hidden, and so is topbar3 in the chat.
		assertEquals(View.GONE, row(lv, 0, R.id.user_feedback_sh).getVisibility());
		tap(row(lv, 0));
		screen(MyChatList2.class);
		assertEquals(View.GONE, find(R.id.topbar3).getVisibility());
		tap(R.id.relativeLayout2);
		waitToast("请填写回复信息");
		type(R.id.replycontent, "可以，请提前一天预订");
		tap(R.id.relativeLayout2);
		ListView chat = (ListView) find(R.id.chatlistv2);
		waitFor("the reply", () -> chat.getAdapter().getCount() == 2);
		assertEquals("商家回复：", rowText(chat, 1, R.id.textView3));
		// The stored thread is parsed back with fastjson. The shop reply's time must be ten
		// digits, the same form as the time seeded in asksAShopAndFollowsTheThread.
		List<Map> thread = com.alibaba.fastjson.JSON.parseArray((String) q.get("backContent"), Map.class);
		assertEquals("可以，请提前一天预订", thread.get(0).get("replycontent"));
		assertEquals("0", thread.get(0).get("userType"));
		assertTrue(thread.get(0).get("time").toString().matches("\\d{10}"));
	}
}
