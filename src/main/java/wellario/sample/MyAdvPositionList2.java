package wellario.sample;

import java.util.ArrayList;
import java.util.List;
import wellario.myelement.ImageTextHolder;

public class MyAdvPositionList2 extends MyFragmentBase {

	public String advpos;
	public String hpdtType;
	public List showlist = new ArrayList();
	public String myname="advpositionlist2";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void setQuanItemContent(ImageTextHolder holder,int position) {
	}
}
