/*
 * Runs user registration through a form with nickname, password twice, mobile number, SMS code, a
 * region picked from a tree, and an agreement checkbox. onActivityCreated wires the fields and
 * builds the region tree. Tree clicks go through setAddressText, and okTouTreeView copies the pick
 * into userAreaCode and sourceaddress only for an area-level choice. The register button has a
 * listener only while the checkbox is on. readyReg checks the form, fills the shared RequestParams
 * map, calls getSecCode and runs doingReg as a request task. doingReg stores the returned user and
 * app data on the parent activity and saves the login; regSuccess then leaves the login screens
 * for MyAppIndex.
 */
package wellario.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "InflateParams" })
public class MyReg extends MyFragmentBase {
	// Returned by getMyName as this fragment's name.
	public String myname = "myreg";
	View areaview ;
	// Checkbox state toggled by setUseCheck; only while it is true does the register button call
	// readyReg.
	private boolean usecheck = false;
	// Seconds left on the SMS code countdown, taken from the time field of the /sendmessage2
	// reply.
	public int mytime = 0;
	// "0" means no area has been picked yet, and readyReg refuses it. Only a confirmed level-2
	// pick sets it.
	public String userAreaCode = "0";
	// The province, city and area names of the current tree pick; setAddressText joins them into
	// sel_address.
	public String mainProvinceName="";
	public String mainCityName="";
	public String mainAreaName="";
	// Region text confirmed by okTouTreeView and sent as userAreaStr.
	public String sourceaddress="";
	// The tree's current pick, copied to userAreaCode and sourceaddress only by okTouTreeView.
	public String sel_areacode="0";
	public String sel_address="";
	public String userId="0";
	// wxHeadUrl is sent as userFace and wxName prefills the nickname; both start empty.
	public String wxHeadUrl ="";
	public String wxName ="";
	// Level of the last tree click, "0" to "2"; okTouTreeView accepts only "2".
	public String sel_level="0";
	TreeListAdapter treeadp;

	@Override
	public String getMyName() {
		return myname;
	}

