package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;

/**
 * Shown once over the home screen after a registration without a referrer (parent.firstlogin):
 * its pictures one after another, then back to the home screen. The other guides change its
 * pictures, the last button's text and what follows the last picture.
 */
public class MyFirstLogin extends MyFragmentBase {

	public String myname="firstlogin";
	int[] guidepng = {R.drawable.start1, R.drawable.start2, R.drawable.start3};
	String lasttext = "开始体验";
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
			((TextView) getView().findViewById(R.id.guide_next)).setText(lasttext);
		}
	}

	public void nextGuide(String a) {
		if (++guideindex < guidepng.length) {
			showGuide();
			return;
		}
		guideDone();
	}

	/**
	 * After the last picture: back to the home screen.
	 */
	void guideDone() {
		this.parent.getSupportFragmentManager().popBackStack();
	}
}
