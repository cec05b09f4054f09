package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	@org.junit.Before
	public void logs() { org.robolectric.shadows.ShadowLog.stream = System.out; }

	/** Signs in after the platform gives a fix near 王府井 and the Geocoder its address. */
	private MyAppIndex loginAtWangfujing() {
		launch();
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("北京市");
		a.setLocality("北京市");
		a.setSubLocality("东城区");
		a.setThoroughfare("王府井大街");
		shadowOf(app.geocoder).setFromLocation(Collections.singletonList(a));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9150);
		l.setLongitude(116.4110);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		waitFor("the area code", () -> !app.AppAreaCode.equals("0"));
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
		type(R.id.login_phone, "13800000001");
		type(R.id.login_pwd, "123456");
		tap(R.id.login_bt);
		return screen(MyAppIndex.class);
	}

	@Test
	public void nearbyMerchantsWithAFix() {
		MyAppIndex home = loginAtWangfujing();
		waitFor("nearby shops", () -> app.merchantflush && find(R.id.fujin_mer_2).getVisibility() == View.VISIBLE);
		assertEquals("110101", app.AppAreaCode);
		assertEquals("北京市 东城区 王府井大街", app.sendaddress);
		assertEquals(39.9150, app.locxxx, 1e-9);
		assertEquals("王府井小吃城", text(R.id.fujin_mer_0_name));
		assertEquals("0米", text(R.id.re_fujin_len));
		assertTrue(text(R.id.re_fujin_len3).matches("\\d+米"));
		tap(R.id.fujin_mer_1);
		MyMerchantDetail shop = screen(MyMerchantDetail.class);
		assertEquals("602", app.familys.get("shId"));
	}

	@Test
	public void nearbyMerchantsWithoutAFix() {
		MyAppIndex home = loginAs("13800000001", "123456");
		waitFor("nearby shops", () -> app.merchantflush && find(R.id.fujin_mer_2).getVisibility() == View.VISIBLE);
		assertEquals("0", app.AppAreaCode);
		assertEquals(0.0, app.locxxx, 0);
		assertEquals("未知", text(R.id.re_fujin_len));
	}
}
