/*
 * Hosts every screen as a fragment in R.id.main_content. Each navigation method expects the caller
 * to have put the next fragment in myact, and pushFragment swaps it in on the UI thread. The
 * public fields are state shared with the fragments: the logged-in user, base data trees, location
 * and map markers. Many methods are passed by name as strings to setCommonCancelOpt,
 * MySynTaskRequest, MyRequestServerFragment or MessageBus, always with arguments. On create it
 * requests base data and a version check, starts location updates and shows the login screen;
 * setLocation waits for the area tree that loadBaseData builds.
 */
package wellario.sample.wxapi;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.BitmapUtils;
import wellario.common.HttpUtils;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyNotification;
import wellario.myelement.ValueSortComparator;
import wellario.mylist.TreeElement;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.MyBase;
import wellario.sample.MyFragmentBase;
import wellario.sample.MyImageOpt;
import wellario.sample.MyLicence;
import wellario.sample.MyLogin;
import wellario.sample.MyReg;
import wellario.sample.MyUrlDetail;
import wellario.sample.R;
import wellario.sample.SuperService.DataService;
import wellario.stubs.MapStandInView;
import wellario.stubs.WeChatStandIn;

/**
 * 唯一的Activity，承载所有Fragment界面：导航、底部菜单、基础数据、图片、定位与距离、声音、微信登陆
 */
public class WXEntryActivity extends MyBase implements DataService {

