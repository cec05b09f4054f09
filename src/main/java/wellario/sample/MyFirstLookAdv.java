package wellario.sample;

public class MyFirstLookAdv extends MyFragmentBase {

	public String myname="firstlookadv";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
