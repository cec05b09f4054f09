package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import wellario.backend.Backend;
import wellario.backend.MerchantApi;
import wellario.backend.Store;

public class MerchantTest extends AppTest {

	/** Takes a picture with the open picker's camera, crops it to a square and confirms it (MyImageOpt). */
	private void pickPicture() throws Exception {
		tap(R.id.camerapic);
		ShadowActivity sa = shadowOf(app);
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", app.bigfile);
		sa.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		screen(MyImageOpt.class);
		ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
		waitFor("the crop", () -> (crop[0] = sa.getNextStartedActivityForResult()) != null);
		ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", app.cutfile);
		sa.receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());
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
		loginAs("13800000001", "123456");
		app.AppAreaCode = "110101";
		app.sendaddress = "北京市 东城区 王府井大街1号";
		app.locxxx = 39.91;
		app.locyyy = 116.41;
		tap(R.id.my_merchant_button);
		screen(MyMerchantReg.class);
		tap(R.id.merreg_save);
		assertEquals("请将店铺名称，电话，描述填写完整", toast());
		type(R.id.merreg_name, "张记面馆");
		type(R.id.merreg_phone, "13800000001");
		type(R.id.merreg_desc, "手工拉面");
		tap(R.id.merreg_save);
		assertEquals("请选择行业分类", toast());
		tap(R.id.merreg_cls);
		((ListView) find(R.id.clstreelist)).performItemClick(null, 0, 0);
		tap(R.id.oktree);
		assertEquals("餐饮美食", text(R.id.merreg_cls));
		tap(R.id.merreg_save);
		assertEquals("请上传店铺图标", toast());
		tap(R.id.merreg_logo);
		pickPicture();
		screen(MyMerchantReg.class);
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
		assertEquals("-1", shop.get("shLev"));
		assertEquals("110101", shop.get("district"));
		assertEquals("北京市东城区王府井大街1号", shop.get("address"));
		assertTrue(((String) shop.get("shLogo")).startsWith("/img/"));
		assertTrue(((String) shop.get("merMemo")).matches("/img/[^,]+,0,0,0,0,0,0"));
	}
}
