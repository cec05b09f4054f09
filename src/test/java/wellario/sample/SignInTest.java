/*
 * Drives start-up, login, registration, password reset and WeChat sign-in through WXEntryActivity,
 * and checks the backend Store, app.users and the saved phone. start builds the activity through
 * its whole lifecycle, so a login saved in the wangmoney preferences beforehand is used at once;
 * openLogin launches the app and waits for the welcome overlay to clear. The registration helpers
 * fill MyReg, pick 北京市海淀区 in the area tree and type the SMS code the Store kept for that phone.
 * shared taps share and reads the text out of the chooser intent.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import wellario.backend.Backend;
import wellario.mylist.TreeElement;
import wellario.sample.wxapi.WXEntryActivity;
import wellario.stubs.WeChatStandIn;

/** Starting, logging in, registering, resetting the password and WeChat sign-in (MyLogin, MyReg, MyForgetPass, MyUpdateReg). */
public class SignInTest extends AppTest {

	@Test
	public void startsOnWelcomeThenClearsToLogin() {
		// Only create runs at first, so the welcome overlay can be seen before the rest of the
		// lifecycle. After resume MyLogin is already the screen while the overlay still covers it.
		controller = Robolectric.buildActivity(WXEntryActivity.class).create();
		app = controller.get();
		assertEquals(View.VISIBLE, app.findViewById(R.id.welcome).getVisibility());
		controller.start().postCreate(null).resume().visible();
		assertTrue(screen() instanceof MyLogin);
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
		screen(MyLogin.class);
	}

	@Test
	public void autoLogsInWithSavedLogin() {
		// A saved phone and password make start log in by itself and reach MyAppIndex as user 1.
		saveLogin("13800000001", "123456");
		start();
		screen(MyAppIndex.class);
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
		assertEquals("1", app.users.get("userId"));
	}

	@Test
	public void savedLoginWithWrongPasswordShowsServerMessage() {
		// A wrong saved password shows the server's message and leaves the app on MyLogin.
		saveLogin("13800000001", "wrong");
		start();
		assertEquals("手机号或密码错误", alert());
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
		assertTrue(screen() instanceof MyLogin);
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		loginAs("13800000001", "123456");
		assertEquals("13800000001", app.users.get("userPhone"));
		assertEquals("13800000001", app.getDataByKey("phone"));
	}

	@Test
	public void loginChecksFieldsAndShowsServerMessage() {
		openLogin();
		type(R.id.login_phone, "13800000001");
		// With the password empty the check fails before any request and shows a toast; a wrong
		// password reaches the server and comes back as an alert.
		tap(R.id.login_bt);
		assertEquals("请填写手机号和密码", toast());
		type(R.id.login_pwd, "654321");
		tap(R.id.login_bt);
		assertEquals("手机号或密码错误", alert());
		assertTrue(screen() instanceof MyLogin);
	}

	@Test
	public void registersWithSmsCode() {
		openLogin();
		tap(R.id.login_goto_reg);
		screen(MyReg.class);
		fillReg("新用户", "abc123", "13900000001");
		// The area confirmed in fillReg must survive reopening the tree, tapping another province
		// and cancelling. The new user is then stored with area code 110108 and the guide's three
		// taps, the last labelled 开始体验, lead to MyAppIndex.
		tapAreaAndCancel(R.id.reg_area_layout, R.id.demo_tree, R.id.cancel_choice);
		assertEquals("北京市海淀区", text(R.id.reg_area_text));
		register();
		waitFor("first-login guide over MyAppIndex", () -> screen() instanceof MyFirstLogin);
		Map<String, Object> u = Backend.store().userByPhone("13900000001");
		assertEquals("新用户", u.get("userNickName"));
		assertEquals("110108", u.get("userAreaCode"));
		assertEquals("北京市海淀区", u.get("userAreaStr"));
		assertEquals(u.get("userId"), app.users.get("userId"));
		assertEquals("13900000001", app.getDataByKey("phone"));
		tap(R.id.guide_next);
		tap(R.id.guide_next);
		assertEquals("开始体验", text(R.id.guide_next));
		tap(R.id.guide_next);
		screen(MyAppIndex.class);
		tap(R.id.menu_home);	// the guide shows once
		settle(300);
		assertTrue(screen() instanceof MyAppIndex);
	}

