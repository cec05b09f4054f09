package wellario.sample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
	public String moneyPercent;
	public String needCoins;
	public String userPerNum;
	public String wlAdd;
	public String wlPrice;
	public List<Map<String, Object>> addresslist = new ArrayList<Map<String, Object>>();
	public String myname="userduihuan";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
