package wellario.sample;

public class MyFirstAddAdv extends MyFragmentBase {

	public String myname="firstaddadv";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
