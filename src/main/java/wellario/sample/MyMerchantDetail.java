/*
 * Shows one merchant's detail page. A header row carries the name, logos, partner, distance and
 * phone, and under it runs a list of the merchant's products fetched into parent.childlist. Most
 * work is routed by method name: MySynTaskRequestFregment, GestureTouchListener, MessageBus and
 * DelayedMethodRunnable each take the name of a method of this class plus string arguments.
 * Loaders such as getInitHuanPdtList, findDiskOrNetImg, setMerMemoLogo and findDuenLogo report
 * back by naming UI methods like initListView, showbitmap2, showlogo and showDuen. Shared state
 * lives in the host `parent` (familys for the merchant, users for the account, childlist for
 * products, wangqi for reusable screens) and in bitmapCache under string keys. initListView must
 * run before anything that reads mylistview.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myelement.ExpandableRowHolder;
import wellario.myelement.SimpleRowHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.DelayedMethodRunnable;
import wellario.mytask.MyRequestServerFragment;

/**
 * Fragment for the merchant detail screen; parent, bitmapCache and MySynTaskRequestFregment are
 * inherited through MyFragmentBase, since none are declared here.
 */
public class MyMerchantDetail extends MyFragmentBase{
	private ListView mylistview;
	private MerchantDetailAdapter adapter;
	private ListScrollListener scrollListener;
	View  topview;
	public String myname = "merchantdetail";
	/**
	 * Parallel to meriloading: slot i pairs logo view mericos[i] with spinner meriloading[i]; only
	 * eight slots exist, so entries of ls past index 7 are never shown.
	 */
	public int[] mericos = {R.id.mer_center_icon,R.id.mer_center_icon2,R.id.mer_center_icon3,R.id.mer_center_icon4,R.id.mer_center_icon5,R.id.mer_center_icon6,R.id.mer_center_icon7,R.id.mer_center_icon8};
	public int[] meriloading = {R.id.mer_center_loading,R.id.mer_center_loading2,R.id.mer_center_loading3,R.id.mer_center_loading4,R.id.mer_center_loading5,R.id.mer_center_loading6,R.id.mer_center_loading7,R.id.mer_center_loading8};
	/**
	 * Stays 1 here and is sent as the "page" field of the product request.
	 */
	int page = 1;
	MyRequestServerFragment requestFragment = null;
	public String showBottom = "1";
	/**
	 * Chooses the header mode in initDetailLayout: "1" wires coinsDownAnimation, "7" wires
	 * nextAnswerQustions, and "0" or any other value hides the shake control.
	 */
	public String fromType = "0";//从哪里进来的
	/**
	 * shLogo followed by every merMemo entry, split on commas; built in initLogoWidth and handed
	 * to MyMerchantImages by intoImageData.
	 */
	public String[] ls;
	/**
	 * Parsed in onActivityCreated from users.userColMer; its keys are checked against the current
	 * shId to decide whether the collect footer is active.
	 */
	Map colMerMap;
	/**
	 * Stops every touch source (shake, both header icons, both footers) before naming zhuerclear,
	 * so the reward request starts once per screen. The coin figure is
	 * look_adv_coins*look_adv_percent/100 truncated, e.g. 50 and 30 give 15 and show "15金币", while
	 * 7.5 shows 7.
	 */
	public void coinsDownAnimation(String pvalue){
		parent.boingAudio(pvalue);
		// Child 0 of mylistview must be the header row, so this only works while the header is on
		// screen.
		mylistview.getChildAt(0).findViewById(R.id.coins_shake).setOnTouchListener(null);
		mylistview.getChildAt(0).findViewById(R.id.top_icon).setOnTouchListener(null);
		mylistview.getChildAt(0).findViewById(R.id.coins_sz_icon3).setOnTouchListener(null);
		getView().findViewById(R.id.footer_left).setOnTouchListener(null);
		getView().findViewById(R.id.footer_right).setOnTouchListener(null);
		MySynTaskRequestFregment(parent,this,false,null,"zhuerclear","w");
		getView().findViewById(R.id.goon_lookadv).setVisibility(View.VISIBLE);
		ImageView fadeView = (ImageView) getView().findViewById(R.id.coins_fadeview);
		int bigWidth = parent.nowwidth-parent.dip2px(30);
		fadeView.setImageBitmap(BitmapUtils.decodeResourceScaled(parent, bigWidth, R.drawable.look_adv_big, "width"));
		// Slides the big image down from (screen height − 130dp) above its place to its place over
		// 800 ms.
		TranslateAnimation ta1 = new TranslateAnimation(0, 0, -(parent.nowheight-parent.dip2px(130)), 0);
		ta1.setDuration(800);
		Animation alpha1 = AnimationUtils.loadAnimation(parent,R.anim.anim_alpha_simple);
		BitmapUtils.playAnimations(null, fadeView,alpha1, ta1);
		fadeView.setVisibility(View.INVISIBLE);
		
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -parent.dip2px(100));
		ta.setDuration(1300);
		View downcoin = getView().findViewById(R.id.downcoin);
		downcoin.setVisibility(View.VISIBLE);
		// Both dic keys must be present and parse as floats; a missing key throws here, after the
		// listeners are already removed.
		Float bcoins = new Float(parent.dic.get("look_adv_coins").toString());
		Float bpercent = new Float(parent.dic.get("look_adv_percent").toString());
		Float bFloat = bcoins*bpercent/100;
		TextView downcointxt = (TextView) getView().findViewById(R.id.downcointxt);
		downcointxt.setText(bFloat.intValue()+"金币");
			BitmapUtils.playAnimations(null, downcoin, alpha1, ta);
		downcoin.setVisibility(View.INVISIBLE);
	}
	/**
	 * Builds "lat,lng(address)" strings for the user's stored location and the merchant's point,
	 * e.g. "30.5,114.3(home)", and gives both to parent.openUrl.
	 */
	public void doCallAddr(String x,String y,String address){
		String from = parent.locxxx+","+parent.locyyy+"("+parent.sendaddress+")";
		String to = x+","+y+"("+address+")";
		parent.openUrl(from, to);
	}
	public void doCallPhone(String pvalue){
		parent.gotoCallPhone(pvalue,707);
	}
	/**
	 * pvalue is ignored; the next screen is placed in parent.myact before showNextFragment is
	 * called with this fragment's name.
	 */
	public void do_merchant_ask(String pvalue){
		parent.myact = new MyAddShIdear();
		parent.showNextFragment(getMyName());
	}
	/**
	 * Builds the request here; doingCollectMerchant reads it back through getParams, so no other
	 * createParams call may come between.
	 */
	public void do_merchant_collect(String pvalue){
		Map submap = RequestParams.getInstance().createParams();//创建http请求
		submap.put("userId", parent.users.get("userId"));
		submap.put("shId", parent.familys.get("shId"));
		submap.put("merchantId", parent.familys.get("merchantId"));
		parent.getSecCode(submap);
		// Names doingCollectMerchant with "w" as its argument; that method reads back the map
		// built just above.
		MySynTaskRequestFregment(parent, this, true, "正在收藏店铺","doingCollectMerchant", "w");
	}
	/**
	 * Posts the saved request to /user_collect_merchant and replaces parent.users with the
	 * response as a whole, then bumps the local collect count and names shouchang_success.
	 * colMerMap is not touched here; onActivityCreated re-reads it from parent.users on the next
	 * visit.
	 */
	public void doingCollectMerchant(String pvalue){
		try{
			HashMap user = RequestParams.getInstance().getParams();
			user = (HashMap) parent.myRequestServerPost(user,"/user_collect_merchant",null,"0");
			parent.users = user;
			// The count is kept as a string, e.g. "12" becomes "13"; a non-numeric value throws
			// after parent.users was already replaced and ends in the generic message.
			int sh = Integer.parseInt((String)parent.familys.get("shouchang"));
			sh +=1;
			parent.familys.put("shouchang", sh+"");
			MessageBus.getInstance().post(5, "shouchang_success",pvalue);
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
    	} catch (Exception e) {
    		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
    	}
	}
	/**
	 * index is a childlist index. The list row is index/2+1 because two products share a row and
	 * row 0 is the header, e.g. index 5 gives row 3. The bitmap key id+"_hpdt" is what showbitmap2
	 * later reads from bitmapCache. Any exception is dropped, so the cell keeps its spinner.
	 */
	public void findDiskOrNetImg(String index,String whichbutton,String width){
		int itemIndex = Integer.parseInt(index);
		//首先判断在list容器中是否存在图片
		Map item = (Map)parent.childlist.get(itemIndex);
		if(item!=null){
			String id = (String)item.get("hpdtId");
			String imgurl = (String)item.get("hpdtBgImg");
			// The file name is the text after the last "/", e.g. "img/p1.png" gives "p1.png"; a
			// URL with no slash is used whole.
			String pngname = imgurl.substring(imgurl.lastIndexOf("/")+1);
		//如果不存在则在线程中查询 或者下载
			try{
			parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png+pngname, (String)item.get("hpdtBgImg"), id+"_hpdt",(Integer.parseInt(width)));
			int row = (itemIndex/2)+1;
			MessageBus.getInstance().post(20, "showbitmap2",whichbutton,id+"_hpdt",String.valueOf(row));
			}catch(Exception e){
			}
		}
	}
	public void findDuenLogo(String pvalue){
		String imgurl = (String)parent.familys.get("slLogo");
		// Skips a logo URL that is null, empty, "0" or the text "null".
		if(null!=imgurl&&!imgurl.equals("0")&&!imgurl.equals("")&&!imgurl.equals("null")){
			String pngname = imgurl.substring(imgurl.lastIndexOf("/")+1);
			Bitmap imgbit;
			try {
				// Cached as "sh_duen", the key initShDuen checks on later bindings; the bitmap
				// goes to showDuen on the UI thread.
				imgbit = parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png+pngname, imgurl, "sh_duen",parent.dip2px(30));
				Thread.sleep(10);
				parent.runOnUiThread(new DelayedMethodRunnable(MyMerchantDetail.this,"showDuen",imgbit));
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Sends page, shId and pageNum (parent.appNum1) and replaces parent.childlist with the reply.
	 * It then names initListView, and errors are shown the same way as in doingCollectMerchant.
	 */
	public void getInitHuanPdtList(String pvalue){
		try {
			Map submap = RequestParams.getInstance().createParams();//创建http请求
	    	submap.put("page", page+"");
	    	submap.put("shId", parent.familys.get("shId"));
	    	submap.put("pageNum", parent.appNum1+"");
	    	parent.getSecCode(submap);
	    	//在执行之前 首先清空后端图片缓存 和当前list集合的缓存
	    	clearChildMemory();clearImgMemory();
	    	parent.childlist = (List) parent.myRequestServerPost(submap,"/findUserHotHuanList",null,"1");
	    	MessageBus.getInstance().post(5, "initListView","w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
    	} catch (Exception e) {
    		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
    	}
	}
	@Override
	public String getMyName() {
		return myname;
	}
	/**
	 * Named from zhuerclear on every outcome: pauses parent.cmoney, hides the overlay shown by
	 * coinsDownAnimation and leaves the screen.
	 */
	public void goonLookAdv(String pvalue){
		parent.cmoney.pause();
		getView().findViewById(R.id.goon_lookadv).setVisibility(View.GONE);
		parent.onBackPressed();
	}
	/**
	 * Header widgets are read from view, but R.id.d is read from getView(), so the fragment's own
	 * layout must already exist. slName must be present in familys, or toString throws.
	 */
	public void initDetailLayout(View view){
		TextView shname = (TextView) view.findViewById(R.id.top_mer_name);
		shname.setText((String)parent.familys.get("name"));
		
		TextView tell = (TextView) view.findViewById(R.id.footer_tel_text);
		tell.setText((String)parent.familys.get("description"));
		
		TextView snum = (TextView) view.findViewById(R.id.mer_shouchang_num);
		snum.setText("已有"+(String)parent.familys.get("shouchang")+"人收藏");
		
		TextView huan = (TextView) view.findViewById(R.id.top_huan_text_content);
		huan.setText((String)parent.familys.get("brXuan"));
		//初始化圆形图片
		initShDuen(view);
		//店铺合伙人
		TextView slName = (TextView) view.findViewById(R.id.top_duen_icon_content);
		slName.setText(parent.familys.get("slName").toString());
		if(fromType.equals("0")){
			view.findViewById(R.id.coins_shake).setVisibility(View.GONE);
			getView().findViewById(R.id.d).setVisibility(View.INVISIBLE);
		}else if(fromType.equals("1")){
			view.findViewById(R.id.coins_shake).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.d).setVisibility(View.VISIBLE);
			parent.findViewById(R.id.top_title_context).setVisibility(View.GONE);
			GestureTouchListener gesture =  new GestureTouchListener(this);
			gesture.setEvent("coinsDownAnimation", "w");
			view.findViewById(R.id.coins_shake).setOnTouchListener(gesture);
		}else if(fromType.equals("7")){
			view.findViewById(R.id.coins_shake).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.d).setVisibility(View.VISIBLE);
			parent.findViewById(R.id.top_title_context).setVisibility(View.GONE);
			GestureTouchListener gesture =  new GestureTouchListener(this);
			gesture.setEvent("nextAnswerQustions", "w");
			view.findViewById(R.id.coins_shake).setOnTouchListener(gesture);
		}else{
			view.findViewById(R.id.coins_shake).setVisibility(View.GONE);
			getView().findViewById(R.id.d).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Builds a fresh adapter each call and hooks the scroll listener to showviewdata. colMerMap
	 * must already be parsed, which onActivityCreated does before either path reaches here.
	 */
	public void initListView(String pvalue){
		adapter = new MerchantDetailAdapter(this);
		mylistview = (ListView) getView().findViewById(R.id.myChildListView);
		mylistview.setAdapter(adapter);
		//向下滑动的时候实现懒加载
		scrollListener = new ListScrollListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
		//底部的收藏
		if(!colMerMap.containsKey((String)parent.familys.get("shId"))){
			GestureTouchListener gesture =  new GestureTouchListener(this);
			gesture.setEvent("do_merchant_collect", "w");
			getView().findViewById(R.id.footer_left).setOnTouchListener(gesture);
		}else{
			getView().findViewById(R.id.footer_left).setBackgroundResource(R.drawable.merchant_shouchang);
		}
		GestureTouchListener gesture =  new GestureTouchListener(this);
		gesture.setEvent("do_merchant_ask", "w");
		getView().findViewById(R.id.footer_right).setOnTouchListener(gesture);
	}
	//初始化商铺logo边框
	public void initLogoWidth(View view){
		int logowidth = (parent.nowwidth-parent.dip2px(31))/4;
		String shLogo = (String)parent.familys.get("shLogo");
		String merMemo = (String)parent.familys.get("merMemo");
		StringBuffer stb = new StringBuffer();
		stb.append(shLogo).append(",").append(merMemo);
		ls = stb.toString().split(",");
		for(int i=0;i<mericos.length;i++){
			if(i<ls.length&&null!=ls[i]&&!ls[i].equals("0")&&!ls[i].equals("")&&!ls[i].equals("null")){
				
				// Cache key i+"_merpng" matches the key setMerMemoLogo stores under, so a
				// rebinding header reuses loaded logos.
				Bitmap cur = (Bitmap) bitmapCache.get(i+"_merpng");
				if(cur!=null){//存在这直接填充
					ImageView iv = (ImageView)view.findViewById(mericos[i]);
					iv.setImageBitmap(cur);
					iv.setVisibility(View.VISIBLE);
					view.findViewById(meriloading[i]).setVisibility(View.GONE);
				}else{//不存在加载回填
					// Passes URL, slot index and cell width as strings; setMerMemoLogo parses the
					// last two back to ints.
					MySynTaskRequestFregment(parent, this, false, null,"setMerMemoLogo", ls[i]+"",i+"",logowidth+"");
				}
				
			}else{
				ImageView iv = (ImageView)view.findViewById(mericos[i]);
				iv.setImageResource(R.drawable.bg_sh_memo);
				iv.setVisibility(View.VISIBLE);
				view.findViewById(meriloading[i]).setVisibility(View.GONE);
			}
		}
		for(int i=0;i<mericos.length;i++){
			ImageView icon = (ImageView)view.findViewById(mericos[i]);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)icon.getLayoutParams();
			params.width = logowidth;
			params.height = logowidth;
		}
		ImageView topLine = (ImageView)view.findViewById(R.id.top_line_icon);
		topLine.setImageBitmap(BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, R.drawable.top_line, "width"));
		ImageView footerLine = (ImageView)view.findViewById(R.id.footer_line_icon);
		footerLine.setImageBitmap(BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, R.drawable.footer_func_base, "width"));
		// Both header icons open intoImageData, each through its own listener.
		GestureTouchListener gesture =  new GestureTouchListener(this);
		gesture.setEvent("intoImageData", "w");
		view.findViewById(R.id.top_icon).setOnTouchListener(gesture);
		GestureTouchListener gesture2 =  new GestureTouchListener(this);
		gesture2.setEvent("intoImageData", "w");
		view.findViewById(R.id.coins_sz_icon3).setOnTouchListener(gesture2);
	}
	/**
	 * On a cache miss the logo is delivered later by showDuen, which finds the image in
	 * mylistview's first child, not in the view passed here.
	 */
	public void initShDuen(View view){
		if(bitmapCache.containsKey("sh_duen")){
			ImageView iv = (ImageView)view.findViewById(R.id.top_duen_icon_loading);
			iv.setImageBitmap((Bitmap) bitmapCache.get("sh_duen"));
		}else{
			MySynTaskRequestFregment(parent,this,false,null,"findDuenLogo","w");
		}
	}
	/**
	 * Hands over the ls array itself, so initLogoWidth must have run first or merimgs is null.
	 */
	public void intoImageData(String pvalue){
		parent.myact = new MyMerchantImages();
		((MyMerchantImages)parent.myact).merimgs = ls;
		parent.showNextFragment(getMyName());
	}
	/**
	 * pvalue is a childlist index. Type "1" opens a product screen and "2" a coupon screen, while
	 * other types do nothing. If wangqi already holds that screen, it is refilled in place, its
	 * listIndex is cleared and the back stack is popped to it. Otherwise a new one is filled and
	 * shown.
	 */
	public void lookUserPdtData(String pvalue){
		Map submap = (Map)parent.childlist.get(Integer.parseInt(pvalue));
		if(submap.get("hpdtType").toString().equals("1")){//产品
			if(parent.wangqi.get("userpdtinfo")==null){
				parent.myact = new MyUserPdtInfo();
				((MyUserPdtInfo)parent.myact).apId = (String)submap.get("apId");
		    	((MyUserPdtInfo)parent.myact).hpdtId = (String)submap.get("hpdtId");
		    	((MyUserPdtInfo)parent.myact).hpdtName = (String)submap.get("hpdtName");
		    	((MyUserPdtInfo)parent.myact).hpdtPrice = (String)submap.get("hpdtPrice");
		    	((MyUserPdtInfo)parent.myact).hpdtBgImg = (String)submap.get("hpdtBgImg");
		    	((MyUserPdtInfo)parent.myact).hpdtImgs = (String)submap.get("hpdtImgs");
		    	((MyUserPdtInfo)parent.myact).bindNum = (String)submap.get("bindNum");
		    	((MyUserPdtInfo)parent.myact).bindCoins = (String)submap.get("bindCoins");
		    	((MyUserPdtInfo)parent.myact).hpdtCoins = (String)submap.get("hpdtCoins");
		    	((MyUserPdtInfo)parent.myact).canPdtNum = (String)submap.get("canPdtNum");
		    	((MyUserPdtInfo)parent.myact).showPdtNum = (String)submap.get("showPdtNum");
		    	((MyUserPdtInfo)parent.myact).havePdtNum = (String)submap.get("havePdtNum");
		    	((MyUserPdtInfo)parent.myact).hpdtMemo = (String)submap.get("hpdtMemo");
		    	((MyUserPdtInfo)parent.myact).shouchang_hpdt = (String)submap.get("shouchang_hpdt");
		    	((MyUserPdtInfo)parent.myact).userPerNum = (String)submap.get("userPerNum");
		    	((MyUserPdtInfo)parent.myact).wlPrice = (String)submap.get("wlPrice");
		    	((MyUserPdtInfo)parent.myact).wlAdd = (String)submap.get("wlAdd");
		    	((MyUserPdtInfo)parent.myact).moneyPercent = (String)submap.get("moneyPercent");
		    	((MyUserPdtInfo)parent.myact).familyStr = submap.get("familys").toString();
		    	parent.showNextFragment(getMyName());
			}else{
				MyUserPdtInfo cu = (MyUserPdtInfo)parent.wangqi.get("userpdtinfo");
				cu.apId = (String)submap.get("apId");
				cu.hpdtId = (String)submap.get("hpdtId");
				cu.hpdtName = (String)submap.get("hpdtName");
				cu.hpdtPrice = (String)submap.get("hpdtPrice");
				cu.hpdtBgImg = (String)submap.get("hpdtBgImg");
				cu.hpdtImgs = (String)submap.get("hpdtImgs");
				cu.bindNum = (String)submap.get("bindNum");
				cu.bindCoins = (String)submap.get("bindCoins");
				cu.hpdtCoins = (String)submap.get("hpdtCoins");
				cu.canPdtNum = (String)submap.get("canPdtNum");
				cu.showPdtNum = (String)submap.get("showPdtNum");
				cu.havePdtNum = (String)submap.get("havePdtNum");
				cu.hpdtMemo = (String)submap.get("hpdtMemo");
				cu.shouchang_hpdt = (String)submap.get("shouchang_hpdt");
				cu.userPerNum = (String)submap.get("userPerNum");
				cu.wlPrice = (String)submap.get("wlPrice");
				cu.wlAdd = (String)submap.get("wlAdd");
				cu.moneyPercent = (String)submap.get("moneyPercent");
				cu.listIndex = null;
				cu.familyStr = submap.get("familys").toString();
				FragmentManager fm = parent.getSupportFragmentManager();
				// POP_BACK_STACK_INCLUSIVE removes the "userpdtinfo" entry and everything above
				// it.
				fm.popBackStack("userpdtinfo", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}else if(submap.get("hpdtType").toString().equals("2")){//券
			if(parent.wangqi.get("userquaninfo")==null){
				parent.myact = new MyUserQuanInfo();
				((MyUserQuanInfo)parent.myact).apId = (String)submap.get("apId");
		    	((MyUserQuanInfo)parent.myact).hpdtId = (String)submap.get("hpdtId");
		    	((MyUserQuanInfo)parent.myact).hpdtName = (String)submap.get("hpdtName");
		    	((MyUserQuanInfo)parent.myact).hpdtPrice = (String)submap.get("hpdtPrice");
		    	((MyUserQuanInfo)parent.myact).hpdtBgImg = (String)submap.get("hpdtBgImg");
		    	((MyUserQuanInfo)parent.myact).hpdtImgs = (String)submap.get("hpdtImgs");
		    	((MyUserQuanInfo)parent.myact).bindNum = (String)submap.get("bindNum");
		    	((MyUserQuanInfo)parent.myact).bindCoins = (String)submap.get("bindCoins");
		    	((MyUserQuanInfo)parent.myact).hpdtCoins = (String)submap.get("hpdtCoins");
		    	((MyUserQuanInfo)parent.myact).canPdtNum = (String)submap.get("canPdtNum");
		    	((MyUserQuanInfo)parent.myact).showPdtNum = (String)submap.get("showPdtNum");
		    	((MyUserQuanInfo)parent.myact).havePdtNum = (String)submap.get("havePdtNum");
		    	((MyUserQuanInfo)parent.myact).hpdtMemo = (String)submap.get("hpdtMemo");
		    	((MyUserQuanInfo)parent.myact).shouchang_hpdt = (String)submap.get("shouchang_hpdt");
		    	((MyUserQuanInfo)parent.myact).userPerNum = (String)submap.get("userPerNum");
		    	((MyUserQuanInfo)parent.myact).familyStr = submap.get("familys").toString();
		    	parent.showNextFragment(getMyName());
				}else{
					MyUserQuanInfo cu = (MyUserQuanInfo)parent.wangqi.get("userquaninfo");
					cu.apId = (String)submap.get("apId");
					cu.hpdtId = (String)submap.get("hpdtId");
					cu.hpdtName = (String)submap.get("hpdtName");
					cu.hpdtPrice = (String)submap.get("hpdtPrice");
					cu.hpdtBgImg = (String)submap.get("hpdtBgImg");
					cu.hpdtImgs = (String)submap.get("hpdtImgs");
					cu.bindNum = (String)submap.get("bindNum");
					cu.bindCoins = (String)submap.get("bindCoins");
					cu.hpdtCoins = (String)submap.get("hpdtCoins");
					cu.canPdtNum = (String)submap.get("canPdtNum");
					cu.showPdtNum = (String)submap.get("showPdtNum");
					cu.havePdtNum = (String)submap.get("havePdtNum");
					cu.hpdtMemo = (String)submap.get("hpdtMemo");
					cu.shouchang_hpdt = (String)submap.get("shouchang_hpdt");
					cu.userPerNum = (String)submap.get("userPerNum");
					cu.listIndex = null;
					cu.familyStr = submap.get("familys").toString();
					FragmentManager fm = parent.getSupportFragmentManager();
					fm.popBackStack("userquaninfo", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
		}
	}
	/**
	 * Wired only in fromType "7"; it just goes back.
	 */
	public void nextAnswerQustions(String pvalue){
		parent.onBackPressed();
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Header row inflated with no parent; the adapter built from this fragment is what places
		// it in the list.
		topview = LayoutInflater.from(parent).inflate(R.layout.merchant_header,null);
		colMerMap = JSON.parseObject(parent.users.get("userColMer").toString(),Map.class);
		String shId = (String)parent.familys.get("shId");
		if(shId.equals(parent.cur_shId)&&parent.childlist.size()>0){
			initListView("w");
		}else{
    	parent.cur_shId = shId;
    	requestFragment = MySynTaskRequestFregment(parent,this,true,"正在加载商铺数据","getInitHuanPdtList","w");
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
	 * attachToRoot is false because the fragment manager adds the returned view to container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View viewlayout = inflater.inflate(R.layout.merchant_detail,container, false);
		return viewlayout;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Delivers to showlogo with the slot as an int; a failure is dropped, so that slot keeps its
	 * spinner.
	 */
	public void setMerMemoLogo(String imgurl,String position,String width){
		String pngname = imgurl.substring(imgurl.lastIndexOf("/")+1);
		try {
			String id = position+"_merpng";
			Bitmap imgbit = parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png+pngname, imgurl, id,Integer.parseInt(width));
			Thread.sleep(20);
			parent.runOnUiThread(new DelayedMethodRunnable(MyMerchantDetail.this,"showlogo",Integer.parseInt(position),imgbit));
		} catch (Exception e) {
		}
		
	}
	/**
	 * A zero in either stored coordinate shows "未知". Otherwise the straight-line distance in
	 * metres is truncated, e.g. 1234.7 shows "1234米". pointx and pointy must parse as floats.
	 */
	public void setMyDistance(View view){
		if(parent.locxxx==0||parent.locyyy==0){
			TextView mydis = (TextView) view.findViewById(R.id.footer_edit_text_1);
			mydis.setText("未知");
		}else{
			LatLng latlng = new LatLng(parent.locxxx,parent.locyyy);
			LatLng latlng1 = new LatLng(new Float((String)parent.familys.get("pointx")),new Float((String)parent.familys.get("pointy")));
			Float fdistance = new Float(AMapUtils.calculateLineDistance(latlng, latlng1));
			TextView mydis = (TextView) view.findViewById(R.id.footer_edit_text_1);
			mydis.setText(String.valueOf(fdistance.intValue())+"米");
		}
		
		// This field shows the merchant's phone; touching footer_edit_2 names doCallPhone with the
		// same value.
		TextView myaddress = (TextView) view.findViewById(R.id.footer_edit_text_2);
		myaddress.setText(parent.familys.get("phone").toString());
		
		GestureTouchListener gesture =  new GestureTouchListener(this);
		gesture.setEvent("doCallAddr", (String)parent.familys.get("pointx"),(String)parent.familys.get("pointy"),(String)parent.familys.get("address"));
		view.findViewById(R.id.footer_edit_1).setOnTouchListener(gesture);
		
		GestureTouchListener tellgesture =  new GestureTouchListener(this);
		tellgesture.setEvent("doCallPhone", (String)parent.familys.get("phone"));
		view.findViewById(R.id.footer_edit_2).setOnTouchListener(tellgesture);
	}
	//产品移动列表项 懒加载
	public void setPdtItemContent(ExpandableRowHolder holder, int position) {
		int pvalue = position-1;
		int onewidth = (parent.nowwidth-parent.dip2px(30))/2;
		//填充当前集合
		Map onemap = (Map)parent.childlist.get(pvalue*2); 
		if(onemap!=null){
			String id = (String)onemap.get("hpdtId");
			ViewGroup.MarginLayoutParams cur_params = (ViewGroup.MarginLayoutParams)holder.leftLayout.getLayoutParams();
			cur_params.width = onewidth;
			cur_params.height = onewidth;
			if(bitmapCache.containsKey(id+"_hpdt")){
				holder.leftIcon.setVisibility(View.VISIBLE);
				holder.leftIcon.setImageBitmap((Bitmap) bitmapCache.get(id+"_hpdt"));
				holder.leftProgress.setVisibility(View.GONE);
			}else{
				MySynTaskRequestFregment(parent, this, false, null,"findDiskOrNetImg", (pvalue*2)+"","left",onewidth+"");
				holder.leftIcon.setVisibility(View.GONE);
				holder.leftProgress.setVisibility(View.VISIBLE);
			}
			holder.leftTitle.setText((String)onemap.get("hpdtName"));
			// The subtitle adds money only when its integer part is non-zero, e.g. coins "200"
			// with moneyPercent "9.9" gives "200金币+9.9元", while "0.5" gives just "200金币".
			String coins = (String)onemap.get("hpdtCoins")+"金币";
			Float cash = new Float(onemap.get("moneyPercent").toString());
			if(cash.intValue()!=0){
				coins = coins+"+"+onemap.get("moneyPercent").toString()+"元";
			}
			holder.leftSubtitle.setText(coins);
			holder.leftValue.setText("销量:"+(String)onemap.get("havePdtNum"));
			holder.leftValue.setVisibility(View.VISIBLE);
			holder.leftBadge.setVisibility(View.GONE);
			GestureTouchListener tellgesture =  new GestureTouchListener(this);
			tellgesture.setEvent("lookUserPdtData", (pvalue*2)+"");
			holder.leftIcon.setOnTouchListener(tellgesture);
		}
		//右边列表项
		holder.bottomLayout.setVisibility(View.VISIBLE);
		// With an odd item count the last row has no right item, and bottomLayout goes INVISIBLE
		// so the left cell keeps its width.
		boolean hasRight = pvalue*2+1<parent.childlist.size();
		if(hasRight){
			Map twomap = (Map)parent.childlist.get(pvalue*2+1); 
		if(twomap!=null){
			String id = (String)twomap.get("hpdtId");
			ViewGroup.MarginLayoutParams cur_params = (ViewGroup.MarginLayoutParams)holder.rightLayout.getLayoutParams();
			cur_params.width = onewidth;
			cur_params.height = onewidth;
			if(bitmapCache.containsKey(id+"_hpdt")){
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.rightIcon.setImageBitmap((Bitmap) bitmapCache.get(id+"_hpdt"));
				holder.rightProgress.setVisibility(View.GONE);
			}else{
				MySynTaskRequestFregment(parent, this, false, null,"findDiskOrNetImg", (pvalue*2+1)+"","right",onewidth+"");
				holder.rightIcon.setVisibility(View.GONE);
				holder.rightProgress.setVisibility(View.VISIBLE);
			}
			holder.rightTitle.setText((String)twomap.get("hpdtName"));
			String coins = (String)twomap.get("hpdtCoins")+"金币";
			Float cash = new Float(twomap.get("moneyPercent").toString());
			if(cash.intValue()!=0){
				coins = coins+"+"+twomap.get("moneyPercent").toString()+"元";
			}
			holder.rightSubtitle.setText(coins);
			holder.rightValue.setText("销量:"+(String)twomap.get("havePdtNum"));
			holder.rightValue.setVisibility(View.VISIBLE);
			holder.rightBadge.setVisibility(View.GONE);
			GestureTouchListener tellgesture =  new GestureTouchListener(this);
			tellgesture.setEvent("lookUserPdtData", (pvalue*2+1)+"");
			holder.rightIcon.setOnTouchListener(tellgesture);
		}
		}else{
			holder.bottomLayout.setVisibility(View.INVISIBLE);
		}
		
	}
	//products列表项懒加载
	public void setPdtQuanContent(SimpleRowHolder holder, int position) {
		int pvalue = position-1;
		ImageView icon = holder.icon;
		RelativeLayout contentLayout = holder.contentLayout;
		int bigWidth = parent.nowwidth-parent.dip2px(18);
		Bitmap bitmap = BitmapUtils.decodeResourceScaled(parent, bigWidth, R.drawable.mybg, "width");
		//填充当前集合
		Map curmap = (Map)parent.childlist.get(pvalue); 
		if(curmap!=null){
			icon.setImageBitmap(bitmap);
			icon.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams cur_params = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
			cur_params.width = bitmap.getHeight();
			cur_params.height = bitmap.getHeight();
			// Shows only the integer part of the price, e.g. "19.9" gives "19元".
			Float cash = new Float((String)curmap.get("hpdtPrice"));
			holder.titleView.setText(cash.intValue()+"元");
			GestureTouchListener tellgesture =  new GestureTouchListener(this);
			tellgesture.setEvent("lookUserPdtData", (pvalue)+"");
			icon.setOnTouchListener(tellgesture);
		}
	}
	/**
	 * Leaves footer_left in the same state initListView gives an already collected shop.
	 */
	public void shouchang_success(String pvalue){
		MyToast.getInstance().myshow(parent, "收藏成功", Toast.LENGTH_LONG);
		//收藏成功
		getView().findViewById(R.id.footer_left).setOnTouchListener(null);
		
		getView().findViewById(R.id.footer_left).setBackgroundResource(R.drawable.merchant_shouchang);
	}
	@Override	
	public String showBottomMenu() {
		return "1";
	}
	/**
	 * Assumes child 0 is the header; if it has scrolled away the lookup fails and the exception is
	 * swallowed, leaving the logo to initShDuen's cache check on the next binding.
	 */
	public void showDuen(Bitmap pvalue){
		if(pvalue!=null){
			try{
				ImageView doneIcon = (ImageView) mylistview.getChildAt(0).findViewById(R.id.top_duen_icon_loading);
				doneIcon.setImageBitmap(pvalue);
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Turns an adapter row into a visible child index, e.g. row 5 with first visible position 3
	 * gives child 2. A row off screen makes the lookup fail and is ignored, since
	 * setPdtItemContent reads the cache when the row binds again. The icon is changed only while
	 * its spinner is still showing.
	 */
	public void showbitmap2(String whichbutton,String key,String row){
		try{
			ExpandableRowHolder holder = (ExpandableRowHolder)mylistview.getChildAt(Integer.parseInt(row)-mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar progress = null;
			ImageView icon = null;
			if(whichbutton.equals("left")){
				progress = holder.leftProgress;
				icon = holder.leftIcon;
			}else{
				progress = holder.rightProgress;
				icon = holder.rightIcon;
			}
			Bitmap bitmap = (Bitmap) bitmapCache.get(key);
			if(progress.getVisibility()==View.VISIBLE){
				progress.setVisibility(View.GONE);
				if(bitmap!=null){
					icon.setImageBitmap(bitmap);
					icon.setVisibility(View.VISIBLE);
				}else{
					icon.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * A null bitmap still clears the spinner, showing the placeholder instead; the spinner is
	 * looked up through getView() rather than the header row.
	 */
	public void showlogo(int pvalue,Bitmap bitmap){
		try{
			ImageView iv = (ImageView)mylistview.getChildAt(0).findViewById(mericos[pvalue]);
		if(bitmap!=null){
			iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
			getView().findViewById(meriloading[pvalue]).setVisibility(View.GONE);
		}else{
			iv.setImageResource(R.drawable.bg_sh_memo);
			iv.setVisibility(View.VISIBLE);
			getView().findViewById(meriloading[pvalue]).setVisibility(View.GONE);
		}
		}catch(Exception e){
			
		}
	}
	/**
	 * Receives two row numbers from the scroll listener and doubles them into childlist indexes,
	 * e.g. "3" and "6" become "6" and "12", keyed by hpdtId and the "_hpdt" suffix.
	 */
	public void showviewdata(String para1,String para2){
		this.clearChildRangData((Integer.parseInt(para1)*2)+"", (Integer.parseInt(para2)*2)+"", "hpdtId", "_hpdt");
	}
	/**
	 * Reports the ad at the shared boIndex, replaces parent.users from backUser and stores the
	 * returned advState on the ad. It then moves boIndex forward to the next ad whose advState is
	 * "2", or to datalist.size() if none is. For example, from 2 with states "1","2" at 3 and 4 it
	 * stops at 4. The wangqi entry "coinsindex" must be present.
	 */
	public void zhuerclear(String pvalue){
		try {
			Map submap = RequestParams.getInstance().createParams();//创建http请求
        	Map ad = (Map)parent.datalist.get(((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex);
        	submap.put("apId", String.valueOf(ad.get("apId")));
	    	submap.put("userId", parent.users.get("userId"));
	    	parent.getSecCode(submap);
	    	Map ret = (Map) parent.myRequestServerPost(submap,"/runLookingAdv",null,"0");
	    	parent.users = (HashMap) JSON.parseObject(ret.get("backUser").toString(), Map.class);//修改用户
    	ad.put("advState", (String)ret.get("backAdvState"));
    	((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex ++;
    	int havefind = 0;
    	while(((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex<parent.datalist.size()){
    		havefind = ((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex;
    		// advState must be present as a string on every ad that is scanned, or equals throws
    		// and control jumps to the generic catch.
    		boolean found = ((String)((Map)parent.datalist.get(havefind)).get("advState")).equals("2");
    		if(found){
    			break;
    		}else{
    			((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex ++ ;
    		}
    	}
    	MessageBus.getInstance().post(1600, "goonLookAdv", "w");
	} catch (ApiException e) {
		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
		((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex ++;
    	MessageBus.getInstance().post(900, "goonLookAdv", "w");
	} catch (Exception e) {
		((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex ++;
    	MessageBus.getInstance().post(900, "goonLookAdv", "w");
	}
	}
}
