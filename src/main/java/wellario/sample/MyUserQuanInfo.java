package wellario.sample;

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

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;

/**
 * 优惠券详情，与MyUserPdtInfo相同的布局：图片、面值和金币、适用门店(familyStr)、收藏、兑换(hpdtType "2")
 */
public class MyUserQuanInfo extends MyFragmentBase {

	Map colHpdtMap;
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
	public String bindCoins;
	public String shouchang_hpdt;
	public String canPdtNum;
	public String showPdtNum;
	public String havePdtNum;
	public String bindNum;
	public String userPerNum;
	public String is_collect = "0";
	public String myname="userquaninfo";
	public List familylist;
	private ListView mylistview;
	List pdtview = new ArrayList();

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_pdtinfo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			colHpdtMap = JSON.parseObject(parent.users.get("userColHpdt").toString(), Map.class);
			initListView("w");
			((TextView) getView().findViewById(R.id.tv_user_co)).setText((String) parent.users.get("yuCoins"));
		} catch (Exception e) {
		}
	}

	@Override
	public void onDetach() {
		pdtview.clear();
		super.onDetach();
	}

	public void initListView(String xx) {
		familylist = JSON.parseArray(familyStr, Map.class);
		parent.familys = (HashMap) familylist.get(0);
		pdtview.clear();
		View fview = LayoutInflater.from(parent).inflate(R.layout.layout_pdt_top, null);
		pdtview.add(fview);
		setTopContent(fview);
		String[] imgs = (hpdtBgImg + "," + hpdtImgs).split(",");
		for (int i = 0; i < imgs.length; i++) {
			if (!imgs[i].equals("0") && !imgs[i].equals("null") && !imgs[i].equals("")) {
				View mview = LayoutInflater.from(parent).inflate(R.layout.layout_pdt_middle, null);
				pdtview.add(mview);
				MySynTaskRequestFregment(parent, this, false, null, "findMiddleImg", String.valueOf(pdtview.size() - 1), imgs[i]);
			}
		}
		// 适用门店
		View ldView = LayoutInflater.from(parent).inflate(R.layout.layout_pdt_down, null);
		for (int i = 0; i < familylist.size(); i++) {
			View ff = LayoutInflater.from(parent).inflate(R.layout.user_familydetail_item, null);
			Map tt = (Map) familylist.get(i);
			((TextView) ff.findViewById(R.id.tv_doctor_name)).setText((String) tt.get("phone"));
			GestureTouchListener telxx = new GestureTouchListener(this);
			telxx.setEvent("doCallPhone", (String) tt.get("phone"));
			ff.findViewById(R.id.tv_ll_phone).setOnTouchListener(telxx);
			((TextView) ff.findViewById(R.id.tv_doctor_addr)).setText(tt.get("name") + " " + tt.get("address"));
			GestureTouchListener addrxx = new GestureTouchListener(this);
			addrxx.setEvent("doCallAddr", (String) tt.get("pointx"), (String) tt.get("pointy"), (String) tt.get("address"));
			ff.findViewById(R.id.tv_ll_addr).setOnTouchListener(addrxx);
			((LinearLayout) ldView.findViewById(R.id.layout_pdt_down_contain)).addView(ff);
		}
		pdtview.add(ldView);
		initMyLayout();
		mylistview = (ListView) getView().findViewById(R.id.pdtlistview);
		mylistview.setAdapter(new QuanInfoAdapter(this));
	}

	public void setTopContent(View fview) {
		((TextView) fview.findViewById(R.id.tv_user_pdtname)).setText(hpdtName);
		((TextView) fview.findViewById(R.id.tv_first_doller)).setText(hpdtPrice);
		((TextView) fview.findViewById(R.id.tv_first_co)).setText(hpdtCoins);
		((TextView) fview.findViewById(R.id.tv_user_pdtnum)).setText(canPdtNum);
		((TextView) fview.findViewById(R.id.tv_first_canpdt)).setText(showPdtNum);
		((TextView) fview.findViewById(R.id.tv_first_havepdt)).setText(havePdtNum);
		((TextView) fview.findViewById(R.id.tv_firstmain_memo)).setText(hpdtMemo);
		Map family = (Map) familylist.get(0);
		((TextView) fview.findViewById(R.id.tv_sml_nname)).setText((String) family.get("name"));
		((TextView) fview.findViewById(R.id.tv_sml_wname)).setText((String) family.get("wxAccount"));
		((TextView) fview.findViewById(R.id.tv_sml_mark)).setText((String) family.get("brXuan"));
		((TextView) fview.findViewById(R.id.tv_sml_name)).setText(family.get("slName").toString());
		fview.findViewById(R.id.sh_item_list_front).setVisibility(View.GONE);
		fview.findViewById(R.id.imgback).setVisibility(View.GONE);
	}

	public void initMyLayout() {
		((TextView) getView().findViewById(R.id.tv_user_op)).setText(shouchang_hpdt + "收藏");
		GestureTouchListener backmy1 = new GestureTouchListener(this);
		backmy1.setEvent("toMerchantDetail", "w");
		((View) pdtview.get(0)).findViewById(R.id.layout_pdt_addr).setOnTouchListener(backmy1);
		GestureTouchListener backmy = new GestureTouchListener(this);
		backmy.setEvent("toDuiHuan", "w");
		getView().findViewById(R.id.layout_pdt_bottom).setOnTouchListener(backmy);
		if (colHpdtMap.containsKey(apId) == false) {
			if (is_collect.equals("0")) {
				GestureTouchListener backmy2 = new GestureTouchListener(this);
				backmy2.setEvent("toShouChang", "w");
				getView().findViewById(R.id.layout_pdt_shouc).setOnTouchListener(backmy2);
			}
		} else {
			((ImageView) getView().findViewById(R.id.img_pdt_text2)).setImageResource(R.drawable.tubiao_use);
		}
	}

	public void findMiddleImg(String index, String imgurl) {
		try {
			String fileName = imgurl.substring(imgurl.lastIndexOf("/") + 1);
			Bitmap bp = parent.CheckAndDownloadDiskImage(bitmapCache, parent.filepath_png + fileName, imgurl,
					apId + "_" + index + "_middle_bg", parent.nowwidth - parent.dip2px(36));
			parent.runOnUiThread(new DelayedMethodRunnable(this, "showBIgImage", pdtview.get(Integer.parseInt(index)), bp));
		} catch (Exception e) {
		}
	}

	public void showBIgImage(View mview, Bitmap bp) {
		ImageView imgview = (ImageView) mview.findViewById(R.id.tv_ipmiddle_bg);
		if (bp != null) {
			imgview.setImageBitmap(bp);
			imgview.setVisibility(View.VISIBLE);
		}
		mview.findViewById(R.id.img_middle_back).setVisibility(View.GONE);
	}

	public void toShouChang(String xx) {
		MySynTaskRequestFregment(parent, this, true, "正在收藏优惠券", "doingShouChang", "w");
	}

	/**
	 * listIndex为parent.datalist中的行(从门店进入时为null，没有要更新的行)
	 */
	public void doingShouChang(String xx) {
		try {
			HashMap params = new HashMap();
			params.put("apType", "1");
			params.put("userId", parent.users.get("userId"));
			params.put("shId", ((Map) familylist.get(0)).get("shId"));
			params.put("apId", apId);
			parent.getSecCode(params);
			parent.users = (HashMap) parent.myRequestServerPost(params, "/user_collect_ap", null, "0");
			int cc = Integer.parseInt(shouchang_hpdt) + 1;
			if (listIndex != null) {
				Map mymap = (Map) parent.datalist.get(Integer.parseInt(listIndex));
				cc = Integer.parseInt(String.valueOf(mymap.get("shouchang_hpdt"))) + 1;
				mymap.put("shouchang_hpdt", String.valueOf(cc));
			}
			MessageBus.getInstance().post(5, "shouchang_success", String.valueOf(cc));
		} catch (ApiException exx) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", exx.message);
		} catch (Exception cx) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void shouchang_success(String xx) {
		((TextView) getView().findViewById(R.id.tv_user_op)).setText(xx + "收藏");
		MyToast.getInstance().myshow(parent, "收藏成功", Toast.LENGTH_LONG);
		((ImageView) getView().findViewById(R.id.img_pdt_text2)).setImageResource(R.drawable.tubiao_use);
		getView().findViewById(R.id.layout_pdt_shouc).setOnTouchListener(null);
	}

	public void toDuiHuan(String xx) {
		parent.myact = new MyUserDuiHuan();
		((MyUserDuiHuan) parent.myact).apId = apId;
		((MyUserDuiHuan) parent.myact).hpdtName = hpdtName;
		((MyUserDuiHuan) parent.myact).hpdtCoins = hpdtCoins;
		((MyUserDuiHuan) parent.myact).needCoins = hpdtCoins;
		((MyUserDuiHuan) parent.myact).canPdtNum = canPdtNum;
		((MyUserDuiHuan) parent.myact).duiNum = "1";
		((MyUserDuiHuan) parent.myact).hpdtType = "2";
		((MyUserDuiHuan) parent.myact).userPerNum = userPerNum;
		parent.showNextFragment(getMyName());
	}

	public void toMerchantDetail(String xx) {
		parent.familys = (HashMap) familylist.get(0);
		if (parent.wangqi.get("merchantdetail") == null) {
			parent.myact = new MyMerchantDetail();
			((MyMerchantDetail) parent.myact).fromType = "2";
			((MyMerchantDetail) parent.myact).showBottom = "1";
			parent.showNextFragment2(getMyName());
		} else {
			parent.getSupportFragmentManager().popBackStack("merchantdetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void doCallPhone(String phone) {
		parent.gotoCallPhone(phone, 707);
	}

	public void doCallAddr(String pointx, String pointy, String address) {
		parent.openUrl(parent.locxxx + "," + parent.locyyy + "(" + parent.sendaddress + ")", pointx + "," + pointy + "(" + address + ")");
	}
}
