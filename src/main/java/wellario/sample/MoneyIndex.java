/*
 * Drives an answer-to-earn ad screen: it loads pages of ads for the user, drops those the user may
 * no longer answer, and shows one ad's question above a list of that ad's pictures. It then sends
 * the chosen answer to the server and opens a merchant detail page. List loading, image downloads
 * and answer submission are handed to MySynTaskRequestFregment by method name, and their results
 * come back through parent.runOnUiThread or MessageBus posts that name a method of this class.
 * Most shared state lives on parent: datalist holds the current ads, users holds the user record
 * that server replies replace, and boIndex points at the ad on screen. onActivityCreated must run
 * first, because it builds the flipper pages, myview, slayout2 and dataCode that the other methods
 * use.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myelement.MyScrollLayout2;
import wellario.myelement.RandomSortComparator;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;
import wellario.mytask.MyRequestServerFragment;

public class MoneyIndex extends MyFragmentBase{
	public String myname="MoneyIndex";
	/**
	 * Index into parent.datalist of the ad on screen. The list loaders reset it to 0, and
	 * zhuerclear0 moves it past answered ads, possibly up to datalist.size(); onActivityCreated
	 * takes that value as the cue to load the next page.
	 */
	public int boIndex=0;
	private ListView mylistview;
	private MoneyIndexAdapter adapter;
	private View gaoview;
	private View myview;
	Map colAnswerMap;
	Map qustions;
	Map answers;
	private int starty;
	int openPanelY;
	MyScrollLayout2 slayout2;
	private int bo_adv_per_num=20;
	/**
	 * ans, ans_layouts and ans_txt are parallel: position i holds the selection icon, touch area
	 * and text of answer option i, so the four options are addressed as indexes 0 to 3.
	 */
	private int [] ans=new int[]{R.id.ans_1,R.id.ans_2,R.id.ans_3,R.id.ans_4};
	private int [] ans_layouts=new int[]{R.id.ans_1_layout,R.id.ans_2_layout,R.id.ans_3_layout,R.id.ans_4_layout};
	private int [] ans_txt=new int[]{R.id.ans_1_txt,R.id.ans_2_txt,R.id.ans_3_txt,R.id.ans_4_txt};
	/**
	 * Static, so the page number survives fragment recreation and is shared by every instance.
	 * Both next-page methods pre-increment it, and each list reply sets it to the page served, so
	 * the next call asks for the page after it.
	 */
	public static int page=0;
	/**
	 * Null until onActivityCreated queues the first list request; after that, a later
	 * onActivityCreated reuses parent.datalist instead of asking for the first page again.
	 */
	MyRequestServerFragment myr=null;
	/**
	 * Rows for the list adapter: index 0 is the top content view, and each later index holds one
	 * picture view.
	 */
	List huaview=new ArrayList();
	List familylist = null;
	/**
	 * "-1" means no option is chosen yet; otherwise it holds the option index as a string,
	 * compared by string equality with answer_correct.
	 */
	String selectindex="-1";
	String answer_correct="0";
	String showMoney="0";
	String getMoney="0";
	String dataCode="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bomain, container, false);
	}
	@Override
	public String showBottomMenu(){
		return "0";
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent.initAnimation();//初始化动画效果
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}
	/**
	 * Returns "0" when the user may still earn, "1" when today's earnings reached the daily cap,
	 * and "2" when total earnings reached nowLimitMoney. The daily test runs first and applies
	 * only when nowDay2 equals today's yyyy-MM-dd date. The daily cap is 1 unless ulRights carries
	 * moneyLimit. For example, nowDay2 today, nowGetMoney 1.0 and no moneyLimit give "1"; nowDay2
	 * yesterday, totalZhuanMoney 50 and nowLimitMoney 50 give "2".
	 */
	public String checkAnswerOver(){
		String res="0";
		Calendar s_calendar = Calendar.getInstance();
		SimpleDateFormat s_sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDay = s_sdf.format(s_calendar.getTime());
		String nowLimitMoney=(String)parent.users.get("nowLimitMoney");//上参数设置的金额上限
		String totalZhuanMoney=(String)parent.users.get("totalZhuanMoney");//用户累计赚取金额
		//上次查询用户记录的日期
		String nowDay2=parent.users.get("nowDay2").toString();
		float nowGetMoney=Float.parseFloat(parent.users.get("nowGetMoney").toString());
		Map userRights=JSON.parseObject(parent.users.get("ulRights").toString(), Map.class);
		//看是否用户升级表有单独设置
		float nowLimitMoneyLvUp=1;
		if(userRights.get("moneyLimit")!=null)
			nowLimitMoneyLvUp=Float.parseFloat(userRights.get("moneyLimit").toString());
		if(nowDay.equals(nowDay2) && nowGetMoney>=nowLimitMoneyLvUp){//当天赚取金额已达上限
			res="1";//超过指定当天赚取的现金
		}else if(Float.parseFloat(totalZhuanMoney)>=Float.parseFloat(nowLimitMoney)){
			res="2";//超过指定总金额,超过金额不能赚钱
		}
		return res;
	}
	public void doBackUpdate(String msg){
		parent.onBackPressed();
	}
	/**
	 * Builds the collect request parameters. doingCollectanswer, queued last, fetches them with
	 * getParams instead of building its own, so they must be filled here first.
	 */
	public void do_answer_collect(String msg){
		Map ss=RequestParams.getInstance().createParams();
		ss.put("userId", parent.users.get("userId"));
		ss.put("shId", parent.familys.get("shId"));
		Map data=(Map)parent.datalist.get(boIndex);
		ss.put("aaId", data.get("aaId"));
		parent.getSecCode(ss);
		MySynTaskRequestFregment(parent, this, true, "正在收藏广告", "doingCollectanswer", "w");
	}
	public void doingCollectanswer(String msg){
		try {
			Map sMap2=RequestParams.getInstance().getParams();
			// The reply replaces the whole user record on parent.
			parent.users=(HashMap) parent.myRequestServerPost(sMap2, "/user_collect_answer", null, "0");
			//更新当前观察的广告收藏数
			Map sData=(Map)parent.datalist.get(boIndex);
			// Raises the local collect count by one instead of reading a count from the reply,
			// then hands the number to shouchang_success by name through MessageBus.
			int col_num=Integer.parseInt(String.valueOf(sData.get("shouchang_answer")))+1;
			sData.put("shouchang_answer", String.valueOf(col_num));
			MessageBus.getInstance().post(5, "shouchang_success", String.valueOf(col_num));
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","");
		}
	}
	public void shouchang_success(String col_num){
		MyToast.getInstance().myshow(parent, "收藏成功", Toast.LENGTH_LONG);
		((TextView)myview.findViewById(R.id.shouchangtxt)).setText(col_num+"收藏");
		((ImageView)myview.findViewById(R.id.shouchang)).setImageResource(R.drawable.bt_shoucangdian);
		((ImageView)myview.findViewById(R.id.answer_collect_icon)).setImageResource(R.drawable.btn_answer_collected);
		// Removing the listener stops the same ad from being collected again while it stays on
		// screen.
		myview.findViewById(R.id.nocollect).setOnTouchListener(null);
	}
	/**
	 * 根据广告返回的广告商图片
	 */
	public void findMiddleImg(String Index,String aaImg){
		try {
			// Index is a position in huaview, not in datalist.
			int row=Integer.parseInt(Index);
			String filename=aaImg.substring(aaImg.lastIndexOf("/")+1);
			// Fetches the picture scaled to the screen width less 36dp, then applies it to that
			// row on the UI thread through showBIgImage.
			Bitmap bt=parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename, aaImg, null,parent.nowwidth-parent.dip2px(36));
			View sub=(View)huaview.get(row);
			if(sub!=null){
				Thread.currentThread().sleep(5);
				parent.runOnUiThread(new DelayedMethodRunnable(this,"showBIgImage",sub,bt));
			}
		} catch (Exception e) {
			// A download or lookup failure falls back to showNoImage, which hides the picture slot
			// and its loading indicator.
			int row=Integer.parseInt(Index);
			View sub=(View)huaview.get(row);
			parent.runOnUiThread(new DelayedMethodRunnable(this,"showNoImage",sub));
		}	
	}
	/**
	 * A null bitmap collapses the picture; in both cases the loading indicator is hidden.
	 * Exceptions are swallowed, so a missing view leaves the row unchanged.
	 */
	public void showBIgImage(View myview,Bitmap bt){
		try {
			ImageView layout=(ImageView)myview.findViewById(R.id.bigimg);
			if(bt!=null){
				layout.setImageBitmap(bt);
				layout.setVisibility(View.VISIBLE);
			}else{
				layout.setVisibility(View.GONE);
			}
			myview.findViewById(R.id.loading_inget_im).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	public void showNoImage(View sub) {
		sub.findViewById(R.id.bigimg).setVisibility(View.GONE);
		sub.findViewById(R.id.loading_inget_im).setVisibility(View.GONE);
	}
	/**
	 * 设置首部的内容及按钮事件
	 * @param sub
	 * @param sMap
	 */
	public void setTopContent(View sub,Map sMap){
		// Queues the background image download first, while the text fields below are filled at
		// once. xuan_type "1" hides the call button. For any other value, the pay button opens
		// xuan_link through getAdvLink, or it is hidden when the link is empty.
		MySynTaskRequestFregment(parent, this, false, null, "setTopImage", "w");
		TextView tv1=(TextView) sub.findViewById(R.id.advtitle);
		tv1.setText((String)sMap.get("aaTitle"));
		TextView yuan_price=(TextView)sub.findViewById(R.id.yuan_price);
		yuan_price.setText((String)sMap.get("yuan_price"));
		TextView ch_price=(TextView)sub.findViewById(R.id.ch_price);
		ch_price.setText((String)sMap.get("ch_price"));
		TextView advMemo=(TextView)sub.findViewById(R.id.advMemo);
		advMemo.setText((String)sMap.get("advMemo"));
		if(sMap.get("xuan_type").toString().equals("1")){
			sub.findViewById(R.id.btn_call).setVisibility(View.GONE);
		}else{
			if(!sMap.get("xuan_link").toString().equals("")){
				GestureTouchListener my=new GestureTouchListener(this);
				my.setEvent("getAdvLink", sMap.get("xuan_link").toString());
				sub.findViewById(R.id.paynow).setOnTouchListener(my);
			}else{
				sub.findViewById(R.id.paynow).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Reads the current ad at boIndex. The placeholder values null, "0", empty and "null" skip the
	 * download and pass a null bitmap, which makes showFirstImage hide the whole top row.
	 */
	public void setTopImage(String msg){
		Map sMap0=(Map)parent.datalist.get(boIndex);
		String bg_img=(String)sMap0.get("aaBgImg");
		if(bg_img==null||bg_img.equals("0")||bg_img.equals("")||bg_img.equals("null")){
			// The array wraps a single null argument, so showFirstImage receives a null bitmap.
			parent.runOnUiThread(new DelayedMethodRunnable(this,"showFirstImage",new Object[]{null}));
		}else{
			String filename=bg_img.substring(bg_img.lastIndexOf("/")+1);
			try {
				// Downloaded at full screen width. On failure the exception is dropped and
				// showFirstImage is not called.
				Bitmap bt=parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename, bg_img, "top_bg",parent.nowwidth);
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new DelayedMethodRunnable(this,"showFirstImage",bt));
			} catch (Exception e) {
			}	
		}
	}
	/**
	 * Works on huaview row 0, the top content view. A null bitmap hides that whole row, not just
	 * the image, and the loading indicator is hidden in both cases.
	 */
	public void showFirstImage(Bitmap bt){
		try {
			View sub0=(View)huaview.get(0);
			ImageView bg=(ImageView)sub0.findViewById(R.id.top_img);
			if(bt!=null){
				bg.setImageBitmap(bt);
				bg.setVisibility(View.VISIBLE);
			}else{
				sub0.setVisibility(View.GONE);
			}
			sub0.findViewById(R.id.loading_inget).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	public void getAdvLink(String link){
		parent.redirectUrl(link);
	}
	public void doCallPhone(String _phone){
		parent.gotoCallPhone(_phone, 707);
	}
	/**
	 * Opens the merchant detail page as the next fragment with fromType "7" and showBottom "0".
	 * zhuerclear0 posts this by name after each answer, including after failures.
	 */
	public void toGoMerchant(String msg){
		parent.myact=new MyMerchantDetail();
		((MyMerchantDetail)parent.myact).fromType="7";
		((MyMerchantDetail)parent.myact).showBottom="0";
		parent.showNextFragment2(getMyName());
	}
	@Override
	public String getMyName() {
		return myname;
	}
	/**
	 * 进行地图导航查看
	 * @param msg
	 */
	@SuppressWarnings("deprecation")
	public void doCallAddr(String msg,String pointy,String pointx,String address){
		// Both ends take the form first,second(address): the origin comes from the parent's stored
		// location and address, the destination from the given points and address.
		String origin=parent.locxxx+","+parent.locyyy+"("+parent.sendaddress+")";
		String destination=pointy+","+pointx+"("+address+")";
		parent.openUrl(origin, destination);
	}
	/**
	 * Reports the answer for the ad at boIndex, with amType "0" from showCorrectAnimation and "1"
	 * from showErrorAnimation. It then replaces parent.users with the backUser JSON from the reply
	 * and stores the returned advState on that ad.
	 */
	public void zhuerclear0(String amType){
		
		try {
			Map ss=RequestParams.getInstance().createParams();
			Map sData=(Map)parent.datalist.get(boIndex);
			ss.put("aaId", String.valueOf(sData.get("aaId")));
			ss.put("userId",parent.users.get("userId"));
			ss.put("amType", amType);
			ss.put("areaCode", parent.AppAreaCode);
			parent.getSecCode(ss);
			Map backdata=(Map)parent.myRequestServerPost(ss,"/runAnsweringAdv", null, "0");
			parent.users=(HashMap) JSON.parseObject(backdata.get("backUser").toString(), Map.class);
			sData.put("advState", (String)backdata.get("backAdvState"));//更新广告显示状态
			// Moves to the next ad whose advState is "2". For example, with states [2,1,1,2] and
			// boIndex 0 it stops at 3. With [2,1,1] it ends at 3, equal to the list size, so the
			// next onActivityCreated loads another page.
			boIndex++;//跳转到下一个状态为2的广告
			while(boIndex<parent.datalist.size()){
				Map ad=(Map)parent.datalist.get(boIndex);
				String advState=(String) ad.get("advState");
				if(advState.equals("2")){
					break;
				}else{
					boIndex++;
					continue;
				}
			}
			
			MessageBus.getInstance().post(2000, "toGoMerchant", amType);
		} catch (ApiException e) {
			// On failure the index moves on by exactly one with no advState check, and the
			// merchant page is still posted after the alert.
			boIndex++;
			MessageBus.getInstance().post(5, "showEasyMessageAlertWithCallback","0",e.message,"errBack","w");
			MessageBus.getInstance().post(1000, "toGoMerchant", amType);
		}catch (Exception e) {
			boIndex++;
			MessageBus.getInstance().post(5, "showEasyMessageAlertWithCallback","0","系统正在维护中，请稍后","errBack","w");
			MessageBus.getInstance().post(1000, "toGoMerchant", amType);
		}
	}
	/**
	 * Posted after an empty list or a reached limit; leaves the screen through the back action.
	 */
	public void no_adv_data(String msg){
		parent.onBackPressed();
	}
	/**
	 * Last step of the page chain that getInitAnswerDownList and getNextAnswerDownList start. It
	 * asks for one more page, but unlike the others it does not check the raw list size or chain
	 * further: an empty filtered result ends the session with the alert and no_adv_data.
	 */
	public void getNextAnswerDownList_over(String msg){
		try {
			Map ss=RequestParams.getInstance().createParams();
			ss.put("areaCode", parent.AppAreaCode);
			ss.put("pageNum", String.valueOf(bo_adv_per_num));
			// Pre-increments the shared page, so this request asks for the page after the one
			// getNextAnswerDownList just used.
			ss.put("page", String.valueOf(++page));
			ss.put("dataCode", dataCode);
			parent.getSecCode(ss);
			clearListMemory();
			clearImgMemory();
			List list=(List)parent.myRequestServerPost(ss, "/findNextAnswerDownList", null, "2");
			parent.datalist=getCheckCiAnswerList(list);
			// Reorders the filtered ads with RandomSortComparator keyed on aaId before the first
			// one is shown.
			Collections.sort(parent.datalist, new RandomSortComparator("aaId"));
			if(parent.datalist.size()>0){
				boIndex=0;
				MessageBus.getInstance().post(5, "initMyLayout", "w");
			}else{
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
				MessageBus.getInstance().post(50, "no_adv_data", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	/**
	 * Middle step: asks for the next page. When the server returns ads but all of them are
	 * filtered out, it calls getNextAnswerDownList_over directly for one more page. An empty
	 * server reply ends the session.
	 */
	public void getNextAnswerDownList(String msg){
		try {
			Map ss=RequestParams.getInstance().createParams();
			ss.put("areaCode", parent.AppAreaCode);
			ss.put("pageNum", String.valueOf(bo_adv_per_num));
			ss.put("page", String.valueOf(++page));//先自增再获取下一页记录
			ss.put("dataCode", dataCode);
			parent.getSecCode(ss);
			clearListMemory();
			clearImgMemory();
			List list=(List)parent.myRequestServerPost(ss, "/findNextAnswerDownList", null, "2");
			if(list.size()>0){
				parent.datalist=getCheckCiAnswerList(list);
				Collections.sort(parent.datalist, new RandomSortComparator("aaId"));
				if(parent.datalist.size()>0){
					boIndex=0;
					MessageBus.getInstance().post(5, "initMyLayout", "w");
				}else{
					//再执行查询
					getNextAnswerDownList_over("w");
				}
			}else{
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
				MessageBus.getInstance().post(50, "no_adv_data", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	/**
	 * First request. It sends no page number and does not reset page, so later next-page calls
	 * continue from the static counter's current value; for example, page 0 at start makes the
	 * next two calls ask for pages 1 and 2. If every returned ad is filtered out, it moves
	 * straight to getNextAnswerDownList.
	 */
	public void getInitAnswerDownList(String msg){
		try {
			Map ss=RequestParams.getInstance().createParams();
			ss.put("pageNum", String.valueOf(bo_adv_per_num));
			ss.put("areaCode", parent.AppAreaCode);
			ss.put("dataCode", dataCode);
			parent.getSecCode(ss);
			// Cached list and image memory are cleared before the request, whatever its outcome.
			clearListMemory();
			clearImgMemory();
			List list=(List)parent.myRequestServerPost(ss, "/findInitAnswerDownList", null, "2");
			if(list.size()>0){
				parent.datalist=getCheckCiAnswerList(list);
				Collections.sort(parent.datalist, new RandomSortComparator("aaId"));
				if(parent.datalist.size()>0){
					boIndex=0;
					MessageBus.getInstance().post(5, "initMyLayout", "w");
				}else{
					//执行查询下一页
					getNextAnswerDownList("w");
				}
			}else{
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
				MessageBus.getInstance().post(50, "no_adv_data", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	/**
	 * 更新广告数据过滤掉不需要的
	 * 依次判断是否满足以下条件： 是否超过参数设定的天次数,是否超过参数设定的总次数，是否超过参数设置的天赚取额度
	 * @return 
	 */
	public List getCheckCiAnswerList(List adv_list){
		// Keeps an ad only if all three limits pass. The per-day count from nowLookAnswerStr
		// counts only when the ad's nowDay is today, while the all-time count from lookAnswerStr
		// and the price cap are always checked. A missing count for an aaId never drops the ad.
		// For example, userAnswerNum "3" and nowLookAnswerStr {"12":"3"} drop ad 12 today, but
		// keep it when its nowDay is yesterday unless another limit drops it.
		Calendar s_calendar = Calendar.getInstance();
		SimpleDateFormat s_sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDay = s_sdf.format(s_calendar.getTime());
		String aaId="";
		Map nowLookAnswerStrArr=JSON.parseObject(parent.users.get("nowLookAnswerStr").toString(), Map.class);
		Map lookAnswerStrArr=JSON.parseObject(parent.users.get("lookAnswerStr").toString(), Map.class);
		// 返回值
		List filteredTasks = new ArrayList();
		// 校对
		for (int i = 0; i < adv_list.size(); i++) {
			boolean keep = true;
			Map task = (Map) adv_list.get(i);
			aaId=(String) task.get("aaId");
			String userAnswerNum=(String) task.get("userAnswerNum");//使用参数设定的限制参数
			String userAnswerAllNum=(String) task.get("userAnswerAllNum");//使用参数设定的限制参数
			String nowDay2=(String) task.get("nowDay");//广告记录的日期
			String limitDayPrice=(String) task.get("limitDayPrice");//当天赚取额度上限
			String nowDayPrice=(String) task.get("nowDayPrice");//获取用户已赚取的当天钱数
			//依次判断是否满足以下条件
			//首先是否超过参数设定的当天查看次数
			if(nowDay2.equals(nowDay)&&nowLookAnswerStrArr.get(aaId)!=null&&Integer.parseInt((String) nowLookAnswerStrArr.get(aaId))>=Integer.parseInt(userAnswerNum)){
				keep=false;//超过当天用户对该广告的查看次数限制
			}
			//其次是否超过参数设定总次数
			if(lookAnswerStrArr.get(aaId)!=null&&Integer.parseInt((String) lookAnswerStrArr.get(aaId))>=Integer.parseInt(userAnswerAllNum)){//总观看点击次数限制
				keep=false;//超过用户对该广告的总查看次数限制
			}
			//最后检测是否超过参数设定的天赚取额度
			if(Float.parseFloat(nowDayPrice)>=Float.parseFloat(limitDayPrice)){//超过当天用户赚取金额
				keep=false;//超过用户当天的限制赚取金额
			}
			if (keep) {
				filteredTasks.add(task);
			}
		}
		return filteredTasks;
	}
	/**
	 * Bound to the confirm button. With no option chosen it only shows an alert. Otherwise it
	 * closes the answer panel, sizes the result images to the screen and starts the correct or
	 * wrong feedback, which in turn queues zhuerclear0.
	 */
	public void getQuestions(String msg){
		if(!selectindex.equals("-1")){
			slayout2.startScrollFromTo(openPanelY, -parent.dip2px(230), 450);
			slayout2.setOnTouchListener(null);//取消原先的拖动
			if(selectindex.equals(answer_correct)){
				ImageView ansContent=(ImageView) myview.findViewById(R.id.ansContent);
				Bitmap bt=BitmapUtils.decodeResourceScaled(parent, parent.nowwidth-parent.dip2px(110), R.drawable.txt_tiao_zhengque_04, "width");
				ViewGroup.MarginLayoutParams tiao_top=(ViewGroup.MarginLayoutParams)ansContent.getLayoutParams();
				tiao_top.width=parent.nowwidth-parent.dip2px(110);
				tiao_top.height=bt.getHeight();
				ansContent.setImageBitmap(bt);
				Bitmap bt1=BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, R.drawable.bg_answer_yesorno, "width");
				ViewGroup.MarginLayoutParams tiao_bottom=(ViewGroup.MarginLayoutParams)myview.findViewById(R.id.ansResult).getLayoutParams();
				tiao_bottom.width=parent.nowwidth;
				tiao_bottom.height=bt1.getHeight();
				ImageView ansResult=(ImageView) myview.findViewById(R.id.ansResultBackground);
				ansResult.setImageBitmap(bt1);
				ViewGroup.MarginLayoutParams adv_intro=(ViewGroup.MarginLayoutParams)myview.findViewById(R.id.adv_intro).getLayoutParams();
				// adv_intro is sized to the banner plus the result background, less one: for
				// example, heights 200 and 300 give 499.
				adv_intro.height=bt.getHeight()+bt1.getHeight()-1;
				showCorrectAnimation(String.valueOf(bt1.getHeight()));
			}else{
				Bitmap bt=BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, R.drawable.bg_answer_nono, "width");
				ViewGroup.MarginLayoutParams tiao_top=(ViewGroup.MarginLayoutParams)myview.findViewById(R.id.ansResult).getLayoutParams();
				tiao_top.width=parent.nowwidth;
				tiao_top.height=bt.getHeight();
				ImageView ansResultBackground=(ImageView) myview.findViewById(R.id.ansResultBackground);
				ansResultBackground.setImageBitmap(bt);
				ViewGroup.MarginLayoutParams adv_intro=(ViewGroup.MarginLayoutParams)myview.findViewById(R.id.adv_intro).getLayoutParams();
				adv_intro.height=bt.getHeight()-1;
				showErrorAnimation(String.valueOf(bt.getHeight()));
			}
			// adv_intro_bg is shown with a listener bound to ignoreTouch, an empty method, so
			// touches on it do nothing after an answer is sent.
			myview.findViewById(R.id.adv_intro_bg).setVisibility(View.VISIBLE);
			GestureTouchListener gd=new GestureTouchListener(this);
			gd.setEvent("ignoreTouch", "w");
			myview.findViewById(R.id.adv_intro_bg).setOnTouchListener(gd);
		}else{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "请选择答案");
		}
	}
	/**
	 * Empty on purpose of the listener it is bound to: a touch on adv_intro_bg triggers no action.
	 */
	public void ignoreTouch(String msg){
		
	}
	/**
	 * 显示正确的动画
	 * @param height 金额文字下移的距离
	 */
	public void showCorrectAnimation(String height){
		// Plays the success sound and queues zhuerclear0 with amType "0" before the animation
		// starts. The "+" amount text then plays the loaded animation together with a downward
		// move of height pixels set to 900 ms.
		parent.boingMoneyAudio_success("w");
		//播放显示下一个广告的效果
		MySynTaskRequestFregment(parent, this, false, null, "zhuerclear0", "0");
		TextView yesMoneyTxt=(TextView) getView().findViewById(R.id.yesMoneyTxt);
		Animation fadein2=AnimationUtils.loadAnimation(parent, R.anim.myquest_correct_money);
	    TranslateAnimation anim2 = new TranslateAnimation(0, 0,0,Integer.parseInt(height));
	    anim2.setDuration(900);//900ms
	    yesMoneyTxt.setVisibility(View.VISIBLE);
	    yesMoneyTxt.setText("+"+getMoney);
	    TextView btn_addShIdear=(TextView)myview.findViewById(R.id.btn_addShIdear);
	    btn_addShIdear.setText(getMoney);
	    BitmapUtils.playAnimations(null, yesMoneyTxt, fadein2,anim2);
	    yesMoneyTxt.setVisibility(View.INVISIBLE);
	}
	/**
	 * Same as the correct path without the money animation: it plays the failure sound, then
	 * queues zhuerclear0 with amType "1".
	 */
	public void showErrorAnimation(String height){
		parent.boingMoneyAudio_failure("w");
		//播放显示下一个广告的效果
		MySynTaskRequestFregment(parent, this, false, null, "zhuerclear0", "1");
	}
	/**
	 * Resets all four icons to unselected, then marks the chosen one; select must be "0" to "3".
	 */
	public void selectanswer(String select){
		for(int i=0;i<ans.length;i++){
			((ImageView)myview.findViewById(ans[i])).setImageResource(R.drawable.btn_answer_unselected);
		}
		((ImageView)myview.findViewById(ans[Integer.parseInt(select)])).setImageResource(R.drawable.btn_answer_selected);
		selectindex=select;
	}
	/**
	 * Fills the question page for the ad at boIndex. answerResult is JSON with title, result (the
	 * correct option index as a string) and key, a map from "0", "1" and so on to the option
	 * texts, which are written into ans_txt in that order.
	 */
	public void initMyLayout(String msg){
		
		TextView tv1=(TextView) getView().findViewById(R.id.namemoneyindex);
		tv1.setText("赚现金");
		// Opens the answer panel through showAnswerInfo by name.
		MessageBus.getInstance().post(100, "showAnswerInfo", "w");
		/**
		 * 监听答案选项的点击
		 */
		for(int i=0;i<ans.length;i++){
			GestureTouchListener my=new GestureTouchListener(this);
			my.setEvent("selectanswer", String.valueOf(i));
			myview.findViewById(ans_layouts[i]).setOnTouchListener(my);
		}
		Map sData=(Map)parent.datalist.get(boIndex);
		String aaId = (String) sData.get("aaId");
		answers=JSON.parseObject(sData.get("answerResult").toString(), Map.class);
		qustions=JSON.parseObject(answers.get("key").toString(), Map.class);
		//显示问题内容
		((TextView)myview.findViewById(R.id.adv_title)).setText(answers.get("title").toString());
		for(int i=0;i<qustions.size();i++){
			((TextView)myview.findViewById(ans_txt[i])).setText(qustions.get(String.valueOf(i)).toString());
		}
		answer_correct=answers.get("result").toString();
		showMoney=sData.get("perLookOut").toString();
		getMoney=sData.get("perLookByUser").toString();
		// Ads already in the user's collected map show the collected icons and get no collect
		// listener.
		if(!colAnswerMap.containsKey(aaId)){
			GestureTouchListener my2=new GestureTouchListener(this);
			my2.setEvent("do_answer_collect", "w");
			myview.findViewById(R.id.nocollect).setOnTouchListener(my2);
		}else{
			((ImageView)myview.findViewById(R.id.shouchang)).setImageResource(R.drawable.bt_shoucangdian);
			((ImageView)myview.findViewById(R.id.answer_collect_icon)).setImageResource(R.drawable.btn_answer_collected);
		}
		
		/*
		 * 监听add_idear事件
		 */
		GestureTouchListener my4=new GestureTouchListener(this);
		my4.setEvent("do_ask_adv", "w");
		myview.findViewById(R.id.add_my_idear_btn).setOnTouchListener(my4);
		
		// The count may arrive as a number or a string in the JSON, so it goes through
		// String.valueOf before parsing.
		int shouchang_answer=Integer.parseInt(String.valueOf(sData.get("shouchang_answer")));
		((TextView)myview.findViewById(R.id.shouchangtxt)).setText(shouchang_answer+"收藏");
		//加载列表内容
		initListView(msg);
	}
	public void do_ask_adv(String msg){
		parent.myact=new MyAddShIdear();
		parent.showNextFragment(getMyName());
	}
	public void showAnswerInfo(String msg){
		// openPanelY is the scroll position of the opened panel, for example nowheight 1920 and
		// dip2px(230) of 690 give -1230. getQuestions and setstopmove scroll from there.
		openPanelY=parent.dip2px(230)-parent.nowheight;
		// Slides the panel from -nowheight, where initMoveAction left it, up to dip2px(230).
		slayout2.startScrollFromTo(-parent.nowheight, parent.dip2px(230), 400);
		GestureTouchListener my=new GestureTouchListener(this);
		my.setGestureMode("9");
		my.setEventName("setstartmove");
		my.setMoveEventName("setdoingmove");
		my.setUpEventName("setstopmove");
		// The handle's press, move and release are bound to setstartmove, setdoingmove and
		// setstopmove.
		myview.findViewById(R.id.pullup_handle).setOnTouchListener(my);
		((TextView)getView().findViewById(R.id.pullup_up)).setText("确认答题");
		GestureTouchListener my0=new GestureTouchListener(this);
		my0.setEvent("getQuestions", "w");
		// The button now submits the answer; setstopmove rebinds it to reopen the panel.
		myview.findViewById(R.id.pullup_btn).setOnTouchListener(my0);
	}
	/**
	 * 进行后续的处理
	 */
	public void setstopmove(int tempy){
		// A release at or below the press point closes the panel and turns the button back into an
		// opener; for example, press 400 and release 520 close it. A release above the press point
		// leaves the panel open.
		if(tempy-starty>=0){
			slayout2.startScrollFromTo(openPanelY, -parent.dip2px(230), 450);
			slayout2.setOnTouchListener(null);//取消原先的拖动
			GestureTouchListener my2=new GestureTouchListener(this);
			my2.setEvent("showAnswerInfo", "w");
			myview.findViewById(R.id.pullup_btn).setOnTouchListener(my2);
			((TextView)getView().findViewById(R.id.pullup_up)).setText("答题赚现金");
		}
	}
	/**
	 * Stores the press position that setstopmove compares against.
	 */
	public void setstartmove(int tempstarty){
		starty=tempstarty;
	}
	/**
	 * Does nothing; only the press and release positions matter.
	 */
	public void setdoingmove(int tempstarty){
	}
	/**
	 * Flips from the picture page to the question page, which initGaoXiaoAdv added in that order.
	 */
	public void startzhuan(String msg){
		//显示前一层充赚钱广告的页面
		parent.vf.setInAnimation(parent.lQuest2Animation);  
		parent.vf.setOutAnimation(parent.lQuest1Animation);
		parent.vf.showNext();
	}
	/**
	 * 设置广告商的广告图片
	 * @param sub
	 * @param bodyindex 在huaview中的位置
	 * @param aaImg 图片地址
	 */
	public void setMiddleContent(View sub,int bodyindex,String aaImg){
		MySynTaskRequestFregment(parent, this, false, null, "findMiddleImg", String.valueOf(bodyindex), aaImg);
	}
	/**
	 * Fetches a fixed picture at full width for the first flipper page. On failure it passes a
	 * null bitmap, so showGaoPng falls into its fallback.
	 */
	public void setGaoXiaoPng(String msg){
		String ggImg="/app_uploadfile/index/xiao.jpg";
		String filename=ggImg.substring(ggImg.lastIndexOf("/")+1);
		try {
			Bitmap bt=parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename, ggImg, "xiao",parent.nowwidth);
			Thread.currentThread().sleep(10);
			parent.runOnUiThread(new DelayedMethodRunnable(this,"showGaoPng",bt));
		} catch (Exception e) {
			parent.runOnUiThread(new DelayedMethodRunnable(this,"showGaoPng",new Object[]{null}));
		}	
	}
	/**
	 * A picture shorter than the screen goes into img_gaoxiao1 at its own height. A taller one
	 * goes into img_gaoxiao with topMargin (nowheight - height) / 2; for example, 1920 and 2400
	 * give -240, which shifts it up by half the excess. Touching either picture flips to the
	 * question page.
	 */
	public void showGaoPng(Bitmap bt){
		ImageView gaoview1;
		try {
			if(bt.getHeight()<parent.nowheight){
				gaoview.findViewById(R.id.loading_xiao1).setVisibility(View.GONE);
				gaoview1=(ImageView)gaoview.findViewById(R.id.img_gaoxiao1);
				gaoview1.setImageBitmap(bt);
				gaoview1.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)gaoview1.getLayoutParams();
				params.height=bt.getHeight();
				GestureTouchListener my=new GestureTouchListener(this);
				my.setEvent("startzhuan", "w");
				gaoview1.setOnTouchListener(my);
			}else{
				gaoview.findViewById(R.id.loading_xiao1).setVisibility(View.VISIBLE);
				gaoview.findViewById(R.id.img_gaoxiao1).setVisibility(View.GONE);
				gaoview1=(ImageView)gaoview.findViewById(R.id.img_gaoxiao);
				gaoview1.setImageBitmap(bt);
				gaoview1.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params=gaoview1.getLayoutParams();
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
				params.height=bt.getHeight();
				mp.topMargin = (parent.nowheight-bt.getHeight() )/ 2;
				GestureTouchListener my=new GestureTouchListener(this);
				my.setEvent("startzhuan", "w");
				gaoview1.setOnTouchListener(my);
			}
			gaoview.findViewById(R.id.loading_xiao).setVisibility(View.GONE);
		} catch (Exception e) {
			// No picture (a null bitmap throws above): move on to the question page.
			if(parent.vf.getCurrentView()==gaoview) startzhuan("w");
		}
	}
	/**
	 * 载入列表内容
	 */
	public void initListView(String msg){
		// Rebuilds huaview for the ad at boIndex: row 0 is the top content, followed by one row
		// per usable entry of the comma-separated aaImgs. Skipped entries take no row, so indexes
		// stay dense; "a.png,0,b.png" gives rows 0, 1 and 2, with a.png loading into row 1 and
		// b.png into row 2.
		Map sMap=(Map)parent.datalist.get(boIndex);
		familylist = JSON.parseArray(sMap.get("familys").toString(), Map.class);
		// get(0) needs at least one family. The first becomes parent.familys, which
		// do_answer_collect sends as shId.
		parent.familys=(HashMap) familylist.get(0);//默认先获取第一个大类
		String aaImgs=(String)sMap.get("aaImgs");
		String[] ilst=aaImgs.split(",");
		huaview.clear();
		//添加上部内容
		View sub=LayoutInflater.from(parent).inflate(R.layout.bo_listitem_top_one, null);
		huaview.add(sub);
		setTopContent(sub,sMap);//第1次加载加入上部内容
		for(int i=1;i<=ilst.length;i++){//请求获取广告商图片
			if(ilst[i-1]==null||ilst[i-1].equals("0")||ilst[i-1].equals("null")||ilst[i-1].equals(""))continue;
			View sub1=LayoutInflater.from(parent).inflate(R.layout.bo_listitem_common_one04, null);
			huaview.add(sub1);
			setMiddleContent(sub1,huaview.size()-1,ilst[i-1]);
		}
		adapter=new MoneyIndexAdapter(this);
		mylistview=(ListView)(myview.findViewById(R.id.aaa));
		mylistview.setAdapter(adapter);
	}
	/**
	 * Finds the answer panel and scrolls it by -nowheight, the start point that showAnswerInfo
	 * slides from.
	 */
	public void initMoveAction(){
		slayout2=(MyScrollLayout2)myview.findViewById(R.id.ans_layout);
		slayout2.startScrollBy(-parent.nowheight);
	}
	/**
	 * Builds the screen each time the view is created. colAnswerMap and dataCode are read from
	 * parent.users first, because initMyLayout and the list requests need them. checkAnswerOver
	 * may run up to three times, once per branch, on the same user record. Only result "0" builds
	 * the pages; the other two show an alert and leave through no_adv_data. Exceptions here are
	 * swallowed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		colAnswerMap=JSON.parseObject(parent.users.get("userColAnswer").toString(), Map.class);
		setDataCode();//组装查询data_code
		try {
			selectindex="-1";
			boolean open_to_start=false;
			if(checkAnswerOver().equals("0")){
				open_to_start=true;
			}else if(checkAnswerOver().equals("1")){
				//当天赚取金额已达上限
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲你今天赚的现金已达上限，请明天继续努力");
				MessageBus.getInstance().post(50, "no_adv_data", "w");
			}else if(checkAnswerOver().equals("2")){
				//总金额已达上限
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
				MessageBus.getInstance().post(50, "no_adv_data", "w");
			}
			if(open_to_start){
				initGaoXiaoAdv();
				initMoveAction();
				getView().findViewById(R.id.setimg).setVisibility(View.GONE);
				getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.lis).setVisibility(View.GONE);
				MySynTaskRequestFregment(parent, this, false, null, "setGaoXiaoPng", "w");//初始化请求
				// On a return visit it resumes at boIndex, or fetches the next page once boIndex
				// has run past the list.
				if(myr==null){
					//先获取广告列表信息，获取成功后将跳转到 initMyLayout
					myr=MySynTaskRequestFregment(parent, this, true, "正在加载广告", "getInitAnswerDownList", "w");//初始化请求
				}else{
					if(boIndex>=parent.datalist.size()){//获取下页
						MySynTaskRequestFregment(parent, this, true, "正在加载广告", "getNextAnswerDownList", "w");
					}else{
						initMyLayout("w");
					}
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Joins six user attributes with commas in a fixed order; each list request sends the result
	 * as dataCode.
	 */
	public void setDataCode(){
		dataCode=parent.users.get("userZhiYe").toString();
		dataCode+=","+parent.users.get("userXinBie").toString();
		dataCode+=","+parent.users.get("userQinGan").toString();
		dataCode+=","+parent.users.get("userCar").toString();
		dataCode+=","+parent.users.get("userOld").toString();
		dataCode+=","+parent.users.get("userXinQus").toString();
	}
	/**
	 * Adds the picture page and then the question page to the flipper. showNext moves to the
	 * question page unless nextInt(127) returns 17, so the picture page stays first in 1 of 127
	 * openings.
	 */
	public void initGaoXiaoAdv(){
		parent.vf = ((ViewFlipper) getView().findViewById(R.id.viewFlipper11));
		gaoview=LayoutInflater.from(parent).inflate(R.layout.gaoxiao, null);
		myview=LayoutInflater.from(parent).inflate(R.layout.myquest, null);
		parent.vf.addView(gaoview);
		parent.vf.addView(myview);
		myview.findViewById(R.id.ans_layout).setVisibility(View.VISIBLE);
		Random r = new Random();
		if(r.nextInt(0x7f)!=0x11){
			parent.vf.showNext();
		}
	}

}
