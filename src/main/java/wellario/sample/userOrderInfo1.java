package wellario.sample;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class userOrderInfo1 extends MyFragmentBase {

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
	public String moneyPercent;
	public String v_address;
	public String v_memo;
	public String v_phone;
	public String v_username;
	public List<View> pdtview = new ArrayList<View>();
	public String myname="userorderinfo1";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
