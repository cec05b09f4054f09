package wellario.sample;

import java.util.ArrayList;
import java.util.List;
import wellario.myelement.ExpandableRowHolder;

public class MyAdvPositionList extends MyFragmentBase {

	public String advpos;
	public String hpdtType;
	public List showlist = new ArrayList();
	public String myname="advpositionlist";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void setPdtItemContent(ExpandableRowHolder holder,int position) {
	}
}
