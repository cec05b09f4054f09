/*
 * Login screen fragment that signs the user in by phone and password, by a two-step WeChat login,
 * or automatically from saved credentials. initLoginLayout binds each control to a handler of this
 * class named by string, such as readyLogin, gotoreg and firstWxLogin. The login methods build a
 * request map in the RequestParams singleton, post it to the server and copy the reply into fields
 * of parent (users, bottomimg, toplist and the optional address strings). They report the outcome
 * by posting handler names such as "loginsuccess", "autologin" or "showEasyMessageAlert" to
 * MessageBus.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.mydialog.MyToast;

public class MyLogin extends MyFragmentBase{
	
	/**
	 * Returned by getMyName and passed to showNextFragment3 whenever this screen opens another
	 * one.
	 */
	public String myname="mylogin"; 

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		initLoginLayout();	
		// The flag is cleared before the request is queued, so auto-login runs only once even if
		// this fragment is created again.
		if(parent.autologin){
			parent.autologin=false;		
			// No progress text here (false, null), unlike readyLogin, which passes true and a
			// message.
			MySynTaskRequestFregment(parent, this, false, null, "checkLoginKeyAndLogin", "w");//异步自动登陆
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * v receives the "w" value registered through setEvent and is not read; parent.myact must be
	 * set before showNextFragment3 is called.
	 */
	public void gotoreg(String v){
		parent.myact=new MyReg();
		parent.showNextFragment3(getMyName());
	}
	
	public void gotoforget(String v){
		parent.myact=new MyForgetPass();
		parent.showNextFragment3(getMyName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.a_login, container, false);
	}
	
	/**
	 * Called from onActivityCreated because getView() returns the inflated layout only after
	 * onCreateView has run.
	 */
	public void initLoginLayout(){
		//初始化登陆的界面
		EditText et = (EditText)this.getView().findViewById(R.id.login_phone);//手机号
		TextView tv = (TextView)this.getView().findViewById(R.id.login_hint1);
		et.addTextChangedListener(new HintTextWatcher(tv));//监听手机号框
		EditText et2 = (EditText)this.getView().findViewById(R.id.login_pwd);//密码框
		TextView tv2 = (TextView)this.getView().findViewById(R.id.login_hint2);
		et2.addTextChangedListener(new HintTextWatcher(tv2));//监听密码框	
		// Each control gets its own listener, because one listener holds a single handler name.
		GestureTouchListener gestureListener = new GestureTouchListener(this);
		gestureListener.setEvent("gotoreg", "w");
		this.getView().findViewById(R.id.login_goto_reg).setOnTouchListener(gestureListener);//去注册
		GestureTouchListener gestureListener2 = new GestureTouchListener(this);
		gestureListener2.setEvent("gotoforget", "w");
		this.getView().findViewById(R.id.login_goto_forget).setOnTouchListener(gestureListener2);//忘记密码
		GestureTouchListener gestureListener3 = new GestureTouchListener(this);
		gestureListener3.setEvent("firstWxLogin", "w");
		this.getView().findViewById(R.id.login_wx).setOnTouchListener(gestureListener3);//微信登陆
		ImageTouchListener myTouch = new ImageTouchListener(this,btnjiao);
		myTouch.setEvent("readyLogin", "w");
		this.getView().findViewById(R.id.login_bt).setOnTouchListener(myTouch);//立即登陆
		
	}
	
	public void readyLogin(String v){
		//开始登陆
		EditText et1 = (EditText)this.getView().findViewById(R.id.login_phone);//手机号
		String tmpphone=et1.getText().toString();
		EditText et2 = (EditText)this.getView().findViewById(R.id.login_pwd);//密码框
		String tmppass=et2.getText().toString();
		// Only a truly empty field is rejected; input made only of spaces is still sent.
		if(tmpphone.equals("") || tmppass.equals("")){
			MyToast.getInstance().myshow(parent, "请填写手机号和密码", Toast.LENGTH_LONG);
		}else{
			//验证输入的用户名密码
			Map<String, Object> params = RequestParams.getInstance().createParams();
			params.put("userPhone", tmpphone);
			params.put("userPass", tmppass);
			params.put("appAreaCode", parent.AppAreaCode);
			// Called after the three fields are put, so it receives the full map.
			parent.getSecCode(params);
			MySynTaskRequestFregment(parent, this, true, "正在登陆中", "doingLogin", "w");//异步登陆中
		}
	}
	
	public void loginsuccess(String v){
		parent.myact=new MyAppIndex();
		parent.showNewFragment();
	}
	
	/**
	 * Runs the login with the map that readyLogin stored. It does not touch views; success and
	 * failure are both passed on through MessageBus.
	 */
	public void doingLogin(String v){
		try{			
			HashMap<String, Object> params = RequestParams.getInstance().getParams();
			String tmpphone=params.get("userPhone").toString();
			String tmppass=params.get("userPass").toString();			
			HashMap<String, Object> back1=(HashMap<String, Object>) parent.myRequestServerPost(params,"/usersLogin", null, "0");
			//成功后
			parent.save_Data_Login(tmpphone,tmppass);//保存用户名密码到本地
			parent.users= JSON.parseObject(back1.get("loginuser").toString(), HashMap.class);
			parent.bottomimg=JSON.parseObject(back1.get("bottomimg").toString(), Map.class);
			// These three keys are optional and overwrite the parent field only when present. A
			// missing loginuser, bottomimg or toplist throws, and the generic branch then shows
			// the maintenance message.
			if(back1.get("newappip")!=null) parent.newappip=back1.get("newappip").toString();
			if(back1.get("xiaopng")!=null) parent.xiappng=back1.get("xiaopng").toString();
			if(back1.get("shareip")!=null) parent.shareip=back1.get("shareip").toString();
			parent.toplist=JSON.parseArray(back1.get("toplist").toString(), Map.class);
			MessageBus.getInstance().post(10, "loginsuccess", "w");
		}catch(ApiException ae){			
			// A server ApiException shows its own message; any other failure shows the fixed
			// maintenance text.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ae.message);
		}catch(Exception ae2){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
	}
	
	public void firstWxLogin(String v){
		//微信授权登陆
		parent.logintype="0";
		// Step one of the WeChat login; doWxLogin is step two and reads parent.myunionid.
		parent.weixinAuth("w");
	}
	
	//微信登陆步骤2
	public void doWxLogin(String v){
		try{
			HashMap<String, Object> params = RequestParams.getInstance().createParams();
			params.put("myunionid", parent.myunionid);
			params.put("appAreaCode", parent.AppAreaCode);
			parent.getSecCode(params);
			HashMap<String, Object> back1=(HashMap<String, Object>) parent.myRequestServerPost(params,"/usersLogin2", null, "0");
			// usertype "0" means a known user who is logged in now; "1" opens the binding form.
			// Any other value changes nothing and shows no message.
			if(back1.get("usertype").toString().equals("0")){
				//普通微信登陆成功
				parent.users= JSON.parseObject(back1.get("loginuser").toString(), HashMap.class);
				// The saved credentials come from the returned user record, not from anything
				// typed on this screen.
				parent.save_Data_Login(parent.users.get("userPhone").toString(), parent.users.get("userPass").toString());
				parent.bottomimg=JSON.parseObject(back1.get("bottomimg").toString(), Map.class);
				if(back1.get("newappip")!=null) parent.newappip=back1.get("newappip").toString();
				if(back1.get("xiaopng")!=null) parent.xiappng=back1.get("xiaopng").toString();
				if(back1.get("shareip")!=null) parent.shareip=back1.get("shareip").toString();
				parent.toplist=JSON.parseArray(back1.get("toplist").toString(), Map.class);
				MessageBus.getInstance().post(10, "loginsuccess", "w");
			}else if(back1.get("usertype").toString().equals("1")){
				//首次使用微信，未绑定用户
				parent.users= JSON.parseObject(back1.get("loginuser").toString(), HashMap.class);
				// The new fragment's wxName and userId are filled before showNextFragment3
				// displays it.
				parent.myact=new MyUpdateReg();
				((MyUpdateReg) parent.myact).wxName=parent.users.get("userNickName").toString();
				((MyUpdateReg) parent.myact).userId=parent.users.get("userId").toString();
				parent.showNextFragment3(getMyName());
			}
		}catch(ApiException ae){
			// Error code 777 goes to the registration flow instead of an alert.
			if(ae.code==777) parent.common_to_reg("w");
			else MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ae.message);
		}catch(Exception ae2){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
	}
	
	/**
	 * 自动登陆
	 */
	public void checkLoginKeyAndLogin(String v){
		try{
			//读取保存下来的用户名密码
			String tmpphone=parent.getDataByKey("phone");			
			String tmppass=parent.getDataByKey("password");
			// A stored "0" for either key skips the request and only clears the welcome screen.
			if(tmpphone.equals("0") || tmppass.equals("0")){
				//不需要登陆 直接显示欢迎界面
				MessageBus.getInstance().post(10, "welcome_clear", "w");
			}else{
				//开始自动登陆
				Map<String, Object> params = RequestParams.getInstance().createParams();
				params.put("userPhone", tmpphone);
				params.put("userPass", tmppass);
				params.put("appAreaCode", parent.AppAreaCode);
				parent.getSecCode(params);
				HashMap<String, Object> back1=(HashMap<String, Object>) parent.myRequestServerPost(params,"/usersLogin", null, "0");
				//成功后
				parent.save_Data_Login(tmpphone,tmppass);//保存用户名密码到本地
				parent.users= JSON.parseObject(back1.get("loginuser").toString(), HashMap.class);
				parent.bottomimg=JSON.parseObject(back1.get("bottomimg").toString(), Map.class);
				if(back1.get("newappip")!=null) parent.newappip=back1.get("newappip").toString();
				if(back1.get("xiaopng")!=null) parent.xiappng=back1.get("xiaopng").toString();
				if(back1.get("shareip")!=null) parent.shareip=back1.get("shareip").toString();
				parent.toplist=JSON.parseArray(back1.get("toplist").toString(), Map.class);
				// Every path of this method ends by posting "welcome_clear": 10 when nothing is
				// saved, 100 after success or after either error.
				MessageBus.getInstance().post(10, "autologin", "w");
				MessageBus.getInstance().post(100, "welcome_clear", "w");
			}
		}catch(ApiException ae){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ae.message);
			MessageBus.getInstance().post(100, "welcome_clear", "w");
		}catch(Exception ae2){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
			MessageBus.getInstance().post(100, "welcome_clear", "w");
		}
		
	}
	
	public void autologin(String v){
		parent.myact=new MyAppIndex();
		// Uses showNewFragment0, whereas a manual login in loginsuccess uses showNewFragment.
		parent.showNewFragment0();
	}
		
	
	@Override
	public String showBottomMenu(){
		// "0" is the same value MyMerchantImages returns from its showBottomMenu.
		return "0";
	}
	
	
	
	
}
