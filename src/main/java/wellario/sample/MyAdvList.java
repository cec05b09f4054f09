package wellario.sample;

import android.view.View;
import wellario.myelement.AdvViewHolder;

public class MyAdvList extends MyFragmentBase {

	public String advState;
	public String listAdvState;
	public String myname="advlist";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void initAdvHolder(AdvViewHolder holder,View view) {
	}

	public void setAdvItemContent(AdvViewHolder holder,int position) {
	}
}
