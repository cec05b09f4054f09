package wellario.sample;

public class MyMerchantReg extends MyFragmentBase {

	public String allImgs;
	public String areaAddress;
	public String areaId;
	public String brXuan;
	public String bussId;
	public String bussName;
	public String currentaction;
	public String description;
	public String editType;
	public String latitudeStr;
	public String logo;
	public String longitudeStr;
	public String merchantId;
	public String name;
	public String payoption;
	public String phone;
	public String shId;
	public String wxAccount;
	public boolean isupdate = false;
	public String myname="merchantreg";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void setMerLogo() {
	}

	public void setMerImgs() {
	}
}
