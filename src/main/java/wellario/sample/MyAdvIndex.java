/*
 * Merchant screen for advertisements. Each button is bound by method name to a
 * GestureTouchListener that calls back into this fragment. The list buttons open MyAdvList
 * filtered by a state pair, and the add button opens MyAdvAdd. Both are allowed only when the
 * current family's shLev is at least 0; otherwise an alert offers "gotoRenZhen". Two tab buttons
 * swap between this screen and MyPdtIndex under the same "merchantindex" back-stack name.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

public class MyAdvIndex extends MyFragmentBase{
	public String myname = "advindex";
	public String sellayout = "1";
	@Override
	public String getMyName(){
		return myname;
	}
	
	public void initAdvIndexLayout() {
		GestureTouchListener btn_addadvlisttouch = new GestureTouchListener(this);
		btn_addadvlisttouch.setEvent("to_add_adv", "w");
		View btn_addadvlist = this.getView().findViewById(R.id.btn_to_addadvlist);
		btn_addadvlist.setOnTouchListener(btn_addadvlisttouch);
		GestureTouchListener btn_listadvnewtouch = new GestureTouchListener(this);
		// The two strings become to_edit_adv's listAdvState and advState. This one opens the list
		// with "0","0".
		btn_listadvnewtouch.setEvent("to_edit_adv", "0","0");
		View btn_listadvnew = this.getView().findViewById(R.id.btn_to_listadvnew);
		btn_listadvnew.setOnTouchListener(btn_listadvnewtouch);
		GestureTouchListener btn_listadvstartingsoontouch = new GestureTouchListener(this);
		btn_listadvstartingsoontouch.setEvent("to_edit_adv", "1","1");
		View btn_listadvstartingsoon = this.getView().findViewById(R.id.btn_to_listadvstartingsoon);
		btn_listadvstartingsoon.setOnTouchListener(btn_listadvstartingsoontouch);
		GestureTouchListener btn_listadvexaminationisnothroughtouch = new GestureTouchListener(this);
		btn_listadvexaminationisnothroughtouch.setEvent("to_edit_adv", "8","8");
		View btn_listadvexaminationisnotthrough = this.getView().findViewById(R.id.btn_to_listadvexaminationisnotthrough);
		btn_listadvexaminationisnotthrough.setOnTouchListener(btn_listadvexaminationisnothroughtouch);
		GestureTouchListener btn_listadvbeingconstructedtouch = new GestureTouchListener(this);
		btn_listadvbeingconstructedtouch.setEvent("to_edit_adv", "2","2");
		View btn_listadvbeingconstructed = this.getView().findViewById(R.id.btn_to_listadvbeingconstructed);
		btn_listadvbeingconstructed.setOnTouchListener(btn_listadvbeingconstructedtouch);
		GestureTouchListener btn_listadvfinishedtouch = new GestureTouchListener(this);
		// The finished list passes listAdvState "3" with advState "2". It shares advState "2" with
		// the being-constructed button and differs only in listAdvState.
		btn_listadvfinishedtouch.setEvent("to_edit_adv", "3","2");
		View btn_listadvfinished = this.getView().findViewById(R.id.btn_to_listadvfinished);
		btn_listadvfinished.setOnTouchListener(btn_listadvfinishedtouch);
		GestureTouchListener btn_listpdttouch = new GestureTouchListener(this);
		btn_listpdttouch.setEvent("toPdtLayout", "w");
		View btn_listpdt = this.getView().findViewById(R.id.btn_topdtlist);
		btn_listpdt.setOnTouchListener(btn_listpdttouch);
		GestureTouchListener btn_listadvtouch = new GestureTouchListener(this);
		btn_listadvtouch.setEvent("toAdvLayout", "w");
		View btn_listadv = this.getView().findViewById(R.id.btn_toadvlist);
		btn_listadv.setOnTouchListener(btn_listadvtouch);
	}
	public void toPdtLayout(String str){
		if ( this.sellayout.equals("1") ){
			// POP_BACK_STACK_INCLUSIVE also removes the "merchantindex" entry itself. The product
			// screen then replaces it instead of stacking above it. sellayout is "1" here, so this
			// tab switches away.
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyPdtIndex();
			parent.showNextFragment0("merchantindex");
		}
	}
	public void toAdvLayout(String str){
		// With the default sellayout "1" this does nothing, because the ad screen is already
		// showing.
		if ( this.sellayout.equals("0") ){
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyAdvIndex();
			parent.showNextFragment0("merchantindex");
		}
	}
	public void to_add_adv(String str) {
		// shLev must parse as an integer: a non-numeric value throws NumberFormatException, and a
		// missing one throws NullPointerException. Any negative level shows the certification
		// prompt.
		if ( Integer.parseInt(parent.curfamilys.get("shLev").toString()) >= 0 ) {
			parent.myact = new MyAdvAdd();
			parent.showNextFragment3(this.getMyName());
		} else {
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
		}
	}
	public void to_edit_adv(String listAdvState , String advState) {
		if ( Integer.parseInt(parent.curfamilys.get("shLev").toString()) >= 0 ) {
			// The new fragment is stored in parent.myact before its filter fields are set. The
			// show call takes only a name, so it must read that field.
			parent.myact = new MyAdvList(); 
			((MyAdvList)parent.myact).listAdvState = listAdvState;
			((MyAdvList)parent.myact).advState = advState;
			parent.showNextFragment(this.getMyName());
		} else {
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
		}
	}
	@Override
	public String showBottomMenu(){
		return "1";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.activity_advindex, container, false);
		return view;
	}
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // Touch listeners are attached here because getView() only becomes available after
		 // onCreateView.
		 this.initAdvIndexLayout();
	 }
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
