/*
 * Base activity that the app's screens extend. It bundles the helpers they share: background
 * requests on one static six-thread pool through MyRequestServerTask, GET and form or multipart
 * POST calls built on commons-httpclient, unit conversions, preference storage and alert
 * shortcuts. myRequestServerPost picks a host from the comma-separated http_host string by
 * advancing seq. If that post fails with ApiFailureException, it hands over to myErrorPost, which
 * moves to the next host and retries until curtime exceeds 2. Callers usually fill a parameter
 * map, stamp it with getSecCode, then post it, and the response text goes to
 * HttpUtils.parseResponse.
 */
package wellario.sample;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

import wellario.common.ApiException;
import wellario.common.ApiFailureException;
import wellario.common.CryptoUtils;
import wellario.common.HttpUtils;
import wellario.mydialog.Alerts;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.RotationAnimation;
import wellario.mytask.MyRequestServerTask;

/**
 * 所有Activity的基类
 * 包含对线程池的封装、灵活的页面转换动画控制、通讯校验码校验
 * Activity的生命周期、初始化工作，手机信息获取、dip与px与sp转化、Activity-Activity传参数
 */
public abstract class MyBase extends FragmentActivity {

	public String PREFS_NAME = "zhaomin.share";		//SharedPreferences的名称
	/**
	 * Read by initAnimation to place the rotation axes; getwindow_width and getwindow_height
	 * declare locals of the same names, so calling them leaves these fields as they are.
	 */
	public int nowwidth,nowheight;					//手机屏幕的宽度和高度
	/**
	 * Holds the Bundle last passed to onSaveInstanceState, so it stays null until the first save.
	 */
	public Bundle mysuperstate;
	public ActivityManager am = null;
	public TelephonyManager tm = null;
	public InputMethodManager im = null;
	public AndroidHttpClient httpClient = null;
	private String initmethod = null;
	public boolean firstlock = false;
	/**
	 * Set back to false on every onResume; nothing else in this class sets it.
	 */
	public boolean nextlock = false;
	public int[] btnjiao = {R.drawable.noew2,R.drawable.noew1};
	public int[] menu_cls = {R.id.menu_home,R.id.menu_center,R.id.menu_share,R.id.menu_more};
	/**
	 * getSecCode reads only indexes 0 and 1 of this array, as chosen by nextInt(2).
	 */
	final String[] secstr = {"SECRET_PLACEHOLDER_0","SECRET_PLACEHOLDER_1","SECRET_PLACEHOLDER_2","SECRET_PLACEHOLDER_3"};		//接口串
	/**
	 * Fragments such as MyChatList2 assign the next fragment here before calling showNextFragment
	 * on this activity.
	 */
	public MyFragmentBase myact = null;	//当前Fragment界面对象
	/**
	 * Incremented before each post without files; seq % host count picks the host, so with three
	 * hosts successive calls use indexes 1, 2, 0, 1 and so on.
	 */
	public int seq = 0;					//用来转换server方法中哪个服务器被请求，避免持续访问一台，其他都在空转
	public String newappip = "";
	public String xiappng = "";
	public String shareip = "";
	protected ViewFlipper vf;

	/**
	 * Static, so every instance of every subclass shares these six worker threads; a seventh
	 * concurrent task waits in the pool's queue.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR =  Executors.newFixedThreadPool(6); //  创建一个线程池 
	protected RotationAnimation lQuest1Animation = null;//两个问题位置中轴定义
	protected RotationAnimation lQuest2Animation = null;//两个问题位置中轴定义
	private int mCenterX = 0;//用于定义旋转轴
	private int mCenterY = 0;
	/**
	 * Matches 11-digit numbers that start with 1 and whose second digit is 3, 4, 5, 7 or 8, such
	 * as 13912345678.
	 */
	public String REG_MOBILE = "^1[34578]\\d{9}$";	//手机号校验正则



	public abstract void exit_app();


	/**
	 * 设置EditText的输入类型
	 * @param editText			
	 * @param tupe				 如：InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD
	 */
	public void initInput(EditText editText,int tupe) {
		editText.setInputType(tupe);
	}

