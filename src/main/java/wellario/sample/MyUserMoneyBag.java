/*
 * Shows the wallet totals from parent.users and opens follow-up screens. Income and expense
 * records open through MyUserShouZhiMoney with mtype "0" or "1", and withdrawal opens MyReadyCash.
 * typeChange replaces the whole user center branch with MyUserBag.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;

public class MyUserMoneyBag extends MyFragmentBase{
	
public String myname="usermoneybag";

@Override
public String getMyName(){
	return myname;
}

@Override	
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		

	View view;
	view = inflater.inflate(R.layout.myusermoneybag, container,false);

	return view;	
	}

@Override
public void onAttach(Activity activity){
	super.onAttach(activity);
}

@Override
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
}	

@Override
public void onActivityCreated(Bundle savedInstanceState){
	super.onActivityCreated(savedInstanceState);	
	// Both setup steps look views up through getView(), so they run after super.onActivityCreated.
	this.initTypeChange("w");
	this.initLayout("w");
	
	}

@Override
public String showBottomMenu(){
	return "1";
}



public void initLayout(String h){
	// toString() is called on each value, so "totalZhuanMoney", "totalTiXuanMoney" and "yuMoney"
	// must be present in parent.users; a missing key throws a NullPointerException here.
	View V = this.getView();
	
	((TextView)V.findViewById(R.id.usermoneybag_totalmoney)).setText(this.parent.users.get("totalZhuanMoney").toString());
	((TextView)V.findViewById(R.id.usermoneybag_totaltixian)).setText(this.parent.users.get("totalTiXuanMoney").toString());
	((TextView)V.findViewById(R.id.usermoneybag_ableget)).setText(this.parent.users.get("yuMoney").toString());
	
	GestureTouchListener intoListener = new GestureTouchListener(this);
	intoListener.setEvent("money_into","w");
	V.findViewById(R.id.usermoneybag_into).setOnTouchListener(intoListener);
	GestureTouchListener outtoListener = new GestureTouchListener(this);
	outtoListener.setEvent("money_outto","w");
	V.findViewById(R.id.usermoneybag_outto).setOnTouchListener(outtoListener);
	GestureTouchListener tixianListener = new GestureTouchListener(this);
	tixianListener.setEvent("user_tixian","w");
	V.findViewById(R.id.usermoneybag_getmoney).setOnTouchListener(tixianListener);


}

public void money_into(String he){
	this.parent.myact = new MyUserShouZhiMoney();
	((MyUserShouZhiMoney)this.parent.myact).mtype="0";
	this.parent.showNextFragment(this.getMyName());
}
public void money_outto(String he){
	this.parent.myact = new MyUserShouZhiMoney();
	((MyUserShouZhiMoney)this.parent.myact).mtype="1";
	this.parent.showNextFragment(this.getMyName());
}
public void user_tixian(String he){
	this.parent.myact = new MyReadyCash();
	this.parent.showNextFragment(this.getMyName());
}

public void initTypeChange(String g){	
	GestureTouchListener typeListener = new GestureTouchListener(this);
	typeListener.setEvent("typeChange","w");
	this.getView().findViewById(R.id.usercenter_typechange).setOnTouchListener(typeListener);	
}

public void typeChange(String g){
	FragmentManager manager =this.parent.getSupportFragmentManager();
	
	// POP_BACK_STACK_INCLUSIVE removes the back stack entry named "usercenter" and every entry
	// added after it, this screen included.
	manager.popBackStack("usercenter",FragmentManager.POP_BACK_STACK_INCLUSIVE);
   
	this.parent.myact =  new MyUserBag();
	
	// showNextFragment0 gets "usercenter" rather than this screen's name, the same string
	// MyUserCenter.getMyName returns.
	this.parent.showNextFragment0("usercenter");

}


}
