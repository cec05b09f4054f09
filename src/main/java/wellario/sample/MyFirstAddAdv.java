package wellario.sample;

import android.support.v4.app.FragmentManager;

/**
 * The guide shown before the first visit to the shop's home: its picture; then "addyindao" is
 * saved, so it shows once, and MyMerchantIndex opens in its place.
 */
public class MyFirstAddAdv extends MyFirstLogin {

	public MyFirstAddAdv() {
		myname = "firstaddadv";
		guidepng = new int[] {R.drawable.addadv_yindao};
		lasttext = "进入我的店铺";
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
		this.parent.saveDataByKey("addyindao", "1");
		this.parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		this.parent.myact = new MyMerchantIndex();
		this.parent.showNextFragment3("appindex");
	}
}
