/*
 * Lets the user write a text and submit it with their user id and nickname. initIdearLayout wires
 * the submit area to subIdear and the cancel area to backIdear, which goes back. subIdear rejects
 * empty text; otherwise it builds the parameters and starts doingSubIdear as a request task. On
 * success, doingSubIdear appends the server's reply to parent.datalist and calls subsuccess, which
 * shows a toast and goes back. Failures show an alert.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;

public class MyIdear extends MyFragmentBase {
	
    public String myname="myidear";
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
     }
     
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		View rtView=inflater.inflate(R.layout.myidear, container, false);
		return rtView;
	 }
     
     public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initIdearLayout();
     }
     
     public void onAttach (Activity activity){
    	 super.onAttach(activity);
     }
     
     public String showBottomMenu(){ return "1";}
     
     public String getMyName(){
    	 return this.myname;
     }
     
     public void initIdearLayout(){
      // The submit area uses ImageTouchListener with btnjiao, while cancel uses a plain
      // GestureTouchListener; each is given the name of the method to call.
      ImageTouchListener ewm=new ImageTouchListener(this,this.btnjiao);
      ewm.setEvent("subIdear","w");
  	  ((RelativeLayout)getView().findViewById(R.id.sub_idear)).setOnTouchListener(ewm);  
      GestureTouchListener agt=new GestureTouchListener(this);
      agt.setEvent("backIdear","w");
  	  ((RelativeLayout)getView().findViewById(R.id.cancel_idear)).setOnTouchListener(agt);
     }
     
     public void backIdear(String result){
     	parent.onBackPressed();
     }
     
     public void subIdear(String result){
    	 String idear=((EditText)getView().findViewById(R.id.idear_content)).getText().toString();
    	 // Only a completely empty text is rejected; the text is not trimmed.
    	 if(idear.equals("")){
    		 MyToast.getInstance().myshow(parent, "\u8bf7\u586b\u5199\u53cd\u9988\u4fe1\u606f",Toast.LENGTH_LONG);
    	 }else{
    		Map<String, String> parparm=RequestParams.getInstance().createParams();
	        parparm.put("memo",idear);
	        // parent.users must hold userId and userNickName, since toString is called on both
	        // values.
	        parparm.put("userId", parent.users.get("userId").toString());
	        parparm.put("userNickName", parent.users.get("userNickName").toString());
	        // getSecCode is called after every value is put, and the task later reads the same
	        // parameters back through RequestParams.getParams.
	        parent.getSecCode(parparm);
    	    MySynTaskRequestFregment(parent,this,true,"\u6b63\u5728\u63d0\u4ea4\u4e2d",
 			"doingSubIdear","w");
    	 }	     
      }
      
      public void doingSubIdear(String result){
      	try{	 	    	
          	HashMap<String,String> parparm=RequestParams.getInstance().getParams();
          	// The reply is cast to a map and appended to parent.datalist, the list the other
          	// screens share.
          	Map<String, String> map=(Map<String, String>)parent.myRequestServerPost(parparm,"/updateIdear",null,"0");
          	parent.datalist.add(map);
          	// On success subsuccess runs; on failure an alert is posted and the screen stays open
          	// with the text kept.
          	MessageBus.getInstance().post(5,"subsuccess","w");
        } catch(ApiException ex){
        	MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ex.message);
        } catch(Exception e){
       	 MessageBus.getInstance().post(5,"showEasyMessageAlert","0","\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        }
      }
      
      public void subsuccess(String result){
    	MyToast.getInstance().myshow(parent, "\u63d0\u4ea4\u53cd\u9988\u4fe1\u606f\u6210\u529f",Toast.LENGTH_LONG);
     	// Going back happens only after success, after the toast has been shown.
     	parent.onBackPressed();
      }

}
