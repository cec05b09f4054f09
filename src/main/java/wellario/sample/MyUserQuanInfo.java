package wellario.sample;

public class MyUserQuanInfo extends MyFragmentBase {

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

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
