/*
 * Shows the transaction menu, where both rows open MyUserOrderList: row1 sets hpdtType "1" and
 * row2 sets hpdtType "2". Both pass "userjiaoyi" from getMyName to showNextFragment. The touch
 * listeners reach toMyHuanOrder and toMyQuanOrder by the names given to setEvent.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

public class MyUserJiaoYi extends MyFragmentBase{

	public String myname="userjiaoyi";
	
	
	@Override
	public String getMyName(){
		return myname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view;
		view = inflater.inflate(R.layout.myuserjiaoyi, container,false);
		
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
		this.initUserJiaoYiLayout();
	}
		
	public void initUserJiaoYiLayout(){
		// Each row gets its own listener instance, because one listener carries a single event
		// name.
		GestureTouchListener tfgl = new GestureTouchListener(this);		
		tfgl.setEvent("toMyHuanOrder", "w");
		this.getView().findViewById(R.id.myuserju_row1).setOnTouchListener(tfgl);
		
		tfgl = new GestureTouchListener(this);		
		tfgl.setEvent("toMyQuanOrder", "w");
		this.getView().findViewById(R.id.myuserju_row2).setOnTouchListener(tfgl);
		
	}
	
	public void toMyHuanOrder(String w){
		//交易互换
		this.parent.myact = new MyUserOrderList();
		((MyUserOrderList)this.parent.myact).hpdtType="1";
		this.parent.showNextFragment(this.getMyName());
	}
	
	/**
	 * Same as toMyHuanOrder except that hpdtType is "2".
	 */
	public void toMyQuanOrder(String w){
		this.parent.myact = new MyUserOrderList();
		((MyUserOrderList)this.parent.myact).hpdtType="2";
		this.parent.showNextFragment(this.getMyName());
	}
	
	
	@Override
	public String showBottomMenu(){
		return "1";
	}
}
