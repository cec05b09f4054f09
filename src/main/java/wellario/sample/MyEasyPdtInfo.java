package wellario.sample;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyEasyPdtInfo extends MyFragmentBase {

	public String apId;
	public String backState;
	public String clsName;
	public String currentaction;
	public String hpdtBgImg;
	public String hpdtCls;
	public String hpdtCoins;
	public String hpdtId;
	public String hpdtImgs;
	public String hpdtMemo;
	public String hpdtName;
	public String hpdtPrice;
	public String listindex;
	public String userPerNum;
	public String wlAdd;
	public String wlPrice;
	public List<View> pdtview = new ArrayList<View>();
	public String myname="easypdtinfo";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
