package wellario.sample;

public class MyFirstLogin extends MyFragmentBase {

	public String myname="firstlogin";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