	@Test
	public void registrationChecksPhoneCodeAndPasswords() {
		openLogin();
		tap(R.id.login_goto_reg);
		screen(MyReg.class);
		fillReg("新用户", "abc123", "13800000001");
		// A phone already registered makes the SMS button show the refusal and then return to its
		// label. A short phone gives a toast, mismatched passwords give a toast and a wrong code
		// gives an alert, and no user is created.
		tap(R.id.messager_text);
		waitFor("sms refused", () -> text(R.id.message_text).equals("该手机号已注册"));
		waitFor("sms button back", () -> text(R.id.message_text).equals("获取验证码"));
		type(R.id.regphone_text, "139000");
		tap(R.id.messager_text);
		assertEquals("无效的手机号码", toast());
		type(R.id.regphone_text, "13900000001");
		type(R.id.checken_code_text, "000000");
		type(R.id.userPassAgain_text, "abc124");
		tap(R.id.reg_isor_not);
		assertEquals("两次输入密码不一致", toast());
		type(R.id.userPassAgain_text, "abc123");
		tap(R.id.reg_isor_not);
		assertEquals("无效的验证码", alert());
		assertEquals(null, Backend.store().userByPhone("13900000001"));
	}

	@Test
	public void resetsForgottenPassword() {
		openLogin();
		tap(R.id.login_goto_forget);
		screen(MyForgetPass.class);
		type(R.id.regphone, "13800000001");
		tap(R.id.sendcheck);
		// The countdown text means the code was sent, so the Store now holds it for this phone.
		waitFor("countdown", () -> text(R.id.sendcheck_txt).endsWith("秒后结束"));
		String code = Backend.store().smsCode("13800000001");
		type(R.id.checkcode, code);
		type(R.id.password, "654321");
		type(R.id.password2, "654322");
		tap(R.id.btnlayout);
		assertEquals("两次输入密码不一致", toast());
		type(R.id.password2, "654321");
		tap(R.id.btnlayout);
		screen(MyLogin.class);
		assertEquals("重置密码成功", toast());
		tap(R.id.login_goto_forget);	// the used code resets no more
		screen(MyForgetPass.class);
		type(R.id.regphone, "13800000001");
		type(R.id.checkcode, code);
		type(R.id.password, "111111");
		type(R.id.password2, "111111");
		tap(R.id.btnlayout);
		assertEquals("无效的验证码", alert());
		app.onBackPressed();
		screen(MyLogin.class);
		type(R.id.login_phone, "13800000001");
		type(R.id.login_pwd, "654321");
		tap(R.id.login_bt);
		screen(MyAppIndex.class);
	}

	@Test
	public void newWeChatAccountRegistersWithItsName() {
		// An unknown WeChat account goes to MyReg with the WeChat name filled in; fillReg with
		// null keeps that name, and the union id is stored on the new user.
		WeChatStandIn.setAccount("oWxNewUnionId01", "小王", "");
		openLogin();
		tap(R.id.login_wx);
		screen(MyReg.class);
		assertEquals("小王", text(R.id.reg_nickname_text));
		fillReg(null, "abc123", "13900000002");
		register();
		waitFor("first-login guide", () -> screen() instanceof MyFirstLogin);
		assertEquals("oWxNewUnionId01", Backend.store().userByPhone("13900000002").get("myunionid"));
		for (int i = 0; i < 3; i++) {
			tap(R.id.guide_next);
		}
		screen(MyAppIndex.class);
		assertEquals(SHARE + app.users.get("userId"), shared());

		// leaving from a screen the more menu opened ends on MyLogin, without the WeChat account
		tap(R.id.menu_more);
		tap(R.id.more_notice);
		screen(MyMessageNotice.class);
		tap(R.id.menu_more);
		tap(R.id.more_exit);
		screen(MyLogin.class);
		tap(R.id.login_goto_reg);
		screen(MyReg.class);
		fillReg("新用户", "abc123", "13900000001");
		register();
		waitFor("first-login guide", () -> screen() instanceof MyFirstLogin);
		// After leaving through the more menu, a plain registration must store "0" as the union
		// id, so the earlier WeChat account is not carried over.
		assertEquals("0", Backend.store().userByPhone("13900000001").get("myunionid"));
	}

