/*
 * Collects three verification photos and submits them for review. Existing photos arrive as URLs
 * in licenceimg and are downloaded in the background. New picks come back through setLicenceImgs,
 * which fills filemap for upload and sourcemap for display and for MyFullPng. readyLicence checks
 * that each slot has a photo, then starts doingLicence by name. That method posts the files,
 * replaces parent.curfamilys with the reply, and posts licencesuccess to step back.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.DelayedMethodRunnable;

/**
 * 商家认证：营业执照、税务登记证、办公场所三张照片，可看大图(MyFullPng)，提交后等待审核(shLev由-1变为0)
 */
public class MyLicence extends MyFragmentBase {

	/**
	 * URLs of photos already on file, set by the caller; "0" marks a slot with no photo yet.
	 */
	public String[] licenceimg = {"0","0","0"};
	/**
	 * Bitmaps of newly picked photos, decoded at screen width; they take precedence over the URLs
	 * when drawing.
	 */
	public Map sourcemap = new HashMap();
	public String myname="mylicence";

	// 三张照片在sourcemap中的键，MyFullPng按此读取
	public String[] sourcekey = {"yinyeimg", "swimg", "ruzhuimg"};
	public int[] imgsid = {R.id.licence_img0, R.id.licence_img1, R.id.licence_img2};
	public int[] lookid = {R.id.licence_look0, R.id.licence_look1, R.id.licence_look2};
	/**
	 * The upload files, keyed "licence0" to "licence2" by slot.
	 */
	public HashMap<String, Object> filemap = new HashMap<String, Object>();
	View imgview;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mylicence, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLicenceLayout();
		// For each slot, a new pick is drawn directly; otherwise an existing URL is fetched in the
		// background; otherwise the placeholder stays.
		for (int i = 0; i < licenceimg.length; i++) {
			if (sourcemap.containsKey(sourcekey[i])) {
				showbitmap1(String.valueOf(i), (Bitmap) sourcemap.get(sourcekey[i]));
			} else if (!licenceimg[i].equals("0")) {
				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(i));
			}
		}
	}

	public void initLicenceLayout() {
		// 只有未认证的商家可以提交
		String shLev = parent.curfamilys.get("shLev").toString();
		((TextView) getView().findViewById(R.id.licence_state)).setText(
				shLev.equals("-1") ? "未认证" : shLev.equals("0") ? "认证中" : "已认证");
		// The state label and the submit button both depend on shLev: "-1" shows "未认证", "0" shows
		// "认证中", and anything else shows "已认证".
		getView().findViewById(R.id.licence_submit).setVisibility(shLev.equals("-1") ? View.VISIBLE : View.GONE);

		for (int i = 0; i < imgsid.length; i++) {
			GestureTouchListener imgListener = new GestureTouchListener(this);
			// The slot index is the event argument, so one handler serves all three photos.
			imgListener.setEvent("showLicenceAlert", String.valueOf(i));
			getView().findViewById(imgsid[i]).setOnTouchListener(imgListener);
			GestureTouchListener lookListener = new GestureTouchListener(this);
			lookListener.setEvent("lookFullPng", String.valueOf(i));
			getView().findViewById(lookid[i]).setOnTouchListener(lookListener);
		}
		ImageTouchListener submitListener = new ImageTouchListener(this, btnjiao);
		submitListener.setEvent("readyLicence", "w");
		getView().findViewById(R.id.licence_submit).setOnTouchListener(submitListener);

		imgview = initImgSelectView();
	}

	/**
	 * 选择第idx张照片，裁剪后由MyImageOpt(licence_0..2)调用setLicenceImgs
	 */
	public void showLicenceAlert(String idx) {
		try {
			parent.setTmpname(parent.filepath_img + System.currentTimeMillis()
					+ parent.getString(R.string.resetpwdimgname));
			parent.setImgtype("licence_" + idx);
			Alerts.getInstance().showDefineViewAlert(parent, imgview);
		} catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}

	public void setLicenceImgs(String idx) {
		// Replaces any earlier pick for this slot. The bitmap is decoded at parent.nowwidth, the
		// screen width, because it is also used for the full-size view.
		int i = Integer.parseInt(idx);
		filemap.put("licence" + i, new File(parent.getTmpname()));
		sourcemap.put(sourcekey[i], BitmapUtils.decodeFileScaled(parent,
				parent.nowwidth, parent.getTmpname(), "width"));
	}

	public void findDiskOrNetImg(String idx) {
		String url = licenceimg[Integer.parseInt(idx)];
		// The disk copy is named after the last path segment of the URL, so a URL ending in /b.jpg
		// is kept as filepath_png + "b.jpg", cached under idx+"_licence".
		Bitmap bm = parent.CheckAndDownloadDiskImage(bitmapCache,
				parent.filepath_png + url.substring(url.lastIndexOf("/") + 1), url,
				idx + "_licence", parent.dip2px(90));
		// Views may only be changed on the UI thread, so the bitmap is handed over with
		// runOnUiThread.
		parent.runOnUiThread(new DelayedMethodRunnable(this, "showbitmap1", idx, bm));
	}

	public void showbitmap1(String idx, Bitmap bm) {
		// A failed download gives null and leaves the placeholder; an exception, for example when
		// the view has already gone, is ignored.
		if (bm != null) {
			try {
				((ImageView) getView().findViewById(imgsid[Integer.parseInt(idx)])).setImageBitmap(bm);
			} catch (Exception e) {
			}
		}
	}

	// 看大图
	public void lookFullPng(String idx) {
		parent.myact = new MyFullPng();
		((MyFullPng) parent.myact).index = idx;
		parent.showNextFragment(getMyName());
	}

	public void readyLicence(String ev) {
		for (int i = 0; i < licenceimg.length; i++) {
			// Each slot needs either an existing URL or a new file. For example, with licenceimg
			// {"u","0","0"} and only licence1 picked, slot 2 fails and nothing is sent.
			if (licenceimg[i].equals("0") && !filemap.containsKey("licence" + i)) {
				MyToast.getInstance().myshow(parent, "请上传营业执照，税务登记证和办公场所照片", Toast.LENGTH_LONG);
				return;
			}
		}
		Map rqp = RequestParams.getInstance().createParams();
		// Only shId goes in the params; the photos themselves travel in filemap.
		rqp.put("shId", parent.curfamilys.get("shId").toString());
		parent.getSecCode(rqp);
		MySynTaskRequestFregment(parent, this, true, "正在提交中", "doingLicence", "w");
	}

	public void doingLicence(String ev) {
		try {
			HashMap rqp = RequestParams.getInstance().getParams();
			// The reply replaces curfamilys, so the shLev the server returns is what
			// initLicenceLayout shows next time.
			parent.curfamilys = (HashMap) parent.myRequestServerPost(rqp, "/shiFamilyLicence", filemap, "0");
			MessageBus.getInstance().post(5, "licencesuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void licencesuccess(String ev) {
		MyToast.getInstance().myshow(parent, "提交成功，请等待审核", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
}
