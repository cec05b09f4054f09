/*
 * Changes the user's password. The sure button calls subpassword, which reads three fields, checks
 * them and builds the request map. It then starts a task that runs doingSubPassword, which posts
 * to /updatePassword, saves the new password locally and posts subsuccess on the bus. subsuccess
 * shows a toast and goes back, and the back button also just goes back.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;

public class MyRePassword extends MyFragmentBase {
	//用户修密码

	public String myname="repassword"; 
	
	public void backpassword(String x) {
		//返回
		parent.onBackPressed();   
	}
	
	public void doingSubPassword(String x) {
		try{
			// The parameters come from the RequestParams singleton through getParams, while
			// subpassword builds them there with createParams just before starting this task.
			HashMap msgmap=RequestParams.getInstance().getParams(); 
			parent.myRequestServerPost(msgmap,"/updatePassword",null,"0");	
			//保存新密码到本地
			parent.save_password((String) msgmap.get("newpassword"));  
			// Success goes on through the bus in subsuccess instead of touching the views here.
			MessageBus.getInstance().post(10,"subsuccess","w");  
		}catch (ApiException ce) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ce.message); 
		} catch (Exception e) {  
			// Any failure that is not an ApiException shows one fixed escaped message, and nothing
			// is saved.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e");  
        }
		
	}
	
	public void subsuccess(String x) {
		MyToast.getInstance().myshow(parent, "\u66f4\u65b0\u5bc6\u7801\u6210\u529f",Toast.LENGTH_LONG); 
		//返回
		parent.onBackPressed();   
	}
	
	
	public void subpassword(String x) {
		//验证信息是否填写完整
		String oldpassword= ((EditText) getView().findViewById(R.id.repassword_old_text)).getText().toString();
		String newpassword= ((EditText) getView().findViewById(R.id.repassword_new_text)).getText().toString();
		String newpassword2= ((EditText) getView().findViewById(R.id.repassword_new2_text)).getText().toString();
		
		// Only the old password is checked for being empty; the new one only has to match its
		// confirmation, so "abc" with "abd" is rejected.
		if(oldpassword.equals("")){
			MyToast.getInstance().myshow(parent, "\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801",Toast.LENGTH_LONG); 
		}else if(!newpassword.equals(newpassword2)){
			MyToast.getInstance().myshow(parent, "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4",Toast.LENGTH_LONG); 
		}else{
			Map msgmap=RequestParams.getInstance().createParams();
			msgmap.put("oldpassword",oldpassword);   
			// userId comes from the logged-in user map in parent.users.
			msgmap.put("userId", parent.users.get("userId").toString());  
			msgmap.put("newpassword",newpassword);   
			
			parent.getSecCode(msgmap);
			
			// The loading text is an escaped string; the server call itself runs in
			// doingSubPassword.
			MySynTaskRequestFregment(parent,this,true,"\u6b63\u5728\u767b\u9646\u4e2d","doingSubPassword","w");
		}
	}
	
	public void initIdearLayout(){
		//提交修改密码点击事件 
		ImageTouchListener sureListener = new ImageTouchListener(this,btnjiao);
    	sureListener.setEvent("subpassword","w");   
    	getView().findViewById(R.id.repassword_sure_layout).setOnTouchListener(sureListener);
    	
    	GestureTouchListener backListener = new GestureTouchListener(this);
    	backListener.setEvent("backpassword","w");  
    	getView().findViewById(R.id.repassword_back_layout).setOnTouchListener(backListener);
	}
	
	public String getMyName(){
		return myname;
	}
	
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		return inflater.inflate(R.layout.repassword, container,  
                false);  
	}
	
	@Override
	public String showBottomMenu(){
		return "1";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
	     super.onActivityCreated(savedInstanceState);
	     initIdearLayout();
	}
		
	
}
