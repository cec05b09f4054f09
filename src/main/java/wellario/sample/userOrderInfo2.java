/*
 * Fills a coupon order screen from public fields set before display: name, code, coins, memo,
 * state, and one row per shop parsed from familyStr. The price shows only its integer part, so
 * "20.8" becomes "20元". The use button is wired only in state "5". The order list's useQuanOK does
 * the work and then calls jiaoyisuccess, which moves the state to "6".
 */
package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;

/**
 * 优惠券订单详情：券的面值、状态和适用门店(familyStr)；未使用的券可立即使用(MyUserOrderList.useQuanOK)
 */
public class userOrderInfo2 extends MyFragmentBase {

	public String familyStr;
	public String h_ordCode;
	public String h_ordState;
	public String hpdtBgImg;
	public String hpdtCoins;
	public String hpdtId;
	public String hpdtImgs;
	public String hpdtMemo;
	public String hpdtName;
	public String hpdtPrice;
	public String listIndex;
	public String myname="userorderinfo2";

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
		return inflater.inflate(R.layout.user_orderinfo2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.order2_pdtname)).setText(hpdtName);
		((TextView) getView().findViewById(R.id.order2_code)).setText(h_ordCode);
		((TextView) getView().findViewById(R.id.order2_price)).setText(new Float(hpdtPrice).intValue() + "元");
		((TextView) getView().findViewById(R.id.order2_coins)).setText(hpdtCoins);
		((TextView) getView().findViewById(R.id.order2_memo)).setText(hpdtMemo);
		showState();
		// familyStr must be a JSON array of objects. Each element fills one row appended to
		// order2_shops: its phone on the first line, and its name and address joined by a space on
		// the second.
		List familylist = JSON.parseArray(familyStr, Map.class);
		for (int i = 0; i < familylist.size(); i++) {
			Map shop = (Map) familylist.get(i);
			View ff = LayoutInflater.from(parent).inflate(R.layout.user_familydetail_item, null);
			((TextView) ff.findViewById(R.id.tv_doctor_name)).setText((String) shop.get("phone"));
			((TextView) ff.findViewById(R.id.tv_doctor_addr)).setText(shop.get("name") + " " + shop.get("address"));
			((LinearLayout) getView().findViewById(R.id.order2_shops)).addView(ff);
		}
		GestureTouchListener back = new GestureTouchListener(this);
		back.setEvent("toBack", "w");
		getView().findViewById(R.id.order2_back).setOnTouchListener(back);
		if (h_ordState.equals("5")) {
			GestureTouchListener use = new GestureTouchListener(this);
			use.setEvent("toUseQuan", "w");
			getView().findViewById(R.id.order2_use).setOnTouchListener(use);
			getView().findViewById(R.id.order2_use).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only "5" reads as unused; every other state, including the "6" set after use, reads as used.
	 */
	public void showState() {
		((TextView) getView().findViewById(R.id.order2_state)).setText(h_ordState.equals("5") ? "未使用" : "已使用");
	}

	/**
	 * 确认框和请求都由订单列表完成，成功后由jiaoyisuccess通知本界面
	 */
	public void toUseQuan(String w) {
		((MyUserOrderList) parent.wangqi.get("userorderlist")).useQuanOK(h_ordCode, listIndex, "w");
	}

	public void jiaoyisuccess(String w) {
		MyToast.getInstance().myshow(parent, "交易成功", Toast.LENGTH_LONG);
		h_ordState = "6";
		showState();
		// Hiding the button after the state change stops the coupon from being offered for use
		// again from this screen.
		getView().findViewById(R.id.order2_use).setVisibility(View.GONE);
	}

	public void toBack(String w) {
		parent.onBackPressed();
	}
}
