/*
 * Binds a registration to the account identified by userId. The user enters a password twice, a
 * phone number and an SMS code, and picks a province, city and county from a tree shown in an
 * alert. The touch listeners set up in initRegLayout and initUserAreaTree name methods of this
 * fragment as their events, so taps go to showAreaTree, dosendchecken, readyUpdateReg and the tree
 * handlers. A ready or do method fills the map from RequestParams.createParams(), and
 * MySynTaskRequestFregment then runs the matching doing method, which reads that map back through
 * getParams(). The doing methods touch no views and report only through MessageBus posts, which
 * reach regSuccess, dtime, sendfailure or the message alert.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;

/**
 * 绑定注册信息
*/
public class MyUpdateReg  extends MyFragmentBase {	
	public String myname="myupdatereg";	
	/**
	 * Seconds left in the SMS-code countdown. doingsendchecken sets it from the server's "time"
	 * value, and each dtime call lowers it by one.
	 */
	public int mytime=0;
	/**
	 * 用于存放个人资料中，地区省市县的临时相关数据
	 */
	public String userAreaCode="0",mainProvinceName="",mainCityName="",mainAreaName="",sourceaddress="";
	/**
	 * 地区树中当前所选的地区编号和地址，确定(okTouTreeView)后才存入userAreaCode和sourceaddress
	 */
	public String sel_areacode="0",sel_address="";
	/**
	 * 地址列表的适配器
	 */
	TreeListAdapter treeadp;
	/**
	 * 地区树面板
	 */
	View areaview;
	/**
	 * 根据改id向服务器请求设置绑定关系
	 */
	public String userId="0";
	/**
	 * 微信名称
	 */
	public String wxName="";
	/**
	 * 地区树中当前所选地址的层级
	 */
	public String sel_level="0";	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.for_my_update_regdata_fg_data,container,false);
		
		return v;
	}	
	@Override
	public String getMyName(){
		return myname;
	}

	@Override
	public  String showBottomMenu(){
		return "0";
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//初始化注册信息布局
		initRegLayout();
		
		//画面加载完成后显示的微信名称
		TextView wxNameText=(TextView)getView().findViewById(R.id.my_update_reg_wx_name);
		// wxName is read only here, so it must be assigned before the view is created; a later
		// change to it is not shown on screen.
		wxNameText.setText(wxName);
		
		//从本地读取省市县信息，初始化地区列表
		try {
			// Passes the current userAreaCode together with the shared address list; any exception
			// is ignored, so the setup done above still stands.
			init_DG_childen_edit_data(parent.touaddresslist,userAreaCode);
		} catch (Exception e) {
		}		
				
	}
	/**
	 * 初始化注册信息布局
	 */
	public void initRegLayout(){
		EditText edit = (EditText) getView().findViewById(
				R.id.my_update_reg_dl_mima);
		TextView tLabel = (TextView) getView().findViewById(
				R.id.my_update_reg_dl_mima_text);
		// Each HintTextWatcher is tied to the label beside its own field; the same pairing repeats
		// for the confirm-password, phone and SMS-code fields.
		edit.addTextChangedListener(new HintTextWatcher(tLabel));
		
		edit = (EditText) getView().findViewById(R.id.my_update_reg_dl_mima_agin);
		tLabel = (TextView) getView().findViewById(
				R.id.my_update_reg_dl_mima_agin_text);
		edit.addTextChangedListener(new HintTextWatcher(tLabel));
		
		edit = (EditText) getView().findViewById(R.id.my_update_reg_dl_sj);
		tLabel = (TextView) getView().findViewById(
				R.id.my_update_reg_dl_sj_text);
		edit.addTextChangedListener(new HintTextWatcher(tLabel));
		
		edit = (EditText) getView().findViewById(R.id.my_update_reg_dl_sjcode);
		tLabel = (TextView) getView().findViewById(
				R.id.my_update_reg_dl_sjcode_text);
		edit.addTextChangedListener(new HintTextWatcher(tLabel));
		
		//初始化地址树
		initUserAreaTree();
		
		// Tapping the area row opens the tree panel, so initUserAreaTree must have run before this
		// listener can fire.
		final GestureTouchListener gs=new GestureTouchListener(this);
		gs.setEvent("showAreaTree","w");		
		getView().findViewById(R.id.my_update_reg_mybody_ll_ju).setOnTouchListener(gs);	
		
		//设置获取验证码的监听事件
		final GestureTouchListener gs7=new GestureTouchListener(this);
		gs7.setEvent("dosendchecken","w");		
		// dosendchecken removes this listener while a code is pending, and flushSendsms installs a
		// fresh one.
		getView().findViewById(R.id.my_update_reg_mybody_l_sjcode).setOnTouchListener(gs7);
		
		//设置提交按钮的监听事件
		ImageTouchListener t=new ImageTouchListener(this,this.btnjiao);
		t.setEvent("readyUpdateReg","w");
		// The submit button only validates and packs the form in readyUpdateReg; the network call
		// happens later in doingUpdateReg.
		getView().findViewById(R.id.my_update_reg_pand_8).setOnTouchListener(t);
		
	}
	/**
	 * 初始化地址树
	 */
	public void initUserAreaTree(){
		LayoutInflater listContainer = LayoutInflater.from(parent);
		// Inflated with no parent because the panel is not part of this fragment's layout;
		// showAreaTree hands it to an alert. It is built once, so expansion and selection persist
		// between openings.
		areaview = listContainer.inflate(
				R.layout.for_my_update_selareaaddress, null);
		treeadp = new TreeListAdapter(parent, this, parent.dip2px(25),
				parent.dip2px(13), parent.touaddresslist);
		// The adapter event and the click listener's selectTreeItem both end in setAddressText, so
		// a pick is handled the same way whichever path delivers it.
		treeadp.setEventName("setAddressText");
		ListView listTree = (ListView) areaview
				.findViewById(R.id.my_address_list);
		listTree.setAdapter(treeadp);
		SingleExpandClickListener sl = new SingleExpandClickListener(this,
				parent.touaddresslist, treeadp);
		sl.setEventName("selectTreeItem");
		listTree.setOnItemClickListener(sl);
		ImageTouchListener t1 = new ImageTouchListener(this, btnjiao);
		t1.setEvent("okTouTreeView", "w");
		areaview.findViewById(R.id.my_tree_view_ok).setOnTouchListener(t1);

		ImageTouchListener t2 = new ImageTouchListener(this, btnjiao);
		t2.setEvent("hideTouTreeView", "w");
		areaview.findViewById(R.id.my_tree_view_cancel).setOnTouchListener(t2);

	}
	public void selectTreeItem(TreeElement element, String level,String areaCode,String value) {
		setAddressText(element, level,areaCode,value);
	}	
	
	/**
	 * 当前地址树所选定地址
	 * @param element
	 * @param level
	 */
	public void setAddressText(TreeElement element,String level,String areaCode, String value){
		// Rebuilds the whole address text on every pick. Picking a level clears the names below
		// it. Only a level-2 pick stores areaCode in sel_areacode and sets sel_level to "2".
		sel_address="";
		if(level.equals("0")){	     		
			mainProvinceName=value;
			mainCityName="";
			mainAreaName="";
			sel_level="0";
		}else if(level.equals("1")){
			
			mainCityName=value;
			mainAreaName="";	
			sel_level="1";
		}else if(level.equals("2")){
			
			mainAreaName=value;	
			sel_areacode=areaCode;
			sel_level="2";
		}	
		
		sel_address=sel_address+mainProvinceName;
		
		// The city names 市辖区, 县 and 市 are left out of the text; for example, province 北京市, city
		// 市辖区 and county 东城区 give 北京市东城区.
		if(!(mainCityName.equals("市辖区")||mainCityName.equals("县")||mainCityName.equals("市"))){
			sel_address=sel_address+mainCityName;
		}		
		
		sel_address=sel_address+mainAreaName;
		
		// lastElement is the previous pick; clearing it first keeps at most one element
		// highlighted, and only a county-level pick is highlighted.
		if(lastElement!=null){		
			lastElement.setSelected(false);		
		}
		
		lastElement=element;
		
		if(level.equals("2")){
			lastElement.setSelected(true);
		}		
		treeadp.notifyDataSetChanged();

	}
	
	/**
	 * 选择地址后点击确定按钮，隐藏地址树窗口
	 * @param obj
	 */
	public void okTouTreeView(String obj){
		// Only a county-level pick commits. sel_areacode can still hold an older county's code
		// after a higher-level pick, but sel_level then keeps it from being copied.
		if(sel_level.equals("2")){
			// userAreaCode stays "0" until this point, and readyUpdateReg treats "0" as no area
			// chosen.
			userAreaCode=sel_areacode;
			sourceaddress=sel_address;
			Alerts.getInstance().hideTreeView();
			
			//显示所选择的地址信息
			TextView tt2=(TextView)this.getView().findViewById(R.id.my_update_reg_mydata_text);
			tt2.setText(sourceaddress);
			
		}else{
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", Toast.LENGTH_LONG);
		}	
		
	}
	
	/**
	 * 单击选择地址信息时显示地址选择树
	 * @param obj
	 */
	public void showAreaTree(String obj){
		Alerts.getInstance().showClsTreeViewAlert(this.parent, areaview);
	}
	
	/**
	 * 隐藏地址树
	 * @param vara
	 */
	public void hideTouTreeView(String vara){
		Alerts.getInstance().hideTreeView();
	}
	/**
	 * 提交信息
	 * @param obj
	 */
	public void doingUpdateReg(String obj){
		try {
			// Reads back the map that readyUpdateReg filled and passed through getSecCode.
			HashMap params=RequestParams.getInstance().getParams();
			HashMap ha=(HashMap)parent.myRequestServerPost(params, "/usersBindRegister",null,"0");
			// A missing loginuser, bottomimg or toplist key throws and ends in the generic
			// maintenance message. newappip, xiaopng and shareip are optional and overwrite the
			// parent's values only when present.
			parent.users=JSON.parseObject(ha.get("loginuser").toString(),HashMap.class);			
			parent.bottomimg=JSON.parseObject(ha.get("bottomimg").toString(),Map.class);	
			if(ha.get("newappip")!=null){
				parent.newappip=ha.get("newappip").toString();
			}
			if(ha.get("xiaopng")!=null){
				parent.xiappng=ha.get("xiaopng").toString();
			}
			if(ha.get("shareip")!=null){
				parent.shareip=ha.get("shareip").toString();
			}
			parent.toplist= JSON.parseArray(ha.get("toplist").toString(),Map.class);
			
			//把登陆信息保存到本地
			parent.save_Data_Login((String) params.get("userPhone"), (String) params.get("userPass"));
			
			//注册成功，保存信息到本地后 发送成功消息 执行regSuccess
			MessageBus.getInstance().post(5, "regSuccess", "w");
		} catch (ApiException ea) {	
			// An ApiException's own message is shown as is; any other failure shows a fixed
			// maintenance text.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", ea.message);					
		} catch (Exception e) {			
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");			
		}
	}	
	/**
	* 请求服务器发送短信验证码
	 * @param obj
	*/
	public void doingsendchecken(String obj){
		try {
			HashMap params=RequestParams.getInstance().getParams();
			HashMap ha=(HashMap)parent.myRequestServerPost(params, "/sendmessage2",null,"0");
			// time must be present and an integer string; otherwise the generic catch posts
			// "发送短信失败".
			mytime=Integer.parseInt(ha.get("time").toString());
			
			// Starts the countdown, which dtime keeps going by posting itself again until mytime
			// reaches 0.
			MessageBus.getInstance().post(5, "dtime", "w");			
		} catch (ApiException ea) {
			// sendfailure shows the reason on the button and then schedules the button's restore.
			MessageBus.getInstance().post(5, "sendfailure", ea.message);
		}	catch (Exception e) {	
			MessageBus.getInstance().post(5, "sendfailure", "发送短信失败");
		}
	}
	/**
	 * 发送短信验证
	 * @param objs
	 */
	public void dosendchecken(String objs){
		
		Map paramMap =RequestParams.getInstance().createParams();
		
		String sjh=((EditText)getView().findViewById(R.id.my_update_reg_dl_sj)).getText().toString();	
		
		// The number must match parent.REG_MOBILE; a non-matching number only shows a toast and
		// sends nothing.
		if(BitmapUtils.matchesPattern( sjh,parent.REG_MOBILE)){
			
			//添加到请求参数中
			paramMap.put("regphone", sjh);	
			
			parent.getSecCode(paramMap);
			
			//更换背景图片为灰色
			RelativeLayout l=(RelativeLayout)getView().findViewById(R.id.my_update_reg_mybody_l_sjcode);
			l.setBackgroundResource(R.drawable.border_gray);
			
			//替换文字为“正在获取验证码”
			TextView t = (TextView) this.getView().findViewById(R.id.my_update_reg_mybody_sj_text);
			t.setText("正在获取验证码");
			
			// Removing the listener stops repeated taps from starting a second request while one
			// is pending or counting down; flushSendsms puts a new one back.
			getView().findViewById(R.id.my_update_reg_mybody_l_sjcode).setOnTouchListener(null);
			
			// Runs doingsendchecken, which reads the map built above through getParams.
			this.MySynTaskRequestFregment(parent,this, false, null, "doingsendchecken", "w");
			
		}else{
			MyToast.getInstance().myshow(parent, "无效的手机号码", Toast.LENGTH_LONG);
		}		
			
	}
	/**
	 * 当前发送验证码时间
	 * @param obj
	 */
	public void dtime(String obj){
		
		// Example with mytime 3: the text shows 3, then 2, then 1, and each call posts dtime again
		// with 1000 as the first argument. The next call finds 0 and restores the button.
		if(this.mytime>0){
			
			
			TextView t = (TextView) this.getView().findViewById(R.id.my_update_reg_mybody_sj_text);
			t.setText(mytime+"秒后结束");
			MessageBus.getInstance().post(1000, "dtime", "w");
			// The decrement comes after the next dtime is posted, so that call sees the lowered
			// value.
			mytime--;
		}else{
				flushSendsms("w");
		}
	}
	/**
	 * 发送短信失败或者是验证码已经使用完成，替换成原始的获取验证码
	 * @param objs
	 */
	public void flushSendsms(String objs){
		//恢复原始背景图片
		RelativeLayout l=(RelativeLayout)getView().findViewById(R.id.my_update_reg_mybody_l_sjcode);
		l.setBackgroundResource(R.drawable.border_bule);
		
		//替换文字为“获取验证码”
		TextView t = (TextView) this.getView().findViewById(R.id.my_update_reg_mybody_sj_text);
		t.setText("获取验证码");
		GestureTouchListener g=new GestureTouchListener(this);	
		g.setEvent("dosendchecken", "w");
		getView().findViewById(R.id.my_update_reg_mybody_l_sjcode).setOnTouchListener(g);
	}
	/**
	 * 发送短信验证码失败
	 * @param ojb  失败原因，直接显示在按钮上
	 */
	public void sendfailure(String ojb){
		//显示失败原因
		TextView t = (TextView) this.getView().findViewById(R.id.my_update_reg_mybody_sj_text);
		t.setText(ojb);
		// Posting flushSendsms with 2000 keeps the failure text visible for a while before the
		// button gets back its original text and listener.
		MessageBus.getInstance().post(2000, "flushSendsms", "w");
	}
	
	/**
	 * 正在提交注册申请
	 * @param obj
	 */
	public void readyUpdateReg(String obj){
		//登录密码
		String mima=((EditText)getView().findViewById(R.id.my_update_reg_dl_mima)).getText().toString();
		//确认密码
		String agin_mima=((EditText)getView().findViewById(R.id.my_update_reg_dl_mima_agin)).getText().toString();		
		//手机号码
		String sj=((EditText)getView().findViewById(R.id.my_update_reg_dl_sj)).getText().toString();
		//短信验证码
		String sjcode=((EditText)getView().findViewById(R.id.my_update_reg_dl_sjcode)).getText().toString();
			
		// Checks run in this order and stop at the first failure; for example, an empty password
		// with no area picked shows only the fill-everything toast.
		if(mima.equals("")||agin_mima.equals("")||sj.equals("")){
			MyToast.getInstance().myshow(parent, "请将信息填写完整", Toast.LENGTH_LONG);
		}else if(this.userAreaCode.equals("0")){
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", Toast.LENGTH_LONG);
		}else if(sjcode.equals("")){
			MyToast.getInstance().myshow(parent, "无效的验证码", Toast.LENGTH_LONG);
		}else if(!BitmapUtils.matchesPattern(sj, parent.REG_MOBILE)){	
			MyToast.getInstance().myshow(parent, "无效的手机号码", Toast.LENGTH_LONG);
		}else if(!(agin_mima).equals(mima)){
			MyToast.getInstance().myshow(parent, "两次输入密码不一致", Toast.LENGTH_LONG);
		}else{	
			
			Map paramMap =RequestParams.getInstance().createParams();
			
			paramMap.put("myunionid", parent.myunionid);
			// userId keeps its default "0" unless it is assigned before submitting; sourceaddress
			// is the text committed by okTouTreeView.
			paramMap.put("userId", userId);
			
			paramMap.put("userPass", mima);
			paramMap.put("userPhone", sj);
			paramMap.put("userAreaCode", userAreaCode);
			paramMap.put("userAreaStr", sourceaddress);	
			paramMap.put("checkCode", sjcode);
			paramMap.put("appAreaCode", parent.AppAreaCode);
			// getSecCode is called on the finished map, after every field has been added.
			parent.getSecCode(paramMap);			
			// doingUpdateReg then reads this same map through getParams.
			this.MySynTaskRequestFregment(parent,this, true, "...正在绑定中...", "doingUpdateReg", "w");			
		}	
	}
	
	/**
	 * 绑定成功，显示首页
	 * @param obj
	 */
	public void regSuccess(String obj){
		// Removes every back-stack entry down to and including the one named "mylogin" before the
		// index screen is shown.
		parent.getSupportFragmentManager().popBackStack("mylogin",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		parent.myact=new MyAppIndex();
		parent.showNewFragment();
	}

}