	/**
	 * 使用线程池的核心请求方法。
	 * 
	 * @param context				上下文
	 * @param flag					是否显示加载提示
	 * @param messageId				加载提示的内容
	 * @param futureWorkMethodName	请求服务器的方法名称及其参数
	 * @return						MyRequestServerTask类对象
	 */
	public MyRequestServerTask MySynTaskRequest(Context context,boolean flag,String messageId,Object...futureWorkMethodName) {
		// The task runs on the shared pool, not the default executor, so up to six requests run at
		// once; the varargs are passed unchanged as the task's execute arguments.
		MyRequestServerTask mytask = new MyRequestServerTask(context);
		mytask.setShowLoading(flag);		// 参数1为是否显示加载提示，参数2为加载提示的内容，参数3为请求的服务器方法名
		mytask.setLoadingMessage(messageId);
		mytask.executeOnExecutor(MyBase.LIMITED_TASK_EXECUTOR,futureWorkMethodName); // 线程池执行
		return mytask;
	}

	/**
	 * 检查版本更新
	 * @param url			请求的URL
	 * @return				服务器返回的数据
	 * @throws ApiException
	 */
	public Map CheckUpdateEdition(String url) throws ApiException {
		// The raw GET body is handed to HttpUtils.parseMap; a network failure surfaces as the
		// ApiException from doCommonGet.
		return HttpUtils.parseMap(doCommonGet(url));
	}

	/**
	 * 返回结果并关闭当前界面。
	 * @param dataIntent		传递的参数intent
	 * @param r					返回的结果码
	 */
	public void backlastkapp(Intent dataIntent,int r) {

		// intentcfg with a null action only swaps a null intent for an empty one, so the caller
		// may pass null data.
		setResult(r, this.intentcfg(dataIntent, null));
		// 关闭当前activity
		finish();
	}

