package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import wellario.stubs.PayStandIn;

/**
 * 兑换：选择数量和收货地址(商品)，下单扣金币；需付现金时经支付宝付款，结果由DuiHuanPayHandler交给flushBackHOrder
 */
public class MyUserDuiHuan extends MyFragmentBase {

	public String adAddress;
	public String adPhone;
	public String adUserName;
	public String apId;
	public String canPdtNum;
	public String duiNum;
	public String hpdtCoins;
	public String hpdtName;
	public String hpdtType;
	public String moneyPercent = "0";
	public String needCoins;
	public String userPerNum;
	public String wlAdd = "0";
	public String wlPrice = "0";
	public List<Map<String, Object>> addresslist = new ArrayList<Map<String, Object>>();
	public String myname="userduihuan";
	String h_ordCode;
	DuiHuanPayHandler payHandler = new DuiHuanPayHandler(this);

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
		return inflater.inflate(R.layout.user_duihuan, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.duihuan_name)).setText(hpdtName);
		((TextView) getView().findViewById(R.id.duihuan_coins)).setText(hpdtCoins + "金币");
		((TextView) getView().findViewById(R.id.duihuan_mycoins)).setText((String) parent.users.get("yuCoins"));
		showNeed();
		GestureTouchListener jian = new GestureTouchListener(this);
		jian.setEvent("changeNum", "-1");
		getView().findViewById(R.id.duihuan_jian).setOnTouchListener(jian);
		GestureTouchListener jia = new GestureTouchListener(this);
		jia.setEvent("changeNum", "1");
		getView().findViewById(R.id.duihuan_jia).setOnTouchListener(jia);
		GestureTouchListener ok = new GestureTouchListener(this);
		ok.setEvent("toDuiHuan", "w");
		getView().findViewById(R.id.duihuan_ok).setOnTouchListener(ok);
		// 抵用券不需要收货地址
		if (hpdtType.equals("1")) {
			MySynTaskRequestFregment(parent, this, true, "正在读取收货地址", "getAddressList", "w");
		} else {
			getView().findViewById(R.id.duihuan_address_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * 金币 = 单价×数量；现金 = 现金部分×数量 + 运费(wlAdd为"1"时按件计)
	 */
	public void showNeed() {
		int num = Integer.parseInt(duiNum);
		needCoins = String.valueOf(Integer.parseInt(hpdtCoins) * num);
		float cash = new Float(moneyPercent) * num;
		if (hpdtType.equals("1")) {
			cash += new Float(wlPrice) * (wlAdd.equals("1") ? num : 1);
		}
		((TextView) getView().findViewById(R.id.duihuan_num)).setText(duiNum);
		((TextView) getView().findViewById(R.id.duihuan_needcoins)).setText(needCoins + "金币");
		((TextView) getView().findViewById(R.id.duihuan_money)).setText(cash > 0 ? String.format("%.2f元", cash) : "无需付款");
	}

	public void changeNum(String step) {
		int num = Integer.parseInt(duiNum) + Integer.parseInt(step);
		if (num < 1) {
			return;
		}
		if (num > Integer.parseInt(canPdtNum)) {
			MyToast.getInstance().myshow(parent, "库存不足", Toast.LENGTH_SHORT);
		} else if (num > Integer.parseInt(userPerNum)) {
			MyToast.getInstance().myshow(parent, "每人限兑" + userPerNum + "件", Toast.LENGTH_SHORT);
		} else {
			duiNum = String.valueOf(num);
			showNeed();
		}
	}

	public void getAddressList(String w) {
		try {
			HashMap params = new HashMap();
			params.put("page", "1");
			params.put("userId", parent.users.get("userId"));
			params.put("pageNum", "100");
			parent.getSecCode(params);
			addresslist = (List) parent.myRequestServerPost(params, "/findShouAddressList", null, "1");
			MessageBus.getInstance().post(5, "initAddress", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void initAddress(String w) {
		if (addresslist.size() <= 0) {
			((TextView) getView().findViewById(R.id.im_to_address)).setText("请先在个人中心添加收货地址");
			return;
		}
		String[] items = new String[addresslist.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = addresslist.get(i).get("userName") + " " + addresslist.get(i).get("realAddress");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent, R.layout.spinner_layout, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		Spinner spinner = (Spinner) getView().findViewById(R.id.duihuan_address);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AddressSelectListener(this));
	}

	public void toDuiHuan(String w) {
		if (hpdtType.equals("1") && adAddress == null) {
			parent.showEasyMessageAlert("0", "请选择收货地址");
			return;
		}
		MySynTaskRequestFregment(parent, this, true, "正在提交订单", "doingDuiHuan", "w");
	}

	/**
	 * 下单成功即扣除金币；有现金部分时在本线程中调起支付，支付结果作为消息1交给payHandler
	 */
	public void doingDuiHuan(String w) {
		try {
			HashMap params = new HashMap();
			params.put("apId", apId);
			params.put("userId", parent.users.get("userId"));
			params.put("duiNum", duiNum);
			params.put("hpdtType", hpdtType);
			if (hpdtType.equals("1")) {
				params.put("adUserName", adUserName);
				params.put("adUserPhone", adPhone);
				params.put("adAddress", adAddress);
			}
			parent.getSecCode(params);
			Map order = (Map) parent.myRequestServerPost(params, "/xiaHOrder", null, "0");
			parent.users = (HashMap) JSON.parseObject(order.get("backUser").toString(), Map.class);
			h_ordCode = (String) order.get("h_ordCode");
			if (new Float((String) order.get("payMoney")) > 0) {
				String result = PayStandIn.pay(parent, (String) order.get("payInfo"));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);
			} else {
				MessageBus.getInstance().post(5, "duihuanSuccess", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	/**
	 * method为xiaOrderSuccess(付款成功，确认订单)或xiaOrderBack(未付款，取消订单并退回金币)
	 */
	public void flushBackHOrder(String method) {
		try {
			HashMap params = new HashMap();
			params.put("h_ordCode", h_ordCode);
			params.put("userId", parent.users.get("userId"));
			parent.getSecCode(params);
			parent.users = (HashMap) parent.myRequestServerPost(params, "/" + method, null, "0");
			if (method.equals("xiaOrderSuccess")) {
				MessageBus.getInstance().post(5, "duihuanSuccess", "w");
			} else {
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "支付未完成，订单已取消，金币已退回");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void duihuanSuccess(String w) {
		MyToast.getInstance().myshow(parent, "兑换成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
}
