package wellario.sample;

import java.util.HashMap;
import java.util.Map;

public class MyLicence extends MyFragmentBase {

	public String[] licenceimg = {"0","0","0"};
	public Map sourcemap = new HashMap();
	public String myname="mylicence";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void setLicenceImgs(String idx) {
	}
}
