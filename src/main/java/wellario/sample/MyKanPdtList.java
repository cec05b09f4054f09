package wellario.sample;

public class MyKanPdtList extends MyFragmentBase {

	public String hpdtState;
	public String myname="kanpdtlist";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
