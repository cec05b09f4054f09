package wellario.sample;

import android.support.v4.app.FragmentManager;

/**
 * The guide shown before the first visit to CoinsIndex: its pictures one after another; after the
 * last one "lookyindao" is saved, so it shows once, and CoinsIndex opens in its place.
 */
public class MyFirstLookAdv extends MyFirstLogin {

	public MyFirstLookAdv() {
		myname = "firstlookadv";
		guidepng = new int[] {R.drawable.start_look1, R.drawable.start_look2};
		lasttext = "开始赚金币";
	}

	/**
	 * Declared here too: the touch listener finds it among this class's own methods.
	 */
	@Override
	public void nextGuide(String a) {
		super.nextGuide(a);
	}

	@Override
	void guideDone() {
		this.parent.saveDataByKey("lookyindao", "1");
		this.parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		this.parent.myact = new CoinsIndex();
		this.parent.showNextFragment2("appindex");
	}
}
