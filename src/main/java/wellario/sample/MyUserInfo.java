/*
 * Lets the user change their area and avatar and send the change to the server. MyUserCenter fills
 * the public fields before the screen is shown, and onActivityCreated copies them into the views
 * and into the pending pick, sel_areacode and sel_address. The area tree dialog changes that pick
 * through setAddressText, and okTouTreeView commits it only for a county. readyUpdate then
 * collects the values and starts doingUserUpdate as a task, which reports its outcome through
 * MessageBus.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.DelayedMethodRunnable;

public class MyUserInfo extends MyFragmentBase{
	
	View logoview;
	View areaview;
	
	TreeListAdapter treeadp;
	
	public String myname="userinfo";
	public String userId="0";
	public String userNickName;
	public String userPhone;
	public String userFace="";
	public String mainProvinceName="";
	public String mainCityName="";
	public String mainAreaName="";
	public String sourceaddress="";
	public String userAreaCode="0";//省市县
	public String sel_level="2";//0省,1市..2县
	/**
	 * The tree's current pick. okTouTreeView copies it to userAreaCode and sourceaddress, and
	 * getDefaultContent starts it from them.
	 */
	public String sel_areacode="0";
	public String sel_address="";
	
	/**
	 * Files sent with the update, keyed by field name; doingUserUpdate passes the map on every
	 * request, even when it is empty because no picture was chosen.
	 */
	public HashMap filemap=new HashMap();
	
	@Override
	public String getMyName(){
		return myname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.myuserinfo, container,false);

		return view;
	}
	
	
	@Override
	public String showBottomMenu(){
		return "0";
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);	
		// Runs first so the pending pick starts from the stored area before the tree dialog can
		// change it.
		this.getDefaultContent();
		this.initRegLayout();
		try{
			
			// Any exception while preparing the tree data for the current userAreaCode is ignored,
			// so the screen still opens.
			this.init_DG_childen_edit_data(this.parent.touaddresslist,this.userAreaCode);
		
		}catch(Exception e){
		}
		
		this.initUserLogo();

		
		
		}
	
	public void getDefaultContent(){
		TextView tv = (TextView) this.getView().findViewById(R.id.myuserinfo_nickname);
		tv.setText(this.userNickName);
		
		tv = (TextView) this.getView().findViewById(R.id.myuserinfo_phone);
		tv.setText(this.userPhone);
		
		tv = (TextView) this.getView().findViewById(R.id.myuserinfo_addressstr);
		tv.setText(this.sourceaddress);
		this.sel_areacode=this.userAreaCode;
		this.sel_address=this.sourceaddress;
	}
		
	public void initRegLayout(){
		this.initUserAreaTree();
		
		GestureTouchListener areaListener = new GestureTouchListener(this);
		areaListener.setEvent("showAreaTree", "w");
		this.getView().findViewById(R.id.myuserinfo_address).setOnTouchListener(areaListener);
		GestureTouchListener logoListener = new GestureTouchListener(this);
		logoListener.setEvent("showSelectImgAlert", "w");
		this.getView().findViewById(R.id.myuserinfo_logo).setOnTouchListener(logoListener);
		
		// The picker view is inflated once with no parent and reused each time showSelectImgAlert
		// shows it. Its camera and storage listeners target the activity (this.parent) rather than
		// this fragment, so those two names refer to methods of the activity.
		this.logoview = LayoutInflater.from(this.parent).inflate(R.layout.makelogoselect, null);
		GestureTouchListener cameraListener = new GestureTouchListener(this.parent);
		cameraListener.setEvent("findImageByCamara", "w");
		this.logoview.findViewById(R.id.makelogoSelect_camera).setOnTouchListener(cameraListener);
		GestureTouchListener storageListener = new GestureTouchListener(this.parent);
		storageListener.setEvent("findImageByStorage", "w");
		this.logoview.findViewById(R.id.makelogoSelect_local).setOnTouchListener(storageListener);

		GestureTouchListener updateListener = new GestureTouchListener(this);
		updateListener.setEvent("readyUpdate", "w");
		this.getView().findViewById(R.id.myuserinfo_update).setOnTouchListener(updateListener);
		
	}
	
	public void initUserAreaTree(){
		//初始化地区选择地图的树形组件
		this.areaview = LayoutInflater.from(this.parent).inflate(R.layout.share_address_tree,null);		

		// The adapter and the click listener share parent.touaddresslist. Adapter events go to
		// setAddressText, and item clicks go to selectTreeItem, which forwards to the same method.
		this.treeadp = new TreeListAdapter(this.parent,this,this.parent.dip2px(25),this.parent.dip2px(13),parent.touaddresslist);
		this.treeadp.setEventName("setAddressText");		
		
		ListView lv = (ListView)this.areaview.findViewById(R.id.section_alert_treeview);
		lv.setAdapter(this.treeadp);
		
		SingleExpandClickListener itemClick = new SingleExpandClickListener(this,this.parent.touaddresslist,this.treeadp);
		itemClick.setEventName("selectTreeItem");
		lv.setOnItemClickListener(itemClick);		
		
		
		ImageTouchListener gtl = new ImageTouchListener(this,btnjiao);
		gtl.setEvent("okTouTreeView", "w");
		this.areaview.findViewById(R.id.share_gtbox_ok).setOnTouchListener(gtl);
		
		gtl = new ImageTouchListener(this,btnjiao);
		gtl.setEvent("hideTouTreeView", "w");
		this.areaview.findViewById(R.id.share_gtbox_cancel).setOnTouchListener(gtl);

	}

	/**
	 * Unlike MyUserCenter.findUserLogo, only the disk path is used, and it is based on
	 * this.userFace. A full URL is handled like a path, so the part after its last "/" names the
	 * local file.
	 */
	public void findUserLogo(String ww){
		String imgurl=this.userFace;
		Bitmap bitmap=null;
		if(imgurl!=null && !imgurl.equals("0") && !imgurl.equals("") && !imgurl.equals("null")){
			String fname = imgurl.substring(imgurl.lastIndexOf("/")+1);
			try{
				bitmap = parent.CheckAndDownloadDiskImage(bitmapCache, this.parent.filepath_png+fname, imgurl, "u_logo", parent.dip2px(70));
				Thread.sleep(10);
				parent.runOnUiThread(new DelayedMethodRunnable(this,"showlogo", bitmap));
			}catch(Exception e){
				
			}
		}
	}
	
	public void showlogo(Bitmap bitmap){
		if(bitmap!=null){
		try{
			ImageView iv = (ImageView)getView().findViewById(R.id.myuserinfo_logo);
			iv.setImageBitmap(bitmap);
			}
		catch(Exception e){
				
			}
		}
	}
	
	public void initUserLogo(){

		// Uses an "u_logo" bitmap that bitmapCache already holds, and starts findUserLogo only
		// when that key is absent.
		if(bitmapCache.containsKey("u_logo")){
			ImageView iv = (ImageView)this.getView().findViewById(R.id.myuserinfo_logo);
			iv.setImageBitmap((Bitmap)bitmapCache.get("u_logo"));
		}else{
			this.MySynTaskRequestFregment(parent,this,false,null,"findUserLogo","w");
		}
	}
	
	public void showAreaTree(String w){
		Alerts.getInstance().showClsTreeViewAlert(parent,this.areaview);
	}
	
	public void hideTouTreeView(String w){
		Alerts.getInstance().hideTreeView();
	}
	
	public void okTouTreeView(String w){
		// Only a county pick (sel_level "2") is committed. After picking just a province,
		// sel_level is "0", a toast asks for the area, and the dialog stays open. userAreaCode
		// changes only here, and readyUpdate later checks it.
		if(this.sel_level.equals("2")){
			this.userAreaCode=this.sel_areacode;
			this.sourceaddress=this.sel_address;
			TextView tv = (TextView)this.getView().findViewById(R.id.myuserinfo_addressstr);
			tv.setText(this.sourceaddress);
			Alerts.getInstance().hideTreeView();
		}else{
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", Toast.LENGTH_LONG);
		} 
		
		
	}
	
	public void selectTreeItem(TreeElement element,String level,String areaCode,String name){	
		
		this.setAddressText(element,level,areaCode,name);

	}	
	
	/**
	 * Picking a level clears the levels below it. Only a county pick (level "2") changes
	 * sel_areacode, so a province or city pick keeps the previous code.
	 */
	public void setAddressText(TreeElement element,String level,String areaCode,String name){	
		this.sel_address="";
		if(level.equals("0")){
			this.mainProvinceName=name;
			this.mainCityName="";
			this.mainAreaName="";
			this.sel_level="0";
		}else if(level.equals("1")){
			this.mainCityName=name;
			this.mainAreaName="";
			this.sel_level="1";
		}else if(level.equals("2")){
			this.mainAreaName=name;
			this.sel_areacode=areaCode;
			this.sel_level="2";
		}
		
		// The address is rebuilt from the three stored names, leaving out a city name of "市辖区",
		// "县" or "市". For example, province "北京市", city "市辖区" and county "东城区" give "北京市东城区". A
		// province pick empties the city and county, so the address is then just the province.
		this.sel_address = this.sel_address+this.mainProvinceName;
		if(!this.mainCityName.equals("市辖区")&&!this.mainCityName.equals("县")&&!this.mainCityName.equals("市")){
			this.sel_address = this.sel_address+this.mainCityName;
		}
		this.sel_address = this.sel_address+this.mainAreaName;
		
		// Only the last clicked element is tracked. The previous one is unselected, the new one is
		// marked selected only for a county, and notifyDataSetChanged redraws the list.
		if(this.lastElement!=null)this.lastElement.setSelected(false);		
		this.lastElement=element;	
		if(level.equals("2")){
			this.lastElement.setSelected(true);
		}
		
		this.treeadp.notifyDataSetChanged();
		
	}

	public void setUserLogo(){
		String cnsrc = parent.getTmpname();
		// The file goes into filemap and is uploaded with the next update. The scaled bitmap
		// replaces "u_logo" in bitmapCache, which initUserLogo reads.
		this.filemap.put("u_logo", new File(cnsrc));
		Bitmap bitmap=BitmapUtils.decodeFileScaled(this.parent,parent.dip2px(70),cnsrc,"width");
		this.bitmapCache.put("u_logo",bitmap);
		
	 }
	 
	 /**
	  * Reached through the "updateSuccess" message that doingUserUpdate posts; onBackPressed then
	  * leaves this screen.
	  */
	 public void updateSuccess(String w){
		 MyToast.getInstance().myshow(this.parent, "用户更新成功", Toast.LENGTH_LONG);
		 this.parent.onBackPressed();
	 }
	
	/**
	 * Called by name through the task that readyUpdate starts, and it reads the request parameters
	 * back through RequestParams.getInstance().getParams() instead of taking them as an argument.
	 * The server's reply replaces parent.users, so later reads such as MyUserCenter's see the new
	 * profile. The outcome goes out on MessageBus code 5: success to updateSuccess, an
	 * ApiException with its own message, and any other failure with a fixed maintenance notice.
	 */
	public void doingUserUpdate(String w){
		try{
			HashMap hp = RequestParams.getInstance().getParams();
			parent.users = (HashMap)parent.myRequestServerPost(hp,"/usersUpdate", this.filemap,"0");
			MessageBus.getInstance().post(5, "updateSuccess","w");
			}catch(ApiException e) { 
				
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
		    }catch(Exception e){
		    	
		    	MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
			}
	}

	public void readyUpdate(String w){
		
		// "0" is the field's default, so the update is refused until okTouTreeView has committed a
		// county, unless MyUserCenter passed a nonzero code.
		if(this.userAreaCode.equals("0")){
			MyToast.getInstance().myshow(this.parent, "请选择你的所在地区", Toast.LENGTH_LONG);
		}else{
			Map hp = RequestParams.getInstance().getParams();
			hp.put("userId",this.userId);
			hp.put("userFace",this.userFace);
			hp.put("userAreaCode",this.userAreaCode);
			hp.put("userAreaStr",this.sourceaddress);
			this.parent.getSecCode(hp);
			// The task runs doingUserUpdate by name with the flag true and the progress text
			// "正在更新中", whereas the logo loads pass false and null.
			this.MySynTaskRequestFregment(this.parent,this,true,"正在更新中","doingUserUpdate","w");
		}	
	}
	
	public void showSelectImgAlert(String w){
	    // 点击拍摄图片弹出拍照或者从图库中选择图片            
	try{
		 // The crop target is filepath_logo, then the current time in milliseconds, then the
		 // str_cropimage_etname suffix, so each pick gets a new file name that setUserLogo reads
		 // back through getTmpname.
		 this.parent.setTmpname(this.parent.filepath_logo + System.currentTimeMillis() + this.parent.getString(R.string.str_cropimage_etname));
	     this.parent.setImgtype("userlogo");
	     Alerts.getInstance().showDefineViewAlert(parent,logoview);
	}catch(Exception e){
		 this.parent.showEasyMessageAlert("0", "选择图片失败");
	}
		
	}
	
	
}
