package wellario.sample;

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
		return "1";
	}
}
