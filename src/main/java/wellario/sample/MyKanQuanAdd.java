package wellario.sample;

public class MyKanQuanAdd extends MyFragmentBase {

	public String myname="kanquanadd";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
