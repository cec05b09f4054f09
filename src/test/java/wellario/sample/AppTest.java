package wellario.sample;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wellario.backend.Backend;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyNotification;
import wellario.sample.wxapi.WXEntryActivity;

/**
 * Runs the app as it runs for a user: WXEntryActivity under Robolectric against the backend
 * stand-in on 127.0.0.1:18080, with a fresh backend state for every test. Screens are driven by
 * the touches their listeners wait for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<WXEntryActivity> controller;
	protected WXEntryActivity app;

	@Before
	public void startBackend() throws Exception {
		Backend.start(18080);
		for (Class<?> single : new Class<?>[] {Alerts.class, MyNotification.class}) {
			Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		CoinsIndex.page = 0;
		MoneyIndex.page = 0;
	}

	@After
	public void stopBackend() {
		// requests still running (home screen's delayed loads) would share the next test's request map
		idle();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		Backend.stop();
	}

	/** Starts the app and waits for the base data and the first screen. */
	protected WXEntryActivity launch() {
		controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
		app = controller.get();
		waitFor("base data", () -> app.touaddresslist.size() > 0);
		screen(MyLogin.class);
		return app;
	}

	/** Starts the app and signs in with the seed's user through the login screen. */
	protected MyAppIndex loginAs(String phone, String password) {
		launch();
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
		type(R.id.login_phone, phone);
		type(R.id.login_pwd, password);
		tap(R.id.login_bt);
		return screen(MyAppIndex.class);
	}

	private int fixes;

	/** The platform gives the fix (lat, lng) and the Geocoder the address 北京市东城区王府井大街. */
	protected void fix(double lat, double lng) {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("北京市");
		a.setLocality("北京市");
		a.setSubLocality("东城区");
		a.setThoroughfare("王府井大街");
		shadowOf(app.geocoder).setFromLocation(Collections.singletonList(a));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setElapsedRealtimeNanos(++fixes * 61_000_000_000L);	// the app asks for a fix at most once a minute
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		waitFor("the fix", () -> app.locyyy == lng && !app.AppAreaCode.equals("0"));
		idle();
	}

	/** Signs in after the platform gives a fix near 王府井 and the Geocoder its address. */
	protected MyAppIndex loginAtWangfujing(String phone) {
		launch();
		fix(39.9150, 116.4110);
		waitFor("welcome cleared", () -> app.findViewById(R.id.welcome).getVisibility() == View.GONE);
		type(R.id.login_phone, phone);
		type(R.id.login_pwd, "123456");
		tap(R.id.login_bt);
		return screen(MyAppIndex.class);
	}

	/**
	 * The signed-in user's shop as home's 我的店铺 opens it (back home first): the shop fetched
	 * (/findShFamily), its guide the first time, then the shop's home.
	 */
	protected MyMerchantIndex openMyShop() {
		while (!(screen() instanceof MyAppIndex)) {
			app.onBackPressed();
			settle(100);
		}
		screen(MyAppIndex.class);
		tap(R.id.my_merchant_button);
		waitFor("the shop", () -> screen() instanceof MyFirstAddAdv || screen() instanceof MyMerchantIndex);
		if (screen() instanceof MyFirstAddAdv) {
			screen(MyFirstAddAdv.class);
			tap(R.id.guide_next);
		}
		return screen(MyMerchantIndex.class);
	}

	/** Opens 消息 from 更多 and comes back: the screen's view is built anew. */
	protected void throughTheNotices() {
		tap(R.id.menu_more);
		tap(R.id.more_notice);
		screen(MyMessageNotice.class);
		app.onBackPressed();
	}

	/** Runs the UI thread's work, delayed posts too, until the condition holds; background requests run meanwhile. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets posted and delayed UI work run for the given time. */
	/**
	 * Waits until the screens' background tasks are done: they hand their requests over in
	 * RequestParams' one current map, and a screen's buttons are wired by such a task.
	 */
	protected void idle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) MyFragmentBase.LIMITED_TASK_EXECUTOR;
		waitFor("background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The fragment now on screen. */
	protected MyFragmentBase screen() {
		return (MyFragmentBase) app.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Waits until a screen of this class is shown and its view is built. */
	protected <T extends MyFragmentBase> T screen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
		return type.cast(screen());
	}

	/** A view of the open dialog, or else of the window. */
	protected View find(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		return app.findViewById(id);
	}

	/**
	 * A finger down and up on the view, as its touch listener expects, once the background tasks
	 * are done, as a user taps a settled screen.
	 */
	protected void tap(View v) {
		idle();
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		ShadowLooper.idleMainLooper();
	}

	protected void tap(int id) {
		tap(find(id));
	}

	/** The view of row pos of the list (on screen). */
	protected View row(ListView lv, int pos) {
		waitFor("row " + pos, () -> lv.getChildCount() > pos - lv.getFirstVisiblePosition());
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	protected View row(ListView lv, int pos, int id) {
		return row(lv, pos).findViewById(id);
	}

	protected String rowText(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos, id)).getText().toString();
	}

	protected void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The text of the last toast shown (MyToast puts it in its own view). */
	protected String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.text_title)).getText().toString();
	}

	/** Waits for a message dialog (error_alert or layout_jict_common) and returns its text. */
	protected String alert() {
		waitFor("a message dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (d.findViewById(R.id.Messg) != null || d.findViewById(R.id.mymsg) != null);
		});
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = (TextView) (d.findViewById(R.id.Messg) != null ? d.findViewById(R.id.Messg) : d.findViewById(R.id.mymsg));
		return msg.getText().toString();
	}
}
