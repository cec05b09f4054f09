/*
 * Merchant transaction entry screen that shows one of two trade entries and routes a tap on it by
 * the merchant's review level. onActivityCreated runs after the view is inflated, so both
 * initJiaoYiIndexLayout and checkShType can look up views through getView(). checkShType picks the
 * entry from the "hpdtType" value in parent.curfamilys. Each entry's handler reads "shLev" from
 * the same map and takes one of three paths. A positive level stores a new MyHuanOrderList in
 * parent.myact with the matching hpdtType and shows it; zero shows an under-review notice; a
 * negative level offers a "gotoRenZhen" prompt.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

//商家交易模块
public class MyJiaoYiIndex extends MyFragmentBase {

	public String myname = "jiaoyiindex";

	public String getMyName() {
		return myname;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.jiaoyiindex, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initJiaoYiIndexLayout();
		// The "w" argument is not read by checkShType; it only matches the one-string handler
		// signature used elsewhere.
		checkShType("w");
	}

	public void checkShType(String ev) {
		// "1" shows the shpdtjiaoyi entry and "2" shows the huanpdtjiaoyi entry; any other value
		// changes neither, so the layout's own visibility stays in effect.
		if (parent.curfamilys.get("hpdtType").toString().equals("1")) {
			getView().findViewById(R.id.shpdtjiaoyi).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.huanpdtjiaoyi).setVisibility(View.GONE);
			
		} else if (parent.curfamilys.get("hpdtType").toString().equals("2")) {
			getView().findViewById(R.id.shpdtjiaoyi).setVisibility(View.GONE);
			getView().findViewById(R.id.huanpdtjiaoyi).setVisibility(View.VISIBLE);
		}
	}

	public void initJiaoYiIndexLayout() {
		// 交易管理
		GestureTouchListener jymanageListener = new GestureTouchListener(
				MyJiaoYiIndex.this);
		// The event name matches the toMyOrder method below, and "w" is passed as its argument.
		jymanageListener.setEvent("toMyOrder", "w");
		getView().findViewById(R.id.shpdtjiaoyi).setOnTouchListener(jymanageListener);

		// 交易管理
		GestureTouchListener jymanageListener1 = new GestureTouchListener(
				MyJiaoYiIndex.this);
		// Bound to the second entry, whose handler differs from toMyOrder only in setting hpdtType
		// "2".
		jymanageListener1.setEvent("to_huan_you_order", "w");
		getView().findViewById(R.id.huanpdtjiaoyi).setOnTouchListener(jymanageListener1);
		
	}
	
	// 酌情设置部分底部菜单是否显示
	public String showBottomMenu() {
		return "1";
	}

	public void toMyOrder(String ev) {
		// shLev must parse as an integer, for example "2" opens the order list, "0" gives the
		// review notice and "-1" the certification prompt.
		int shLev = Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if (shLev > 0) { // 审核已通过

			// parent.myact is filled and configured before showNextFragment, so the list already
			// carries its hpdtType when shown.
			parent.myact = new MyHuanOrderList();
			((MyHuanOrderList) parent.myact).hpdtType = "1";
			parent.showNextFragment(getMyName());
		} else if (shLev == 0) { // 审核中
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
		} else { // 未认证
			parent.showMessageAlert(
					"0",
					"亲你未通过商家认证，是否现在去认证",
					"gotoRenZhen", getMyName());
		}
	}
	public void to_huan_you_order(String ev) {
		int shLev = Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if (shLev > 0) { // 审核已通过

			parent.myact = new MyHuanOrderList();
			((MyHuanOrderList) parent.myact).hpdtType = "2";
			parent.showNextFragment(getMyName());
		} else if (shLev == 0) { // 审核中
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
		} else { // 未认证
			parent.showMessageAlert(
					"0",
					"亲你未通过商家认证，是否现在去认证",
					"gotoRenZhen", getMyName());
		}
	}
	
}
