/*
 * Shows the user's cash balance and withdrawal history, and lets the user request an SMS code and
 * then a withdrawal. onActivityCreated starts a request task that runs getInitTiXianList. That
 * method fills parent.datalist and canTiXian, then posts initView through MessageBus; initView
 * shows or hides the withdrawal form and attaches the list adapter. Both dosendchecken and
 * readyCash check the same form fields, fill the shared RequestParams map, pass it to getSecCode,
 * and start a task whose worker method reads that map back. The worker methods touch no views:
 * they post handler names to MessageBus, and those handlers update the screen.
 */
package wellario.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.MyRequestServerFragment;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyReadyCash extends MyFragmentBase {
	// Returned by getMyName as this fragment's name.
	public String myname = "readycash";
	// Holds the first load task; once it is set, onActivityCreated skips reloading.
	MyRequestServerFragment myr = null;
	// Page sent to /findTxRecord; nothing here moves it off 1.
	int page = 1;
	private ListView mylistview;
	private ReadyCashAdapter swork;
	public View cashhead;
	// "1" shows the withdrawal form and "0" hides it; getInitTiXianList sets it from the reply's
	// can_ti_xian field.
	public String canTiXian="0";
	// Seconds left on the SMS code countdown, set from the reply's time field and counted down by
	// dtime.
	public int mytime = 0;
    // Balance read from parent.users on each onActivityCreated; readyCash and dosendchecken
    // compare the typed amount against it.
    public float yuMoney=0;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The withdrawal section, the SMS button and the balance label are all looked up through
		// cashhead, not through getView.
		cashhead=LayoutInflater.from(parent).inflate(R.layout.readycash_base_view, null);
		yuMoney=Float.parseFloat(parent.users.get("yuMoney").toString());
		((TextView) cashhead.findViewById(R.id.cashmoney_view))
		.setText(String.valueOf(yuMoney));
		
			// On first creation this runs getInitTiXianList as a request task with a progress
			// message. When myr is already set, the earlier list data is reused and only the views
			// are rebuilt.
			if (myr == null) {
				myr = this.MySynTaskRequestFregment(parent, this, true,
						"正在读取数据，请稍后", "getInitTiXianList", "w");
			} else {
				initView("w");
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.readycash_fragment, container, false);
	}

	

	public void getInitTiXianList(String skey) {
		try {
			// All fields go into the shared map before getSecCode is called on it.
			Map<String, String> d=RequestParams.getInstance().getParams();
			d.put("page", String.valueOf(page));
			d.put("pageNum", String.valueOf(parent.appNum1));
			d.put("userId", parent.users.get("userId").toString());
			parent.getSecCode(d);
			super.clearListMemory();
			super.clearImgMemory();
			Map<String, Object> retmap = (Map<String, Object>) parent
					.myRequestServerPost(d, "/findTxRecord", null, "0");
			// The record list replaces parent.datalist, which setViewContent reads row by row.
			parent.datalist = JSON.parseArray(retmap.get("ti_xian_record").toString(), Map.class);
			canTiXian = JSON.parseObject(retmap.get("can_ti_xian").toString(), String.class);
			// This runs inside the request task, so the view work is handed to initView through
			// MessageBus instead.
			MessageBus.getInstance().post(5, "initView", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					"系统正在维护中，请稍后");
		}
	}

	public void initView(String skey) {
		// A value other than "1" or "0" matches neither branch and leaves the form's visibility as
		// it was.
		if(this.canTiXian.equals("1")){
			cashhead.findViewById(R.id.readycash_layout_view1)
			.setVisibility(View.VISIBLE);
			GestureTouchListener tmpLayoutListener = new GestureTouchListener(
					this);
			//获取验证码
			tmpLayoutListener.setEvent("dosendchecken", "w");
			// Touching the SMS button runs dosendchecken; flushSendsms reattaches the same kind of
			// listener after each send.
			cashhead.findViewById(R.id.messageBack)
					.setOnTouchListener(tmpLayoutListener);
			//申请提现
		    ImageTouchListener myTouchTuite = new ImageTouchListener(this,
					btnjiao);
			myTouchTuite.setEvent("readyCash", "w");
			cashhead.findViewById(R.id.ready_to_cash).setOnTouchListener(myTouchTuite);
		}else if(this.canTiXian.equals("0")){
			cashhead.findViewById(R.id.readycash_layout_view1)
			.setVisibility(View.GONE);
		}
		// A new adapter is built on every initView call, so the list always reflects the current
		// parent.datalist.
		mylistview = (ListView) getView().findViewById(R.id.messageList);
		swork = new ReadyCashAdapter(this);
		mylistview.setAdapter(swork);
	}
  //申请提现
	public void readyCash(String skey) {
		String base_acount=((EditText) getView().findViewById(R.id.base_acount_text))
		.getText().toString();
		String cash_amount=((EditText) getView().findViewById(R.id.cash_amount))
		.getText().toString();
		String cash_verify=((EditText) getView().findViewById(R.id.cash_verify_text))
		.getText().toString();
        // Checks run in a fixed order, and only the first failure is shown.
        if(base_acount.equals("")||cash_amount.equals("")){
        	MyToast.getInstance().myshow(parent, "请将信息填写完整", Toast.LENGTH_LONG);
        }else{
        	// Example: with yuMoney 150, an amount of 120 passes this check and the next one, 90
        	// fails here, and 200 fails the next check. With yuMoney 80, every amount fails here.
        	if(yuMoney<100||Float.parseFloat(cash_amount)<100){
        		MyToast.getInstance().myshow(parent, "必须要满100元才能提现", Toast.LENGTH_LONG);
        	}else{
        		   if(Float.parseFloat(cash_amount)>yuMoney){
        			   MyToast.getInstance().myshow(parent, "余额不足", Toast.LENGTH_LONG);
        		   }else{
        			   // The code is required only at this step; dosendchecken does not ask for
        			   // it.
        			   if(cash_verify.equals("")){
                  			MyToast.getInstance().myshow(parent, "无效的验证码", Toast.LENGTH_LONG);
                  		}else{
                  			// All fields go into the shared RequestParams before getSecCode.
                  			// doingReadyCash reads them back through getParams, so nothing
                  			// may be added after the task starts.
                  			Map<String, String> d=RequestParams.getInstance().getParams();
                  			d.put("ailpay_account", base_acount);
                  			d.put("get_cash_amount", cash_amount);
                  			d.put("cash_verify", cash_verify);
                  			// Phone, nickname and id come from the logged-in user, not from the
                  			// form.
                  			d.put("userPhone", parent.users.get("userPhone").toString());
                  			d.put("userNickName", parent.users.get("userNickName").toString());
                  			d.put("userId", parent.users.get("userId").toString());
                  			parent.getSecCode(d);
                  			// Shows a progress message and runs doingReadyCash, which posts the
                  			// map as built here.
                  			this.MySynTaskRequestFregment(parent, this, true, "正在申请提现", "doingReadyCash", "w");
                  		}
        		   }
        	}
        }
	}

	public void doingReadyCash(String skey){
		try {
			Map<String, String> d = RequestParams.getInstance().getParams();
			
			// The reply body is not read; success means only that no exception was thrown.
			parent.myRequestServerPost(d, "/readyCashData", null, "0");
			MessageBus.getInstance().post(5, "readySuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					"系统正在维护中，请稍后");
		}
	}

	public void readySuccess(String skey) {
		MyToast.getInstance().myshow(parent,
				"申请提现成功", Toast.LENGTH_LONG);
		// After the success toast, the screen goes back to the previous one.
		parent.onBackPressed();
	}

	public void dosendchecken(String skey) {
		String base_acount=((EditText) getView().findViewById(R.id.base_acount_text))
		.getText().toString();
		String cash_amount=((EditText) getView().findViewById(R.id.cash_amount))
		.getText().toString();
		String cash_verify=((EditText) getView().findViewById(R.id.cash_verify_text))
		.getText().toString();
		// The same checks as readyCash except the code, so a code is only requested for an amount
		// that would pass them.
		if(base_acount.equals("")||cash_amount.equals("")){
        	MyToast.getInstance().myshow(parent, "请将信息填写完整", Toast.LENGTH_LONG);
        }else{
        	if(yuMoney<100||Float.parseFloat(cash_amount)<100){
        		MyToast.getInstance().myshow(parent, "必须要满100元才能提现", Toast.LENGTH_LONG);
        	}else{
        		   if(Float.parseFloat(cash_amount)>yuMoney){
        			   MyToast.getInstance().myshow(parent, "余额不足", Toast.LENGTH_LONG);
        		   }else{
                			Map<String, String> d=RequestParams.getInstance().getParams();
            	    	    // The code is sent to the stored user phone, not to a typed number.
            	    	    d.put("regphone", parent.users.get("userPhone").toString());
            	    	    parent.getSecCode(d);
            	    	    // The button shows the sending state and loses its listener until
            	    	    // flushSendsms restores one, which blocks repeat requests during the
            	    	    // send and the countdown.
            	    	    this.cashhead.findViewById(R.id.messageBack).setBackgroundResource(
            	    	    R.drawable.messback);
                  	        ((TextView) this.cashhead.findViewById(R.id.messageBack)).setText("正在获取验证码");
                  	       this.cashhead.findViewById(R.id.messageBack).setOnTouchListener(null);
                  	       // Runs without a progress dialog, so the button text is the only sign
                  	       // of progress.
                  	       this.MySynTaskRequestFregment(parent, this, false, null,
                   					"doingsendchecken", "w");
        		   }
        	}
        }
		
	}

	public void doingsendchecken(String skey) {
		try {
			Map<String, String> d = RequestParams.getInstance().getParams();
			// /sendmessage4 returns a time field, which starts the countdown.
			String tmptime = ((HashMap<String, String>) parent
					.myRequestServerPost(d, "/sendmessage4", null, "0")).get(
					"time").toString();
			mytime = Integer.parseInt(tmptime);
			MessageBus.getInstance().post(5, "dtime", "w");
		} catch (ApiException e) {
			// On failure the button shows the error text instead of a countdown.
			MessageBus.getInstance().post(5, "sendfailure", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "sendfailure", "发送短信失败");
		}
	}

	public void dtime(String skey) {
		// Example: with mytime 3, the label shows 3, then 2, then 1, and the fourth call restores
		// the button.
		if (mytime > 0) {
			((TextView) this.cashhead.findViewById(R.id.messageBack)).setText(mytime
					+ "秒后结束");
			// Reposts itself before decrementing, so each call shows the value that was current on
			// entry.
			MessageBus.getInstance().post(1000, "dtime", "w");
			mytime--;
		} else {
			flushSendsms("w");
		}
	}

	public void sendfailure(String skey) {
		((TextView) this.cashhead.findViewById(R.id.messageBack)).setText(skey);
		// The failure text stays visible until the posted flushSendsms resets the button.
		MessageBus.getInstance().post(2000, "flushSendsms", "w");
	}

	public void flushSendsms(String skey) {
		this.cashhead.findViewById(R.id.messageBack).setBackgroundResource(
				R.drawable.messaback);
		((TextView) this.cashhead.findViewById(R.id.messageBack)).setText("获取验证码");
		GestureTouchListener tmpLayoutListener = new GestureTouchListener(this);
		tmpLayoutListener.setEvent("dosendchecken", "w");
		this.cashhead.findViewById(R.id.messageBack)
				.setOnTouchListener(tmpLayoutListener);
	}

	public void setViewContent(View viewtmp, int m) {
		// m is one-based: m equal to 1 reads datalist index 0.
		Map<String, String> tempmap = (Map<String, String>) parent.datalist.get(m - 1);
		if (tempmap != null) {
			// txState "0", "1" and "2" map to in progress, success and failure; any other value
			// leaves the status label unchanged.
			if(tempmap.get("txState").toString().equals("0")){
				((TextView) viewtmp.findViewById(R.id.mtype1_show_text))
				.setText("提现中");
			}else if(tempmap.get("txState").toString().equals("1")){
				((TextView) viewtmp.findViewById(R.id.mtype1_show_text))
				.setText("提现成功");
			}else if(tempmap.get("txState").toString().equals("2")){
				((TextView) viewtmp.findViewById(R.id.mtype1_show_text))
				.setText("提现失败");
			}
		}
		((TextView) viewtmp.findViewById(R.id.cash_money_text))
				.setText(tempmap.get("txMoney").toString());
		((TextView) viewtmp.findViewById(R.id.cash_time_text))
				.setText(tempmap.get("txTime").toString());
		((TextView) viewtmp.findViewById(R.id.cash_remark_text))
				.setText(tempmap.get("backMsg").toString());
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

}
