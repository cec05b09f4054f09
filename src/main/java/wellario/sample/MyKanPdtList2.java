package wellario.sample;

public class MyKanPdtList2 extends MyFragmentBase {

	public String hpdtState;
	public String myname="kanpdtlist2";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
