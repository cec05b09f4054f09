/*
 * Builds a product detail page as a list of row views: a header with the product and its first
 * merchant, one image row for each usable image URL, and a last row holding every merchant
 * contact. Images are fetched by background tasks started through MySynTaskRequestFregment. Each
 * result is handed back to the UI thread with runOnUiThread and a DelayedMethodRunnable naming the
 * display method. The shared pdtview list holds the rows by position, so background methods find
 * their row again by index. Touch listeners route taps to the collect, exchange, merchant, phone
 * and map methods by name.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;
import wellario.mytask.MyRequestServerFragment;

/**
 * The public string fields must be set before onActivityCreated, because initListView reads
 * familyStr, hpdtImgs, apId and the display values there.
 */
public class MyUserPdtInfo extends MyFragmentBase {
	/**
	 * Parsed from the user's userColHpdt JSON. If apId is one of its keys, initMyLayout shows the
	 * product as already collected.
	 */
	Map colHpdtMap;
	public String myname = "userpdtinfo";
	public String listIndex;
	public String apId;
	public String hpdtName;
	public String hpdtPrice;
	public String hpdtCoins;
	public String hpdtId;
	public String hpdtImgs;
	public String hpdtBgImg;
	public String hpdtMemo;
	public String familyStr;
	public String lookCoins;
	public String bindCoins;
	public String shouchang_hpdt;
	public String canPdtNum;
	public String is_collect = "0";
	public String is_duihuan = "0";
	public String showPdtNum;
	public String havePdtNum;
	public String bindNum;
	/**
	 * Parsed from familyStr. Element 0 is the merchant used for the header and for parent.familys.
	 */
	public List familylist;
	public String userPerNum;
	public String wlPrice = "0";
	public String wlAdd = "0";
	public String moneyPercent = "0";
	private PdtInfoAdapter swork;
	MyRequestServerFragment myr = null;
	private ListView mylistview;
	/**
	 * Rows in display order: index 0 is the header, then one row per image, then the contacts row.
	 * An image row's index is also part of its bitmap cache key.
	 */
	List pdtview = new ArrayList();

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_pdtinfo, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Any exception here, including a missing userColHpdt entry, is caught, and the list
			// is then not built.
			String userColHpdt = parent.users.get("userColHpdt").toString();
			colHpdtMap = JSON.parseObject(userColHpdt, Map.class);
			initListView("w");
			TextView tv = (TextView) getView().findViewById(R.id.tv_user_co);
			tv.setText((String) parent.users.get("yuCoins"));
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initShDuen(View view) {
		// The logo is reused from the cache under "sh_duen". Otherwise findDuenLogo runs in the
		// background and passes that same key to CheckAndDownloadDiskImage.
		if (bitmapCache.containsKey("sh_duen")) {
			((ImageView) view.findViewById(R.id.tv_sml_phone))
					.setImageBitmap((Bitmap) bitmapCache.get("sh_duen"));
		} else {
			MySynTaskRequestFregment(parent, this, false, null,
					"findDuenLogo", "w");
		}
		TextView tv = (TextView) view.findViewById(R.id.tv_sml_name);
		tv.setText(parent.familys.get("slName").toString());
	}

	public void findDuenLogo(String ww) {
		String logoUrl = (String) parent.familys.get("slLogo");
		// The logo is skipped when the URL is null, the text "null", empty or "0".
		if (logoUrl != null && logoUrl.equals("null") == false) {
			if (logoUrl.equals("") == false && logoUrl.equals("0") == false) {
				Bitmap bp = null;
				// The disk file name is the text after the last slash, so ".../img/logo.png" gives
				// "logo.png" under filepath_png.
				int lastindex = logoUrl.lastIndexOf("/");
				String fileName = logoUrl.substring(lastindex + 1);
				int logowidth = parent.dip2px(30);
				try {
					bp = this.parent.CheckAndDownloadDiskImage(bitmapCache,
							parent.filepath_png + fileName, logoUrl, "sh_duen",
							logowidth);
					Thread.currentThread().sleep(10);
					this.parent.runOnUiThread(new DelayedMethodRunnable(this,
							"showDuen", bp));
				} catch (Exception e) {
				}
			}
		}
	}