	@Test
	public void weChatOnlyUserBindsAPhone() {
		// This account opens MyUpdateReg, which binds a phone. The phone and area it binds end up
		// on user 2.
		WeChatStandIn.setAccount("oWxTestUnionId0002", "微信用户", "");
		openLogin();
		tap(R.id.login_wx);
		screen(MyUpdateReg.class);
		assertEquals("微信用户", text(R.id.my_update_reg_wx_name));
		type(R.id.my_update_reg_dl_mima, "abc123");
		type(R.id.my_update_reg_dl_mima_agin, "abc123");
		type(R.id.my_update_reg_dl_sj, "13900000003");
		pickArea(R.id.my_update_reg_mybody_ll_ju, R.id.my_address_list, R.id.my_tree_view_ok);
		assertEquals("北京市海淀区", text(R.id.my_update_reg_mydata_text));
		tapAreaAndCancel(R.id.my_update_reg_mybody_ll_ju, R.id.my_address_list, R.id.my_tree_view_cancel);
		tap(R.id.my_update_reg_mybody_l_sjcode);
		waitFor("countdown", () -> text(R.id.my_update_reg_mybody_sj_text).endsWith("秒后结束"));
		type(R.id.my_update_reg_dl_sjcode, Backend.store().smsCode("13900000003"));
		tap(R.id.my_update_reg_pand_8);
		screen(MyAppIndex.class);
		assertEquals("13900000003", Backend.store().user("2").get("userPhone"));
		assertEquals("110108", Backend.store().user("2").get("userAreaCode"));
		assertEquals("北京市海淀区", Backend.store().user("2").get("userAreaStr"));
		assertEquals("13900000003", app.getDataByKey("phone"));
		assertEquals(SHARE + "2", shared());
	}

	/** The invitation link of the seed's login reply (appinfo.shareip), before the user id. */
	private static final String SHARE = "http://127.0.0.1:18080/share?userId=";

	/** The text 分享 hands to the chooser. */
	private String shared() {
		tap(R.id.menu_share);
		// The chooser intent wraps the share intent under EXTRA_INTENT, and the shared text is
		// that intent's EXTRA_TEXT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private void start() {
		// setup runs create, start, postCreate, resume and visible in order.
		controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
		app = controller.get();
	}

	private void saveLogin(String phone, String pass) {
		// Mode 0 is private. commit writes synchronously, so the values are there before the
		// activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("wangmoney", 0).edit()
				.putString("phone", phone).putString("password", pass).commit();
	}

	private void openLogin() {
		launch();
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
	}

	/** Fills MyReg (nickname null keeps the prefilled one) and picks 北京市海淀区. */
	private void fillReg(String nickname, String pass, String phone) {
		// null keeps the prefilled nickname, as the WeChat flow needs.
		if (nickname != null) {
			type(R.id.reg_nickname_text, nickname);
		}
		type(R.id.userPass_text, pass);
		type(R.id.userPassAgain_text, pass);
		type(R.id.regphone_text, phone);
		pickArea(R.id.reg_area_layout, R.id.demo_tree, R.id.confim_choice);
		assertEquals("北京市海淀区", text(R.id.reg_area_text));
		tap(R.id.confirm_use);
	}

	/** Sends for the SMS code, types the one the stand-in kept and registers. */
	private void register() {
		tap(R.id.messager_text);
		waitFor("countdown", () -> text(R.id.message_text).endsWith("秒后结束"));
		// The code is looked up for the phone as typed in the field, so it matches whichever
		// number fillReg entered.
		type(R.id.checken_code_text, Backend.store().smsCode(text(R.id.regphone_text)));
		tap(R.id.reg_isor_not);
	}

	/** Opens the area tree, expands 北京市 and 市辖区, picks 海淀区 and confirms. */
	private void pickArea(int row, int list, int ok) {
		tap(row);
		ListView tree = (ListView) find(list);
		for (String title : new String[] {"北京市", "市辖区", "海淀区"}) {
			// Each title is found by scanning app.touaddresslist, whose index is used as the list
			// position. An already expanded node is tapped twice, first to close and then to open,
			// so it always ends open, whatever an earlier pick left.
			int pos = 0;
			while (!((TreeElement) app.touaddresslist.get(pos)).getTitle().equals(title)) {
				pos++;
			}
			if (((TreeElement) app.touaddresslist.get(pos)).isExpanded()) {
				tree.performItemClick(null, pos, pos);	// open from before: the first tap closes it
			}
			tree.performItemClick(null, pos, pos);
		}
		tap(ok);
	}

	/** Opens the area tree again, taps 上海市 and cancels: the area confirmed before stays. */
	private void tapAreaAndCancel(int row, int list, int cancel) {
		tap(row);
		// Tapping 上海市 changes the selection only so that the cancel has something to discard.
		int pos = 0;
		while (!((TreeElement) app.touaddresslist.get(pos)).getTitle().equals("上海市")) {
			pos++;
		}
		((ListView) find(list)).performItemClick(null, pos, pos);
		tap(cancel);
	}
}
