/*
 * Drives the shop owner's screens from sign-in: registering a shop, certifying it, editing it,
 * adding goods and vouchers, listing goods by state, and shipping an order. Each test edits
 * Backend.store() or calls MerchantApi, opens the shop through home, and checks each validation
 * toast before filling the next field. It then checks both the stored record and the app's copies
 * in curfamilys and users. When MerchantApi changes the backend partway through a test, the test
 * reopens the shop so the new state is fetched again. pickPicture answers the camera and crop
 * requests through Robolectric's ShadowActivity by writing the image files before it delivers each
 * result.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import wellario.backend.Backend;
import wellario.backend.MerchantApi;

public class MerchantTest extends AppTest {

	/**
	 * Signs in and lets home's start-up requests end: they and the screens' saves share the
	 * request map of RequestParams.
	 */
	private void signIn(String phone) {
		loginAs(phone, "123456");
		idle();
	}

	/** Signs in as the shop's owner (once) and opens the shop's home through home's 我的店铺. */
	private MyMerchantIndex openShop(String phone) {
		// app is null only before the test's first sign-in, so a later call, such as one after
		// MerchantApi.approve, just reopens the shop and its fresh state.
		if (app == null) {
			signIn(phone);
		}
		return openMyShop();
	}

	/** The row of the list that shows this name (rows of c_kanpdt_item). */
	private View row(String name) {
		// Only the child views currently laid out are searched, and null comes back when none
		// matches, so callers poll with waitFor until a row appears.
		ListView list = (ListView) find(R.id.kanpdtlist_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.kanpdt_name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Chooses the first class of the open class tree (its panel wide enough for the names). */
	private void chooseClass(int opener) {
		tap(opener);
		// 250 dip is converted to pixels with app.dip2px before it is compared with the panel's
		// width in pixels.
		assertTrue(find(R.id.clstreelist).getWidth() >= app.dip2px(250));
		((ListView) find(R.id.clstreelist)).performItemClick(null, 0, 0);
		// The class chosen at position 0 takes effect only after oktree is tapped.
		tap(R.id.oktree);
	}

	/** Takes a picture with the open picker's camera, crops it to a square and confirms it (MyImageOpt). */
	private void pickPicture() throws Exception {
		tap(R.id.camerapic);
		ShadowActivity sa = shadowOf(app);
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		// The picture is written to app.bigfile before the result is delivered, so the app finds a
		// 120x90 image when it handles RESULT_OK; the returned intent carries no data.
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", app.bigfile);
		sa.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		screen(MyImageOpt.class);
		// A one-element array lets the lambda below store the crop request, since a lambda can
		// only capture effectively final locals.
		ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
		// MyImageOpt starts its crop request on its own after it opens, so the test polls until
		// the request appears.
		waitFor("the crop", () -> (crop[0] = sa.getNextStartedActivityForResult()) != null);
		// An 80x80 image is written to app.cutfile before the crop result arrives, as was done for
		// the camera.
		ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", app.cutfile);
		sa.receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());
		// Waits until the temporary file decodes to a square image; ImageIO.read returns null for
		// an unreadable file, and a read error counts as not ready yet.
		waitFor("the cropped picture", () -> {
			try {
				BufferedImage b = ImageIO.read(new File(app.getTmpname()));
				return b != null && b.getWidth() == b.getHeight();
			} catch (Exception e) {
				return false;
			}
		});
		tap(R.id.buttonconform);
	}

	@Test
	public void registersAShop() throws Exception {
		loginAtWangfujing("13800000001");
		idle();
		tap(R.id.my_merchant_button);
		screen(MyMerchantReg.class);
		// The checks run in order: name, phone and description first, then the class, then the
		// logo.
		tap(R.id.merreg_save);
		assertEquals("请将店铺名称，电话，描述填写完整", toast());
		type(R.id.merreg_name, "张记面馆");
		type(R.id.merreg_phone, "13800000001");
		type(R.id.merreg_desc, "手工拉面");
		tap(R.id.merreg_save);
		assertEquals("请选择行业分类", toast());
		chooseClass(R.id.merreg_cls);
		assertEquals("餐饮美食", text(R.id.merreg_cls));
		tap(R.id.merreg_save);
		assertEquals("请上传店铺图标", toast());
		tap(R.id.merreg_logo);
		pickPicture();
		screen(MyMerchantReg.class);
		// A second picture is added the same way as the logo.
		tap(R.id.merreg_addimg);
		pickPicture();
		screen(MyMerchantReg.class);
		tap(R.id.merreg_save);
		screen(MyAppIndex.class);
		assertEquals("店铺注册成功", toast());
		Map<String, Object> shop = Backend.store().find("merchants", "userId", "1");
		assertEquals(shop.get("shId"), app.users.get("shId"));
		assertEquals(shop.get("shId"), Backend.store().user("1").get("shId"));
		assertEquals("张记面馆", app.curfamilys.get("name"));
		// A new shop is stored with shLev "-1"; certifiesTheShop shows that submitting the
		// licences later sets it to "0".
		assertEquals("-1", shop.get("shLev"));
		assertEquals("110101", shop.get("district"));
		assertEquals("北京市东城区王府井大街", shop.get("address"));
		assertTrue(((String) shop.get("shLogo")).startsWith("/img/"));
		// merMemo holds one image path followed by six zeros, e.g. "/img/x.png,0,0,0,0,0,0".
		assertTrue(((String) shop.get("merMemo")).matches("/img/[^,]+,0,0,0,0,0,0"));
	}

	@Test
	public void certifiesTheShop() throws Exception {
		// Shop 902 starts uncertified, so trade is blocked until its licences are sent.
		openShop("13900000902");
		assertEquals("未认证", text(R.id.tv_merindex_renDesc));
		tap(R.id.ll_merindex_jiaoyi);
		screen(MyJiaoYiIndex.class);
		tap(R.id.shpdtjiaoyi);
		assertEquals("亲你未通过商家认证，是否现在去认证", alert());
		tap(R.id.witem1);
		screen(MyLicence.class);
		assertEquals("未认证", text(R.id.licence_state));
		tap(R.id.licence_submit);
		assertEquals("请上传营业执照，税务登记证和办公场所照片", toast());
		// The three licence images are picked in turn, and each pick returns to MyLicence.
		for (int img : new int[] {R.id.licence_img0, R.id.licence_img1, R.id.licence_img2}) {
			tap(img);
			pickPicture();
			screen(MyLicence.class);
		}
		tap(R.id.licence_look1);
		screen(MyFullPng.class);
		// The full-size view must show the picked licence as a drawable.
		assertTrue(((ImageView) find(R.id.fullpngimg)).getDrawable() != null);
		app.onBackPressed();
		screen(MyLicence.class);
		tap(R.id.licence_submit);
		screen(MyJiaoYiIndex.class);
		assertEquals("提交成功，请等待审核", toast());
		Map<String, Object> shop = Backend.store().find("merchants", "shId", "902");
		// After submission both the stored shop and app.curfamilys read shLev "0".
		assertEquals("0", shop.get("shLev"));
		assertEquals("0", app.curfamilys.get("shLev"));
		assertTrue(((String) shop.get("sw_licence")).startsWith("/img/"));
		tap(R.id.shpdtjiaoyi);
		assertEquals("亲你的商家认证正在审核中", alert());
		tap(R.id.scancam);

		// Approval is made in the backend directly; openShop then only reopens the shop, and the
		// status reads 已认证.
		MerchantApi.approve(Backend.store(), "902");
		openShop("13900000902");
		assertEquals("已认证", text(R.id.tv_merindex_renDesc));
		tap(R.id.ll_merindex_jiaoyi);
		screen(MyJiaoYiIndex.class);
		tap(R.id.shpdtjiaoyi);
		screen(MyHuanOrderList.class);
		waitFor("no orders", () -> find(R.id.mynodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void showsAndEditsTheShop() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 60x60 PNG is built in memory and saved as shop 901's logo before sign-in, so the shop
		// home has a logo to load.
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		Backend.store().find("merchants", "shId", "901").put("shLogo", Backend.store().saveImage("logo.png", png.toByteArray()));
		openShop("13900000901");
		assertEquals("已认证", text(R.id.tv_merindex_renDesc));
		assertEquals("普通商家", text(R.id.tv_merindex_name));
		assertEquals("500", text(R.id.tv_merindex_luruwangdou_value));
		waitFor("the logo", () -> find(R.id.av_logo_merc).getVisibility() == View.VISIBLE);

		tap(R.id.tv_merindex_name);
		screen(wellario.sample.shFamily.MyFamilyInfo.class);
		// find can return null until the card has been laid out, so the wait checks for the view
		// itself.
		waitFor("the card", () -> find(R.id.njurl) != null);
		assertEquals("王记小馆", text(R.id.njurl));
		assertEquals("已有3人收藏", text(R.id.njuxiaoshou));
		waitFor("the logo", () -> find(R.id.one).getVisibility() == View.VISIBLE);
		app.onBackPressed();

		screen(MyMerchantIndex.class);
		tap(R.id.ll_merindex_xiangqing);
		screen(MyMerchantReg.class);
		assertEquals("王记小馆", text(R.id.merreg_name));
		assertEquals("中餐", text(R.id.merreg_cls));
		// Clearing the description triggers the same check as an empty registration form.
		type(R.id.merreg_desc, "");
		tap(R.id.merreg_save);
		assertEquals("请将店铺名称，电话，描述填写完整", toast());
		type(R.id.merreg_desc, "新装修的家常菜馆");
		tap(R.id.merreg_save);
		screen(MyMerchantIndex.class);
		assertEquals("店铺修改成功", toast());
		assertEquals("新装修的家常菜馆", Backend.store().find("merchants", "shId", "901").get("description"));
		assertEquals("新装修的家常菜馆", app.curfamilys.get("description"));
		// Editing keeps the user's shId at "901".
		assertEquals("901", app.users.get("shId"));
		tap(R.id.ll_merindex_wendajiaocheng);
		assertEquals("0", screen(MyIdearList2.class).userType);
	}

	@Test
	public void setsTheKindOnceAndAddsAVoucher() throws Exception {
		openShop("13900000902");
		tap(R.id.ll_merindex_youhuixinxi);
		tap(R.id.ll_spesel_ok);
		assertEquals("请选择行业性质", toast());
		// Tapping the lpdt choice stores hpdtType "2", as the asserts below show.
		tap(R.id.av_merhpdttype_lpdt);
		tap(R.id.ll_spesel_ok);
		screen(MyPdtIndex.class);
		assertEquals("2", Backend.store().find("merchants", "shId", "902").get("hpdtType"));
		assertEquals("2", app.curfamilys.get("hpdtType"));
		tap(R.id.shop_index_pdtAdd_layout);
		// An uncertified shop can't add items and is sent on to certification instead.
		assertEquals("亲你未通过商家认证，是否现在去认证", alert());
		tap(R.id.witem1);
		screen(MyLicence.class);

		MerchantApi.approve(Backend.store(), "902");
		openShop("13900000902");
		tap(R.id.ll_merindex_youhuixinxi);
		// Once the kind is set, 优惠信息 opens MyPdtIndex directly, with no kind selection.
		screen(MyPdtIndex.class);
		tap(R.id.shop_index_pdtAdd_layout);
		screen(MyKanQuanAdd.class);
		tap(R.id.Submit_layout);
		// The per-user exchange count is checked before any other field.
		assertEquals("你设置的兑换次数无效,请重设", toast());
		type(R.id.hpdtPerUserNum, "1");
		chooseClass(R.id.kanadd_cils_lay);
		tap(R.id.Submit_layout);
		assertEquals("请将优惠券名称，面值，描述，兑换量填写完整", toast());
		type(R.id.hpdtName, "50元代金券");
		type(R.id.user_can_change_numbers, "50");
		type(R.id.hpdtintro, "满100元可用");
		// The coin price is ten times the value entered: 50 gives 500 here and 12.5 gives 125 in
		// addsAProduct.
		assertEquals("500", text(R.id.price));
		tap(R.id.kanadd_lay_img);
		pickPicture();
		screen(MyKanQuanAdd.class);
		tap(R.id.Submit_layout);
		screen(MyAdvIndex.class);
		assertEquals("新增优惠券成功，你可以立即发布广告绑定此优惠券", toast());
		Map<String, Object> quan = Backend.store().find("products", "hpdtName", "50元代金券");
		assertEquals("902", quan.get("shId"));
		assertEquals("2", quan.get("hpdtType"));
		// A new voucher is stored with hpdtState "0", the same as a resubmitted product.
		assertEquals("0", quan.get("hpdtState"));
		assertEquals("500", quan.get("hpdtCoins"));
		assertTrue(((String) quan.get("hpdtBgImg")).startsWith("/img/"));
	}

	@Test
	public void addsAProduct() throws Exception {
		openShop("13900000901");
		tap(R.id.ll_merindex_youhuixinxi);
		screen(MyPdtIndex.class);
		tap(R.id.shop_index_pdtAdd_layout);
		screen(MyKanPdtAdd.class);
		tap(R.id.Bc_layout);
		// The product form checks, in order: the exchange count, the class, the four text fields,
		// then the shipping fee.
		assertEquals("你设置的兑换次数无效,请重设", toast());
		type(R.id.hpdtPerUserNum, "3");
		tap(R.id.Bc_layout);
		assertEquals("请选择商品分类", toast());
		chooseClass(R.id.kanadd_cils_lay);
		tap(R.id.Bc_layout);
		assertEquals("请将商品名称，价格，描述，兑换量填写完整", toast());
		type(R.id.hpdtName, "手工水饺");
		type(R.id.user_can_change_numbers, "12.5");
		type(R.id.hpdtintro, "猪肉白菜馅，一斤装");
		assertEquals("125", text(R.id.price));
		tap(R.id.Bc_layout);
		assertEquals("请输入物流费用", toast());
		type(R.id.pdt_wl_fee, "8");
		((Spinner) find(R.id.pdt_wl_spinner)).setSelection(1);
		tap(R.id.kanadd_lay_img);
		pickPicture();
		screen(MyKanPdtAdd.class);
		tap(R.id.Bc_layout);
		screen(MyEasyPdtInfo.class);
		assertEquals("更新商品成功", toast());
		assertEquals("手工水饺", text(R.id.easypdt_name));
		assertEquals("8元  每件商品单独收邮费", text(R.id.easypdt_wl));
		Map<String, Object> pdt = Backend.store().find("products", "hpdtName", "手工水饺");
		assertEquals("901", pdt.get("shId"));
		assertEquals("0", pdt.get("hpdtState"));
		assertEquals("12.5", pdt.get("hpdtPrice"));
		assertEquals("125", pdt.get("hpdtCoins"));
		assertEquals("1", pdt.get("wlAdd"));
		assertEquals("餐饮美食", pdt.get("clsName"));
		assertTrue(((String) pdt.get("allImgs")).matches("/img/[^,]+,0,0,0,0,0,0"));
	}

	@Test
	public void listsGoodsByStateAndShowsARejection() {
		// The rejection is stored on shop 901's product before sign-in, together with its message.
		MerchantApi.rejectProduct(Backend.store(), "901", "价格与实物不符");
		openShop("13900000901");
		tap(R.id.ll_merindex_youhuixinxi);
		screen(MyPdtIndex.class);
		tap(R.id.shop_index_pdtReCheckLev2_layout);
		screen(MyKanPdtList.class);
		waitFor("the rejected goods", () -> ((ListView) find(R.id.kanpdtlist_list)).getChildCount() == 2);
		View rejected = row("招牌红烧肉");
		// The row shows the stored message after the 审核失败： prefix.
		assertEquals("审核失败：价格与实物不符", ((TextView) rejected.findViewById(R.id.kanpdt_backmsg)).getText().toString());
		tap(rejected);
		screen(MyKanPdtAdd.class);
		assertEquals("价格与实物不符", text(R.id.hpdtBackMsgVal));
		assertEquals("招牌红烧肉", text(R.id.hpdtName));
		type(R.id.user_can_change_numbers, "36");
		type(R.id.hpdtintro, "现做现卖，真空包装，顺丰发货");
		// Resubmitting sets the state back to "0" and clears backmsg to "".
		tap(R.id.Submit_layout);
		screen(MyAdvIndex.class);
		Map<String, Object> pdt = Backend.store().find("products", "apId", "901");
		assertEquals("0", pdt.get("hpdtState"));
		assertEquals("36", pdt.get("hpdtPrice"));
		assertEquals("", pdt.get("backmsg"));

		// The back press leaves MyAdvIndex for the shop's home.
		app.onBackPressed();
		screen(MyMerchantIndex.class);
		tap(R.id.ll_merindex_youhuixinxi);
		tap(R.id.shop_index_pdtIsChecking_layout);
		screen(MyKanPdtList.class);
		waitFor("the goods waiting for review", () -> row("招牌红烧肉") != null);
		// The product is approved while its list is open; going back and opening the published
		// list fetches it again.
		MerchantApi.approveProduct(Backend.store(), "901");
		app.onBackPressed();
		screen(MyPdtIndex.class);
		tap(R.id.shop_index_pdtIsBinded_layout);
		screen(MyKanPdtList.class);
		waitFor("the published goods", () -> row("招牌红烧肉") != null);
		tap(row("招牌红烧肉"));
		screen(MyEasyPdtInfo.class);
		assertEquals("招牌红烧肉", text(R.id.easypdt_name));
	}

	@Test
	public void listsFinishedGoodsToViewOnly() {
		// State "3" moves the product to the finished list, which MyKanPdtList2 shows for viewing
		// only.
		Backend.store().find("products", "apId", "901").put("hpdtState", "3");
		openShop("13900000901");
		tap(R.id.ll_merindex_youhuixinxi);
		screen(MyPdtIndex.class);
		tap(R.id.shop_index_pdtIsAllsend_layout);
		screen(MyKanPdtList2.class);
		assertEquals("已完成推广", text(R.id.kanpdtlist_title));
		waitFor("the finished goods", () -> row("招牌红烧肉") != null);
		tap(row("招牌红烧肉"));
		screen(MyEasyPdtInfo.class);
		assertEquals("招牌红烧肉", text(R.id.easypdt_name));
	}

	@Test
	public void shipsAnOrder() {
		openShop("13900000901");
		tap(R.id.ll_merindex_jiaoyi);
		screen(MyJiaoYiIndex.class);
		// For this shop the second trade entry is hidden.
		assertEquals(View.GONE, find(R.id.huanpdtjiaoyi).getVisibility());
		tap(R.id.shpdtjiaoyi);
		screen(MyHuanOrderList.class);
		waitFor("the order", () -> ((ListView) find(R.id.myorderlist)).getChildCount() == 1);
		assertEquals("已下单", text(R.id.subtitle));
		assertEquals("760金币", text(R.id.info));
		tap(R.id.placeholder_actions);
		screen(MyHuanOrderInfo.class);
		assertEquals("未发货", text(R.id.my_ordState));
		assertEquals("北京市东城区王府井大街8号", text(R.id.my_adAddress));
		tap(R.id.do_faliu);
		screen(MyHuanFaHuo.class);
		tap(R.id.my_faliuser_doing);
		// Submitting before the fields are filled gives the same toast for any missing value.
		assertEquals("请将信息填写完整", toast());
		((Spinner) find(R.id.logistics_type_spinner)).setSelection(1);
		type(R.id.my_wliuname, "刘师傅");
		type(R.id.my_wlisn, "ZT2026010501");
		tap(R.id.my_faliuser_doing);
		screen(MyHuanOrderList.class);
		assertEquals("发货成功", toast());
		waitFor("the shipped order", () -> ((ListView) find(R.id.myorderlist)).getChildCount() == 1);
		assertEquals("已发货", text(R.id.subtitle));
		Map<String, Object> order = Backend.store().find("orders", "h_ordCode", "202601050901");
		// Shipping stores h_ordState "3" along with the courier and tracking number.
		assertEquals("3", order.get("h_ordState"));
		assertEquals("中通快递", order.get("wlName"));
		assertEquals("ZT2026010501", order.get("wlSn"));
	}
}