	// Each HintTextWatcher is given the label TextView that is paired with its EditText.
	public void initRegLayout() {
		((EditText) getView().findViewById(R.id.reg_nickname_text))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) getView().findViewById(
				R.id.reg_nickname)));
		((EditText) getView().findViewById(R.id.userPass_text))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) getView().findViewById(R.id.userPass)));
		((EditText) getView().findViewById(R.id.userPassAgain_text))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) getView().findViewById(
				R.id.userPassAgain)));
		((EditText) getView().findViewById(R.id.regphone_text))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) getView().findViewById(
				R.id.regPhone)));
		((EditText) getView().findViewById(R.id.checken_code_text))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) getView().findViewById(R.id.checken_code)));
		
		// The tree is built before the listener that opens it is attached.
		this.initUserAreaTree();
		//地区选择
		GestureTouchListener tmpTreeListener = new GestureTouchListener(this);
		tmpTreeListener.setEvent("showAreaTree", "w");
		getView().findViewById(R.id.reg_area_layout)
				.setOnTouchListener(tmpTreeListener);
		// 使用类容
		GestureTouchListener tmpLayoutListener = new GestureTouchListener(this);
		tmpLayoutListener.setEvent("setUseCheck", "w");
        getView().findViewById(R.id.confirm_use).setOnTouchListener(tmpLayoutListener);
		//获取验证码
        tmpLayoutListener = new GestureTouchListener(this);
		tmpLayoutListener.setEvent("dosendchecken", "w");
		// messager_text is the touch target, while message_text holds its label; the SMS methods
		// change both.
		getView().findViewById(R.id.messager_text)
				.setOnTouchListener(tmpLayoutListener);
		
	
	}
	public void okTouTreeView(String skey){
		// Example: picking a province and then a city leaves sel_level at "1", so this shows the
		// prompt; picking an area under it sets "2" and is accepted.
		if(this.sel_level.equals("2")){
			this.userAreaCode=this.sel_areacode;
			this.sourceaddress=this.sel_address;
			Alerts.getInstance().hideTreeView();
			((TextView) getView().findViewById(R.id.reg_area_text)).setText(sourceaddress);
		}else {
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", Toast.LENGTH_LONG);
		}		
	}
	public void hideTouTreeView(String skey){
		Alerts.getInstance().hideTreeView();
	}
	public void initUserAreaTree() {
		areaview=LayoutInflater.from(parent).inflate(R.layout.demo_tree_view, null);
		// The adapter gets 25 and 13 dip, converted to pixels by parent.dip2px, and the shared
		// address list.
		treeadp = new TreeListAdapter(
				parent,
				this,
				parent.dip2px(25.0F),
				parent.dip2px(13.0F),
				parent.touaddresslist);
		// Adapter events and item clicks both arrive at setAddressText, because selectTreeItem
		// only forwards to it.
		treeadp.setEventName("setAddressText");
		ListView listView = (ListView)areaview.findViewById(R.id.demo_tree);
		listView.setAdapter(treeadp);
		SingleExpandClickListener listener = new SingleExpandClickListener(this,
				parent.touaddresslist, treeadp);
		listener.setEventName("selectTreeItem");
		listView.setOnItemClickListener(listener);
		ImageTouchListener okListener = new ImageTouchListener(this,
				btnjiao);
		okListener.setEvent("okTouTreeView", "w");
		areaview.findViewById(R.id.confim_choice)
				.setOnTouchListener(okListener);
		ImageTouchListener canelListener = new ImageTouchListener(this,
				btnjiao);
		canelListener.setEvent("hideTouTreeView", "w");
		areaview.findViewById(R.id.cancel_choice).setOnTouchListener(
				canelListener);
	}

	public void showAreaTree(String skey) {
		// The same areaview is shown on every opening, so the tree state and the last pick carry
		// over between openings.
		Alerts.getInstance().showClsTreeViewAlert(parent, areaview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRegLayout();
		((TextView) getView().findViewById(R.id.reg_nickname_text))
		.setText(this.wxName);
	    try{
	    	// Restores the tree from userAreaCode; any exception from it is dropped so that setup
	    	// still finishes.
	    	this.init_DG_childen_edit_data(parent.touaddresslist, this.userAreaCode);
	    }catch(Exception e){}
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
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.reg_fragment, container, false);
	}

	public void setUseCheck(String skey) {
		RelativeLayout regButton = ((RelativeLayout) getView()
				.findViewById(R.id.reg_isor_not));
		// Checking swaps in the checked images and attaches readyReg to the register button.
		if (!usecheck) {
			usecheck = true;
			((ImageView) getView().findViewById(R.id.confirm_id)).setImageResource(R.drawable.remsugn);
			regButton.setBackgroundResource(R.drawable.yesusebtn);
			ImageTouchListener tmpListener = new ImageTouchListener(this,
					btnjiao);
			tmpListener.setEvent("readyReg", "w");
			regButton.setOnTouchListener(tmpListener);
		} else {
			usecheck = false;
			((ImageView) getView().findViewById(R.id.confirm_id)).setImageResource(R.drawable.remwsugn);
			regButton.setBackgroundResource(R.drawable.nousebtn);
			// Unchecking removes the listener, so readyReg cannot be reached while the checkbox is
			// off.
			regButton.setOnTouchListener(null);
		}
	}

	public void readyReg(String skey) {
		String nickname = ((EditText) getView().findViewById(R.id.reg_nickname_text))
		.getText().toString();
		String mpass = ((EditText) getView().findViewById(R.id.userPass_text))
				.getText().toString();
		String cpass = ((EditText) getView().findViewById(R.id.userPassAgain_text))
				.getText().toString();
		String mobile = ((EditText) getView().findViewById(R.id.regphone_text))
				.getText().toString();
		String checkCode = ((EditText) getView().findViewById(R.id.checken_code_text))
				.getText().toString();

		// Checks run in this order, so an empty area or code is reported before a bad mobile
		// number or a password mismatch.
		if (nickname.equals("") || mpass.equals("") || cpass.equals("")
				|| mobile.equals("")) {
			MyToast.getInstance().myshow(parent,
					"请将信息填写完整", Toast.LENGTH_LONG);
		} else {
			if (this.userAreaCode.equals("0")) {
				MyToast.getInstance().myshow(parent,
						"请选择你的所在地区", Toast.LENGTH_LONG);
			} else if ( checkCode.equals("")) {
				MyToast.getInstance().myshow(parent,
						"无效的验证码", Toast.LENGTH_LONG);
			} else if (!BitmapUtils.matchesPattern(mobile, parent.REG_MOBILE)) {
				MyToast.getInstance().myshow(parent,
						"无效的手机号码", Toast.LENGTH_LONG);
			} else if (!cpass.equals(mpass)) {
				MyToast.getInstance().myshow(parent,
						"两次输入密码不一致", Toast.LENGTH_LONG);
			} else {
				Map<String, String> d=RequestParams.getInstance().getParams();
				// A new registration always sends userId "0"; userFace is wxHeadUrl, which may be
				// empty.
				d.put("userId", "0");
				d.put("userNickName", nickname);
				d.put("userPass", mpass);
				d.put("userPhone", mobile);
				d.put("userFace", this.wxHeadUrl);
				d.put("myunionid", parent.myunionid);
				d.put("userAreaCode", this.userAreaCode);
				d.put("userAreaStr", this.sourceaddress);
				d.put("checkCode", checkCode);
				d.put("appAreaCode", parent.AppAreaCode);
				// getSecCode runs after every field is put. doingReg reads the same map through
				// getParams.
				parent.getSecCode(d);
				// Shows a progress message and runs doingReg, which reads the same map.
				this.MySynTaskRequestFregment(parent, this, true, "正在注册中",
						"doingReg", "w");
			}
		}
	}
    //执行注册
	public void doingReg(String skey) {
		try {
			Map<String, String> d = RequestParams.getInstance().getParams();
			HashMap<String, String> retmap = (HashMap<String, String>) parent
					.myRequestServerPost(d, "/usersRegister", null, "0");

			// parent.users is replaced outright by the returned loginuser.
			parent.users = JSON.parseObject(retmap.get("loginuser").toString(),
					HashMap.class);
			parent.bottomimg = JSON
					.parseObject(retmap.get("bottomimg").toString(), Map.class);
			// These three optional keys overwrite the parent's values only when the reply has
			// them.
			if (retmap.get("newappip") != null) {
				parent.newappip = retmap.get("newappip").toString();
				
			}
			if (retmap.get("xiaopng") != null) {
				parent.xiappng = retmap.get("xiaopng").toString();
			}
			if (retmap.get("shareip") != null) {
				parent.shareip = retmap.get("shareip").toString();
			}
			parent.toplist = JSON.parseArray(
					retmap.get("toplist").toString(), Map.class);

			// The login is saved from the request map, so it holds the phone and password that
			// were typed.
			parent.save_Data_Login(d.get("userPhone"), d.get("userPass"));
			MessageBus.getInstance().post(5, "regSuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					"系统正在维护中，请稍后");
		}
	}

	public void regSuccess(String skey) {
		// An upUserId of "0" marks this as a first login on the parent.
		if(parent.users.get("upUserId").equals("0")){
			parent.firstlogin=true;
		}
		// Pops every back-stack entry down to and including the one named mylogin, then shows a
		// new MyAppIndex.
		parent.getSupportFragmentManager().popBackStack("mylogin",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyAppIndex();
		parent.showNewFragment();
	}

	public void dosendchecken(String skey) {
		Map<String, String> d = RequestParams.getInstance().getParams();
		String mobile = ((EditText) getView().findViewById(R.id.regphone_text))
				.getText().toString();
		// The number must match parent.REG_MOBILE before anything is sent; otherwise only the
		// toast is shown.
		if (BitmapUtils.matchesPattern(mobile, parent.REG_MOBILE)) {
			d.put("regphone", mobile);
			parent.getSecCode(d);
			getView().findViewById(R.id.messager_text).setBackgroundResource(
					R.drawable.messback);
			((TextView) getView().findViewById(R.id.message_text))
					.setText("正在获取验证码");
			// Removing the listener blocks repeat requests until flushSendsms reattaches one.
			getView().findViewById(R.id.messager_text).setOnTouchListener(null);
			this.MySynTaskRequestFregment(parent, this, false, null,
					"doingsendchecken", "w");
		} else {
			MyToast.getInstance().myshow(parent, "无效的手机号码", Toast.LENGTH_LONG);
		}
	}

	public void doingsendchecken(String skey) {
		try {
			Map<String, String> d = RequestParams.getInstance().getParams();
			String tmptime = ((HashMap<String, String>) parent
					.myRequestServerPost(d, "/sendmessage2", null, "0")).get(
					"time").toString();
			// The countdown starts from the reply's time field.
			mytime = Integer.parseInt(tmptime);
			MessageBus.getInstance().post(5, "dtime", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "sendfailure", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "sendfailure", "发送短信失败");
		}
	}

	// Reposts itself once per count and restores the button when mytime reaches 0.
	public void dtime(String skey) {
		if (mytime > 0) {
			((TextView) getView().findViewById(R.id.message_text)).setText(mytime
					+ "秒后结束");
			MessageBus.getInstance().post(1000, "dtime", "w");
			mytime--;
		} else {
			flushSendsms("w");
		}
	}

	public void sendfailure(String skey) {
		((TextView) getView().findViewById(R.id.message_text)).setText(skey);
		// The error text stays visible until the posted flushSendsms resets the button.
		MessageBus.getInstance().post(2000, "flushSendsms", "w");
	}

	public void flushSendsms(String skey) {
		getView().findViewById(R.id.messager_text).setBackgroundResource(
				R.drawable.messaback);
		((TextView) getView().findViewById(R.id.message_text)).setText("获取验证码");
		GestureTouchListener tmpLayoutListener = new GestureTouchListener(this);
		tmpLayoutListener.setEvent("dosendchecken", "w");
		getView().findViewById(R.id.messager_text)
				.setOnTouchListener(tmpLayoutListener);
	}
	
	public void selectTreeItem(TreeElement element, String level,String areaCode,String name) {
		// Item clicks and adapter events share setAddressText.
		this.setAddressText(element, level, areaCode,name);
	}
 	// A higher-level pick clears the lower names, and the address text is
 	// rebuilt from scratch on every call.
 	public void setAddressText(TreeElement element, String level, String areaCode,String name) {
		// Example: province P, then city "市辖区", then area A gives "P", then "P", then "PA". A city
		// named X instead gives "PXA", and only the area pick sets sel_areacode.
		this.sel_address="";
		if(level.equals("0")){
			this.mainProvinceName=name;
			this.mainCityName="";
			this.mainAreaName="";
			sel_level="0";
		}else if(level.equals("1")){
			this.mainCityName=name;
			this.mainAreaName="";
			sel_level="1";
		}else if(level.equals("2")){
			this.mainAreaName=name;
			// Picking a province or city keeps the previous sel_areacode; only an area pick
			// changes it.
			this.sel_areacode=areaCode;
			sel_level="2";
		}
		this.sel_address+=this.mainProvinceName;
		// City names equal to "市辖区", "县" or "市" are left out of the address text.
		if(!this.mainCityName.equals("市辖区")&&!this.mainCityName.equals("县")&&!this.mainCityName.equals("市"))
		{
		this.sel_address+=this.mainCityName;
		}
		this.sel_address+=this.mainAreaName;
		// The previous pick is always unmarked, and only a level-2 pick is marked as selected.
		if (this.lastElement != null) {
			this.lastElement.setSelected(false);
		}
		this.lastElement=element;
		if(level.equals("2")){
			this.lastElement.setSelected(true);
		}
		// Redraws the tree so that the selection mark change shows.
		this.treeadp.notifyDataSetChanged();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

}
