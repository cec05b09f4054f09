/*
 * Builds the user center screen: it scales a header image, fills the account name and nickname
 * from parent.users, loads two images in background tasks, and turns seven rows into navigation.
 * Each navigation method builds a new fragment, puts it in parent.myact, fills any fields it
 * needs, and then calls a showNextFragment variant. Image loading has two halves. A find method
 * runs through MySynTaskRequestFregment and fetches a bitmap into bitmapCache. It then posts the
 * matching show method to the UI thread through DelayedMethodRunnable.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellario.bus.MessageBus;
import wellario.common.BitmapUtils;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;

public class MyUserCenter extends MyFragmentBase{

	/**
	 * Returned by getMyName and passed to every showNextFragment call here.
	 * MyUserMoneyBag.typeChange pops the back stack by this same "usercenter" string, so the two
	 * must stay equal.
	 */
	public String myname="usercenter";
	
	
	@Override
	public String getMyName(){
		return myname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.myusercenter, container,false);
		
		return view;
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
		
		// Runs after super so that getView() returns the view inflated in onCreateView; the layout
		// setup, initUserDuen and the two text fields below all look views up through it.
		initUserCenterLayout();
		
		this.MySynTaskRequestFregment(parent,this,false,null,"findUserLogo","w");
		
		this.initUserDuen();
		
		TextView tv = (TextView)getView().findViewById(R.id.usercenter_ulName);
		// The casts expect parent.users to hold Strings under "ulName" and "userNickName"; a
		// missing key yields null, which setText shows as empty text.
		tv.setText((String)parent.users.get("ulName"));
		
		tv = (TextView)getView().findViewById(R.id.usercenter_name);
		tv.setText((String)parent.users.get("userNickName"));
	}
		
	@Override
	public String showBottomMenu(){
		return "1";
	}
	
	/**
	 * Copies six profile values from parent.users into the public fields of a new MyUserInfo
	 * before it is shown; "userAreaStr" becomes its sourceaddress. The ww argument is the "w"
	 * given to the row's listener and is not read.
	 */
	public void intoUserInfo(String ww){
		this.parent.myact = new MyUserInfo();
		((MyUserInfo)parent.myact).userId=(String)parent.users.get("userId");
		((MyUserInfo)parent.myact).userNickName=(String)this.parent.users.get("userNickName");
		((MyUserInfo)parent.myact).userPhone=(String)this.parent.users.get("userPhone");
		((MyUserInfo)parent.myact).userFace=(String)this.parent.users.get("userFace");
		((MyUserInfo)parent.myact).userAreaCode=(String)this.parent.users.get("userAreaCode");
		((MyUserInfo)parent.myact).sourceaddress=(String)this.parent.users.get("userAreaStr");
		this.parent.showNextFragment(this.getMyName());
	}
	
	public void intoMoneyBag(String ww){
		this.parent.myact = new MyUserBag();
		this.parent.showNextFragment(this.getMyName());
	}
	
	
	public void intoMyCollection(String ww){
		this.parent.myact = new MyUserCollection();
		this.parent.showNextFragment(this.getMyName());
	}
	
	public void intoMyJiaoYi(String ww){
		this.parent.myact = new MyUserJiaoYi();
		this.parent.showNextFragment(this.getMyName());
	}
	
	public void intoUserAddress(String ww){
		this.parent.myact = new MyUserAddressList();
		this.parent.showNextFragment(this.getMyName());
	}
	
	/**
	 * userType "1" is the only field set on MyIdearList2 before it is shown.
	 */
	public void intoUserAsk(String ww){
		this.parent.myact = new MyIdearList2();
		((MyIdearList2)this.parent.myact).userType = "1";
		this.parent.showNextFragment(this.getMyName());
	}
	
	
	/**
	 * Opens two fragments in turn: MyZhuanMoney0 through showNextFragment0, then MyZhuanMoney1
	 * through showNextFragment3 with "zhuanmoney0" instead of this fragment's name. zhuanState is
	 * "0" only when all six answers equal "0". For example, userZhiYe "0" with userCar "2" gives
	 * "1". Each of the six keys must be present in parent.users, because equals is called on the
	 * value looked up.
	 */
	public void reSetAnswer(String ww){
		this.parent.myact = new MyZhuanMoney0();
		if((this.parent.users.get("userZhiYe").equals("0") &&
				this.parent.users.get("userXinBie").equals("0") && this.parent.users.get("userQinGan").equals("0")
				&& this.parent.users.get("userXinQus").equals("0") && this.parent.users.get("userCar").equals("0") 
				&& this.parent.users.get("userOld").equals("0")))
			{
			((MyZhuanMoney0)this.parent.myact).zhuanState="0";
			}
		else
			{
			((MyZhuanMoney0)this.parent.myact).zhuanState="1";
		}
				
		
		((MyZhuanMoney0)this.parent.myact).userZhiYe=(String)this.parent.users.get("userZhiYe");
		((MyZhuanMoney0)this.parent.myact).userXinBie=(String)this.parent.users.get("userXinBie");
		((MyZhuanMoney0)this.parent.myact).userXinQus=(String)this.parent.users.get("userXinQus");
		((MyZhuanMoney0)this.parent.myact).userQinGan=(String)this.parent.users.get("userQinGan");
		((MyZhuanMoney0)this.parent.myact).userCar=(String)this.parent.users.get("userCar");
		((MyZhuanMoney0)this.parent.myact).userOld=(String)this.parent.users.get("userOld");
		this.parent.showNextFragment0(this.getMyName());
		this.parent.myact = new MyZhuanMoney1();
		this.parent.showNextFragment3("zhuanmoney0");
	}
	
	public void noKaiFa(String ww){
		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "正在开发中..");
	}
	
	/**
	 * An avatar value that is null, "0", "" or "null" is skipped. Values not starting with "http"
	 * go through CheckAndDownloadDiskImage, and full URLs go through CheckAndDownloadUrlImage.
	 * Both cache under "u_logo" at dip2px(70), the key that MyUserInfo.initUserLogo checks.
	 */
	public void findUserLogo(String ww){
		String imgurl=(String)parent.users.get("userFace");
		Bitmap bitmap=null;
		if(imgurl!=null && !imgurl.equals("0") && !imgurl.equals("") && !imgurl.equals("null")){
			if(!imgurl.substring(0, 4).equals("http")){
			// Example: "img/face/p7.png" gives "p7.png"; with no "/" lastIndexOf returns -1, so
			// the whole string becomes the file name.
			String fname = imgurl.substring(imgurl.lastIndexOf("/")+1);
			try{
				bitmap = parent.CheckAndDownloadDiskImage(bitmapCache, this.parent.filepath_png+fname, imgurl, "u_logo", parent.dip2px(70));
				Thread.sleep(10);
				// Views are touched only on the UI thread, so the bitmap reaches showlogo through
				// runOnUiThread. Any exception is swallowed and the current image stays.
				parent.runOnUiThread(new DelayedMethodRunnable(this,"showlogo", bitmap));
			}catch(Exception e){
				
			}}
			else{
				// The local copy is named from userId rather than from the URL: userId "42" gives
				// "42_wq_img".
				String ssid=parent.users.get("userId")+"_wq_img";
				try{
					bitmap = parent.CheckAndDownloadUrlImage(bitmapCache, this.parent.filepath_png+ssid, imgurl, "u_logo", parent.dip2px(70));
					Thread.sleep(10);
					parent.runOnUiThread(new DelayedMethodRunnable(this,"showlogo", bitmap));
				}catch(Exception e){
					
				}
				
			}
		}
	}
	
	/**
	 * A null bitmap leaves the view unchanged; the catch also absorbs the exception when getView()
	 * returns null because the fragment's view is already gone.
	 */
	public void showlogo(Bitmap bitmap){
		if(bitmap!=null){
		try{
			ImageView iv = (ImageView)getView().findViewById(R.id.usercenter_logo);
			iv.setImageBitmap(bitmap);
			}
		catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Same flow as findUserLogo for the "ulLogo" image, but it always uses the disk path, caches
	 * under "user_duen" at dip2px(30), and hands off to showDuen for usercenter_dunlogo.
	 */
	public void findDuenLogo(String ww){
		Bitmap bitmap=null;
		String imgurl=(String)parent.users.get("ulLogo");
		if(imgurl!=null && !imgurl.equals("0") && !imgurl.equals("") && !imgurl.equals("null")){
			String fname = imgurl.substring(imgurl.lastIndexOf("/")+1);
			try{
				bitmap = parent.CheckAndDownloadDiskImage(bitmapCache, this.parent.filepath_png+fname, imgurl, "user_duen", parent.dip2px(30));
				Thread.sleep(10);
				parent.runOnUiThread(new DelayedMethodRunnable(this,"showDuen", bitmap));
			}catch(Exception e){
				
			}
		}
		
	}
	
	public void showDuen(Bitmap bitmap){
		if(bitmap!=null){
		try{
			ImageView iv = (ImageView)getView().findViewById(R.id.usercenter_dunlogo);
			iv.setImageBitmap(bitmap);
			}
		catch(Exception e){
				
			}
		}
	}
	
	
	/**
	 * Each row listener gets a method name of this class plus the argument "w". The names are
	 * plain strings, so renaming any into method or reSetAnswer means changing the matching
	 * setEvent call. Rows 2 to 8 map to intoUserInfo, intoMoneyBag, intoMyCollection,
	 * intoMyJiaoYi, intoUserAddress, reSetAnswer and intoUserAsk.
	 */
	public void initUserCenterLayout(){
		
		
		//用户头像中间摆放的图片花的比较大，需要动态调整layout的大小
		Bitmap tmp = BitmapUtils.decodeResourceScaled(this.parent,this.parent.nowwidth,R.drawable.outter_usercenter_bg,"width");
		
		ImageView iv = (ImageView) this.getView().findViewById(R.id.usercenter_row0_bg);
		iv.setImageBitmap(tmp);
		
		View rl = this.getView().findViewById(R.id.usercenter_row1);
		ViewGroup.MarginLayoutParams mll = (ViewGroup.MarginLayoutParams)rl.getLayoutParams();
		// row1 takes the height of the header bitmap decoded for parent.nowwidth, so its size
		// follows the screen width rather than a fixed value from the layout.
		mll.height = tmp.getHeight();
		
		GestureTouchListener tfgl = new GestureTouchListener(this);
		tfgl.setEvent("intoUserInfo", "w");
		//touch 事件赋予到后天去处理
		LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row2);
		layout.setOnTouchListener(tfgl);
		
		 tfgl = new GestureTouchListener(this);
		tfgl.setEvent("intoMoneyBag", "w");
		layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row3);
		layout.setOnTouchListener(tfgl);
		
		tfgl = new GestureTouchListener(this);
		tfgl.setEvent("intoMyCollection", "w");
		layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row4);
		layout.setOnTouchListener(tfgl);
		
		tfgl = new GestureTouchListener(this);
		tfgl.setEvent("intoMyJiaoYi", "w");
		layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row5);
		layout.setOnTouchListener(tfgl);
		
		
		tfgl = new GestureTouchListener(this);
		tfgl.setEvent("intoUserAddress", "w");
		layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row6);
		layout.setOnTouchListener(tfgl);
		
		tfgl = new GestureTouchListener(this);
		tfgl.setEvent("reSetAnswer", "w");
		layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row7);
		layout.setOnTouchListener(tfgl);
		
		tfgl = new GestureTouchListener(this);
		tfgl.setEvent("intoUserAsk", "w");
		layout = (LinearLayout) this.getView().findViewById(R.id.usercenter_row8);
		layout.setOnTouchListener(tfgl);
		
	}
	
	/**
	 * Reuses the bitmap already held in bitmapCache when present. Otherwise it is fetched in the
	 * background through findDuenLogo.
	 */
	public void initUserDuen(){
		if(bitmapCache.containsKey("user_duen")){
			ImageView iv = (ImageView)this.getView().findViewById(R.id.usercenter_dunlogo);
			iv.setImageBitmap((Bitmap)bitmapCache.get("user_duen"));
		}else{
			this.MySynTaskRequestFregment(parent,this,false,null,"findDuenLogo","w");
		}
		
	}
	
}
