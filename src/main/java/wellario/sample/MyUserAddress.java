/*
 * Adds or edits a delivery address made of name, phone, detailed address and postal code, with a
 * province, city and county tree shown in an alert to fill the area. onActivityCreated builds the
 * tree and listeners, then, when isupdate is set, fills the fields once from the cached values.
 * readyAddAddress validates the form and packs it into RequestParams. doingUpdateMyAddress sends
 * it and updates the parent's user data and address list according to currentaction. Results come
 * back through MessageBus to addSuccess, updateSuccess or the message alert.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;

/**
 * 增加或更新收货地址
*/
public class MyUserAddress  extends MyFragmentBase {	
	public String myname="useraddress";	
	
	MyRequestServerFragment myr=null;
	
	public String emsAddress="";
	/**
	 * 用于存放个人资料中，地区省市县的临时相关数据
	 */
	public String mainProvinceName="",mainCityName="",mainAreaName="",sourceaddress="";
	/**
	 * 地址列表的适配器
	 */
	TreeListAdapter treeadp;
	/**
	 * 地区树面板
	 */
	View addrview;
	/**
	 * 名称、手机号码、真实地址、以及邮编
	 */
	public String userName,userPhone,realAddress,emsCode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.add_my_useraddr,container,false);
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
	public void onDetach() {
		super.onDetach();
		
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		//从本地读取省市县信息，初始化地区列表
		try {
			// Passes "-1" instead of an area code; any exception is ignored, so the layout setup
			// below still runs.
			init_DG_childen_edit_data(parent.touaddresslist,"-1");
		} catch (Exception e) {
		}
		//初始化布局
		initAddressLayout();
		
		// isupdate is cleared before filling, so the cached values are written only once and not
		// again on a later onActivityCreated.
		if(isupdate){
			isupdate=false;
			setAllEditData();
		}
	
		
	}
	
	/**
	 * 初始化布局
	 */
	public void initAddressLayout(){
		
		initAddressTree();
		
		//显示地址树
		GestureTouchListener g=new GestureTouchListener(this);	
		g.setEvent("showAddressTree", "w");		
		// Listener events name methods of this fragment; tapping the area row opens the tree that
		// initAddressTree has just built.
		getView().findViewById(R.id.my_add_address_rl_my_address_ju).setOnTouchListener(g);	
		
		//提交个人地址信息动作
		ImageTouchListener es=new ImageTouchListener(this,this.btnjiao);
		es.setEvent("readyAddAddress","w");
		getView().findViewById(R.id.my_add_address_l_ok).setOnTouchListener(es);
		
		//返回按钮
		ImageTouchListener es2=new ImageTouchListener(this,this.btnjiao);
		es2.setEvent("backaddr","w");
		getView().findViewById(R.id.my_add_address_hd_bar_title_back).setOnTouchListener(es2);
	}
	
	
	/**
	 * 初始化地址树
	 */
	public void initAddressTree(){
		LayoutInflater listContainer = LayoutInflater.from(parent);
		// Same tree panel layout as the registration screen, inflated with no parent because an
		// alert shows it; it is built once per view creation.
		addrview = listContainer.inflate(
				R.layout.for_my_update_selareaaddress, null);
		treeadp = new TreeListAdapter(parent, this, parent.dip2px(25),
				parent.dip2px(13), parent.touaddresslist);
		treeadp.setEventName("setAddressText");
		ListView listTree = (ListView) addrview
				.findViewById(R.id.my_address_list);
		listTree.setAdapter(treeadp);
		SingleExpandClickListener sl = new SingleExpandClickListener(this,
				parent.touaddresslist, treeadp);
		sl.setEventName("selectTreeItem");
		listTree.setOnItemClickListener(sl);
		ImageTouchListener t1 = new ImageTouchListener(this, btnjiao);
		t1.setEvent("okTouTreeView", "w");
		addrview.findViewById(R.id.my_tree_view_ok).setOnTouchListener(t1);

		ImageTouchListener t2 = new ImageTouchListener(this, btnjiao);
		t2.setEvent("hideTouTreeView", "w");
		addrview.findViewById(R.id.my_tree_view_cancel).setOnTouchListener(t2);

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
		// Rebuilds the text from the stored names on each pick, and choosing a level clears the
		// names below it. No area code is kept, only text. For example, 北京市, 市辖区 and 东城区 give
		// 北京市东城区, since 市辖区, 县 and 市 are left out.
		sourceaddress="";
		if(level.equals("0")){	     		
			mainProvinceName=value;
			mainCityName="";
			mainAreaName="";
		}else if(level.equals("1")){
			
			mainCityName=value;
			mainAreaName="";				
		}else if(level.equals("2")){
			mainAreaName=value;	
		}	
		
		sourceaddress=sourceaddress+mainProvinceName;
		
		if(!(mainCityName.equals("市辖区")||mainCityName.equals("县")||mainCityName.equals("市"))){
			sourceaddress=sourceaddress+mainCityName;
		}	
		sourceaddress=sourceaddress+mainAreaName;
		
		if(lastElement!=null){		
			lastElement.setSelected(false);		
		}		
		// Unlike the registration screen, a pick at any level is highlighted, one element at a
		// time.
		lastElement=element;		
		lastElement.setSelected(true);
		
		treeadp.notifyDataSetChanged();
	}
	/**
	 * 选择地址后点击确定按钮，隐藏地址树窗口
	 * @param obj
	 */
	public void okTouTreeView(String obj){		
		// Any pick is accepted here, including a province alone.
		Alerts.getInstance().hideTreeView();		
		//显示所选择的地址信息
		TextView areaText=(TextView)this.getView().findViewById(R.id.my_add_address_area_text);
		areaText.setText(sourceaddress);
		
		//显示在详细地址上
		EditText detailText=(EditText)this.getView().findViewById(R.id.my_update_reg_addr_detail);
		// Replaces whatever the detailed-address field held with the area text.
		detailText.setText(sourceaddress);
			
	}
	/**
	 * 单击选择地址信息时显示地址选择树
	 * @param obj
	 */
	public void showAddressTree(String obj){
		Alerts.getInstance().showClsTreeViewAlert(this.parent, addrview);
	}
	
	/**
	 * 隐藏地址树
	 * @param vara
	 */
	public void hideTouTreeView(String vara){
		Alerts.getInstance().hideTreeView();
	}
	//为true时，布局加载后填入已缓存的地址数据
	public boolean isupdate=false;

	/**
	 * 当前动作（add、addlist或更新），以及更新时在地址列表中的位置
	 */
	public String currentaction="add",listindex="0";
	/**
	 * 当前地址ID，用于更新
	 */
	public String adId="0";  
	
	
	public void doingUpdateMyAddress(String objs){
		try {	
			// Reads back the map built in readyAddAddress.
			HashMap params=RequestParams.getInstance().getParams();			
			if(currentaction.equals("add")){	
				HashMap ha=(HashMap)parent.myRequestServerPost(params, "/updateMyAddress",null,"0");				
				// The add path only refreshes parent.users from userdata.
				parent.users=(HashMap) JSON.parseObject(ha.get("userdata").toString(),Map.class);				
				MessageBus.getInstance().post(5, "addSuccess", "w");
			}else if(currentaction.equals("addlist")){
				HashMap ha=(HashMap)parent.myRequestServerPost(params, "/updateMyAddress",null,"0");	
				parent.users=(HashMap) JSON.parseObject(ha.get("userdata").toString(),Map.class);
				// The addlist path also appends the returned addrdata to parent.thirdlist.
				parent.thirdlist.add(JSON.parseObject(ha.get("addrdata").toString(),Map.class));				
				MessageBus.getInstance().post(5, "addSuccess", "w");
			}else{
				HashMap ha=(HashMap)parent.myRequestServerPost(params, "/updateMyAddress",null,"0");				
				parent.users=(HashMap) JSON.parseObject(ha.get("userdata").toString(),Map.class);
				
				// For example, listindex "2" replaces the third entry; a non-numeric or
				// out-of-range index throws and ends in the generic catch.
				parent.thirdlist.set(Integer.parseInt(listindex), JSON.parseObject(ha.get("addrdata").toString(),Map.class));
				
				// Only this path posts updateSuccess; both add paths post addSuccess.
				MessageBus.getInstance().post(5, "updateSuccess", "w");
			}
		} catch (ApiException ea) {	
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", ea.message);	
			
			// hideMore is posted after the alert on either kind of failure.
			MessageBus.getInstance().post(5, "hideMore", "w");
		} catch (Exception e) {			
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
			
			MessageBus.getInstance().post(5, "hideMore", "w");
		}
	}	
	/**
	 * 添加地址信息
	 */
	public void readyAddAddress(String objs){
		
		
		userName=((EditText)getView().findViewById(R.id.my_update_reg_user_name)).getText().toString();
		userPhone=((EditText)getView().findViewById(R.id.my_update_reg_user_phone)).getText().toString();
		realAddress=((EditText)getView().findViewById(R.id.my_update_reg_addr_detail)).getText().toString();
		emsCode=((EditText)getView().findViewById(R.id.my_update_reg_my_editxt_ems)).getText().toString();

		// emsCode is optional; the name, phone and detailed address must all be non-empty.
		if(userName.equals("")||userPhone.equals("")||realAddress.equals("")){
			MyToast.getInstance().myshow(parent, "请将收货人，手机号码，详细地址填写完整", Toast.LENGTH_LONG);
		}else{	
			
			Map paramMap =RequestParams.getInstance().createParams();
			
			paramMap.put("adId", adId);
			// userId comes from the parent's current user data, which doingUpdateMyAddress
			// replaces after a successful request.
			paramMap.put("userId", parent.users.get("userId").toString());	
			paramMap.put("userName", userName);
			paramMap.put("userPhone", userPhone);
			paramMap.put("realAddress", realAddress);
			paramMap.put("emsCode",emsCode);
			// getSecCode runs last, once the map is complete.
			parent.getSecCode(paramMap);
			
			this.MySynTaskRequestFregment(parent,this, true, "正在增加地址", "doingUpdateMyAddress", "w");
		}			
		
	}
	/**
	 * 监听成功添加地址动作
	 * @param objs
	 */
	public void addSuccess(String objs){
		MyToast.getInstance().myshow(parent, "增加地址成功", Toast.LENGTH_LONG);
		// For addlist and update, parent.thirdlist was already changed in doingUpdateMyAddress
		// before this runs.
		parent.onBackPressed();
	}
	
	/**
	 * 修改地址成功
	 * @param objs
	 */
	public void updateSuccess(String objs){
		MyToast.getInstance().myshow(parent, "更新地址成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}	
	
	@Override
	public void hideAlert(String str){
		super.hideAlert(str);
	}
	
	/**
	 * 返回地址列表
	 */
	public void backaddr(String obj){
		parent.onBackPressed();
	}
	/**
	 * 设置全部缓存数据
	 */
	public void setAllEditData(){
		// Writes the cached values into the same four fields that readyAddAddress reads.
		EditText t=(EditText)getView().findViewById(R.id.my_update_reg_user_name);
		t.setText(userName);
		t=(EditText)getView().findViewById(R.id.my_update_reg_user_phone);
		t.setText(userPhone);
		t=(EditText)getView().findViewById(R.id.my_update_reg_addr_detail);
		t.setText(realAddress);
		t=(EditText)getView().findViewById(R.id.my_update_reg_my_editxt_ems);
		t.setText(emsCode);
	}

	
}
