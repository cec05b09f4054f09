/*
 * Collects shipping details for one order and submits them to the server. When the activity is
 * created, initWLSpinner fills a spinner from parent.wldata and wires the confirm and cancel touch
 * areas. The event names given to setEvent, MySynTaskRequestFregment and MessageBus.post match
 * methods of this class that take a result string. Confirm runs readyFaHuo, which validates the
 * two text fields and builds the request parameters. It then starts doingFaHuo, which posts them,
 * marks the cached order in parent.datalist as state "3" and finally calls fahuosuccess.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;

public class MyHuanFaHuo extends MyFragmentBase {
	
	public String myname="huanfahuo";
	/**
	 * Position, as decimal text, of this order in parent.datalist; doingFaHuo parses it, so "0"
	 * updates the first entry.
	 */
	public String listindex="0";
	private Spinner wl;
	// id of the selected logistics company
	public String fastId;
	/**
	 * Set together with listindex by MyHuanOrderInfo.realToFaHuo before this screen is shown, and
	 * sent unchanged as h_ordCode.
	 */
	public String h_ordCode;
    public String wlUser;
    public String wlSn;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }
     
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
		View rtView=inflater.inflate(R.layout.myhuandetail_faliuserlist_main, container, false);

		return rtView;

	 }
     
     public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWLSpinner();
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
     
     public void initWLSpinner(){
    	// Labels are built in wldata order, so spinner position i stands for wldata entry i; an
    	// empty wldata gives an empty spinner.
    	String array_spinner[]=new String[parent.wldata.size()];
 	    for(int i=0;i<parent.wldata.size();i++){ 		  
 		   array_spinner[i]=(String)((Map)parent.wldata.get(i)).get("fastName");
 	    } 		  
    	wl = (Spinner) getView().findViewById(R.id.logistics_type_spinner);
 		   ArrayAdapter adapter = new ArrayAdapter(parent,
 				   R.layout.simple_spinner_item, array_spinner);
 		   adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
 		   wl.setAdapter(adapter);
 		   // the listener stores the chosen company in fastId
 		   wl.setOnItemSelectedListener(new FastIdSelectListener(this));
 		   wl.setSelection(0);
 		   
 		  // Each listener gets the name of the method to call on this fragment, which keeps touch
 		  // handling by name rather than by callback type.
 		  GestureTouchListener agt1=new GestureTouchListener(this);
 	      agt1.setEvent("readyFaHuo","w");
 	      getView().findViewById(R.id.my_faliuser_doing).setOnTouchListener(agt1);
 	     
 	      GestureTouchListener agt2=new GestureTouchListener(this);
          agt2.setEvent("backFaHuo","w");
          getView().findViewById(R.id.my_faliuser_cancel).setOnTouchListener(agt2);

     }
     
     public void backFaHuo(String result){
    	 parent.onBackPressed();
     }
     
     public void readyFaHuo(String result){
    	 wlUser=((EditText)getView().findViewById(R.id.my_wliuname)).getText().toString();
    	 wlSn=((EditText)getView().findViewById(R.id.my_wlisn)).getText().toString();
    	 // Both fields are required, but the check does not trim, so text made only of spaces
    	 // passes.
    	 if(wlUser.equals("")||wlSn.equals("")){
    		 
    		 MyToast.getInstance().myshow(parent, "\u8bf7\u5c06\u4fe1\u606f\u586b\u5199\u5b8c\u6574",Toast.LENGTH_LONG);
    		 
    	 }else{
    		 // All four values are put before getSecCode is called, so it is given the complete
    		 // map.
    		 Map<String,String> parparm=RequestParams.getInstance().createParams();
    		 parparm.put("h_ordCode",h_ordCode);
    		 parparm.put("wlType",fastId);
    		 parparm.put("wlUser",wlUser);
    		 parparm.put("wlSn",wlSn);
    		 parent.getSecCode(parparm);
    		 // The task does not get the map; doingFaHuo reads the parameters back through
    		 // RequestParams.getParams.
    		 MySynTaskRequestFregment(parent,this,true,"\u6b63\u5728\u767b\u9646\u4e2d",
         			"doingFaHuo","w");
    	 }
     }
     
     public void realToFaHuo(String result){
    	
     }
     
     public void doingFaHuo(String result){
    	 try{	 	    	
        	HashMap<String,String> parparm=RequestParams.getInstance().getParams();
        	// If this post throws, the jump to a catch block skips the state update below, so
        	// datalist changes only after a request that returns.
        	parent.myRequestServerPost(parparm,"/realFaHuo",null,"0");
        	// mark the cached order as shipped
        	Map<String, String> map=(Map<String, String>)parent.datalist.get(Integer.parseInt(this.listindex));
        	// The order list and MyHuanOrderInfo read h_ordState from these entries, so after this
        	// the shipped labels show without reloading the list.
        	map.put("h_ordState", "3");
        	parent.datalist.set(Integer.parseInt(this.listindex), map);
        	MessageBus.getInstance().post(5,"fahuosuccess","w");
        } catch(ApiException ex){
        	// ApiException carries a message to show; every other failure gets the fixed text in
        	// the next branch.
        	MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ex.message);
        } catch(Exception e){
       	     MessageBus.getInstance().post(5,"showEasyMessageAlert","0","\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        }
     }
     
     public void fahuosuccess(String result){
    	 MyToast.getInstance().myshow(parent, "\u53d1\u8d27\u6210\u529f",Toast.LENGTH_LONG);
    	 
    	 // "huanorderlist" is the name MyHuanOrderList passes to showNextFragment when it opens
    	 // the detail screen, and POP_BACK_STACK_INCLUSIVE pops that named entry as well.
    	 final FragmentManager fm=parent.getSupportFragmentManager();
         // return to the order list, removing the detail screens
         fm.popBackStack("huanorderlist",FragmentManager.POP_BACK_STACK_INCLUSIVE);
    	 
     }
     

}
