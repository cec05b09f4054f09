/*
 * Builds and runs a home-screen fragment with a rotating top banner, three nearby-merchant slots,
 * five bottom image tiles and a row of action buttons. Taps go to other screens: a new fragment is
 * assigned to parent.myact, then one of the parent's showNextFragment methods is called. Loaders
 * are requested by method name through MySynTaskRequestFregment and report back by posting a
 * method name such as initIndexLayout, findFuJinMerchant or showMerImg to MessageBus, so the views
 * are filled in those named methods. Fetched data is shared through fields on parent, mainly
 * toplist, threemerchant and curfamilys. The flags toplistflush and merchantflush let a later
 * visit reuse that data, and downloaded bitmaps stay in bitmapCache under fixed keys.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;

public class MyAppIndex extends MyFragmentBase {

	/**
	 * Returned by getMyName and used, directly or as the literal "appindex", as the name this
	 * fragment passes when it hands off to another screen.
	 */
	public String myname = "appindex";
	/**
	 * onActivityCreated starts a new thread here each time the view is created, and onStop
	 * interrupts the latest one.
	 */
	MoveTimerThread ma;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String openUnionId = this.parent.users.get("myunionid").toString();
		boolean isWXAppInstalled = false;
		if (!openUnionId.equals("0"))
			isWXAppInstalled = true;
		// bottomimgs and bottommemos are parallel arrays in which index i describes bottom tile i.
		// They must be split here, before getPdtListLayout reads indexes 0 to 4 of them.
		bottomimgs = this.parent.bottomimg.get("paraValue").toString()
				.split(",");
		bottommemos = this.parent.bottomimg.get("paraMemo").toString()
				.split(",");
		ImageView gonggao = (ImageView) getView().findViewById(R.id.gonggao);
		// The notice image is decoded to the full screen width and the nearby-area image to a
		// third of it, for example 720 and 240 pixels on a screen 720 pixels wide.
		Bitmap img_gonggao = BitmapUtils.decodeResourceScaled(this.parent, 
				this.parent.nowwidth,
				R.drawable.gonggao, "width");
		gonggao.setImageBitmap(img_gonggao);
		ImageView directly = (ImageView) getView().findViewById(R.id.directly);
		Bitmap img_directly = BitmapUtils.decodeResourceScaled(this.parent, 
				this.parent.nowwidth / 3,
				R.drawable.area_fujin, "width");
		directly.setImageBitmap(img_directly);
		getPdtListLayout();
		// Both loaders are requested by name. They report back through MessageBus to
		// findFuJinMerchant and initIndexLayout, which fill the views.
		MySynTaskRequestFregment(this.parent, this, false, null, "getRePPTData",
				"w");
		MySynTaskRequestFregment(this.parent, this, false, null, "getReTopData",
				"w");
		initIndexButton("w");
		// firstlogin is cleared before navigating, so the MyFirstLogin screen is pushed only once
		// even if this fragment is created again.
		if (this.parent.firstlogin) {
			this.parent.firstlogin = false;
			this.parent.myact = new MyFirstLogin();
			this.parent.showNextFragment(this.getMyName());
		}
		((ViewPager) getView().findViewById(R.id.top_page_pager))
				.setOnTouchListener(new PagerTouchListener(this));

		// Two of every three visits check for new notices. seq becoming 1 gives 1 % 3 = 1, so it
		// fetches; 2 gives 2, so it skips; 3 gives 0, so it fetches.
		parent.seq++;
		if (parent.seq % 3 < 2) {
			MySynTaskRequestFregment(parent, this, false, null,
					"getHaveNewNoticeData", "w");
		}

		ma = new MoveTimerThread(this);
		ma.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// ma is still null if onStop runs before onActivityCreated has started a thread.
		if (ma != null) {
			ma.interrupt();
		}
	}

	public void to_merchant(String a) {
		// A shId of "0" leads to MyMerchantReg, prefilled with the current area code, the joined
		// address and the coordinates. Any other shId lets the addyindao flag choose between
		// MyMerchantIndex and MyFirstAddAdv.
		if (this.parent.users.get("shId").equals("0")) {
			this.parent.myact = new MyMerchantReg();
			((MyMerchantReg) this.parent.myact).areaId = this.parent.AppAreaCode;
			// The loop joins the space-separated parts with nothing between them, so "A B C"
			// becomes "ABC". Empty parts from repeated spaces add nothing, and an empty
			// sendaddress gives "".
			String[] myadr = this.parent.sendaddress.split(" ");
			String areaAddress = "";
			for (int i = 0; i < myadr.length; i++) {
				if (i > 0) {
					areaAddress += myadr[i];
				} else {
					areaAddress = myadr[i];
				}
			}
			((MyMerchantReg) this.parent.myact).areaAddress = areaAddress;
			((MyMerchantReg) this.parent.myact).latitudeStr = String
					.valueOf(this.parent.locxxx);
			((MyMerchantReg) this.parent.myact).longitudeStr = String
					.valueOf(this.parent.locyyy);
			this.parent.showNextFragment3("appindex");
		} else {
			if (!this.parent.getDataByKey("addyindao").equals("0")) {
				this.parent.myact = new MyMerchantIndex();
				this.parent.showNextFragment3("appindex");
			} else {
				this.parent.myact = new MyFirstAddAdv();
				this.parent.showNextFragment0("appindex");
			}
		}
	}

	ImageView pageViews[];
	ImageView yuandian[];

	/**
	 * Runs off the UI thread. The banner image goes to disk and bitmapCache, then showTopImg is posted to
	 * the UI thread. Any failure is swallowed and that page stays blank.
	 */
	public void findTopNetImg(String a) {
		try {
			int ssa = Integer.parseInt(a);
			// a is the banner index as a decimal string. It selects the entry in toplist here and
			// the ImageView in pageViews in showTopImg.
			Map ajkt = (Map) this.parent.toplist.get(ssa);
			String as = ajkt.get("bind_img").toString();
			if (as == null)
				return;
			// Only the last path segment names the local file: "img/ad/ban1.jpg" becomes
			// "ban1.jpg" under filepath_png. A value with no slash is used whole, because
			// lastIndexOf returns -1.
			String filepath_img = as
					.substring(as.lastIndexOf("/") + 1);
			// Unlike findThreeMerchantImg and findBottomNetImg, this passes no cache key and keeps
			// the returned bitmap, then hands it to showTopImg through DelayedMethodRunnable.
			Bitmap b = parent.CheckAndDownloadDiskImage(this.bitmapCache,
					this.parent.filepath_png + filepath_img,
					ajkt.get("bind_img").toString(), null, parent.nowwidth);
			this.parent.runOnUiThread(new DelayedMethodRunnable(this,
					"showTopImg", a, b));
		} catch (Exception ex) {

		}
	}

	/**
	 * A null bitmap removes the page with GONE instead of leaving an empty frame. a must be in
	 * range for pageViews, which initIndexLayout sized from toplist.
	 */
	public void showTopImg(String a, Bitmap b) {
		if (b != null) {
			pageViews[Integer.parseInt(a)].setImageBitmap(b);
		} else {
			pageViews[Integer.parseInt(a)].setVisibility(View.GONE);
		}
	}

	public void toPPTContent(String a) {
		// bind_type picks the destination: "1" MyUserPdtInfo, "2" MyMerchantDetail, "3"
		// MyUrlDetail with htmlcontent as the URL, "4" MyUserQuanInfo. Any other value does
		// nothing.
		int b = Integer.parseInt(a);
		Map ajkt = (Map) this.parent.toplist.get(b);
		String bindType = ajkt.get("bind_type").toString();
		if (bindType.equals("1")) {
			// Each value is cast to String, so an absent key becomes null and a value sent as a
			// JSON number raises ClassCastException. listIndex keeps the banner index, and
			// is_collect is fixed at "1".
			this.parent.myact = new MyUserPdtInfo();
			((MyUserPdtInfo) this.parent.myact).apId = (String) ajkt.get("apId");
			((MyUserPdtInfo) this.parent.myact).hpdtId = (String) ajkt
					.get("hpdtId");
			((MyUserPdtInfo) this.parent.myact).hpdtName = (String) ajkt
					.get("hpdtName");
			((MyUserPdtInfo) this.parent.myact).hpdtPrice = (String) ajkt
					.get("hpdtPrice");
			((MyUserPdtInfo) this.parent.myact).hpdtBgImg = (String) ajkt
					.get("hpdtBgImg");
			((MyUserPdtInfo) this.parent.myact).hpdtImgs = (String) ajkt
					.get("hpdtImgs");
			((MyUserPdtInfo) this.parent.myact).bindNum = (String) ajkt
					.get("bindNum");
			((MyUserPdtInfo) this.parent.myact).bindCoins = (String) ajkt
					.get("bindCoins");
			((MyUserPdtInfo) this.parent.myact).hpdtCoins = (String) ajkt
					.get("hpdtCoins");
			((MyUserPdtInfo) this.parent.myact).canPdtNum = (String) ajkt
					.get("canPdtNum");
			((MyUserPdtInfo) this.parent.myact).showPdtNum = (String) ajkt
					.get("showPdtNum");
			((MyUserPdtInfo) this.parent.myact).havePdtNum = (String) ajkt
					.get("havePdtNum");
			((MyUserPdtInfo) this.parent.myact).hpdtMemo = (String) ajkt
					.get("hpdtMemo");
			((MyUserPdtInfo) this.parent.myact).shouchang_hpdt = (String) ajkt
					.get("shouchang_hpdt");
			((MyUserPdtInfo) this.parent.myact).userPerNum = (String) ajkt
					.get("userPerNum");
			((MyUserPdtInfo) this.parent.myact).wlPrice = (String) ajkt
					.get("wlPrice");
			((MyUserPdtInfo) this.parent.myact).wlAdd = (String) ajkt
					.get("wlAdd");
			((MyUserPdtInfo) this.parent.myact).listIndex = a;
			((MyUserPdtInfo) this.parent.myact).is_collect = "1";
			((MyUserPdtInfo) this.parent.myact).familyStr = ajkt.get("familys")
					.toString();
			this.parent.showNextFragment(this.getMyName());
		} else if (bindType.equals("2")) {
			// The whole banner map becomes parent.familys, as in toMerchant, and both paths set
			// fromType "2" and showBottom "1".
			this.parent.familys = (HashMap) ajkt;
			this.parent.myact = new MyMerchantDetail();
			((MyMerchantDetail) this.parent.myact).fromType = "2";
			((MyMerchantDetail) this.parent.myact).showBottom = "1";
			this.parent.showNextFragment2(this.getMyName());
		} else if (bindType.equals("3")) {
			this.parent.myact = new MyUrlDetail();
			((MyUrlDetail) this.parent.myact).showUrl = ajkt.get("htmlcontent")
					.toString();
			this.parent.showNextFragment2(this.getMyName());
		} else if (bindType.equals("4")) {
			// The same field copy as bind type "1", without wlPrice, wlAdd and is_collect.
			this.parent.myact = new MyUserQuanInfo();
			((MyUserQuanInfo) this.parent.myact).apId = (String) ajkt.get("apId");
			((MyUserQuanInfo) this.parent.myact).hpdtId = (String) ajkt
					.get("hpdtId");
			((MyUserQuanInfo) this.parent.myact).hpdtName = (String) ajkt
					.get("hpdtName");
			((MyUserQuanInfo) this.parent.myact).hpdtPrice = (String) ajkt
					.get("hpdtPrice");
			((MyUserQuanInfo) this.parent.myact).hpdtBgImg = (String) ajkt
					.get("hpdtBgImg");
			((MyUserQuanInfo) this.parent.myact).hpdtImgs = (String) ajkt
					.get("hpdtImgs");
			((MyUserQuanInfo) this.parent.myact).bindNum = (String) ajkt
					.get("bindNum");
			((MyUserQuanInfo) this.parent.myact).bindCoins = (String) ajkt
					.get("bindCoins");
			((MyUserQuanInfo) this.parent.myact).hpdtCoins = (String) ajkt
					.get("hpdtCoins");
			((MyUserQuanInfo) this.parent.myact).canPdtNum = (String) ajkt
					.get("canPdtNum");
			((MyUserQuanInfo) this.parent.myact).showPdtNum = (String) ajkt
					.get("showPdtNum");
			((MyUserQuanInfo) this.parent.myact).havePdtNum = (String) ajkt
					.get("havePdtNum");
			((MyUserQuanInfo) this.parent.myact).hpdtMemo = (String) ajkt
					.get("hpdtMemo");
			((MyUserQuanInfo) this.parent.myact).shouchang_hpdt = (String) ajkt
					.get("shouchang_hpdt");
			((MyUserQuanInfo) this.parent.myact).userPerNum = (String) ajkt
					.get("userPerNum");
			((MyUserQuanInfo) this.parent.myact).listIndex = a;
			((MyUserQuanInfo) this.parent.myact).familyStr = ajkt.get("familys")
					.toString();
			this.parent.showNextFragment(this.getMyName());
		}
	}

	public void toAction(String a) {
		// a is the code initIndexButton attaches: "0" get_coins, "1" directly, "2"
		// my_merchant_button, "3" serch_area, "4" my_money_button.
		if (a.equals("0")) {
			// Any lookyindao other than "0" goes straight to CoinsIndex; "0" shows MyFirstLookAdv
			// instead.
			if (!this.parent.getDataByKey("lookyindao").equals("0")) {
				this.parent.myact = new CoinsIndex();
				this.parent.showNextFragment2(this.getMyName());
			} else {
				this.parent.myact = new MyFirstLookAdv();
				this.parent.showNextFragment0(this.getMyName());
			}
		} else if (a.equals("1")) {
			this.parent.myact = new MyUserPdtList();
			this.parent.showNextFragment2(this.getMyName());
		} else if (a.equals("2")) {
			// No navigation happens here. checkFindFamilys leads to doFindFamilys, which posts
			// to_merchant, and to_merchant picks the screen.
			checkFindFamilys();

		} else if (a.equals("3")) {
			// The search text is read from seach_edt at tap time and given to MyUserPdtList as
			// searchName.
			this.parent.myact = new MyUserPdtList();
			((MyUserPdtList) this.parent.myact).searchName = ((EditText) getView()
					.findViewById(R.id.seach_edt)).getText().toString();
			this.parent.showNextFragment(this.getMyName());
		} else if (a.equals("4")) {
			// All six profile fields "0" leads to the MyZhuanMoney screens. An AppAreaCode of "0"
			// shows an alert that names goZhuanMoney as its action. Otherwise it goes straight to
			// goZhuanMoney.
			if (this.parent.users.get("userZhiYe").equals("0")
					&& this.parent.users.get("userXinBie").equals("0")
					&& this.parent.users.get("userQinGan").equals("0")
					&& this.parent.users.get("userXinQus").equals("0")
					&& this.parent.users.get("userCar").equals("0")
					&& this.parent.users.get("userOld").equals("0")) {
				// 所有信息为0
				this.parent.myact = new MyZhuanMoney0();
				((MyZhuanMoney0) this.parent.myact).zhuanState = "0";
				// MyZhuanMoney0 is shown first. myact is then replaced by MyZhuanMoney1, which is
				// shown with "zhuanmoney0" as the name it comes from, so one tap makes two
				// hand-offs.
				this.parent.showNextFragment0(this.getMyName());

				this.parent.myact = new MyZhuanMoney1();
				this.parent.showNextFragment2("zhuanmoney0");
			} else if (this.parent.AppAreaCode.equals("0")) {
				showMessageAlert("0", "亲未开启定位，只有观看部分广告", "goZhuanMoney", "w");
			} else {
				this.goZhuanMoney("w");
			}

		}
	}

	public void goZhuanMoney(String a) {
		// Any open alert is hidden first, which covers the path where toAction reached here
		// through showMessageAlert.
		Alerts.getInstance().hideMyViewAlert();
		this.parent.myact = new MoneyIndex();
		this.parent.showNextFragment2(this.getMyName());
	}

	public void checkFindFamilys() {
		// Both branches send the same shId request. Only a user with a shId and no cached
		// curfamilys gets the call with true and a progress message; otherwise it refreshes
		// without one.
		if (parent.curfamilys.size() <= 0
				&& !this.parent.users.get("shId").toString().equals("0")) {
			Map params = RequestParams.getInstance().createParams();
			params.put("shId", (String) this.parent.users.get("shId"));
			parent.getSecCode(params);
			MySynTaskRequestFregment(parent, this, true, "正在获取商家数据",
					"doFindFamilys", "w");
		} else {
			// 重新获取商家数据
			Map params = RequestParams.getInstance().createParams();
			params.put("shId", (String) this.parent.users.get("shId"));
			parent.getSecCode(params);
			MySynTaskRequestFregment(parent, this, false, null,
					"doFindFamilys", "w");
		}
	}

	public void doFindFamilys(String arg) {
		try {
			// checkFindFamilys fills params with createParams before requesting this method, and
			// they are read back here with getParams.
			HashMap myparams = RequestParams.getInstance().getParams();
			parent.curfamilys = (HashMap) parent.myRequestServerPost(myparams,
					"/findShFamily", null, "0");
		} catch (ApiException e) {
			// The server's message is shown only to users with a shId. Other failures are dropped,
			// and in both cases curfamilys keeps its previous value.
			if (!parent.users.get("shId").equals("0"))
				MessageBus.getInstance().post(5, "showEasyMessageAlert",
						"0", e.message);
		} catch (Exception e) {

		}
		// This post is outside the try, so to_merchant runs after success and failure alike, and a
		// user without a shId still reaches registration.
		MessageBus.getInstance().post(5, "to_merchant", "w");
	}

	public void doShou(String arg) {
	}

	public void doZhao(String arg) {
	}

	private ViewPager viewPager;
	private Map user;
	IndexScroller scroller;
	/**
	 * Parallel arrays of view ids: index i holds the views of nearby-merchant slot i, for i from 0
	 * to 2, and findFuJinMerchant walks exactly these three.
	 */
	int[] fujin_layout = { R.id.fujin_mer_0, R.id.fujin_mer_1, R.id.fujin_mer_2 };
	int[] fujin_img = { R.id.fujin_mer_0_img, R.id.fujin_mer_1_img,
			R.id.fujin_mer_2_img };
	int[] fujin_name = { R.id.fujin_mer_0_name, R.id.fujin_mer_1_name,
			R.id.fujin_mer_2_name };
	int[] fujin_address = { R.id.fujin_mer_0_address, R.id.fujin_mer_1_address,
			R.id.fujin_mer_2_address };
	int[] fujin_len = { R.id.re_fujin_len, R.id.re_fujin_len2, R.id.re_fujin_len3 };

	public void initPage(String a) {
		viewPager = (ViewPager) getView().findViewById(R.id.top_page_pager);
		viewPager.setAdapter(new IndexPagerAdapter(this));// 设置适配器
		viewPager.setOnPageChangeListener(new IndexPageListener(this));

		try {
			Field mField;
			// Reflection replaces the support ViewPager's private mScroller with an IndexScroller.
			// If the field is missing or cannot be set, the exception is dropped and the pager
			// keeps its own scroller.
			mField = ViewPager.class.getDeclaredField("mScroller");

			mField.setAccessible(true);

			scroller = new IndexScroller(this, viewPager.getContext());

			mField.set(viewPager, scroller);
		} catch (Exception e) {

		}
	}

	@Override
	public void hideAlert(String a) {
		Alerts.getInstance().hideMyViewAlert();
	}

	/**
	 * appgesture is an inner class, so its tap handler reads this fragment's moveindex and parent
	 * directly.
	 */
	appgesture ag = new appgesture();
	GestureDetector gesturedetector = new GestureDetector(ag);
	/**
	 * Index of the banner page treated as current: set_ppt_move_time advances it, initIndexLayout
	 * highlights its dot and a confirmed tap opens its entry.
	 */
	int moveindex = 0;

	public void set_ppt_move_time(String a) {
		// With no banners nothing moves, which also avoids a modulo by zero. viewPager must
		// already be set by initIndexLayout or initPage.
		if (parent.toplist.size() > 0) {
			// The modulo wraps moveindex onto a valid page, so it always indexes toplist. With 3
			// banners, page 2 is followed by page 0.
			moveindex = (moveindex + 1) % parent.toplist.size();
			viewPager.setCurrentItem(moveindex);
		}
	}

	public void initAnswer() {
		initPage("w");

	}

	public void commonRePPT() throws ApiException {
		// Every request in this fragment fills params first and then passes them to getSecCode
		// before posting.
		HashMap params = RequestParams.getInstance().createParams();
		params.put("areaCode", parent.AppAreaCode);
		parent.getSecCode(params);

		Map request = (HashMap) parent.myRequestServerPost(params,
				"/getIndexMerchant", null, "0");
		// threemerchant is cleared before parsing. If parsing fails, the list stays empty and
		// merchantflush stays false, so the next visit fetches again.
		parent.threemerchant.clear();
		List threemer = JSON.parseArray(
				request.get("fujin_merchant").toString(), Map.class);
		// Once merchantflush is true, getRePPTData skips the network and only reposts
		// findFuJinMerchant.
		parent.merchantflush = true;
		parent.threemerchant = parent.getMyRealDistanceMerchantList(threemer);
		MessageBus.getInstance().post(10, "findFuJinMerchant", "w");
	}

	public void getRePPTData(String arg) {
		// Three cases: already loaded reposts findFuJinMerchant; area code "0" and not loaded
		// waits and retries in getRePPTData2; a known area code loads the distance list at once.
		// The message of an ApiException is shown.
		if (parent.AppAreaCode.equals("0") || parent.merchantflush) {
			if (!parent.merchantflush)
				try {
					// The one-second wait gives AppAreaCode a chance to arrive. An interrupt
					// during the sleep skips the retry.
					Thread.sleep(1000);
					getRePPTData2("w");
				} catch (Exception e) {
				}
			else
				MessageBus.getInstance().post(10, "findFuJinMerchant",
						"w");
		} else
			try {
				commonRePPT();
			} catch (ApiException e) {
				MessageBus.getInstance().post(5, "showEasyMessageAlert",
						"0", e.message);
			} catch (Exception e) {

			}
	}

	public void getRePPTData2(String arg) {
		// Checked again after the wait. A known area code now loads the distance list through
		// commonRePPT; a code still "0" waits another second and falls back to getRePPTData3.
		if (parent.AppAreaCode.equals("0") || parent.merchantflush) {
			if (!parent.merchantflush)
				try {
					Thread.sleep(1000);
					getRePPTData3("w");
				} catch (Exception e) {
				}
		} else
			try {
				commonRePPT();
			} catch (ApiException e) {
				MessageBus.getInstance().post(5, "showEasyMessageAlert",
						"0", e.message);
			} catch (Exception e) {

			}
	}

	public void getRePPTData3(String arg) {
		try {
			// No area code is sent and the list goes through getMyNoDistanceMerchantList. Any
			// failure is dropped without a message, and findFuJinMerchant is not posted.
			HashMap params = RequestParams.getInstance().createParams();
			parent.getSecCode(params);
			Map request = (HashMap) parent.myRequestServerPost(params,
					"/getIndexMerchantNoDistance", null, "0");
			parent.threemerchant.clear();
			List threemer = JSON.parseArray(
					request.get("fujin_merchant").toString(), Map.class);
			parent.merchantflush = true;
			parent.threemerchant = parent.getMyNoDistanceMerchantList(threemer);
			MessageBus.getInstance().post(10, "findFuJinMerchant", "w");
		} catch (Exception e) {
		}
	}

	public void findFuJinMerchant(String a) {
		// The slot count is fixed at three. Slots past the list size become INVISIBLE, which keeps
		// their space in the layout, unlike GONE.
		for (int i = 0; i < 3; i++) {
			if (i < parent.threemerchant.size()) {
				Map oo = (Map) parent.threemerchant.get(i);
				// A logo cached under "fujin_mer_<i>" is reused. Otherwise findThreeMerchantImg is
				// requested with the slot index and showMerImg paints the result later.
				if (bitmapCache.containsKey("fujin_mer_" + i)) {
					((ImageView) getView().findViewById(fujin_img[i])).setImageBitmap((Bitmap) bitmapCache
							.get("fujin_mer_" + i));
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findThreeMerchantImg", String.valueOf(i));
				}
				((TextView) getView().findViewById(fujin_name[i]))
						.setText(oo.get("name").toString());
				((TextView) getView().findViewById(fujin_address[i]))
						.setText(oo.get("address").toString());
				// The unit 米 is appended unless the value equals the literal 未知, which is shown as
				// it is, so "350" becomes "350米".
				if (!oo.get("mi").toString().equals("未知")) {
					((TextView) getView().findViewById(fujin_len[i]))
							.setText(oo.get("mi").toString() + "米");
				} else {
					((TextView) getView().findViewById(fujin_len[i]))
							.setText(oo.get("mi").toString());
				}
				((LinearLayout) getView().findViewById(fujin_layout[i]))
						.setVisibility(View.VISIBLE);
				// A new listener is attached on each refresh and carries this slot's merchant map
				// to toMerchant.
				GestureTouchListener gFujinTouchListener = new GestureTouchListener(
						this);
				gFujinTouchListener.setEvent("toMerchant", oo);
				((LinearLayout) getView().findViewById(fujin_layout[i]))
						.setOnTouchListener(gFujinTouchListener);
			} else {
				((LinearLayout) getView().findViewById(fujin_layout[i]))
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void toMerchant(Map xx) {
		// The same hand-off as bind type "2" in toPPTContent, with the tapped merchant's map as
		// parent.familys.
		this.parent.familys = (HashMap) xx;
		this.parent.myact = new MyMerchantDetail();
		((MyMerchantDetail) this.parent.myact).fromType = "2";
		((MyMerchantDetail) this.parent.myact).showBottom = "1";
		this.parent.showNextFragment2(this.getMyName());
	}

	/**
	 * Runs off the UI thread. The logo is stored in bitmapCache under "fujin_mer_<index>", then showMerImg
	 * is queued to paint it. Any failure is swallowed and the slot keeps its current image.
	 */
	public void findThreeMerchantImg(String a) {
		try {
			int ssa = Integer.parseInt(a);
			Map oo = (Map) parent.threemerchant.get(ssa);
			String as = (String) oo.get("shLogo");
			if (oo != null) {
				String filepath_img = as.substring(as
						.lastIndexOf("/") + 1);

				// The logo is decoded at 43 dp converted to pixels and stored under "fujin_mer_"
				// plus the slot index.
				parent.CheckAndDownloadDiskImage(this.bitmapCache,
						this.parent.filepath_png + filepath_img,
						(String) oo.get("shLogo"), "fujin_mer_" + a, 
						this.parent.dip2px(43));
				// The post carries the cache key and then the slot, the argument order showMerImg
				// expects.
				MessageBus.getInstance().post(30, "showMerImg",
						"fujin_mer_" + a, a);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * key is the bitmapCache key and slot the slot index. A missing bitmap falls back to the bundled
	 * default logo.
	 */
	public void showMerImg(String key, String slot) {
		if (bitmapCache.get(key) != null) {
			((ImageView) getView().findViewById(fujin_img[Integer.parseInt(slot)]))
					.setImageBitmap((Bitmap) bitmapCache.get(key));
		} else {
			((ImageView) getView().findViewById(fujin_img[Integer.parseInt(slot)]))
					.setImageResource(R.drawable.mer_image);
		}
	}

	public void getReTopData(String a) {
		// toplistflush keeps the banner list across visits: once it is loaded, later calls only
		// repost initIndexLayout.
		if (!parent.toplistflush) {
			try {
				HashMap params = new HashMap();
				params.put("appAreaCode", this.parent.AppAreaCode);
				parent.getSecCode(params);
				Map request = (HashMap) parent.myRequestServerPost(params,
						"/getIndexTopFlush", null, "0");
				parent.toplist = JSON.parseArray(
						request.get("toplist").toString(), Map.class);
				MessageBus.getInstance().post(10, "initIndexLayout",
						"w");
				// It is set only after the post succeeds, so a failed request or parse leaves it
				// false and the next call fetches again.
				parent.toplistflush = true;
			} catch (ApiException e) {
				MessageBus.getInstance().post(5, "showEasyMessageAlert",
						"0", e.message);
			} catch (Exception e) {

			}
		} else {
			MessageBus.getInstance().post(10, "initIndexLayout", "w");
		}

	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void initIndexLayout(String a) {
		// One page view and one dot for each banner, both indexed by banner position.
		pageViews = new ImageView[parent.toplist.size()];
		yuandian = new ImageView[parent.toplist.size()];
		LinearLayout top = (LinearLayout) getView().findViewById(
				R.id.top_dot_layout);
		int window_width = this.parent.nowwidth;
		// The banner height is 40% of the screen width, so a screen 720 pixels wide gives 288. The
		// height applies to the banner layout and to every page.
		int banner_height = new Float(window_width * 0.4f).intValue();
		LinearLayout.MarginLayoutParams lp = (LinearLayout.MarginLayoutParams) getView()
				.findViewById(R.id.top_banner_layout).getLayoutParams();
		lp.height = banner_height;
		for (int i = 0; i < yuandian.length; i++) {
			pageViews[i] = new ImageView(this.parent);
			pageViews[i].setLayoutParams(new Gallery.LayoutParams(
					window_width, banner_height));
			pageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page's image is requested separately by index, so pages fill in independently.
			MySynTaskRequestFregment(this.parent, this, false, null,
					"findTopNetImg", String.valueOf(i));
			// ------------下方小圆点图片初始化-------------------
			yuandian[i] = new ImageView(this.parent);
			// Dots are 11 dp square. Every dot after the first gets a 20 dp left margin, and all
			// start as moshu before the current one is switched.
			yuandian[i].setLayoutParams(new ViewGroup.MarginLayoutParams(this.parent.dip2px(11),
					this.parent.dip2px(11)));
			if (i > 0) {
				yuandian[i].setImageResource(R.drawable.moshu);
				((LinearLayout.MarginLayoutParams) yuandian[i].getLayoutParams()).leftMargin = this.parent
						.dip2px(20);
			} else {
				yuandian[i].setImageResource(R.drawable.moshu);
			}

			// 最后将小圆点添加到Linearyout中
			top.addView(yuandian[i]);

		}
		// moveindex marks the current page's dot in the highlighted image. An empty toplist has no
		// dot to mark.
		if (moveindex < yuandian.length)
			yuandian[moveindex].setImageResource(R.drawable.xueshu);

		// The adapter and page listener are attached after the arrays exist, as in initPage but
		// without the scroller swap.
		viewPager = (ViewPager) getView().findViewById(R.id.top_page_pager);
		viewPager.setAdapter(new IndexPagerAdapter(this));// 设置适配器
		viewPager.setOnPageChangeListener(new IndexPageListener(this));

	}

	/**
	 * tile is the bottom tile index into bottomimgs, key the bitmapCache key, and width the decode
	 * width in pixels. An image entry of "0" means the tile has no image.
	 */
	public void findBottomNetImg(String tile, String key, String width) {
		try {
			String bindImg2 = "";
			// bottomimgs needs at least tile + 1 entries; an index past the end is caught and the
			// tile gets no image.
			int ssa = Integer.parseInt(tile);
			bindImg2 = bottomimgs[ssa];
			if (bindImg2 == null || bindImg2.equals("0"))
				return;
			// Only the last path segment names the local file: "x/tile.png" becomes "tile.png"
			// under filepath_png.
			String filepath_img = bindImg2.substring(bindImg2
					.lastIndexOf("/") + 1);
			parent.CheckAndDownloadDiskImage(this.bitmapCache,
					this.parent.filepath_png + filepath_img, bottomimgs[ssa],
					key, Integer.parseInt(width));
			// Posted only after the download call returns, carrying key and tile in the order
			// showBottomImg expects.
			MessageBus.getInstance().post(30, "showBottomImg", key, tile);

		} catch (Exception ex) {

		}
	}

	/**
	 * key is the bitmapCache key and tile the tile index. A tile whose image did not arrive is hidden
	 * rather than left blank.
	 */
	public void showBottomImg(String key, String tile) {
		Bitmap oo = (Bitmap) bitmapCache.get(key);
		if (oo != null) {
			bottomview[Integer.parseInt(tile)].setImageBitmap(oo);
		} else {
			bottomview[Integer.parseInt(tile)].setVisibility(View.GONE);
		}
	}

	/**
	 * Indexed by tile 0 to 4: the image source, the memo (passed to toPdtList as hpdtType, where
	 * "0" hides the tile) and the ImageView.
	 */
	String bottomimgs[];
	String bottommemos[];
	ImageView bottomview[];

	public void getPdtListLayout() {
		// A failure in any tile, such as a memo array with fewer than five entries, stops the
		// tiles after it from being set up. Earlier tiles keep what they already have.
		try {
			// The tile order is fixed: 0 left_up, 1 left_down, 2 right_up, 3 right_middle, 4
			// right_down. The same index picks the cache key, the findBottomNetImg argument and
			// the advpos code, 101 to 105.
			bottomview = new ImageView[5];
			// Tiles are half the screen wide and 0.6 of that high, with left_up twice as tall. At
			// 720 pixels each tile is 360 by 216, left_up is 432, and both columns come to 648.
			int showImageWidth = this.parent.nowwidth / 2;
			int showImageHeight = 0;
			showImageHeight = new Float(showImageWidth * 0.6f).intValue();

			bottomview[0] = (ImageView) getView().findViewById(R.id.left_up_img);
			LinearLayout.MarginLayoutParams lp_left_up = (LinearLayout.MarginLayoutParams) bottomview[0]
					.getLayoutParams();
			lp_left_up.height = showImageHeight * 2;
			bottomview[0].setScaleType(ImageView.ScaleType.FIT_XY);
			// A memo of "0" hides the tile. Otherwise a cached bitmap is reused, or
			// findBottomNetImg is requested with the tile index, key and tile width.
			if (bottommemos[0] != null && !bottommemos[0].equals("0")) {
				if (bitmapCache.containsKey("left_up_bottom")) {
					bottomview[0].setImageBitmap((Bitmap) bitmapCache
							.get("left_up_bottom"));
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findBottomNetImg", "0", "left_up_bottom",
							String.valueOf(showImageWidth));
				}
				GestureTouchListener gFujinTouchListener = new GestureTouchListener(
						this);
				// A tap passes this tile's memo as hpdtType and its advpos code to toPdtList.
				gFujinTouchListener.setEvent("toPdtList", bottommemos[0], "101");
				bottomview[0].setOnTouchListener(gFujinTouchListener);
			} else {
				bottomview[0].setVisibility(View.GONE);
			}

			bottomview[1] = (ImageView) getView().findViewById(
					R.id.left_down_img);
			LinearLayout.MarginLayoutParams lp_left_down = (LinearLayout.MarginLayoutParams) bottomview[1]
					.getLayoutParams();
			lp_left_down.height = showImageHeight;
			bottomview[1].setScaleType(ImageView.ScaleType.FIT_XY);
			if (bottommemos[1] != null && !bottommemos[1].equals("0")) {
				if (bitmapCache.containsKey("left_down_bottom")) {
					bottomview[1].setImageBitmap((Bitmap) bitmapCache
							.get("left_down_bottom"));
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findBottomNetImg", "1", "left_down_bottom",
							String.valueOf(showImageWidth));
				}
				GestureTouchListener gFujinTouchListener = new GestureTouchListener(
						this);
				gFujinTouchListener.setEvent("toPdtList", bottommemos[1], "102");
				bottomview[1].setOnTouchListener(gFujinTouchListener);
			} else {
				bottomview[1].setVisibility(View.GONE);
			}

			bottomview[2] = (ImageView) getView().findViewById(
					R.id.right_up_img);
			LinearLayout.MarginLayoutParams lp_right_up = (LinearLayout.MarginLayoutParams) bottomview[2]
					.getLayoutParams();
			lp_right_up.height = showImageHeight;
			bottomview[2].setScaleType(ImageView.ScaleType.FIT_XY);
			if (bottommemos[2] != null && !bottommemos[2].equals("0")) {
				if (bitmapCache.containsKey("right_up_bottom")) {
					bottomview[2].setImageBitmap((Bitmap) bitmapCache
							.get("right_up_bottom"));
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findBottomNetImg", "2", "right_up_bottom",
							String.valueOf(showImageWidth));
				}
				GestureTouchListener gFujinTouchListener = new GestureTouchListener(
						this);
				gFujinTouchListener.setEvent("toPdtList", bottommemos[2], "103");
				bottomview[2].setOnTouchListener(gFujinTouchListener);
			} else {
				bottomview[2].setVisibility(View.GONE);
			}

			bottomview[3] = (ImageView) getView().findViewById(
					R.id.right_middle_img);
			LinearLayout.MarginLayoutParams lp_right_middlle = (LinearLayout.MarginLayoutParams) bottomview[3]
					.getLayoutParams();
			lp_right_middlle.height = showImageHeight;
			bottomview[3].setScaleType(ImageView.ScaleType.FIT_XY);
			if (bottommemos[3] != null && !bottommemos[3].equals("0")) {
				if (bitmapCache.containsKey("right_middle_bottom")) {
					bottomview[3].setImageBitmap((Bitmap) bitmapCache
							.get("right_middle_bottom"));
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findBottomNetImg", "3", "right_middle_bottom",
							String.valueOf(showImageWidth));
				}
				GestureTouchListener gFujinTouchListener = new GestureTouchListener(
						this);
				gFujinTouchListener.setEvent("toPdtList", bottommemos[3], "104");
				bottomview[3].setOnTouchListener(gFujinTouchListener);
			} else {
				bottomview[3].setVisibility(View.GONE);
			}

			bottomview[4] = (ImageView) getView().findViewById(
					R.id.right_down_img);
			LinearLayout.MarginLayoutParams lp_right_down = (LinearLayout.MarginLayoutParams) bottomview[4]
					.getLayoutParams();
			lp_right_down.height = showImageHeight;
			bottomview[4].setScaleType(ImageView.ScaleType.FIT_XY);
			if (bottommemos[4] != null && !bottommemos[4].equals("0")) {
				if (bitmapCache.containsKey("right_down_bottom")) {
					bottomview[4].setImageBitmap((Bitmap) bitmapCache
							.get("right_down_bottom"));
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findBottomNetImg", "4", "right_down_bottom",
							String.valueOf(showImageWidth));
				}
				GestureTouchListener gFujinTouchListener = new GestureTouchListener(
						this);
				gFujinTouchListener.setEvent("toPdtList", bottommemos[4], "105");
				bottomview[4].setOnTouchListener(gFujinTouchListener);
			} else {
				bottomview[4].setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}
	}

	public void toPdtList(String hpdtType, String advpos) {
		// Only hpdtType "1" or "4" picks a list screen, MyAdvPositionList or MyAdvPositionList2,
		// and each gets advpos and hpdtType. showNextFragment2 runs in every case.
		if (hpdtType.equals("1")) {
			this.parent.myact = new MyAdvPositionList();
			((MyAdvPositionList) this.parent.myact).advpos = advpos;
			((MyAdvPositionList) this.parent.myact).hpdtType = hpdtType;
		} else if(hpdtType.equals("4")) {
			this.parent.myact = new MyAdvPositionList2();
			((MyAdvPositionList2) this.parent.myact).advpos = advpos;
			((MyAdvPositionList2) this.parent.myact).hpdtType = hpdtType;
		}
		this.parent.showNextFragment2(this.getMyName());
	}

	public void getHaveNewNoticeData(String a) {
		try {
			HashMap params = new HashMap();
			// The request sends the user's lookNoticeStr. A newdata of "1" sets newNoticeStatus to
			// "1", any other value sets "0", and then showNewNoticeImg is posted.
			params.put("lookNoticeStr", parent.users.get("lookNoticeStr")
					.toString());
			parent.getSecCode(params);
			Map request = (HashMap) parent.myRequestServerPost(params,
					"/findHaveNewNotice", null, "0");
			if (request.get("newdata").equals("1")) {
				parent.newNoticeStatus = "1";
			} else {
				parent.newNoticeStatus = "0";
			}
			MessageBus.getInstance().post(10, "showNewNoticeImg", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", e.message);
		} catch (Exception e) {
		}
	}

	public void initIndexButton(String a) {
		// Each button gets its own listener carrying one toAction code; toAction maps the codes to
		// screens.
		GestureTouchListener yellowAgreeAction = new GestureTouchListener(this);
		yellowAgreeAction.setEvent("toAction", "0");
		getView().findViewById(R.id.get_coins).setOnTouchListener(
				yellowAgreeAction);

		GestureTouchListener blueAgreeAction = new GestureTouchListener(this);
		blueAgreeAction.setEvent("toAction", "1");
		getView().findViewById(R.id.directly)
				.setOnTouchListener(blueAgreeAction);

		GestureTouchListener merchantAgreeAction = new GestureTouchListener(
				this);
		merchantAgreeAction.setEvent("toAction", "2");
		getView().findViewById(R.id.my_merchant_button).setOnTouchListener(
				merchantAgreeAction);

		TextView reMyCoinsTV = (TextView) getView().findViewById(R.id.my_coins);
		// The coin and money balances come straight from parent.users, each with its unit
		// appended.
		reMyCoinsTV.setText((String) this.parent.users.get("yuCoins") + "金币");
		TextView reMyMoneyTV = (TextView) getView().findViewById(
				R.id.my_money_text);
		reMyMoneyTV.setText((String) this.parent.users.get("yuMoney") + "元");

		GestureTouchListener searchAgreeAction = new GestureTouchListener(this);
		searchAgreeAction.setEvent("toAction", "3");
		getView().findViewById(R.id.serch_area).setOnTouchListener(
				searchAgreeAction);

		GestureTouchListener yellowZhuanMoneyAction = new GestureTouchListener(
				this);
		yellowZhuanMoneyAction.setEvent("toAction", "4");
		getView().findViewById(R.id.my_money_button).setOnTouchListener(
				yellowZhuanMoneyAction);

	}

	/**
	 * Gesture callbacks for the banner. Fling, scroll, tap-up and double-tap are consumed by
	 * returning true without acting, and only a confirmed single tap navigates.
	 */
	public class appgesture extends GestureDetector.SimpleOnGestureListener {

		protected appgesture() {
			super();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			return true;
		}

		// a confirmed single tap opens the banner page currently shown, if there is one
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (moveindex < parent.toplist.size())
				toPPTContent(String.valueOf(moveindex));
			return true;
		}

	}

}