	public HashMap users = new HashMap();				//当前登陆用户
	public boolean autologin = true;					//启动时尝试自动登陆
	public boolean firstlogin = false;
	public String logintype = "0";
	public String myunionid = "0";
	public Map bottomimg = new HashMap();
	public List toplist = new ArrayList();
	public boolean toplistflush = false;
	public List threemerchant = new ArrayList();
	public boolean merchantflush = false;
	public HashMap curfamilys = new HashMap();			//自己的商家
	public HashMap familys = new HashMap();				//正在查看的商家
	public String cur_shId = "";
	public List datalist = new ArrayList();
	public List childlist = new ArrayList();
	public List thirdlist = new ArrayList();
	public int appNum1 = 10;							//分页大小
	public Map wangqi = new HashMap();					//已挂载的Fragment
	public String newNoticeStatus = "0";
	public MediaPlayer cmoney = null;
	public Map dic = new HashMap();
	public List wldata = new ArrayList();
	public List<Map> answer_cls_list = new ArrayList<Map>();
	public List clstreelist = new ArrayList();
	public List clstreelist_nohead = new ArrayList();
	public List hpdtcls_list1 = new ArrayList();
	public List hpdtcls_list2 = new ArrayList();
	public List advcls_list = new ArrayList();
	public List touaddresslist = new ArrayList();
	public List searchaddresslist = new ArrayList();
	/**
	 * Both coordinates at 0.0 mean no fix yet, and the distance methods treat that as having no
	 * location.
	 */
	public double locxxx = 0.0d;						//纬度
	public double locyyy = 0.0d;						//经度
	public String AppAreaCode = "0";
	public String sendaddress = "";
	/**
	 * The three marker maps share keys of "marker" plus markerseq. A key enters markerAdcodes only
	 * once its area code is known, and mapOk uses that to choose which addresses to return.
	 */
	public Map markers = new HashMap();						//地图标记
	public Map markerAdcodes = new HashMap();
	public Map markerAddrs = new HashMap();
	public String filepath_png, filepath_img, filepath_logo;
	public File bigfile = null;
	public File cutfile = null;
	public String cutfilename = null;
	private String imgtype = "";
	private String tmpname = "";
	private String currentChildName = "";
	private String maptype = "";
	private String childMapOkMethod = "";
	private Dialog mapdialog = null;
	private View mapview = null;
	/**
	 * Counts every marker created, so "marker" plus markerseq names the newest one.
	 */
	private int markerseq = 0;
	private String wxName = "", wxHeadUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		nowwidth = getwindow_width();
		nowheight = getwindow_height();
		filepath_png = makeDir("png");
		filepath_img = makeDir("img");
		filepath_logo = makeDir("logo");
		cutfile = new File(filepath_img + "cut.png");
		cutfilename = cutfile.getPath();
		// Registration lets MessageBus posts reach methods here, such as the "offerEdition" post
		// from checkEdition.
		MessageBus.getInstance().register(this);
		// 更新通知上的取消按钮(imgDelete)发出"cancelMoney"
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MyNotification.getInstance().interrupt_download("w");
			}
		}, new IntentFilter("cancelMoney"), RECEIVER_NOT_EXPORTED);
		initBottomMenu();
		// Both run through MySynTaskRequest by method name. loadBaseData fills touaddresslist,
		// which setLocation polls for.
		MySynTaskRequest(this, false, null, "loadBaseData", "w");
		MySynTaskRequest(this, false, null, "checkEdition", "w");
		startLocation();
		myact = new MyLogin();
		// The login screen becomes the first root fragment, with no back-stack entry.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, myact).commitAllowingStateLoss();
	}

	private String makeDir(String name) {
		File dir = new File(getFilesDir(), name);
		// The returned path ends in "/", so callers append file names directly, as in filepath_img
		// + "cut.png".
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	@Override
	public void exit_app() {
		// 退出账号：清除保存的登陆，回到登陆界面；出栈时重建的界面还读users，先换界面再清除
		save_Data_Login("0", "0");
		hideAlert("w");
		myact = new MyLogin();
		showNewFragment0();
		// commitAllowingStateLoss only schedules the transaction; executePendingTransactions runs
		// it now, so the old screens are gone before the user state below is reset.
		getSupportFragmentManager().executePendingTransactions();
		users = new HashMap();
		curfamilys = new HashMap();
		myunionid = "0";
		toplistflush = false;
		merchantflush = false;
		newNoticeStatus = "0";
	}

	/***************************
	 * 导航
	 **************************/
	public void showNextFragment(String backName) {
		// Every show* variant pushes whatever is in myact and differs only in its animations and
		// whether a back-stack name is kept, so myact has to be set first.
		pushFragment(myact, backName, R.anim.push_left_in, R.anim.show_out);
	}

	public void showNextFragment0(String backName) {
		pushFragment(myact, backName, 0, 0);
	}

	public void showNextFragment2(String backName) {
		pushFragment(myact, backName, R.anim.show_in, R.anim.show_out);
	}

	public void showNextFragment3(String backName) {
		pushFragment(myact, backName, R.anim.show_in2, R.anim.show_out);
	}

	public void showZhuanFragment_next(String backName) {
		pushFragment(myact, backName, R.anim.push_left_in, 0);
	}

	public void showZhuanFragment_last(String backName) {
		pushFragment(myact, backName, R.anim.push_right_in, 0);
	}

	public void showNewFragment() {
		pushFragment(myact, null, R.anim.anim_alpha_simple, 0);
	}

	public void showNewFragment0() {
		pushFragment(myact, null, 0, 0);
	}

	/**
	 * backName为null时作为新的根界面，清空回退栈
	 */
	private void pushFragment(final MyFragmentBase fragment, final String backName, final int enter, final int exit) {
		// Fragment transactions must run on the main thread, so a call from a background task
		// re-posts itself there with the same arguments.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pushFragment(fragment, backName, enter, exit);
				}
			});
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		if (backName == null) {
			// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, leaving the
			// new fragment as the only screen.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction ft = fm.beginTransaction();
		// A 0,0 pair skips custom animations entirely, while a single 0 leaves only that side
		// unanimated.
		if (enter != 0 || exit != 0) {
			ft.setCustomAnimations(enter, exit);
		}
		ft.replace(R.id.main_content, fragment);
		if (backName != null) {
			ft.addToBackStack(backName);
		}
		ft.commitAllowingStateLoss();
	}

	/***************************
	 * 底部菜单
	 **************************/
	private void initBottomMenu() {
		String[] methods = {"menuHome", "menuCenter", "menuShare", "menuMore"};
		// methods[i] is paired with menu_cls[i], so menu_cls must not hold more than four ids.
		for (int i = 0; i < menu_cls.length; i++) {
			setCommonCancelOpt(findViewById(R.id.main), methods[i], menu_cls[i], "w");
		}
		setCommonCancelOpt(findViewById(R.id.main), "menuNotice", R.id.notice_mark, "w");
	}

	public void showBottomMenu(String flag) {
		findViewById(R.id.bottom_menu).setVisibility(flag.equals("1") ? View.VISIBLE : View.GONE);
	}

	public void setCurrentChildName(String name) {
		currentChildName = name;
	}

	public void setMenuSelectStatus(String name) {
		// "appindex" selects tab 0 and "usercenter" selects tab 1; any other name leaves the
		// selection as it is.
		int sel = name.equals("appindex") ? 0 : name.equals("usercenter") ? 1 : -1;
		if (sel < 0) {
			return;
		}
		for (int i = 0; i < menu_cls.length; i++) {
			findViewById(menu_cls[i]).setSelected(i == sel);
		}
	}

	public void showNewNoticeImg(String v) {
		// Reads newNoticeStatus and ignores v; only "1" shows the mark.
		findViewById(R.id.notice_mark).setVisibility(newNoticeStatus.equals("1") ? View.VISIBLE : View.GONE);
	}

	public void menuHome(String v) {
		myact = new wellario.sample.MyAppIndex();
		showNewFragment0();
	}

	public void menuCenter(String v) {
		myact = new wellario.sample.MyUserCenter();
		showNewFragment0();
	}

	public void menuShare(String v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The shared text is shareip followed by the current user's userId.
		share.putExtra(Intent.EXTRA_TEXT, shareip + users.get("userId"));
		startActivity(Intent.createChooser(share, "分享"));
	}

	public void menuMore(String v) {
		View more = LayoutInflater.from(this).inflate(R.layout.more_menu, null);
		// Each item's method closes this alert with hideAlert first, then opens its screen with
		// currentChildName as the back-stack name.
		setCommonCancelOpt(more, "menuNotice", R.id.more_notice, "w");
		setCommonCancelOpt(more, "menuRePassword", R.id.more_password, "w");
		setCommonCancelOpt(more, "menuIdear", R.id.more_idear, "w");
		setCommonCancelOpt(more, "menuExit", R.id.more_exit, "w");
		showMessageAlert(more, "1");
	}

	public void menuNotice(String v) {
		hideAlert(v);
		myact = new wellario.sample.MyMessageNotice();
		showNextFragment(currentChildName);
	}

	public void menuRePassword(String v) {
		hideAlert(v);
		myact = new wellario.sample.MyRePassword();
		showNextFragment(currentChildName);
	}

	public void menuIdear(String v) {
		hideAlert(v);
		myact = new wellario.sample.MyIdearList();
		showNextFragment(currentChildName);
	}

	public void menuExit(String v) {
		exit_app();
	}

	public void welcome_clear(String v) {
		View welcome = findViewById(R.id.welcome);
		// Only a visible welcome view is animated out, so later calls do nothing.
		if (welcome.getVisibility() == View.VISIBLE) {
			welcome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_out));
			welcome.setVisibility(View.GONE);
		}
	}

	/***************************
	 * 对话框
	 **************************/
	public void showEasyMessageAlert(String type, String msg) {
		showEasyMessageAlertWithCallback(type, msg, "hideAlert", "w");
	}

	/**
	 * 单按钮提示，按钮调用本Activity的method(arg)
	 */
	public void showEasyMessageAlertWithCallback(String type, String msg, String method, String arg) {
		View view = LayoutInflater.from(this).inflate(R.layout.error_alert, null);
		((TextView) view.findViewById(R.id.Messg)).setText(msg);
		setCommonCancelOpt(view, method, R.id.scancam, arg);
		showMessageAlert(view, type);
	}

	public void showMessageAlert(String optStr, String msg, String method, String... args) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_jict_common, null);
		// witem1 runs method with args and witem2 only closes. offerEdition, for example, passes
		// "updateEdition" with the download URL.
		setCommonCancelOpt(view, method, R.id.witem1, args);
		((TextView) view.findViewById(R.id.mymsg)).setText(msg);
		setCommonCancelOpt(view, "hideAlert", R.id.witem2, "w");
		showMessageAlert(view, optStr);
	}

	// 按名调用(getDeclaredMethods)，故在本类声明
	@Override
	public void hideAlert(String is_show) {
		super.hideAlert(is_show);
	}

	/**
	 * 出错后关闭提示并离开当前界面
	 */
	public void errBack(String v) {
		hideAlert(v);
		onBackPressed();
	}

	public void hideMore(String v) {
		hideLoadingAlert();
	}

	/**
	 * 去商家认证
	 */
	public void gotoRenZhen(String fromName) {
		hideAlert("w");
		// The three licence images are copied from curfamilys by key. A missing key throws on
		// toString before the screen changes.
		myact = new MyLicence();
		((MyLicence) myact).licenceimg[0] = curfamilys.get("yinye_licence").toString();
		((MyLicence) myact).licenceimg[1] = curfamilys.get("sw_licence").toString();
		((MyLicence) myact).licenceimg[2] = curfamilys.get("ruzhu_office").toString();
		showNextFragment3(fromName);
	}

	/***************************
	 * 基础数据：字典、地区、物流、分类、答题分类，缓存于wq_*，"0"表示未缓存
	 **************************/
	public void loadBaseData(String v) {
		dic = (Map) loadCached("wq_dic", "/findDicData", "0");
		wldata = (List) loadCached("wq_wldata", "/findWLData", "1");
		answer_cls_list = (List<Map>) loadCached("wq_answerdata", "/findAnswerCls", "1");
		List areas = (List) loadCached("wq_addr", "/findAreaData", "1");
		// The area rows give two trees, with and without a "全部地区" head. The class rows give five
		// trees, three of them filtered by clsType "1", "2" and "3".
		touaddresslist = buildTree(areas, null, null);
		searchaddresslist = buildTree(areas, null, "全部地区");
		List cls = (List) loadCached("wq_clsdata", "/findClsData", "1");
		clstreelist = buildTree(cls, null, "全部分类");
		clstreelist_nohead = buildTree(cls, null, null);
		hpdtcls_list1 = buildTree(cls, "1", "全部分类");
		hpdtcls_list2 = buildTree(cls, "2", "全部分类");
		advcls_list = buildTree(cls, "3", "全部分类");
	}

	private Object loadCached(String key, String path, String msgtype) {
		String cached = getDataByKey(key);
		// A fetched result is saved under the key so that later starts skip the request.
		if (cached.equals("0")) {
			try {
				HashMap params = new HashMap();
				getSecCode(params);
				cached = JSON.toJSONString(myRequestServerPost(params, path, null, msgtype));
				saveDataByKey(key, cached);
			} catch (Exception e) {
				// On failure an empty "{}" or "[]" is used and nothing is saved, so the next call
				// asks the server again.
				cached = msgtype.equals("0") ? "{}" : "[]";
			}
		}
		// msgtype "0" returns a Map, and any other value returns a List of Maps.
		return msgtype.equals("0") ? HttpUtils.parseMap(cached) : JSON.parseArray(cached, Map.class);
	}

	/**
	 * 由{id,name,pid}行建树；clsType不为空时只取该类型的行，行为空时返回空列表；head不为空时加一个id为"0"的头
	 */
	private List buildTree(List rows, String clsType, String head) {
		List tree = new ArrayList();
		Map<String, TreeElement> all = new HashMap<String, TreeElement>();
		List<Map> used = new ArrayList<Map>();
		for (Object o : rows) {
			Map row = (Map) o;
			// With clsType set, only matching rows take part, and parents are looked up only among
			// those rows.
			if (clsType == null || clsType.equals(row.get("clsType"))) {
				all.put(row.get("id").toString(), new TreeElement(row.get("id").toString(), row.get("name").toString()));
				used.add(row);
			}
		}
		if (used.isEmpty()) {
			return tree;
		}
		if (head != null) {
			tree.add(new TreeElement("0", head));
		}
		// Example: rows {id 1, pid 0} and {id 2, pid 1} give one root, 1, with child 2. The head
		// is not in all, so rows whose pid is "0" stay roots beside the head rather than under it.
		for (Map row : used) {
			TreeElement up = all.get(row.get("pid").toString());
			TreeElement e = all.get(row.get("id").toString());
			if (up == null) {
				tree.add(e);
			} else {
				up.addChild(e);
			}
		}
		return tree;
	}

	/**
	 * 选中id为selId的结点及其全部子孙的id
	 */
	public void get_DG_childid1(List tree, String selId, List outIds) {
		for (Object o : tree) {
			TreeElement e = (TreeElement) o;
			// Once a node matches, addAllIds takes it and its whole subtree, so the search does
			// not descend there again. With 1 > 2 > 3 and selId "2", outIds gets "2" then "3".
			if (e.getId().equals(selId)) {
				addAllIds(e, outIds);
			} else {
				get_DG_childid1(e.getChildren(), selId, outIds);
			}
		}
	}

	private void addAllIds(TreeElement e, List outIds) {
		outIds.add(e.getId());
		for (Object c : e.getChildren()) {
			addAllIds((TreeElement) c, outIds);
		}
	}

	public void get_DG_parent_tree_data(TreeElement up) {
		// Marks up and each of its ancestors through getParent.
		for (TreeElement e = up; e != null; e = e.getParent()) {
			e.setSelected(true);
		}
	}

	public void get_DG_childen_tree_data(List children) {
		for (Object o : children) {
			TreeElement e = (TreeElement) o;
			// Marks each node in children and all of their descendants.
			e.setSelected(true);
			get_DG_childen_tree_data(e.getChildren());
		}
	}

	public void init_DG_childen_list_data(List tree, List ids) {
		for (Object o : tree) {
			TreeElement e = (TreeElement) o;
			// Matches ids at every depth; nodes not listed keep their current selection.
			if (ids.contains(e.getId())) {
				e.setSelected(true);
			}
			init_DG_childen_list_data(e.getChildren(), ids);
		}
	}

	/***************************
	 * 图片：先读本地文件，没有时下载；相对路径取自图片服务器
	 **************************/
	public Bitmap CheckAndDownloadDiskImage(Map cache, String localPath, String url, String cacheKey, int width) {
		return checkImage(cache, localPath, url, cacheKey, width, false, false);
	}

	public Bitmap CheckAndDownloadDiskImage_small(Map cache, String localPath, String url, String cacheKey, int width) {
		return checkImage(cache, localPath, url, cacheKey, width, true, false);
	}

	/**
	 * 网址末尾不是唯一文件名（如微信头像），每次重新下载
	 */
	public Bitmap CheckAndDownloadUrlImage(Map cache, String localPath, String url, String cacheKey, int width) {
		return checkImage(cache, localPath, url, cacheKey, width, false, true);
	}

	private Bitmap checkImage(Map cache, String localPath, String url, String cacheKey, int width, boolean small, boolean refresh) {
		try {
			// A refresh always downloads; otherwise the file is fetched only when it is missing. A
			// URL not starting with "http" is joined to the image_host string resource.
			if (refresh || !BitmapUtils.fileExists(localPath)) {
				HttpUtils.downloadFile(url.startsWith("http") ? url : getString(R.string.image_host) + url, localPath);
			}
			Bitmap bmp = small ? BitmapUtils.decodeFileThumbnail(this, width, localPath, "width")
					: BitmapUtils.decodeFileScaled(this, width, localPath, "width");
			// With a null cacheKey the bitmap is only returned and nothing is cached.
			if (cacheKey != null) {
				cache.put(cacheKey, bmp);
			}
			return bmp;
		} catch (Exception e) {
			// Deleting the file on any failure keeps a partial download from being decoded next
			// time, so the next call downloads again.
			new File(localPath).delete();
			return null;
		}
	}

	public String getImgtype() {
		return imgtype;
	}

	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}

	public String getTmpname() {
		return tmpname;
	}

	public void setTmpname(String tmpname) {
		this.tmpname = tmpname;
	}

	/**
	 * 拍照，照片写入bigfile
	 */
	public void findImageByCamara(String v) {
		Alerts.getInstance().hideImgsView();
		// bigfile holds the path until onActivityResult reads it for request code 100. The
		// millisecond time gives each photo its own file.
		bigfile = new File(filepath_img + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(bigfile));
		startActivityForResult(intent, 100);
	}

	/**
	 * 从相册选图
	 */
	public void findImageByStorage(String v) {
		Alerts.getInstance().hideImgsView();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Codes 100 and 200 are the camera and gallery requests above, and both open MyImageOpt on
		// the chosen file. Code 300 runs setupCutImage on the "imageopt" fragment in wangqi.
		if (requestCode == 100 || requestCode == 200) {
			MyImageOpt opt = new MyImageOpt();
			opt.setFindfilename(requestCode == 100 ? bigfile.getPath() : pickedPath(data.getData()));
			myact = opt;
			showNextFragment(currentChildName);
		} else if (requestCode == 300) {
			new MyRequestServerFragment(this, (MyFragmentBase) wangqi.get("imageopt")).execute("setupCutImage", "w");
		}
	}

	private String pickedPath(Uri uri) {
		// A file URI is used as its path. Any other URI is read through the content resolver and
		// copied into filepath_img.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// content地址先复制成本地文件
		File copy = new File(filepath_img + System.currentTimeMillis() + ".jpg");
		try {
			java.io.InputStream in = getContentResolver().openInputStream(uri);
			java.io.OutputStream out = new java.io.FileOutputStream(copy);
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
		}
		return copy.getPath();
	}

	/***************************
	 * 定位、地图与距离
	 **************************/
	public void setMaptype(String type) {
		maptype = type;
	}

	public void setChildMapOkMethod(String method) {
		childMapOkMethod = method;
	}

	/**
	 * 地图选点：点一下加一个标记（后台取地址），确定时把地址交给请求界面的setChildMapOkMethod方法
	 */
	public void showAddressMap(String v) {
		// The dialog and its listeners are built once and reused. Each show re-centres on the
		// current location and reloads every marker.
		if (mapdialog == null) {
			mapview = LayoutInflater.from(this).inflate(R.layout.address_map, null);
			((MapStandInView) mapview.findViewById(R.id.map_standin)).setOnMapClickListener(new MapStandInView.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					addMapMarker(point);
				}
			});
			setCommonCancelOpt(mapview, "mapOk", R.id.map_ok, "w");
			setCommonCancelOpt(mapview, "mapCancel", R.id.map_cancel, "w");
			mapdialog = new Dialog(this, R.style.MainSwitchDialog);
			mapdialog.setContentView(mapview);
		}
		MapStandInView map = (MapStandInView) mapview.findViewById(R.id.map_standin);
		map.setCenter(new LatLng(locxxx, locyyy));
		map.setMarkers(markers.values());
		mapdialog.show();
	}

	/**
	 * json为null时清空标记，否则为[{code,lat,lng,addr}]：编辑广告时恢复其地图投放点
	 */
	public void doRealFlushMap(String json) {
		markers.clear();
		markerAdcodes.clear();
		markerAddrs.clear();
		// Each element becomes a new marker with its code and addr already set, so mapOk returns
		// it without a lookup. markerseq keeps counting, so keys never repeat.
		if (json != null) {
			for (Map p : JSON.parseArray(json, Map.class)) {
				String key = newMarker(new LatLng(Double.parseDouble(p.get("lat").toString()), Double.parseDouble(p.get("lng").toString())));
				markerAdcodes.put(key, p.get("code"));
				markerAddrs.put(key, p.get("addr"));
			}
		}
	}

	public void markerloading_hide(String id) {
		// Only the newest marker's lookup hides map_loading, so an earlier lookup that finishes
		// late leaves it shown for a newer pending one.
		if (id.equals("marker" + markerseq)) {
			mapview.findViewById(R.id.map_loading).setVisibility(View.GONE);
		}
	}

	private void addMapMarker(LatLng point) {
		String key = newMarker(point);
		mapview.findViewById(R.id.map_standin).invalidate();
		mapview.findViewById(R.id.map_loading).setVisibility(View.VISIBLE);
		// wangthread gets the key, and findMarkerAddress is run by name with the same key.
		new wangthread(this, key).start();
		MySynTaskRequest(this, false, null, "findMarkerAddress", key);
	}

	private String newMarker(LatLng point) {
		String key = "marker" + (++markerseq);
		markers.put(key, new Marker(null, new MarkerOptions().position(point), key));
		return key;
	}

	/**
	 * 后台：标记的地址，所在区县在地区树中的id为其地区码
	 */
	public void findMarkerAddress(String key) {
		LatLng p = ((Marker) markers.get(key)).getPosition();
		try {
			Address a = geocoder.getFromLocation(p.latitude, p.longitude, 1).get(0);
			String code = findAreaCode(touaddresslist, a.getAdminArea(), a.getSubLocality());
			// A marker gets a code and an address only when its district is found in
			// touaddresslist; otherwise it stays out of mapOk's result.
			if (!code.equals("0")) {
				markerAddrs.put(key, a.getAddressLine(0));
				markerAdcodes.put(key, code);
			}
		} catch (Exception e) {
			// 没有地址的标记不参与投放
		}
	}

	public void mapOk(String v) {
		mapdialog.hide();
		String address = "";
		for (Object key : markers.keySet()) {
			if (markerAdcodes.get(key) != null) {
				// Resolved addresses are joined with commas, so two markers give "addr1,addr2", in
				// HashMap key order rather than creation order.
				address = address.equals("") ? (String) markerAddrs.get(key) : address + "," + markerAddrs.get(key);
			}
		}
		// The joined string goes to the method named by setChildMapOkMethod, so that name must be
		// set before the dialog is confirmed.
		MessageBus.getInstance().post(0, childMapOkMethod, address);
	}

	public void mapCancel(String v) {
		mapdialog.hide();
	}

	public Geocoder geocoder;

	/**
	 * 系统的定位服务给出位置（先用最后一次的位置），每次更新在后台取地址
	 */
	private void startLocation() {
		geocoder = new Geocoder(this, Locale.CHINA);
		LocationManager lm = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			try {
				// Each enabled provider is asked for updates every 60 s or 100 m. Its last known
				// location is applied at once so distances work before the first update.
				lm.requestLocationUpdates(provider, 60000, 100, locationListener, Looper.getMainLooper());
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					locationListener.onLocationChanged(last);
				}
			} catch (SecurityException e) {
				// 未允许定位：保持"0"，各界面走无定位的路径
			}
		}
	}

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location loc) {
			// Only hands the fix to setLocation by name through MySynTaskRequest, so the Geocoder
			// lookup and the waiting happen there rather than in this callback.
			MySynTaskRequest(WXEntryActivity.this, false, null, "setLocation", loc);
		}
	};

	/**
	 * 后台：记下位置，Geocoder给出地址（省 市 区 街道，空格分隔），区县在地区树中的id为AppAreaCode
	 */
	public void setLocation(Location loc) {
		locxxx = loc.getLatitude();
		locyyy = loc.getLongitude();
		try {
			List<Address> found = geocoder.getFromLocation(locxxx, locyyy, 1);
			if (found != null && found.size() > 0) {
				Address a = found.get(0);
				String address = "";
				for (String part : new String[] {a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare()}) {
					// Empty parts, and parts the address already ends with, are skipped, so a
					// province and city with the same name appear once.
					if (part != null && !part.equals("") && !address.endsWith(part)) {
						address = address.equals("") ? part : address + " " + part;
					}
				}
				sendaddress = address;
				// Waits up to 50 × 200 ms = 10 s for the area tree. If it is still empty,
				// findAreaCode returns "0".
				for (int i = 0; i < 50 && touaddresslist.size() == 0; i++) {
					Thread.sleep(200);	// 地区树随基础数据在后台载入
				}
				AppAreaCode = findAreaCode(touaddresslist, a.getAdminArea(), a.getSubLocality());
			}
		} catch (Exception e) {
			// 没有地址：只有位置
		}
	}

	/**
	 * 地区树中名为district、所在省为province的结点id，没有时为"0"
	 */
	private String findAreaCode(List tree, String province, String district) {
		for (Object o : tree) {
			TreeElement e = (TreeElement) o;
			TreeElement top = e;
			while (top.getParent() != null) {
				top = top.getParent();
			}
			// Depth-first search. A node matches when its title equals district and its root's
			// title equals province, or province is null. A null district never matches, which
			// gives "0".
			if (e.getTitle().equals(district) && (province == null || top.getTitle().equals(province))) {
				return e.getId();
			}
			String code = findAreaCode(e.getChildren(), province, district);
			if (!code.equals("0")) {
				return code;
			}
		}
		return "0";
	}

	/**
	 * 直线距离(米)，没有定位或商家坐标时为"未知"
	 */
	private String distance(Map row) {
		try {
			// Missing or unparsable pointx or pointy values also end in "未知" through the catch.
			if (locxxx == 0.0d && locyyy == 0.0d) {
				return "未知";
			}
			LatLng here = new LatLng(locxxx, locyyy);
			LatLng there = new LatLng(Double.parseDouble(row.get("pointx").toString()), Double.parseDouble(row.get("pointy").toString()));
			// calculateLineDistance gives metres as a float, and the cast drops the fraction, so
			// 1234.9 becomes "1234".
			return String.valueOf((int) AMapUtils.calculateLineDistance(here, there));
		} catch (Exception e) {
			return "未知";
		}
	}

	public List getMyRealDistanceMerchantList(List rows) {
		// Writes "mi" into each row in place and returns the same list; sorting happens only when
		// a location is known.
		for (Object o : rows) {
			((Map) o).put("mi", distance((Map) o));
		}
		if (locxxx != 0.0d || locyyy != 0.0d) {
			Collections.sort(rows, new ValueSortComparator("0", "mi"));
		}
		return rows;
	}

	public List getMyNoDistanceMerchantList(List rows) {
		for (Object o : rows) {
			((Map) o).put("mi", "未知");
		}
		return rows;
	}

	public void getMyRealDistanceQuanList(List rows) {
		getMyRealDistanceMerchantList(rows);
	}

	public static final int ADV_DISTANCE = 3000;

	/**
	 * 按地图点投放(lookType "2")的广告只留给离某个投放点{lat,lng}不超过ADV_DISTANCE米的用户，没有定位时不留；其他广告都留下
	 */
	public List getMyRealDistanceAdvList(List rows) {
		List near = new ArrayList();
		for (Object o : rows) {
			Map row = (Map) o;
			// Example: a lookType "2" row with points 1200 m and 5000 m away is kept. Without a
			// location every distance is "未知" and that row is dropped.
			boolean keep = !"2".equals(row.get("lookType"));
			if (!keep) {
				for (Object p : JSON.parseArray(String.valueOf(row.get("lookAreaStr")))) {
					Map point = new HashMap();
					point.put("pointx", ((Map) p).get("lat"));
					point.put("pointy", ((Map) p).get("lng"));
					String mi = distance(point);
					keep = keep || (!mi.equals("未知") && Integer.parseInt(mi) <= ADV_DISTANCE);
				}
			}
			if (keep) {
				near.add(row);
			}
		}
		return near;
	}

	/**
	 * 路线：起点和终点均为"纬度,经度(名称)"
	 */
	public void openUrl(String from, String to) {
		// Both ends are URL-encoded, so the commas and the parenthesised name survive as query
		// values.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr=" + Uri.encode(from) + "&daddr=" + Uri.encode(to))));
	}

	/**
	 * 广告链接在内置网页中打开
	 */
	public void redirectUrl(String link) {
		MyUrlDetail detail = new MyUrlDetail();
		detail.showUrl = link;
		myact = detail;
		showNextFragment(currentChildName);
	}

	/***************************
	 * 版本更新：启动时查询服务器上的当前版本，比本应用新时提示下载安装
	 **************************/
	public void checkEdition(String v) {
		try {
			Map edition = CheckUpdateEdition(getString(R.string.update_url));
			// Any failure, such as a missing field or a failed request, skips the offer without a
			// message.
			if (Integer.parseInt(edition.get("versionCode").toString()) > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
				MessageBus.getInstance().post(10, "offerEdition", edition.get("versionName").toString(), edition.get("url").toString());
			}
		} catch (Exception e) {
		}
	}

	public void offerEdition(String versionName, String url) {
		showMessageAlert("1", "发现新版本" + versionName + "，是否现在更新？", "updateEdition", url);
	}

	public void updateEdition(String url) {
		hideAlert("w");
		// MyNotification receives the NotificationManager before publishNM starts with url.
		MyNotification.getInstance().initMN((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		MyNotification.getInstance().publishNM(this, url);
	}

	/***************************
	 * 声音
	 **************************/
	public void boingAudio(String v) {
		cmoney = play(R.raw.coin);
	}

	public void boingMoneyAudio_success(String v) {
		play(R.raw.answer_right);
	}

	public void boingMoneyAudio_failure(String v) {
		play(R.raw.answer_wrong);
	}

	private MediaPlayer play(int sound) {
		MediaPlayer player = MediaPlayer.create(this, sound);
		// MediaPlayer.create returns null when the sound cannot be prepared. An unstarted empty
		// player is returned instead, so callers such as boingAudio never hold null.
		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.start();
		}
		return player;
	}

	/***************************
	 * 微信登陆（stubs中的替身代替微信）
	 **************************/
	public void weixinAuth(String v) {
		Map account = WeChatStandIn.auth(this);
		myunionid = (String) account.get("unionid");
		wxName = (String) account.get("nickname");
		wxHeadUrl = (String) account.get("headimgurl");
		// doWxLogin runs on the "mylogin" fragment only when logintype is "0"; otherwise only the
		// account fields change.
		if (logintype.equals("0")) {
			new MyRequestServerFragment(this, (MyFragmentBase) wangqi.get("mylogin")).execute("doWxLogin", "w");
		}
	}

	/**
	 * 微信账号尚未注册：去注册
	 */
	public void common_to_reg(String v) {
		MyReg reg = new MyReg();
		// The name and head URL from weixinAuth carry into registration, with "mylogin" as the
		// back-stack name.
		reg.wxName = wxName;
		reg.wxHeadUrl = wxHeadUrl;
		myact = reg;
		showNextFragment3("mylogin");
	}
}