	public void showDuen(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				// Row 0 of pdtview is the top view, wherever the list is scrolled.
				View view = (View) pdtview.get(0);
				ImageView phonebg = (ImageView) view
						.findViewById(R.id.tv_sml_phone);
				phonebg.setImageBitmap(bitmap);
			} catch (Exception ww) {

			}
		}
	}

	public void initMyLayout() {
		TextView tv_op = (TextView) getView().findViewById(R.id.tv_user_op);
		// The collect count from shouchang_hpdt, followed by the collect label.
		tv_op.setText(shouchang_hpdt + "收藏");
		// 商家详情事件
		GestureTouchListener backmy1 = new GestureTouchListener(this);
		backmy1.setEvent("toMerchantDetail", "w");

		View fuview = (View) pdtview.get(0);
		View fview = fuview.findViewById(R.id.layout_pdt_addr);
		fview.setOnTouchListener(backmy1);
		if (is_duihuan.equals("0")) {
			// 兑换事件
			GestureTouchListener backmy = new GestureTouchListener(this);
			backmy.setEvent("toDuiHuan", "w");
			View myview = getView().findViewById(R.id.layout_pdt_bottom);
			myview.setOnTouchListener(backmy);
		} else {
			View myview = getView().findViewById(R.id.layout_pdt_bottom);
			myview.setVisibility(View.GONE);
		}
		// A product already in colHpdtMap gets the used icon and no listener. Otherwise the
		// collect tap is wired only while is_collect is "0".
		if (colHpdtMap.containsKey(apId) == false) {
			if (is_collect.equals("0")) {
				// 收藏事件
				GestureTouchListener backmy2 = new GestureTouchListener(this);
				backmy2.setEvent("toShouChang", "w");
				View myview = getView().findViewById(R.id.layout_pdt_shouc);
				myview.setOnTouchListener(backmy2);
			}
		} else {
			ImageView uimg = (ImageView) getView().findViewById(
					R.id.img_pdt_text2);
			uimg.setImageResource(R.drawable.tubiao_use);
		}
	}

	public void toShouChang(String xx) {

		// doingShouChang fetches the params again through the same getParams call before it posts
		// them.
		Map params = RequestParams.getInstance().getParams();
		params.put("apType", "1");
		params.put("userId", parent.users.get("userId"));
		params.put("shId", parent.familys.get("shId"));
		params.put("apId", apId);
		this.parent.getSecCode(params);
		MySynTaskRequestFregment(this.parent, this, true, "正在收藏商品",
				"doingShouChang", "w");
	}

	public void toDuiHuan(String xx) {
		// Hands the product to a new MyUserDuiHuan. The quantity starts at "1", so needCoins
		// equals hpdtCoins for one unit. Then showNextFragment runs with this fragment's name.
		parent.myact = new MyUserDuiHuan();
		((MyUserDuiHuan) parent.myact).apId = apId;
		((MyUserDuiHuan) parent.myact).hpdtName = hpdtName;
		((MyUserDuiHuan) parent.myact).hpdtCoins = hpdtCoins;
		((MyUserDuiHuan) parent.myact).needCoins = hpdtCoins;
		((MyUserDuiHuan) parent.myact).canPdtNum = canPdtNum;
		((MyUserDuiHuan) parent.myact).duiNum = "1";
		((MyUserDuiHuan) parent.myact).hpdtType = "1";
		((MyUserDuiHuan) parent.myact).userPerNum = userPerNum;
		((MyUserDuiHuan) parent.myact).wlPrice = wlPrice;
		((MyUserDuiHuan) parent.myact).wlAdd = wlAdd;
		((MyUserDuiHuan) parent.myact).moneyPercent = moneyPercent;
		parent.showNextFragment(this.getMyName());
	}

	public void toMerchantDetail(String xx) {
		// Resets parent.familys to this product's first merchant before the merchant page uses it.
		parent.familys = (HashMap) familylist.get(0);
		// If wangqi already holds a "merchantdetail" entry, the back stack is popped through that
		// entry instead of opening a new page.
		if (parent.wangqi.get("merchantdetail") == null) {
			parent.myact = new MyMerchantDetail();
			((MyMerchantDetail) parent.myact).fromType = "2";
			((MyMerchantDetail) parent.myact).showBottom = "1";
			parent.showNextFragment2(getMyName());
		} else {
			FragmentManager fm = parent.getSupportFragmentManager();
			fm.popBackStack("merchantdetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onDetach() {
		// Once pdtview is emptied, any background task still running fails on pdtview.get, and the
		// display methods catch that.
		pdtview.clear();
		super.onDetach();
	}

	public void doingShouChang(String xx) {
		try {
			// 将当前商品变成已收藏
			HashMap params = RequestParams.getInstance().getParams();
			// The server's reply replaces parent.users.
			parent.users = (HashMap) parent.myRequestServerPost(params,
					"/user_collect_ap", null, "0");
			// listIndex points into parent.datalist. The count is increased in that shared map so
			// the list shows the new number when the user goes back. From a shop's page it is null.
			Map mymap = listIndex == null ? new HashMap() : (Map) parent.datalist.get(Integer.parseInt(listIndex));
			// With no listIndex and shouchang_hpdt "12", cc becomes 13. A count that is not
			// numeric throws NumberFormatException and ends in the maintenance message.
			int cc = Integer.parseInt(new String(String.valueOf(listIndex == null ? shouchang_hpdt : mymap
					.get("shouchang_hpdt")))) + 1;
			mymap.put("shouchang_hpdt", String.valueOf(cc));
			MessageBus.getInstance().post(5, "shouchang_success", String.valueOf(cc));

		} catch (ApiException exx) {
			// Server errors show the ApiException message. Every other failure shows the fixed
			// maintenance text.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", exx.message);
		} catch (Exception cx) {
			MessageBus.getInstance()
					.post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void shouchang_success(String xx) {
		TextView tv = (TextView) getView().findViewById(R.id.tv_user_op);
		tv.setText(xx + "收藏");
		MyToast.getInstance().myshow(this.parent, "收藏成功", Toast.LENGTH_LONG);
		ImageView uimg = (ImageView) getView()
				.findViewById(R.id.img_pdt_text2);
		uimg.setImageResource(R.drawable.tubiao_use);
		View myview = getView().findViewById(R.id.layout_pdt_shouc);
		// Removing the listener stops the same product from being collected twice from this page.
		myview.setOnTouchListener(null);
	}

	public void initListView(String xx) {
		// familyStr must parse to a non-empty array, because get(0) throws on an empty one.
		familylist = JSON.parseArray(familyStr, Map.class);
		parent.familys = (HashMap) familylist.get(0);
		// For "a.jpg,0,b.jpg" the header is row 0, a.jpg becomes row 1, "0" is skipped and b.jpg
		// becomes row 2.
		String[] hpdtImgs1 = hpdtImgs.split(",");
		pdtview.clear();
		View fview = LayoutInflater.from(this.parent).inflate(
				R.layout.layout_pdt_top, null);
		pdtview.add(fview);
		setTopContent(fview);
		for (int i = 1; i <= hpdtImgs1.length; i++) {
			if (hpdtImgs1[i - 1] != null && hpdtImgs1[i - 1].equals("0") == false
					&& hpdtImgs1[i - 1].equals("null") == false
					&& hpdtImgs1[i - 1].equals("") == false) {
				View mview = LayoutInflater.from(parent).inflate(
						R.layout.layout_pdt_middle, null);
				pdtview.add(mview);
				setMiddleContent(mview, pdtview.size() - 1, hpdtImgs1[i - 1]);
			}
		}
		View ldView = LayoutInflater.from(this.parent).inflate(
				R.layout.layout_pdt_down, null);
		// 添加联系方式
		for (int i = 0; i < familylist.size(); i++) {
			View ff = LayoutInflater.from(this.parent).inflate(
					R.layout.user_familydetail_item, null);
			Map tt = (Map) familylist.get(i);
			TextView tv_uname = (TextView) ff.findViewById(R.id.tv_doctor_name);
			tv_uname.setText((String) tt.get("phone"));
			LinearLayout tv_ll_phone = (LinearLayout) ff
					.findViewById(R.id.tv_ll_phone);

			GestureTouchListener telxx = new GestureTouchListener(this);
			telxx.setEvent("doCallPhone", (String) tt.get("phone"));
			tv_ll_phone.setOnTouchListener(telxx);

			TextView tv_doctor_addr = (TextView) ff
					.findViewById(R.id.tv_doctor_addr);
			tv_doctor_addr.setText((String) tt.get("address"));

			LinearLayout tv_ll_addr = (LinearLayout) ff
					.findViewById(R.id.tv_ll_addr);
			GestureTouchListener addrxx = new GestureTouchListener(this);
			addrxx.setEvent("doCallAddr", (String) tt.get("district"),
					(String) tt.get("pointx"), (String) tt.get("pointy"),
					(String) tt.get("address"));
			tv_ll_addr.setOnTouchListener(addrxx);
			View secondview = ldView
					.findViewById(R.id.layout_pdt_down_contain);
			((LinearLayout) secondview).addView(ff);
		}
		pdtview.add(ldView);
		// 初始化下方收藏，兑换
		this.initMyLayout();
		// The adapter is made only after pdtview holds all rows.
		swork = new PdtInfoAdapter(this);
		mylistview = (ListView) getView().findViewById(R.id.pdtlistview);
		mylistview.setAdapter(swork);
	}

	public void doCallPhone(String phone) {
		// 707 is passed through as the request code.
		parent.gotoCallPhone(phone, 707);
	}

	public void doCallAddr(String district, String pointx, String pointy,
			String address) {
		// Builds "x,y(address)" strings. For example locxxx 1.5, locyyy 2.5 and sendaddress "Home"
		// give "1.5,2.5(Home)".
		String startstr = parent.locxxx + "," + parent.locyyy + "("
				+ parent.sendaddress + ")";
		String endstr = pointx + "," + pointy + "(" + address + ")";
		parent.openUrl(startstr, endstr);
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	public void setTopContent(View fview) {
		ImageView imgview = (ImageView) fview
				.findViewById(R.id.sh_item_list_front);
		// Starts setTopImage in the background. The header text below is filled at once.
		MySynTaskRequestFregment(parent, this, false, null, "setTopImage", "w");
		TextView tv_pdtname = (TextView) fview
				.findViewById(R.id.tv_user_pdtname);
		tv_pdtname.setText(hpdtName);

		TextView tv_first_doller = (TextView) fview
				.findViewById(R.id.tv_first_doller);
		// moneyPercent is parsed as a float and truncated, so "0.5" counts as 0 and hpdtPrice is
		// shown instead. Text that is not a number throws here.
		if (new Float(moneyPercent).intValue() != 0) {
			tv_first_doller.setText(moneyPercent);
		} else {
			tv_first_doller.setText(hpdtPrice);
		}
		TextView tv_first_co = (TextView) fview.findViewById(R.id.tv_first_co);
		tv_first_co.setText(hpdtCoins);

		TextView tv_user_pdtnum = (TextView) fview
				.findViewById(R.id.tv_user_pdtnum);
		tv_user_pdtnum.setText(canPdtNum);
		TextView tv_first_canpdt = (TextView) fview
				.findViewById(R.id.tv_first_canpdt);
		tv_first_canpdt.setText(showPdtNum);
		TextView tv_first_havepdt = (TextView) fview
				.findViewById(R.id.tv_first_havepdt);
		tv_first_havepdt.setText(havePdtNum);
		// 商品说明
		TextView tv_firstmain_memo = (TextView) fview
				.findViewById(R.id.tv_firstmain_memo);
		tv_firstmain_memo.setText(hpdtMemo);
		// 商家
		HashMap family = (HashMap) familylist.get(0);
		// 商家名称
		TextView tv_sml_nname = (TextView) fview
				.findViewById(R.id.tv_sml_nname);
		tv_sml_nname.setText((String) family.get("name"));
		// 商家微信
		TextView tv_sml_wname = (TextView) fview
				.findViewById(R.id.tv_sml_wname);
		tv_sml_wname.setText((String) family.get("wxAccount"));
		// 商家签名
		TextView tv_sml_mark = (TextView) fview
				.findViewById(R.id.tv_sml_mark);
		tv_sml_mark.setText((String) family.get("brXuan"));
		this.initShDuen(fview);

	}

	/**
	 * Run in the background by the task that setTopContent starts through MySynTaskRequestFregment.
	 */
	public void setTopImage(String req) {
		Bitmap bp = null;
		// Without a usable image URL, showFirstImage gets null and hides the image.
		if (hpdtBgImg == null || hpdtBgImg.equals("0")
				|| hpdtBgImg.equals("") || hpdtBgImg.equals("null")) {
			parent.runOnUiThread(new DelayedMethodRunnable(this,
					"showFirstImage", new Object[] { null }));
		} else {
			int lastindex = hpdtBgImg.lastIndexOf("/");
			String fileName = hpdtBgImg.substring(lastindex + 1);
			try {
				bp = this.parent.CheckAndDownloadDiskImage(bitmapCache,
						parent.filepath_png + fileName, hpdtBgImg, "top_bg",
						parent.nowwidth);
				Thread.currentThread().sleep(10);
				this.parent.runOnUiThread(new DelayedMethodRunnable(this,
						"showFirstImage", bp));
			} catch (Exception e) {
				this.parent.runOnUiThread(new DelayedMethodRunnable(this,
						"showFirstImage", bp));
			}
		}
	}

	// 显示图片
	public void showFirstImage(Bitmap bitmap) {
		try {
			View firstview = (View) pdtview.get(0);
			ImageView firstimg = (ImageView) firstview
					.findViewById(R.id.sh_item_list_front);
			if (bitmap != null) {
				firstimg.setImageBitmap(bitmap);
				firstimg.setVisibility(View.VISIBLE);
			} else {
				firstimg.setVisibility(View.GONE);
			}
			// The imgback placeholder is hidden whether or not a bitmap arrived.
			firstview.findViewById(R.id.imgback).setVisibility(View.GONE);
		} catch (Exception cc) {
		}
	}

	public void setMiddleContent(View mview, int index, String imgurl) {
		// The key joins apId, the row index and "middle_bg". For apId "88" and row 2 it is
		// "88_2_middle_bg".
		if (bitmapCache.containsKey(apId + "_" + index + "_" + "middle_bg")) {
			ImageView imgview = (ImageView) mview
					.findViewById(R.id.tv_ipmiddle_bg);
			imgview.setVisibility(View.VISIBLE);
			imgview.setImageBitmap((Bitmap) bitmapCache.get(apId + "_" + index + "_"
					+ "middle_bg"));
			mview.findViewById(R.id.img_middle_back).setVisibility(
					View.GONE);
		} else {
			MySynTaskRequestFregment(parent, MyUserPdtInfo.this, false,
					null, "findMiddleImg", String.valueOf(index), imgurl);
		}
	}

	public void findMiddleImg(String index1, String imgurl) {
		View mview = null;
		try {
			int index = Integer.parseInt(index1);
			int lastindex = imgurl.lastIndexOf("/");
			String fileName = imgurl.substring(lastindex + 1);
			Bitmap bp = this.parent.CheckAndDownloadDiskImage(bitmapCache,
					parent.filepath_png + fileName, imgurl, apId + "_" + index
							+ "_" + "middle_bg", parent.nowwidth
							- parent.dip2px(36));
			// After onDetach this throws, mview stays null, and the catch does nothing.
			mview = (View) pdtview.get(index);
			if (mview != null) {
				Thread.currentThread().sleep(5);
				this.parent.runOnUiThread(new DelayedMethodRunnable(this,
						"showBIgImage", mview, bp));
			}
		} catch (Exception ww) {
			// onDetach empties pdtview, so only a row already found is hidden, on the UI thread.
			if (mview != null) {
				this.parent.runOnUiThread(new DelayedMethodRunnable(this,
						"showNoImage", mview));
			}
		}
	}

	public void showBIgImage(View mview, Bitmap bp) {
		try {
			ImageView imgview = (ImageView) mview
					.findViewById(R.id.tv_ipmiddle_bg);
			if (bp != null) {
				imgview.setImageBitmap(bp);
				imgview.setVisibility(View.VISIBLE);
			} else {

				imgview.setVisibility(View.GONE);
			}
			// The img_middle_back placeholder is hidden in both cases.
			mview.findViewById(R.id.img_middle_back).setVisibility(View.GONE);

		} catch (Exception cc) {
		}
	}

	public void showNoImage(View mview) {
		// Hides both the image and its placeholder, so a failed row shows neither.
		mview.findViewById(R.id.tv_ipmiddle_bg).setVisibility(View.GONE);
		mview.findViewById(R.id.img_middle_back).setVisibility(View.GONE);
	}

}
