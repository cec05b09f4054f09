/*
 * Runs a password-reset screen where the user requests an SMS code, waits out a countdown, then
 * submits the phone number, the code and a new password. Taps enter through dosendchecken and
 * readyReg. Each checks the fields, fills the RequestParams singleton and starts a background task
 * through MySynTaskRequestFregment, naming doingsendchecken or doingRePass. Those methods do the
 * server calls and report back only by posting handler names (dtime, sendfailure, reSetSuccess,
 * showEasyMessageAlert) to MessageBus, and all view updates happen in those handlers.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;

public class MyForgetPass extends MyFragmentBase {
	/**
	 * Key under which the base class registers this fragment in parent.wangqi and reports it to
	 * analytics; it must differ from every fragment attached at the same time, since a second put
	 * with the same key replaces the first.
	 */
	public String myname = "forgetpass";
	private boolean usecheck   = false;
	/**
	 * Remaining countdown value, set from the server's "time" entry and decremented once per dtime
	 * call.
	 */
	public int mytime = 0;    // 发送短信延迟
	
	/**
	 * reSetSuccess is posted only when myRequestServerPost returns without throwing; an
	 * ApiException shows its own message, and any other failure shows the generic maintenance
	 * text.
	 */
	public void doingRePass(String str)
	{
		try
		{
			HashMap<String,Object>loc_map = RequestParams.getInstance().getParams();
			parent.myRequestServerPost(loc_map, "/usersReSetPass",null,"0");
			
			MessageBus.getInstance().post(5, "reSetSuccess", "w");
		}catch(ApiException e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}catch(Exception e1)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	/**
	 * Touch handler of the send-code button; an invalid phone returns before the button changes,
	 * so the user can correct it and tap again.
	 */
	public void dosendchecken(String str)
	{
		Map<String , String> regmap = RequestParams.getInstance().getParams();
		//发送验证码
		EditText regphone = (EditText)getView().findViewById(R.id.regphone);
		String nowstate =regphone.getText().toString();
		if(BitmapUtils.matchesPattern(nowstate, parent.REG_MOBILE))
		{
			regmap.put("regphone", nowstate);
			parent.getSecCode(regmap);			
		}else
		{
			MyToast.getInstance().myshow(parent, "无效的手机号码",Toast.LENGTH_LONG);
			return;
		}
		RelativeLayout btn1;
		TextView text2 ;
		btn1 = (RelativeLayout)getView().findViewById(R.id.sendcheck);
		btn1.setBackgroundResource(R.drawable.btnshuipmmhuis);
		text2 = (TextView)getView().findViewById(R.id.sendcheck_txt);
		text2.setText("正在获取验证码");
		
        View v=getView().findViewById(R.id.sendcheck);//根据组件id初始化	
        // With the listener removed, further taps do nothing, so repeated taps cannot start
        // duplicate code requests until flushSendsms attaches a new listener.
        v.setOnTouchListener(null);  // 更换监听器  
                
        MySynTaskRequestFregment(parent,this,false,null,"doingsendchecken","w");	
	}
	
	//--------------------- called in runnable;---------------------
	public void doingsendchecken(String str)
	{
		//获取验证码
		try
		{
			HashMap<String,Object>loc_map = RequestParams.getInstance().getParams();
			HashMap<String,Object>resultmap = (HashMap)parent.myRequestServerPost(loc_map, "/sendmessage3",null,"0");
			// A null result, a missing "time" entry or a non-numeric value throws here and is
			// caught below as a send failure, so the countdown never starts.
			String mytimes = resultmap.get("time").toString();
			mytime = Integer.parseInt(mytimes);
			// 发送成功
			MessageBus.getInstance().post(5, "dtime", "w");
		}catch(ApiException e)
		{
			MessageBus.getInstance().post(5, "sendfailure", e.message);
		}catch(Exception e1)
		{
			MessageBus.getInstance().post(5, "sendfailure", "发送短信失败");
		}
	}
	
	/**
	 * Each call shows the current value, re-posts itself with 1000 as the first argument, then
	 * decrements. With time "60", the label reads 60 down to 1 over sixty calls, and the
	 * sixty-first call sees 0 and restores the button.
	 */
	public void dtime(String str)
	{
		TextView text2 ;
		if(mytime>0)
		{
			text2 =  (TextView)getView().findViewById(R.id.sendcheck_txt);
			text2.setText(mytime+"秒后结束");
			MessageBus.getInstance().post(1000, "dtime", "w");
				
			mytime --;
		}else
		{
			flushSendsms("w");
		}
	}
	
	/**
	 * Restores the blue background and the label, and re-arms the tap that dosendchecken removed
	 * with a fresh GestureTouchListener.
	 */
	public void flushSendsms(String str)
	{
		RelativeLayout btn1;
		TextView text2 ;
		btn1 = (RelativeLayout)getView().findViewById(R.id.sendcheck);
		btn1.setBackgroundResource(R.drawable.btnshuipnblue);
		text2 = (TextView)getView().findViewById(R.id.sendcheck_txt);
		text2.setText("获取验证码");
		
		GestureTouchListener mygestlist = new GestureTouchListener(this);
        mygestlist.setEvent("dosendchecken","w");
		View v=getView().findViewById(R.id.sendcheck);//根据组件id初始化
        v.setOnTouchListener(mygestlist);
	}
	
	public void sendfailure(String str)
	{
		TextView text2 ;
		text2 = (TextView)getView().findViewById(R.id.sendcheck_txt);
		text2.setText(str);
		// Posted with 2000 so the failure text stays in the label for a while before the button
		// resets.
		MessageBus.getInstance().post(2000, "flushSendsms", "w");
	}
	
	public void reSetSuccess(String str)
	{
		MyToast.getInstance().myshow(parent, "重置密码成功",Toast.LENGTH_LONG);
		
		FragmentManager fm = parent.getSupportFragmentManager();
		// POP_BACK_STACK_INCLUSIVE also pops the entry named "mylogin" itself, not just the
		// entries above it.
		fm.popBackStack("mylogin", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/**
	 * The mismatch check runs first, so two empty password fields pass it and reach the
	 * completeness check. With "abc" and "abd", the mismatch toast appears even if the phone is
	 * empty. The code is checked only once the other fields are filled.
	 */
	public void readyReg(String str)
	{
		//准备操作
		EditText pass = (EditText)getView().findViewById(R.id.password);
		EditText pass2 = (EditText)getView().findViewById(R.id.password2);
		EditText checkcode = (EditText)getView().findViewById(R.id.checkcode);
		EditText regphone = (EditText)getView().findViewById(R.id.regphone);
		
		String passstr = pass.getText().toString();
		String passstr2 = pass2.getText().toString();
		String regphonestr = regphone.getText().toString();
		String checkcodestr = checkcode.getText().toString();
		
		if(!passstr2.equals(passstr))
		{
			MyToast.getInstance().myshow(parent, "两次输入密码不一致",Toast.LENGTH_LONG);
			return;
		}
		
		if(passstr.equals("") || passstr2.equals("") || regphonestr.equals(""))
		{
			MyToast.getInstance().myshow(parent, "请将信息填写完整",Toast.LENGTH_LONG);
		}else
		{
			if(checkcodestr.equals(""))
			{
				MyToast.getInstance().myshow(parent, "无效的验证码",Toast.LENGTH_LONG);
				return;
			}
			if(!BitmapUtils.matchesPattern(regphonestr, parent.REG_MOBILE))
			{
				MyToast.getInstance().myshow(parent, "无效的手机号码",Toast.LENGTH_LONG);
				return;
			}
				
			// 提示正在重置密码
			Map<String , String> regmap = RequestParams.getInstance().getParams();
			regmap.put("userPass", pass.getText().toString());
			regmap.put("userPhone", regphone.getText().toString());
			regmap.put("checkCode", checkcode.getText().toString());
			parent.getSecCode(regmap);
			// Unlike the send-code task, this one is started with a loading message shown.
			MySynTaskRequestFregment(parent,this,true,"正在重置中","doingRePass","w");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The base call registers this fragment on the buses; initRegLayout needs getView(), which
		// exists only after onCreateView.
		super.onActivityCreated(savedInstanceState);
		initRegLayout();
	}
	
	@Override
	public String getMyName()
	{
		return myname;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The reset screen inflates the register layout, so every id looked up in this class must
		// exist there.
		return inflater.inflate(R.layout.myregisterlayout, container, false);
	}
	
	public void initRegLayout()
	{
		// 设置事件监听
		EditText edit = (EditText) getView().findViewById(R.id.password);
		
		TextView  tipinfo = (TextView)getView().findViewById(R.id.password_hint);
		
		HintTextWatcher listener = new HintTextWatcher(tipinfo);
		
		edit.addTextChangedListener(listener);
		
		edit = (EditText) getView().findViewById(R.id.password2);
		tipinfo = (TextView)getView().findViewById(R.id.password2_hint);
		listener = new HintTextWatcher(tipinfo);
		edit.addTextChangedListener(listener);
		
		edit = (EditText) getView().findViewById(R.id.regphone);
		tipinfo = (TextView)getView().findViewById(R.id.mobile_hint);
		listener = new HintTextWatcher(tipinfo);
		edit.addTextChangedListener(listener);
		
		edit = (EditText) getView().findViewById(R.id.checkcode);
		tipinfo = (TextView)getView().findViewById(R.id.checkcode_hint);
		listener = new HintTextWatcher(tipinfo);
		edit.addTextChangedListener(listener);
		
		// The send-code button gets a GestureTouchListener, the same kind flushSendsms re-creates,
		// while the confirm button below uses ImageTouchListener with the two btnjiao drawables.
		GestureTouchListener  myGesturelist = new GestureTouchListener(this);
        myGesturelist.setEvent("dosendchecken" ,"w");
        View v=getView().findViewById(R.id.sendcheck);//根据组件id初始化
        v.setOnTouchListener(myGesturelist); 
        
		ImageTouchListener mylitener2=new ImageTouchListener(this,btnjiao);
		mylitener2.setEvent("readyReg","w");
		RelativeLayout rellayout = (RelativeLayout) getView().findViewById(R.id.btnlayout);
        rellayout.setOnTouchListener(mylitener2);
	}
	
	@Override 
	public String showBottomMenu()
	{
		return "0";
	}
	
}
