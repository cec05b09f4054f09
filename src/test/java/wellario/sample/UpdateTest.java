/*
 * Drives the app's update offer and its in-app web page against the test backend. offerNewVersion
 * raises the edition in Backend.store() before launch, and launch shows the update dialog. The
 * first three tests then tap through to the downloaded installer intent, the download
 * notification's cancel button, or a failed download. The last test seeds a banner row before
 * login, opens its page and plays the page-finished and link callbacks by hand.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import wellario.backend.Backend;
import wellario.mydialog.MyNotification;

/** Issue 12: the update offered at start and downloaded; web pages inside the app. */
public class UpdateTest extends AppTest {

	/**
	 * The edition must be set before launch, because the offer is made at start; the expected
	 * alert carries versionName "2.0".
	 */
	private void offerNewVersion() {
		Backend.store().object("edition").put("versionCode", "2");
		Backend.store().object("edition").put("versionName", "2.0");
		launch();
		assertEquals("发现新版本2.0，是否现在更新？", alert());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() {
		offerNewVersion();
		// Accepting the offer starts the download, which the three update tests go on to observe.
		tap(R.id.witem1);
		// The download finishes off the main thread, so the test polls; peek leaves the intent
		// queued for getNextStartedActivity below.
		waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The file is expected under external storage in mykantuzhuan, named after versionName.
		File apk = new File(Environment.getExternalStorageDirectory(), "mykantuzhuan/wellario-2.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// More than 64 KiB shows that a body was written, not just an empty file created.
		assertTrue(apk.length() > 64 * 1024);
		assertEquals("0", app.getDataByKey("wq_dic"));
	}

	@Test
	public void cancelButtonOfTheNotificationStopsTheDownload() {
		offerNewVersion();
		tap(R.id.witem1);
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification's RemoteViews is inflated with apply so that its delete image can be
		// clicked as the shown notification would be.
		nm.getAllNotifications().get(0).contentView.apply(app, null).findViewById(R.id.imgDelete).performClick();
		// Runs the posted work so the cancel has taken effect before the flag and the notification
		// count are read.
		ShadowLooper.idleMainLooper();
		assertTrue(MyNotification.getInstance().cancelUpdate);
		assertEquals(0, nm.size());
	}

	@Test
	public void failedDownloadIsTold() {
		offerNewVersion();
		// Stopping the backend after the offer was shown makes only the download request fail.
		Backend.stop();
		tap(R.id.witem1);
		waitFor("the failure", () -> "下载更新文件失败".equals(toast()));
		// After the failure toast, no installer activity may have been queued.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
	}

	@Test
	public void sameVersionOffersNothing() {
		launch();
		// Gives the start-up check a second; passing needs either no dialog ever made or none
		// showing.
		settle(1000);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bannerPageLoadsInsideTheApp() {
		Map<String, Object> banner = new HashMap<String, Object>();
		banner.put("bind_type", "3");
		banner.put("bind_img", "/img/none.png");
		banner.put("htmlcontent", "http://127.0.0.1:18080/page/1");
		// The banner goes into toplist before login, because the login reply carries toplist
		// (AccountApi.loginBundle).
		Backend.store().table("toplist").add(banner);
		loginAs("13800000001", "123456");
		waitFor("banners", () -> ((ViewPager) find(R.id.top_page_pager)).getAdapter() != null);
		((ViewPager) find(R.id.top_page_pager)).setCurrentItem(app.toplist.size() - 1);	// the seed's banners come first
		// Tapping the pager opens the banner at the current item.
		tap(R.id.top_page_pager);
		settle(500);
		screen(MyUrlDetail.class);
		WebView web = (WebView) find(R.id.url_detail_my_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://127.0.0.1:18080/page/1", shadow.getLastLoadedUrl());
		// The WebView stays hidden until the page-finished callback, which the test calls itself
		// below.
		assertEquals(View.GONE, web.getVisibility());
		assertNotNull(shadow.getJavascriptInterface("local_obj"));
		shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1:18080/page/1");
		settle(500);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, find(R.id.for_my_url_detail_root_text).getVisibility());
		// A true return, with page 2 as the last loaded URL, shows that the client loads links
		// itself in the same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/page/2"));
		assertEquals("http://127.0.0.1:18080/page/2", shadow.getLastLoadedUrl());
	}
}
