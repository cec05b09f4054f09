/*
 * Shows the details of one order that the order list chose, and offers shipping only while the
 * order has not been shipped. MyHuanOrderList.intoOrderDetail sets the public fields before the
 * fragment is shown. Once the activity exists, setDefaultContent copies those fields into the
 * layout, picks a state label and shows or hides the address block and the ship button. The ship
 * button hands listindex and h_ordCode on to a new MyHuanFaHuo.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;

public class MyHuanOrderInfo extends MyFragmentBase {
	
    public String myname="huanorderinfo";
	public String listindex="0";
	/**
	 * State code as decimal text; setDefaultContent parses it as an integer, so a value that is
	 * not a number throws there.
	 */
	public String h_ordState="2";
	
	public String userName;
	public String userPhone;
	public String h_ordCode;
	public String hpdtName;
	public String h_pdtNum;
	public String h_ordCoins;
	public String adUserName;
	public String adUserPhone;
	public String adAddress;
	public String adMemo;
	public String moneyPercent="0";
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }
     
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
		View rtView=inflater.inflate(R.layout.myhuandetail_desc_main, container, false);

		return rtView;

	 }
     
     public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDefaultContent();
     }
     
     public void onAttach (Activity activity){
    	 super.onAttach(activity);
     }
     
     public void onDetach(){
    	 super.onDetach();
     }
     
     public String getMyName(){
   	    return this.myname;
   	 }
     
     public String showBottomMenu(){ return "0";}
     
     public void setDefaultContent(){
    	((TextView)getView().findViewById(R.id.my_ordUserName)).setText(userName);
    	((TextView)getView().findViewById(R.id.my_ordUserPhone)).setText(userPhone);
    	((TextView)getView().findViewById(R.id.my_ordCode)).setText(h_ordCode);
    	((TextView)getView().findViewById(R.id.my_hpdtName)).setText(hpdtName);
    	((TextView)getView().findViewById(R.id.my_h_pdtNum)).setText(h_pdtNum);
    	((TextView)getView().findViewById(R.id.my_h_ordCoins)).setText(h_ordCoins);
    	// Only "2", "3" and "6" set a label here, and "5" sets one below; any other code leaves
    	// the label as the layout defines it.
    	if(h_ordState.equals("2")){
    		((TextView)getView().findViewById(R.id.my_ordState)).setText("\u672a\u53d1\u8d27");
    	}else if(h_ordState.equals("3")){
    		((TextView)getView().findViewById(R.id.my_ordState)).setText("\u5df2\u53d1\u8d27");
    	}else if(h_ordState.equals("6")){
    		((TextView)getView().findViewById(R.id.my_ordState)).setText("\u4ea4\u6613\u6210\u529f");
    	}
    	
    	// state 5 has no delivery address to show
    	if(h_ordState.equals("5")){
    		((TextView)getView().findViewById(R.id.my_ordState)).setText("\u672a\u4f7f\u7528");
    		// For state "5" the address views are hidden and never filled, so the ad* fields go
    		// unused.
    		getView().findViewById(R.id.server_addr).setVisibility(View.GONE);
    	}else{
    	    ((TextView)getView().findViewById(R.id.my_adUserName)).setText(adUserName);
        	((TextView)getView().findViewById(R.id.my_adUserPhone)).setText(adUserPhone);
        	((TextView)getView().findViewById(R.id.my_adAddress)).setText(adAddress);
        	((TextView)getView().findViewById(R.id.my_adMemo)).setText(adMemo);
    	}
    	
    	// Cancel is wired whatever the state, so the user can always return to the list.
    	GestureTouchListener chgpw=new GestureTouchListener(this);
        chgpw.setEvent("cancel_fahuo","w");
        getView().findViewById(R.id.my_faliuser_cancel).setOnTouchListener(chgpw);
        
       // shipping is only offered for orders not yet shipped
       if(Integer.parseInt(this.h_ordState)>2){
          // Codes above 2, for example "3", "5" or "6", hide the ship button; "2" or lower shows
          // it and wires it to realToFaHuo.
          getView().findViewById(R.id.do_faliu).setVisibility(View.GONE);
       }else{
          GestureTouchListener faliuser=new GestureTouchListener(this);
          faliuser.setEvent("realToFaHuo","w");
          getView().findViewById(R.id.do_faliu).setVisibility(View.VISIBLE);
          getView().findViewById(R.id.do_faliu).setOnTouchListener(faliuser);
       }     
     }

     public void realToFaHuo(String result){
    	 // parent.myact is replaced and filled before showNextFragment, which needs the new
    	 // fragment to be in place with its order data set.
    	 parent.myact=new MyHuanFaHuo();
         ((MyHuanFaHuo)parent.myact).listindex=listindex;
         ((MyHuanFaHuo)parent.myact).h_ordCode=h_ordCode;
         parent.showNextFragment(this.getMyName());
     }
     
     public void cancel_fahuo(String result){
    	 parent.onBackPressed();
     }
     
   
}