	/**
	 * 关闭系统
	 */
	public void destroySystem() {
		// Uses am, which is only assigned in onCreate, then ends the whole process with
		// System.exit.
		am.restartPackage(getPackageName());
		System.exit(0);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * @param dpValue			dp的值
	 * @return					px值
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * @param pxValue			px的值
	 * @return					dp值
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 28 px at density 2.75 is 10.18, plus 0.5 is 10.68, cast to 10
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 * @param spValue			sp的值
	 * @return					px
	 */
	public int sp2px(float spValue){
		// scaledDensity includes the user's font size setting, so unlike dip2px the result follows
		// font scaling.
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 sp
	 * @param pxValue			px的值
	 * @return					sp
	 */
	public int px2sp(float pxValue){
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 获取实际的屏幕宽度
	 * @return				获取实际的屏幕宽度
	 */
	public int getwindow_width(){
		WindowManager manager = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();  
		Display disp = manager.getDefaultDisplay();

		// Filled from the default display, so the width reflects the orientation at the time of
		// the call.
		disp.getMetrics(metrics);        
		int nowwidth = metrics.widthPixels;  
		return nowwidth;
	}


	/**
	 * 获取实际的屏幕高度
	 *
	 * @return  获取实际的屏幕高度
	 */
	public int getwindow_height() {

		WindowManager manager = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();  
		Display disp = manager.getDefaultDisplay();

		disp.getMetrics(metrics);        
		int nowheight = metrics.heightPixels;
		return nowheight;
	}



	/**
	 * 调用打电话界面
	 * @param tells				电话号码
	 * @param requestCode		Activity标识，处理返回信息用
	 */
	public void gotoCallPhone(String tells,int requestCode) {
		/** 打开拨号界面 */
		Intent intentphone = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+tells)); 
		// The DIAL action opens the dialer with the number filled in but does not place the call;
		// requestCode comes back in onActivityResult.
		startActivityForResult(intentphone, requestCode);
	
	}


	/**
	 * 设定自定义key保存数据
	 * @param key			保存XML文件中KEY
	 * @param value			要保存的value
	 */
	public void saveDataByKey(String key,String value) {
		// 设定SharedPreferences中的相关数据名称
		SharedPreferences settings = this.getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
		SharedPreferences.Editor mysbj = settings.edit();
		mysbj.putString(key, value);
		// commit writes synchronously; every preference helper here uses the same private
		// "wangmoney" file, so custom keys sit beside the phone and password keys.
		mysbj.commit();
	}
	
	/**
	 * 获取自定义key的值
	 * @param key			key名称
	 * @return				value
	 */
	public String getDataByKey(String key) {
		SharedPreferences mysbj = this.getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
		// Returns the string "0" when the key is absent, so a missing key and a stored "0" look
		// the same.
		return mysbj.getString(key, "0");
	}

	/**
	 * 空值转换为提示文字
	 * @param str			原字符串
	 * @return				为空时返回“暂无”，否则原样返回
	 */
	public String getNoNullStr(String str) {
		// Treats null, the literal text "null" and the empty string as missing; whitespace-only
		// strings are returned unchanged.
		if (str == null || str.equals("null") || str.equals("")) {
			return "暂无";
		}
		return str;
	}
	
	/**
	 * 保存登录用户名和密码
	 * @param phone			手机号
	 * @param pass			密码
	 */
	public void save_Data_Login(String phone,String pass){
		SharedPreferences s = this.getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
		SharedPreferences.Editor password = s.edit();
		password.putString("phone", phone);
		password.putString("password", pass);
		// Both values go into one commit, so they are written together.
		password.commit();
	}
	
	/**
	 * 保存密码
	 * @param password			密码
	 */
	public void save_password(String password){
		SharedPreferences s = this.getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
		SharedPreferences.Editor passw = s.edit();
		passw.putString("password", password);
		passw.commit();
	}
	
	/**
	 * 通用通讯post请求。
	 * @param map				存放参数K-V
	 * @param url				请求的URL
	 * @return					服务器返回格式为：JSON字符串
	 * @throws ApiFailureException
	 */
	public String doCommonPost(Map map,String url) throws ApiFailureException {
		String result = null;
		PostMethod post1 = null;
		try {
			post1 = new PostMethod(url); // 若请求的服务程序只接受form 数据形式,则使用这个方法
			post1.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"UTF-8");
			// Keys and values are cast to String, so a non-String entry throws, and the catch
			// below reports it as the network failure exception.
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				post1.addParameter((String) entry.getKey(),(String) entry.getValue());
			}
			// 发送HTTP请求
			HttpClient client = new HttpClient();
			// Only the connection timeout is set here, at 3 seconds.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(3000); // 设置连接超时
			client.executeMethod(post1);
			result = post1.getResponseBodyAsString();
			// A null body would throw here and be reported through the same exception as a network
			// error.
			return result.trim();
		} catch (Exception e) {
			// Every failure becomes ApiFailureException code 112; myRequestServerPost depends on
			// this exact type to retry on another host.
			throw new ApiFailureException(112,"网络不通或系统正在维护中,请稍后在試");
		} finally {
			// Releases the connection on both the success and the failure path.
			if (post1 != null) post1.releaseConnection();
		}
	}


	/**
	 * 通用通讯post带图片请求。
	 * @param map				存放参数K-V
	 * @param url				请求的URL
	 * @param filepath			存放文件参数K-V
	 * @return					服务器返回值，通常是JSON格式
	 * @throws ApiException	
	 */
	public String doCommonPostByPng(Map map, String url, Map filepath) throws ApiException{
		String result = null;
		PostMethod post1 = null;
		try {
			// The array holds every text field and every file, filled in that order: text parts
			// first, then file parts.
			int filesize = map.size() + filepath.size();
			Part[] parts = new Part[filesize];
			post1 = new PostMethod(url); // 若请求的服务程序只接受form 数据形式,则使用这个方法
			// 设置请求内容的传递形式
			post1.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"UTF-8");
			int index = 0;
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				parts[index] = new StringPart((String) entry.getKey(),(String) entry.getValue(), "UTF-8");
				index++;
			}
			iter = filepath.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				// Values in filepath must be File objects; the key becomes the form field name.
				parts[index] = new FilePart((String) entry.getKey(),(File) entry.getValue());
				index++;
			}
			post1.setRequestEntity(new MultipartRequestEntity(parts,
					post1.getParams()));
			// 发送HTTP请求
			HttpClient client = new HttpClient();
			// A longer 7.7 second connection timeout than the plain form post.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(7700); // 设置连接超时
			client.executeMethod(post1);
			result = post1.getResponseBodyAsString();
			return result.trim();
		} catch (Exception e) {
			// Unlike doCommonPost this throws plain ApiException, so uploads through the posting
			// methods are not retried.
			throw new ApiException(112,"网络不通或系统正在维护中,请稍后在試");
		} finally {
			if (post1 != null) post1.releaseConnection();
		}
	}

	/**
	 * Token请求。Get方式
	 * @param map
	 * @param url
	 * @return
	 * @throws ApiException
	 */
	public String myRequestTokenGet(HashMap map, String url) throws ApiException{
		try {
			// The request is a plain GET of url, and any failure is reported with a token-specific
			// message instead of the network one.
			return doCommonGet(url);
		} catch (Exception e) {
			throw new ApiException(112,"Token请求异常");
		}
	}

	/**
	 * 通用通讯get请求。Get方式
	 * @param url
	 * @return
	 * @throws ApiException
	 */
	public String doCommonGet(String url) throws ApiException {
		String result = null;
		GetMethod httpget = null;
		try {
			httpget = new GetMethod(url);
			httpget.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"utf-8");
			// 发送HTTP请求
			HttpClient client = new HttpClient();
			// Connection timeout of 6 seconds for GET requests.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(6000); // 设置连接超时
			client.executeMethod(httpget);
			result = httpget.getResponseBodyAsString();
			return result.trim();
		} catch (Exception e) {
			throw new ApiException(112,"网络不通或系统正在维护中,请稍后在試");
		} finally {
			if (httpget != null) httpget.releaseConnection();
		}
	}


	/**
	 * 设置内部Activity的启动界面
	 * @param activityintent		 Activity的intent
	 * @param prefer			Intent类型	(系统程序已注册，例Intent.ACTION_CALL)
	 */
	public Intent intentcfg(Intent activityintent,String prefer) {
		// intent用户跳转到另一个activity
		if (activityintent == null) {
			// A null intent is replaced so callers can pass null when only an action is needed.
			activityintent = new Intent();
		}

		if (prefer != null) {
			activityintent.setAction(prefer);
		}
		return activityintent;
	}


	/**
	 * 让上面一个Activity跳转（或者没界面动）使用本方法、用于主函数里、二级子Activity切换、弹出窗、第三方程序调用等。不用于主函数子Fragment界面对象转换
	 * @param activityintent		 Activity的intent
	 * @param prefer			Intent类型	(系统程序已注册，例Intent.ACTION_CALL)
	 */

	public void gotoactivity(Intent activityintent, String prefer,int flag) {
		// flag is used as the request code that comes back in onActivityResult.
		startActivityForResult(this.intentcfg(activityintent, prefer),flag);
	}


	/**
	 * 初始化两个翻转动画
	 */
	public void initAnimation() {
		// Each animation is built once and reused. The first turns 0 to -90 degrees in 500 ms
		// about half of nowwidth; the second turns 180 to 0 degrees in 800 ms about half of
		// nowheight. Later size changes are not picked up.
		if (lQuest1Animation == null) {
			lQuest1Animation = new RotationAnimation(0.0f, -90.0f, nowwidth / 2, mCenterY);
			lQuest1Animation.setFillEnabled(false);
			lQuest1Animation.setDuration(500);
		}
		if (lQuest2Animation == null) {
			lQuest2Animation = new RotationAnimation(180.0f, 0.0f, mCenterX, nowheight / 2);
			lQuest2Animation.setFillEnabled(false);
			lQuest2Animation.setDuration(800);
		}
	}


	/***************************
	 * 
	 * 通用代码放置处
	 * 
	 **************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup shares one try block, so if a step throws, the later fields stay null and the
		// error is dropped; requestWindowFeature has to run before the subclass sets any content
		// view.
		try {
			super.onCreate(savedInstanceState);
			this.am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			//disable title
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Null when the starting intent has no "initmethod" extra.
			this.initmethod = this.getIntent().getStringExtra("initmethod");
		} catch(Exception e) {
			;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can time each visible session.
		MobclickAgent.onPause(MyBase.this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared each time the activity returns to the foreground.
		nextlock = false;
		MobclickAgent.onResume(MyBase.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps a reference to the outgoing bundle after the framework has filled it.
		this.mysuperstate = outState;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * 组安全码
	 * @param params 存放组后的成功的，符合条件的接口串
	 */
	public void getSecCode(Map params) {
		try {
			Random mm = new Random();
			// The map receives recnum (0 or 1), rectime (current milliseconds) and reccode.
			// reccode is the URL-safe form of the encrypted text "zhaomin*", the chosen secstr
			// entry, "*" and that same time.
			int indexno = mm.nextInt(2);	//		随机取值，从前2个接口串中取一个（0或1）
			String recnum = String.valueOf(indexno);
			String nnn = String.valueOf(System.currentTimeMillis());
			params.put("recnum",recnum);
			params.put("rectime",nnn);
			String secstr1 = "zhaomin*" +secstr[Integer.parseInt(recnum)] + "*"  + nnn;
			// Any failure is swallowed, which can leave the map with only some of the three keys.
			params.put("reccode",CryptoUtils.toUrlSafe(CryptoUtils.encrypt(secstr1)));
		} catch(Exception e) {

		}
	}


	/**
	 * 隐藏加载对话框
	 */
	public void hideLoadingAlert() {
		Alerts.getInstance().hideNewLoading();
	}


	/**
	 * 隐藏消息对话框
	 * @param is_show
	 */
	public void hideAlert(String is_show) {
		Alerts.getInstance().hideMyViewAlert();
	}


	/**
	 * 显示只带视图的消息提示
	 * @param view 依附的视图
	 * @param msg 提示内容
	 */
	public void showMessageAlert(View view, String msg) {
		// Any alert already showing is hidden before the new one appears.
		hideAlert("w");
		Alerts.getInstance().showOnlyViewAlert(msg, this, view);
	}


	/**
	 * 给布局绑定触摸事件，触发时调用指定方法
	 * @param view 父视图
	 * @param methodName 要调用的方法名称
	 * @param layoutId RelativeLayout的id
	 * @param args 方法参数
	 */
	public void setCommonCancelOpt(View view, String methodName, int layoutId, String... args) {
		// The listener is given the method name and arguments to call when the layout is touched;
		// the view found by layoutId must be a RelativeLayout or the cast throws.
		GestureTouchListener listener = new GestureTouchListener(this);
		listener.setEvent(methodName, args);
		((RelativeLayout) view.findViewById(layoutId)).setOnTouchListener(listener);
	}

	public void myblank(View v) {
		View focus = getCurrentFocus();
		// With nothing focused there is no window token to hide the keyboard from, so it returns
		// early.
		if (focus == null) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/********************************
	 * 
	 * post如果出错进行请求次数补偿用
	 * 
	 *****************************/
	public Object myErrorPost(Map map, String patternName, 
			Map filepath, String msgtype,int curtime)  throws ApiException {

		// myRequestServerPost starts retries at curtime 1, so attempts run at 1 and 2 and the call
		// at 3 throws: three attempts in all, counting the first.
		if(curtime > 2) {
			throw new ApiException(112,"网络不通或系统正在维护中,请稍后在試");
		}

		if (filepath == null) {
			String[] cc = this.getString(R.string.http_host).split(",");
			// Each retry advances seq, so it tries the next host in http_host; the URL is that
			// host plus "/myphone" plus patternName.
			this.seq++;
			int indexno = this.seq % cc.length;
			String compose = cc[indexno] + "/myphone" + patternName;
			String result = null;
			try {
				result = this.doCommonPost(map,compose);
			} catch (ApiFailureException e) {
				// Each failed attempt recurses with curtime one higher.
				return myErrorPost( map,  patternName , 
						 filepath,  msgtype,curtime+1);
			}
			return  HttpUtils.parseResponse(result, msgtype);
		} else {
			// File posts go to http_filehost without the "/myphone" segment and are not retried.
			String result = this.doCommonPostByPng(map,getString(R.string.http_filehost) + patternName, filepath);
			return  HttpUtils.parseResponse(result, msgtype);
		}
	}


	/**
	 * File-free posts take the retry path; uploads with filepath are sent once. msgtype is passed
	 * to HttpUtils.parseResponse, which builds the returned object.
	 */
	public Object myRequestServerPost(Map map, String patternName, 
			Map filepath, String msgtype)  throws ApiException {
		if (filepath == null) {
			String[] cc = this.getString(R.string.http_host).split(",");
			seq++;	//调用接口所用的当前生效IP地址
			// For example, with http_host "a,b" and seq at 4, seq becomes 5 and index 1 picks b.
			int indexno = this.seq % cc.length;
			String compose = cc[indexno] + "/myphone" + patternName;
			String result = null;
			try {
				result = this.doCommonPost(map,compose);
			} catch (ApiFailureException e) {
				return myErrorPost( map,  patternName , 
						filepath,  msgtype,1);
			}
			return  HttpUtils.parseResponse(result, msgtype);
		} else {
			String result = this.doCommonPostByPng(map,getString(R.string.http_filehost) + patternName, filepath);
			return  HttpUtils.parseResponse(result, msgtype);
		}
	}
}
