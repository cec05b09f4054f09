/*
 * Fragment for submitting a feedback text. The submit button triggers subIdear, which validates
 * the text, builds the request map and hands doingSubIdear to MySynTaskRequestFregment with a
 * progress message. doingSubIdear posts the map to "/updateShIdear" and reports the outcome
 * through MessageBus, either by calling subsuccess or by showing an alert.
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

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mydialog.MyToast;

public class MyAddShIdear extends MyFragmentBase{
	public String myname = "addshidear";
	@Override
	public String getMyName(){
		return myname;
	}
	
	public void subIdear(String str) {
		EditText ettext = (EditText)this.getView().findViewById(R.id.ed_content);
		String ett = ettext.getText().toString();
		// Only a completely empty field is rejected; whitespace-only text is submitted.
		if ( ett.equals("") ){
			MyToast.getInstance().myshow(parent,"请填写反馈信息",Toast.LENGTH_LONG);
			return;
		}
		Map emap = RequestParams.getInstance().createParams();
		emap.put("content", ett);
		// parent.users and parent.familys must hold userId and shId, otherwise toString throws
		// before anything is sent.
		emap.put("userId", parent.users.get("userId").toString());
		emap.put("userNickName", parent.users.get("userNickName"));
		emap.put("shId", parent.familys.get("shId").toString());
		emap.put("shName", parent.familys.get("name"));
		parent.getSecCode(emap);
		// Names doingSubIdear as the method to run, with "w" as its argument, rather than calling
		// it directly here.
		MySynTaskRequestFregment(parent,MyAddShIdear.this, true, "正在提交中", "doingSubIdear", "w"); 
	}
	public void doingSubIdear(String str){
		try{
			// Reads the request map from the RequestParams singleton instead of an argument, so it
			// relies on subIdear having filled it first.
			HashMap fmap = RequestParams.getInstance().getParams();
			parent.myRequestServerPost(fmap, "/updateShIdear", null, "0");
			// Code 5 and the method name route the success callback back to subsuccess. The
			// ApiException branch shows the server's message, and any other failure shows a fixed
			// text.
			MessageBus.getInstance().post(5, "subsuccess", "w");
		} catch (ApiException e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e1){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	public void subsuccess(String str){
		MyToast.getInstance().myshow(parent,"提交意见信息成功",Toast.LENGTH_LONG);
		// Leaves the screen after the toast, just like the back button does.
		parent.onBackPressed();
	}
	public void backIdear(String str) {
		parent.onBackPressed();
	}
	@Override
	public String showBottomMenu(){
		return "1";
	}
	public void initIdearLayout() {
		//提交
		ImageTouchListener btn_addshlisttouch = new ImageTouchListener(this,btnjiao);
		btn_addshlisttouch.setEvent("subIdear", "w");
		RelativeLayout btn_addshlist = (RelativeLayout)this.getView().findViewById(R.id.btn_addidear);
		btn_addshlist.setOnTouchListener(btn_addshlisttouch);
		//返回
		GestureTouchListener btn_backshlisttouch = new GestureTouchListener(this);
		btn_backshlisttouch.setEvent("backIdear", "w");
		RelativeLayout btn_backshlist = (RelativeLayout)this.getView().findViewById(R.id.btn_back);
		btn_backshlist.setOnTouchListener(btn_backshlisttouch);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_addidear, container, false);
		return view;
	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // getView() is non-null here because onCreateView has already returned the inflated
		 // layout.
		 this.initIdearLayout();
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
