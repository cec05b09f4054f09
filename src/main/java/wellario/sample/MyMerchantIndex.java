/*
 * The merchant home screen: it inflates its layout, shows a banner scaled to the screen width, and
 * fills the verification status, name and totals from parent.curfamilys. Touch listeners are wired
 * to methods of this class by name, and two logos are fetched through MySynTaskRequestFregment,
 * then handed back with runOnUiThread. Each navigation method puts a new fragment in parent.myact
 * and then calls a showNextFragment variant with this fragment's name. The offers screen needs an
 * industry type, so if the stored type is "0" a dialog asks for one. The request saving it reports
 * back through MessageBus to setsuccess or to an alert.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.BitmapUtils;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;
import wellario.sample.shFamily.MyFamilyInfo;

public class MyMerchantIndex extends MyFragmentBase{
	/**
	 * Returned by getMyName, which every navigation method passes to showNextFragment or
	 * showNextFragment3.
	 */
	public String myname="merchantindex";
	/**
	 * The dialog's current choice: "0" means nothing is chosen, and setHpdtType sets "1" or "2".
	 * showSelectHpdtType resets it, and hpdtTypeOk refuses "0".
	 */
	public String hpdtType="0";
	/**
	 * A one-shot flag read in onActivityCreated. It is cleared before toPdtIndex runs, so a later
	 * recreation of the view does not jump again.
	 */
	public boolean selHpdtType=false;
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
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
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View myview=inflater.inflate(R.layout.layout_merindex, container,false);
		
		return myview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The banner and header setup use getView(), which returns the inflated layout only after
		// onCreateView has returned, so the setup runs here.
		super.onActivityCreated(savedInstanceState);
		
		//设置顶部banner
		setMerBanner();
		
		//初始化头部
		initMerIndexLayout();
		
		//获取图片
		this.MySynTaskRequestFregment(parent, this, false, null, "findDiskMerLogo","w");
		
		// When a caller sets the flag before this point, the screen goes straight on to offers, or
		// to the type dialog if no type is stored.
		if(selHpdtType)
		{
			selHpdtType=false;
			toPdtIndex("w");
		}
	}
	
	/**
	 * 设置banner
	 */
	public void setMerBanner()
	{
		int screenwidth=parent.nowwidth;
		
		// Decodes the banner scaled to the screen width. The next steps reuse the decoded height,
		// so the height follows the image's aspect ratio.
		Bitmap bgimg=BitmapUtils.decodeResourceScaled(parent, screenwidth, R.drawable.merbanner, "width");
		((ImageView)getView().findViewById(R.id.av_merindex_banner)).setImageBitmap(bgimg);
		
		ViewGroup.MarginLayoutParams bannparam=(ViewGroup.MarginLayoutParams)getView().findViewById(R.id.v_merindex_bottomline).getLayoutParams();
		// Gives the bottom line view the same height as the decoded banner bitmap.
		bannparam.height=bgimg.getHeight();
		
	}
	
	/**
	 * 初始化头部
	 */
	public void initMerIndexLayout()
	{
		// shLev "-1" shows unverified and "0" shows verification in progress. Any other value
		// shows the verified icon and text.
		if(parent.curfamilys.get("shLev").toString().equals("-1"))
		{
			//显示未认证
			((ImageView)getView().findViewById(R.id.av_merindex_vip)).setImageResource(R.drawable.lock);
			((TextView)getView().findViewById(R.id.tv_merindex_renDesc)).setText("未认证");
		}
		else if(parent.curfamilys.get("shLev").toString().equals("0"))
		{
			//显示认证中
			((ImageView)getView().findViewById(R.id.av_merindex_vip)).setImageResource(R.drawable.lock);
			((TextView)getView().findViewById(R.id.tv_merindex_renDesc)).setText("认证中");
		}
		else
		{
			//显示已认证
			((ImageView)getView().findViewById(R.id.av_merindex_vip)).setImageResource(R.drawable.vip);
			((TextView)getView().findViewById(R.id.tv_merindex_renDesc)).setText("已认证");
		}
		
		// The event name matches goRenZhen(String) below, with "w" as its argument. The later
		// listeners follow the same pattern for their own methods.
		GestureTouchListener rentouch=new GestureTouchListener(this);
		rentouch.setEvent("goRenZhen", "w");
		getView().findViewById(R.id.ll_merindex_BZjindu).setOnTouchListener(rentouch);
		
		//初始化小头部
		this.initShDuen();
		((TextView)getView().findViewById(R.id.tv_merindex_name)).setText(parent.curfamilys.get("slName").toString());
		//点击名称查看店铺名片
		GestureTouchListener nametouch=new GestureTouchListener(this);
		nametouch.setEvent("toFamilyInfo", "w");
		getView().findViewById(R.id.tv_merindex_name).setOnTouchListener(nametouch);
		
		//设置详情点击事件
		GestureTouchListener detailtouch=new GestureTouchListener(this);
		detailtouch.setEvent("toMyDetail", "w");
		getView().findViewById(R.id.ll_merindex_xiangqing).setOnTouchListener(detailtouch);
		
		//设置优惠信息的点击事件
		GestureTouchListener pdttouch=new GestureTouchListener(this);
		pdttouch.setEvent("toPdtIndex", "w");
		getView().findViewById(R.id.ll_merindex_youhuixinxi).setOnTouchListener(pdttouch);
		
		//点击交易事件
		GestureTouchListener jiaoyitouch=new GestureTouchListener(this);
		jiaoyitouch.setEvent("toJiaoYiIndex", "w");
		getView().findViewById(R.id.ll_merindex_jiaoyi).setOnTouchListener(jiaoyitouch);
		
		//点击教程点击事件
		GestureTouchListener asktouch=new GestureTouchListener(this);
		asktouch.setEvent("toAskIndex", "w");
		getView().findViewById(R.id.ll_merindex_wendajiaocheng).setOnTouchListener(asktouch);
		
		((TextView)getView().findViewById(R.id.tv_merindex_luruxianjin_value)).setText((String)parent.curfamilys.get("yuXinFen"));
		((TextView)getView().findViewById(R.id.tv_merindex_luruwangdou_value)).setText((String)parent.curfamilys.get("yuAdvDou"));
		((TextView)getView().findViewById(R.id.tv_merindex_xiaofeixianjin_value)).setText((String)parent.curfamilys.get("boingAdv"));
		((TextView)getView().findViewById(R.id.tv_merindex_xiaofeiwangdou_value)).setText((String)parent.curfamilys.get("overAdv"));
		((TextView)getView().findViewById(R.id.tv_merindex_youhuizonge_value)).setText((String)parent.curfamilys.get("allBoAdv"));
		
	}
	
	/**
	 * 跳到优惠特价
	 */
	public void toPdtIndex(String iid)
	{
		//判断是否已选商家行业特性，若未填写，则提示用户
		if(!parent.curfamilys.get("hpdtType").equals("0"))
		{
			// The stored type is compared as an Object. Any value other than "0" counts as set and
			// opens the offers fragment.
			parent.myact = new MyPdtIndex();
			parent.showNextFragment(this.getMyName());
		}
		else
		{
			// With no type set, the dialog is shown, and the offers screen opens only after a
			// successful save.
			this.showSelectHpdtType();
		}
	}
	
	/**
	 * 跳到交易界面
	 */
	public void toJiaoYiIndex(String iid)
	{
		parent.myact = new MyJiaoYiIndex();
		parent.showNextFragment(this.getMyName());
	}
	
	/**
	 * 跳到问答界面
	 */
	public void toAskIndex(String iid)
	{
		parent.myact = new MyIdearList2();
		((MyIdearList2)parent.myact).userType="0";
		parent.showNextFragment(this.getMyName());
	}
	
	/**
	 * 跳到商家详情
	 */
	public void toMyDetail(String iid)
	{
		// Opens the registration fragment in edit mode, prefilled from curfamilys. pointx goes to
		// latitudeStr, pointy to longitudeStr, and merMemo to allImgs. It uses showNextFragment3
		// instead of showNextFragment.
		parent.myact = new MyMerchantReg();
		
		((MyMerchantReg)parent.myact).shId=(String)parent.curfamilys.get("shId");
		((MyMerchantReg)parent.myact).merchantId=(String)parent.curfamilys.get("merchantId");
		((MyMerchantReg)parent.myact).editType="1";
		((MyMerchantReg)parent.myact).currentaction="modify";
		((MyMerchantReg)parent.myact).bussName=(String)parent.curfamilys.get("clsName");
		((MyMerchantReg)parent.myact).bussId=(String)parent.curfamilys.get("shCls");
		((MyMerchantReg)parent.myact).name=(String)parent.curfamilys.get("name");
		((MyMerchantReg)parent.myact).phone=(String)parent.curfamilys.get("phone");
		((MyMerchantReg)parent.myact).payoption=(String)parent.curfamilys.get("payType");
		((MyMerchantReg)parent.myact).brXuan=(String)parent.curfamilys.get("brXuan");
		((MyMerchantReg)parent.myact).wxAccount=(String)parent.curfamilys.get("wxAccount");
		((MyMerchantReg)parent.myact).description=(String)parent.curfamilys.get("description");
		((MyMerchantReg)parent.myact).areaId=(String)parent.curfamilys.get("district");
		((MyMerchantReg)parent.myact).areaAddress=(String)parent.curfamilys.get("address");
		((MyMerchantReg)parent.myact).latitudeStr=(String)parent.curfamilys.get("pointx");
		((MyMerchantReg)parent.myact).longitudeStr=(String)parent.curfamilys.get("pointy");
		((MyMerchantReg)parent.myact).logo=(String)parent.curfamilys.get("shLogo");
		((MyMerchantReg)parent.myact).allImgs=(String)parent.curfamilys.get("merMemo");
		
		((MyMerchantReg)parent.myact).isupdate=true;
		parent.showNextFragment3(this.getMyName());
	}
	/**
	 * 跳到店铺名片
	 */
	public void toFamilyInfo(String iid)
	{
		parent.myact = new MyFamilyInfo();
		parent.showNextFragment(this.getMyName());
	}
	/**
	 * 跳转到广告
	 */
	public void toAdvIndex(String iid)
	{
		parent.myact = new MyAdvIndex();
		parent.showNextFragment(this.getMyName());
	}
	
	public void findDiskMerLogo(String iid)
	{
		String pngurl=(String)parent.curfamilys.get("shLogo");
		// null, "0", the empty string and the literal "null" all mean no logo, and the logo view
		// stays as it was.
		if(pngurl==null || pngurl.equals("0")||pngurl.equals("")||pngurl.equals("null"))
		{
			return ;
		}
		
		//截头放到本地目录
		String filename=pngurl.substring(pngurl.lastIndexOf("/")+1);
		Bitmap pngimg;
		try {
			// The local file is filepath_png plus the text after the last "/", so "img/x.png" is
			// stored as "x.png". A path without a slash is used whole, since lastIndexOf gives -1.
			// The bitmap is sized at 90dp.
			pngimg=parent.CheckAndDownloadDiskImage(bitmapCache, parent.filepath_png+filename, pngurl, "0",parent.dip2px(90));
			Thread.sleep(10);
			// showlogo is called by name on the UI thread. Any exception in the download or the
			// sleep is swallowed, so no logo is shown.
			parent.runOnUiThread(new DelayedMethodRunnable(this, "showlogo", pngimg));
		} catch (Exception e) {
		}
	}
	
	public void showlogo(Bitmap pngimg)
	{
			try
			{
				ImageView logoav=(ImageView) getView().findViewById(R.id.av_logo_merc);
				// The logo view is made visible only when a bitmap arrived, and a null result
				// leaves it unchanged.
				if(pngimg!=null)
				{
					logoav.setImageBitmap(pngimg);
					logoav.setVisibility(View.VISIBLE);
				}
				
			}
			catch(Exception e){
			}
	}
	
	/**
	 * 跳转到认证界面
	 */
	public void goRenZhen(String r)
	{
		// Passes the three licence image values to MyLicence in indexes 0, 1 and 2.
		parent.myact = new MyLicence();
		
		((MyLicence)parent.myact).licenceimg[0]=parent.curfamilys.get("yinye_licence").toString();
		((MyLicence)parent.myact).licenceimg[1]=parent.curfamilys.get("sw_licence").toString();
		((MyLicence)parent.myact).licenceimg[2]=parent.curfamilys.get("ruzhu_office").toString();
				
		parent.showNextFragment3(this.getMyName());
	}
	
	/**
	 * 显示小的头部转圈图片
	 */
	public void initShDuen()
	{
		// "sh_duen" is the same key findDuenLogo passes to CheckAndDownloadDiskImage_small. A
		// bitmap already cached under it is shown at once without starting a task.
		if(bitmapCache.containsKey("sh_duen"))
		{
			Bitmap duenimg=(Bitmap)bitmapCache.get("sh_duen");
			((ImageView)getView().findViewById(R.id.av_mercindex_duen)).setImageBitmap(duenimg);
		}
		else
		{
			//设置商家转圈图片
			this.MySynTaskRequestFregment(parent, this, false, null, "findDuenLogo","w");
		}
	}
		
	public void findDuenLogo(String r)
	{
		String licimgpath=(String)parent.curfamilys.get("slLogo");
		if(licimgpath==null || licimgpath.equals("0") || licimgpath.equals("")||licimgpath.equals("null"))
		{
			return ;
		}
		
		
		//截头放到本地目录
		String filename=licimgpath.substring(licimgpath.lastIndexOf("/")+1);
		Bitmap licimg;
		try
		{
			// Works like findDiskMerLogo but uses the slLogo path and the "sh_duen" cache key, at
			// 30dp.
			licimg=parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png+filename, licimgpath, "sh_duen", parent.dip2px(30));
			Thread.sleep(10);
			parent.runOnUiThread(new DelayedMethodRunnable(this, "showDuen", licimg));
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void showDuen(Bitmap licimg)
	{
		try
		{
			if(licimg!=null)
			{
				ImageView delicimg=(ImageView)getView().findViewById(R.id.av_mercindex_duen);
				delicimg.setImageBitmap(licimg);
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * 设置行业特性
	 */
	public void showSelectHpdtType()
	{
		View layview=LayoutInflater.from(parent).inflate(R.layout.layout_merpdt_hpdttype, null);
		// Reset on each showing, so a choice from an earlier dialog does not carry over to the
		// confirm step.
		hpdtType="0";
		//判断是高频还是低频行业
		GestureTouchListener hptouch=new GestureTouchListener(this);
		// This form of setEvent passes the dialog view and "1" or "2" on to setHpdtType(View,
		// String).
		hptouch.setEvent("setHpdtType",layview, "1");
		(layview.findViewById(R.id.av_merhpdttype_hpdt)).setOnTouchListener(hptouch);
		
		GestureTouchListener lptouch=new GestureTouchListener(this);
		lptouch.setEvent("setHpdtType",layview, "2");
		(layview.findViewById(R.id.av_merhpdttype_lpdt)).setOnTouchListener(lptouch);
		
		//点击确定事件
		GestureTouchListener oktouch=new GestureTouchListener(this);
		oktouch.setEvent("hpdtTypeOk", "w");
		(layview.findViewById(R.id.ll_spesel_ok)).setOnTouchListener(oktouch);
		
		//点击取消
		this.setCommonCancelOpt(layview, "hideAlert", R.id.tv_spesel_cancel, "w");
		
		// Cancel is routed to hideAlert above, and the dialog stays open until hpdtTypeOk accepts
		// a choice.
		this.showMessageAlert(layview,"0");
		
	}
	
	/**
	 * Both options are reset to the unchecked image, and then only the chosen one is checked. Any
	 * value other than "1" or "2" leaves both unchecked and hpdtType unchanged.
	 */
	public void setHpdtType(View laview,String r)
	{
		((ImageView)laview.findViewById(R.id.av_merhpdttype_hpdt)).setImageResource(R.drawable.timg);
		((ImageView)laview.findViewById(R.id.av_merhpdttype_lpdt)).setImageResource(R.drawable.timg);
		
		if(r.equals("1"))
		{
			//高频
			hpdtType="1";
			((ImageView)laview.findViewById(R.id.av_merhpdttype_hpdt)).setImageResource(R.drawable.timgon);
		}
		else if(r.equals("2"))
		{
			//低频
			hpdtType="2";
			((ImageView)laview.findViewById(R.id.av_merhpdttype_lpdt)).setImageResource(R.drawable.timgon);
		}
	}
	
	/**
	 * 设置商家的行业特性
	 */
	public void hpdtTypeOk(String r)
	{
		// With no choice made, the user gets a toast, the dialog stays open and no request is
		// sent.
		if(hpdtType.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请选择行业性质", Toast.LENGTH_LONG);
			return ;
		}
		
		// The dialog is closed before the request starts, so a failure is shown later in a
		// separate alert.
		this.hideAlert("w");
		
		//发送修改行业性质的请求
		Map postdata=RequestParams.getInstance().createParams();
		postdata.put("shId", parent.curfamilys.get("shId").toString());
		postdata.put("hpdtType", hpdtType);
		
		parent.getSecCode(postdata);
		// Runs doSetHpdtType through MySynTaskRequestFregment with a progress message, unlike the
		// logo loads.
		this.MySynTaskRequestFregment(parent, this, true, "正在设置中", "doSetHpdtType","w");
	}
	
	public void doSetHpdtType(String w)
	{
		try
		{
			HashMap postdata=RequestParams.getInstance().getParams();

			// The local copy is updated only if the post returns without an exception, so a later
			// toPdtIndex opens offers directly.
			parent.myRequestServerPost(postdata, "/shiFamilyUpdateType", null, "0");
			parent.curfamilys.put("hpdtType", hpdtType);
			// Results are routed through MessageBus by method name and are not called directly.
			// The success path goes on to setsuccess.
			MessageBus.getInstance().post(5, "setsuccess", "w");
		}
		catch(ApiException e)
		{
			// A server ApiException shows its own message. Any other failure shows a generic
			// maintenance message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}
		catch(Exception e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	/**
	 * 设置成功后跳到优惠特价
	 */
	public void setsuccess(String w)
	{
		// Opens offers without checking the type again, since it is called only after
		// doSetHpdtType has stored the new type.
		parent.myact = new MyPdtIndex();
		parent.showNextFragment(this.getMyName());
	}

	/**
	 * 隐藏弹出框
	 */
	@Override
	public void hideAlert(String w)
	{
		// Also the target of the dialog's cancel button. It only delegates, so the base class
		// decides how the alert closes.
		super.hideAlert(w);
	}
}
