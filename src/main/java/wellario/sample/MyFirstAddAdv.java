package wellario.sample;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;

/**
 * The guide shown before the first visit to the shop's home: its picture; then "addyindao" is
 * saved, so it shows once, and MyMerchantIndex opens in its place.
 */
public class MyFirstAddAdv extends MyFragmentBase {

	public String myname="firstaddadv";
	int[] guidepng = {R.drawable.addadv_yindao};
	int guideindex = 0;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.first_guide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GestureTouchListener nextAction = new GestureTouchListener(this);
		nextAction.setEvent("nextGuide", "w");
		getView().findViewById(R.id.guide_next).setOnTouchListener(nextAction);
		getView().findViewById(R.id.guide_img).setOnTouchListener(nextAction);
		showGuide();
	}

	public void showGuide() {
		((ImageView) getView().findViewById(R.id.guide_img)).setImageResource(guidepng[guideindex]);
		if (guideindex == guidepng.length - 1) {
			((TextView) getView().findViewById(R.id.guide_next)).setText("进入我的店铺");
		}
	}

	public void nextGuide(String a) {
		if (++guideindex < guidepng.length) {
			showGuide();
			return;
		}
		this.parent.saveDataByKey("addyindao", "1");
		this.parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		this.parent.myact = new MyMerchantIndex();
		this.parent.showNextFragment3("appindex");
	}
}
