/*
 * Form for adding or editing a merchant product, with up to seven images, a category tree and a
 * shipping-fee mode. Callers set the public fields (editType, isupdate, currentaction, listindex,
 * hpdtCls, allImgs and the like) before the fragment is shown, and onActivityCreated turns them
 * into view state. Each image slot i is tracked in parallel: entry i of the comma list allImgs,
 * views imgsid[i] and closeid[i], local path imgsname[i], cached bitmap "i_head_hpdt" in
 * bitmapCache and upload file "hpdti" in filemap. Save or submit runs readyKanPdtAdd to validate
 * and build the request, then doingKanPdtAdd off the UI thread. doingKanPdtAdd reports back
 * through MessageBus, either to pdtaddsuccess or to an error alert.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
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
import wellario.mytask.DelayedMethodRunnable;

public class MyKanPdtAdd extends MyFragmentBase {

	public String myname = "kanpdtadd";

	public String getMyName() {
		return myname;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.add_kanpdtlayout, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Touch listener binding is handed to MySynTaskRequestFregment, and the remaining setup
		// continues below in this call.
		MySynTaskRequestFregment(parent, MyKanPdtAdd.this, false, null,
				"initPdtAddLayout", "w");
		// 设置默认值
		try {
			// Any exception here stops the rest of the setup silently, for example a non-numeric
			// wlAdd throws in initMySpinner, so setKuangImages is not reached.
			initclsstree();
			getDefaultContent();
			setTextChange();
			// setTextChange above has already read isupdate as true. Clearing it before copying
			// makes the field copy happen once per time a caller sets the flag.
			if(isupdate){
				isupdate = false;
				setAllEditData();
			}
			
			// 初始化 对应分类
			init_DG_childen_edit_data(parent.clstreelist_nohead, hpdtCls);
			//初始化下拉列表
			initMySpinner();
			// 如果有发布商品图片,则显示
			setKuangImages();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Copies the public field values into the edit boxes; the price goes into
	 * user_can_change_numbers.
	 */
	public void setAllEditData(){
		((EditText) getView().findViewById(R.id.hpdtName)).setText(hpdtName); //商品名
		((EditText) getView().findViewById(R.id.user_can_change_numbers)).setText(hpdtPrice);
		((EditText) getView().findViewById(R.id.hpdtintro)).setText(hpdtMemo);
		((EditText) getView().findViewById(R.id.hpdtPerUserNum)).setText(userPerNum);
		((EditText) getView().findViewById(R.id.pdt_wl_fee)).setText(wlPrice);
	}
	
	/**
	 * In update mode the hint labels are hidden and no watchers are attached, including
	 * PriceTextWatcher, so editing the price then leaves R.id.price unchanged.
	 */
	public void setTextChange(){
		if(isupdate){
			getView().findViewById(R.id.hpdtNameLabel).setVisibility(View.GONE);
			getView().findViewById(R.id.hpdtintrolab).setVisibility(View.GONE);
		}else{
			((EditText) getView().findViewById(R.id.hpdtName)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.hpdtNameLabel)));
			((EditText) getView().findViewById(R.id.hpdtintro)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.hpdtintrolab)));
			((EditText) getView().findViewById(R.id.user_can_change_numbers)).addTextChangedListener(new PriceTextWatcher(this,(TextView) getView().findViewById(R.id.price))); //价格
		}
	}
	
	/**
	 * Server response from the last doingKanPdtAdd; pdtaddsuccess hands it to setEasyPdt.
	 */
	public Map mydata;
	View imgview;
	//初始化物流下拉列表
	private Spinner pdtSpinner;
	/**
	 * wlAdd is used directly as the spinner index, so "0" selects the first option and "1" the
	 * second; the order of the two strings must match those values.
	 */
	public void initMySpinner(){
		pdtSpinner = (Spinner) getView().findViewById(R.id.pdt_wl_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				parent, R.layout.my_spinner_department_text_layout,
				new String[] {"多个商品只收一次邮费 ","每件商品单独收邮费"});
		adapter.setDropDownViewResource(R.layout.my_spinner_department_layout);
		pdtSpinner.setAdapter(adapter);
		pdtSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		pdtSpinner.setSelection(Integer.parseInt(wlAdd));
	}
	
	//后台处理完成,加载完图片
	public void showbitmap1(String ev,Bitmap bm) {
		// bm is null when loading failed, and the slot then keeps its current image.
		if (bm != null) {
			try {
				// ev is the slot index as text, used for both imgsid and closeid.
				int evId = Integer.parseInt(ev);
				((ImageView) getView().findViewById(imgsid[evId]))
						.setImageBitmap(bm);
				((ImageView) getView().findViewById(closeid[evId]))
				.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs through MySynTaskRequestFregment from setKuangImages. Entries "0", "" or "null" mean an
	 * empty slot. The local name is the part after the last "/", so "img/x.png" becomes
	 * filepath_png + "x.png".
	 */
	public void findDiskOrNetImg(String ev) {
		// allImgs设置商品图片
		String[] orgimgs = allImgs.split(",");

		int evId = Integer.parseInt(ev);

		if ((orgimgs[evId] != null && !orgimgs[evId].equals("0")
				&& !orgimgs[evId].equals("") && !orgimgs[evId].equals("null"))) {

			String fullFileName = orgimgs[evId].substring(orgimgs[evId]
					.lastIndexOf("/") + 1);

			Bitmap bm;
			try {
				bm = parent.CheckAndDownloadDiskImage_small(bitmapCache,
						parent.filepath_png + fullFileName,
						orgimgs[evId],
						evId + "_head_hpdt", parent.dip2px(50));
				// imgsname[evId] marks the slot as taken, so setKanPdtImgs will not reuse it. The
				// image views are only touched in showbitmap1, posted to the UI thread.
				Thread.currentThread().sleep(10);
				imgsname[evId] = parent.filepath_png + fullFileName;
				parent.runOnUiThread(new DelayedMethodRunnable(
						MyKanPdtAdd.this, "showbitmap1",ev,bm));
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 点击新增
	 */
	public void showPdtImgsAlert(String ev) {
		try {
			// The timestamped temporary path is where the chosen image is expected; setKanPdtImgs
			// later reads it back through getTmpname.
			parent.setTmpname(parent.filepath_img + System.currentTimeMillis()
					+ parent.getString(R.string.resetpwdimgname));
			parent.setImgtype("kanpdtimgs");
			Alerts.getInstance().showDefineViewAlert(parent, imgview);
		} catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}

	/**
	 * 删除图片
	 */
	public void docloseimg(String ev) {
		// On confirmation, doingcloseimg receives the same slot index string.
		showMessageAlert("1", "确定删除图片", "doingcloseimg", ev);
	}

	/**
	 * Rebuilds allImgs with only the removed slot set to "0", so the other positions keep their
	 * index, for example "a,b,c" with ev "1" becomes "a,0,c".
	 */
	public void doingcloseimg(String ev) {
		int ev_id = Integer.parseInt(ev);
		// 一定是顺序排列
		String[] oldImgs = allImgs.split(",");
		allImgs = "";
		for (int i = 0; i < oldImgs.length; i++) {
			// The first element is written without a leading comma; every later one is appended
			// after ",".
			if (i <= 0) {
				if (i == ev_id) {
					allImgs = "0";
				} else {
					allImgs = oldImgs[i];
				}
			} else {
				if (i == ev_id) {
					allImgs += ",0";
				} else {
					allImgs += "," + oldImgs[i];
				}
			}
		}
		// Clearing the cache key, path and upload file together frees the slot for setKanPdtImgs
		// and keeps setKuangImages from redrawing it.
		bitmapCache.remove(ev_id + "_head_hpdt");
		imgsname[ev_id] = null;
		filemap.remove("hpdt" + ev_id);
		((ImageView) getView().findViewById(imgsid[ev_id]))
				.setImageResource(R.drawable.defaultuserimg_small);
		((ImageView) getView().findViewById(closeid[ev_id]))
				.setVisibility(View.GONE);
		hideAlert("w");
	}

	public void hideAlert(String ev) {
		super.hideAlert(ev);
	}
	
	// 初始化分类树
	public void initclsstree() {
		// The tree view is built once and reused by showClsTree; it lists
		// parent.clstreelist_nohead.
		clstree = LayoutInflater.from(parent).inflate(
				R.layout.commontreeview_layout, null);
		clstreeadp = new TreeListAdapter(parent, MyKanPdtAdd.this, parent
				.dip2px(25), parent.dip2px(13), parent.clstreelist_nohead);
		clstreeadp.setEventName("setclsname");
		ListView listview = (ListView) clstree.findViewById(R.id.clstreelist);
		listview.setAdapter(clstreeadp);
		SingleExpandClickListener onitmclick = new SingleExpandClickListener(
				MyKanPdtAdd.this, parent.clstreelist_nohead, clstreeadp);
		// Adapter event "setclsname" and item-click event "selectTreeItem" both end in setclsname.
		onitmclick.setEventName("selectTreeItem");
		listview.setOnItemClickListener(onitmclick);
		// 确定
		ImageTouchListener treeok = new ImageTouchListener(
				MyKanPdtAdd.this, btnjiao);
		treeok.setEvent("clsTreeOk", "w");
		clstree.findViewById(R.id.oktree).setOnTouchListener(treeok);
		// 取消
		ImageTouchListener treecancel = new ImageTouchListener(
				MyKanPdtAdd.this, btnjiao);
		treecancel.setEvent("hideClsTreeView", "w");
		clstree.findViewById(R.id.cancnel).setOnTouchListener(treecancel);
	}

	//返回上一步
    public void backLastStep(String ev){
    	parent.onBackPressed();
    }
    private View clstree;
    TreeListAdapter clstreeadp = null;
    //初始化布局事件
	public void initPdtAddLayout(String ev) {

		//图片 角标绑定
		GestureTouchListener picUploadListener = new GestureTouchListener(
				MyKanPdtAdd.this);
		picUploadListener.setEvent("showPdtImgsAlert", "w");
		getView().findViewById(R.id.kanadd_lay_img).setOnTouchListener(picUploadListener);

		// 删除角标
		for (int i = 0; i < closeid.length; i++) {
			GestureTouchListener closeListener = new GestureTouchListener(
					MyKanPdtAdd.this);
			closeListener.setEvent("docloseimg", String.valueOf(i));
			((ImageView) getView().findViewById(closeid[i]))
					.setOnTouchListener(closeListener);
		}

		// imgview is the chooser shown by showPdtImgsAlert; it must exist before the image area is
		// tapped.
		imgview = initImgSelectView();
		
		//设置对应分类
		GestureTouchListener clstreelist = new GestureTouchListener(
				MyKanPdtAdd.this);
		clstreelist.setEvent("showClsTree", "w");
		getView().findViewById(R.id.kanadd_cils_lay).setOnTouchListener(clstreelist);
		//保存
		ImageTouchListener bcOk = new ImageTouchListener(
				MyKanPdtAdd.this, btnjiao);
		// Save and submit share readyKanPdtAdd: "0" or "1" becomes hpdtState, and the third value
		// is the progress text passed on as msg.
		bcOk.setEvent("readyKanPdtAdd", "0","正在保存中");
		getView().findViewById(R.id.Bc_layout).setOnTouchListener(bcOk);
		//提交
		ImageTouchListener submitOk = new ImageTouchListener(
				MyKanPdtAdd.this, btnjiao);
		submitOk.setEvent("readyKanPdtAdd", "1","正在提交中");
		getView().findViewById(R.id.Submit_layout).setOnTouchListener(submitOk);
		//返回上一步
		ImageTouchListener backLastStep = new ImageTouchListener(
				MyKanPdtAdd.this, btnjiao);
		backLastStep.setEvent("backLastStep", "w");
		getView().findViewById(R.id.back_layout).setOnTouchListener(backLastStep);
	}
	/**
	 * editType "0" shows save and submit and hides back; any other value shows only back. pdtState
	 * "8" also shows backmsg.
	 */
	public void getDefaultContent() {

		((TextView) getView().findViewById(R.id.kanadd_cils_choose))
				.setText(clsName);
		((TextView) getView().findViewById(R.id.price))
				.setText(hpdtCoins);
		//初始化按钮显示
		if(editType.equals("0")){//新增
			getView().findViewById(R.id.Bc_layout).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.Submit_layout).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.back_layout).setVisibility(View.GONE);
		}else{//编辑
			getView().findViewById(R.id.Bc_layout).setVisibility(View.GONE);
			getView().findViewById(R.id.Submit_layout).setVisibility(View.GONE);
			getView().findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
		}
		if(pdtState.equals("8")){//被下架
			getView().findViewById(R.id.hpdtBackMsg).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.hpdtBackMsgVal)).setText(backmsg);
		}
	}

	public void showClsTree(String ev) {
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}

	public void hideClsTreeView(String ev) {
		Alerts.getInstance().hideTreeView();
	}

	/**
	 * clsName was already updated by setclsname when the row was tapped. Cancelling only hides the
	 * tree, so hpdtCls keeps the tapped value either way.
	 */
	public void clsTreeOk(String ev) {
		
		((TextView) getView().findViewById(R.id.kanadd_cils_choose))
				.setText(clsName);
		hideClsTreeView(ev);
	}

	//点击树后的选中对象
	public void selectTreeItem(TreeElement mytree, String position, String tagname,
			String boxname) {
		setclsname(mytree, position, tagname, boxname);
	}
	/**
	 * Keeps a single selection: the previously selected element is cleared before the new one is
	 * marked, and the adapter is refreshed. hpdtCls "0" means nothing chosen, which readyKanPdtAdd
	 * rejects.
	 */
	public void setclsname(TreeElement mytree, String position, String tagname,
			String boxname) {
		hpdtCls = tagname;
		clsName = boxname;

		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = mytree;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}

	// 酌情设置部分底部菜单是否显示
	public String showBottomMenu() {
		return "0";
	}

	/**
	 * "modify" makes doingKanPdtAdd update parent.datalist, with listindex as the row.
	 */
	public String currentaction = "add";
	public String listindex = "0";
	public String editType = "0";
	public String hpdtId = "0";
	public String hpdtName = "";
	public String hpdtPrice = "";
	public String hpdtMemo = "";
	public String userPerNum = "";
	public String pdtState = "0";
	public String backmsg = "";
	public String wlPrice = "0";
	public String wlAdd = "0";
	//设置商品详情页数据
	public void setEasyPdt(Map ev) {
		// Prepares the detail fragment from the server response keys, with backState "1" and this
		// fragment's listindex and currentaction.
		parent.myact = new MyEasyPdtInfo();
		((MyEasyPdtInfo)parent.myact).backState = "1";
		((MyEasyPdtInfo)parent.myact).apId = (String) ev.get("apId");
		((MyEasyPdtInfo)parent.myact).hpdtId = (String) ev.get("hpdtId");
		((MyEasyPdtInfo)parent.myact).hpdtName = (String) ev.get("hpdtName");
		((MyEasyPdtInfo)parent.myact).hpdtPrice = (String) ev.get("hpdtPrice");
		((MyEasyPdtInfo)parent.myact).hpdtBgImg = (String) ev.get("hpdtBgImg"); // 列表图片
		((MyEasyPdtInfo)parent.myact).hpdtImgs = (String) ev.get("hpdtImgs"); // 所有大图
		((MyEasyPdtInfo)parent.myact).hpdtCoins = (String) ev.get("hpdtCoins");
		((MyEasyPdtInfo)parent.myact).hpdtMemo = (String) ev.get("hpdtMemo");
		((MyEasyPdtInfo)parent.myact).listindex = this.listindex;
		((MyEasyPdtInfo)parent.myact).userPerNum = (String) ev.get("userPerNum");
		((MyEasyPdtInfo)parent.myact).hpdtCls = (String) ev.get("hpdtCls"); // 默认分类
		((MyEasyPdtInfo)parent.myact).clsName = (String) ev.get("clsName");
		((MyEasyPdtInfo)parent.myact).currentaction = currentaction;
		((MyEasyPdtInfo)parent.myact).wlPrice = (String) ev.get("wlPrice");
		((MyEasyPdtInfo)parent.myact).wlAdd = (String) ev.get("wlAdd");
	}
	/**
	 * ev is the hpdtState that was sent. "1" clears the back stack through "merchantindex"
	 * inclusive and shows MyAdvIndex under that name. Otherwise the detail screen is prepared from
	 * mydata, this screen is popped, and "kanpdtlist" is shown if parent.wangqi has it, else
	 * "pdtindex".
	 */
	public void pdtaddsuccess(String ev){
		if(ev.equals("1")){ //提交
			MyToast.getInstance().myshow(parent, "新增商品成功，你可以立即发布广告绑定此商品",
					Toast.LENGTH_LONG);
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyAdvIndex();
			parent.showNextFragment0("merchantindex");
		}else{
			MyToast.getInstance().myshow(parent, "更新商品成功",
					Toast.LENGTH_LONG);
			setEasyPdt(mydata);
			parent.onBackPressed();
			if(parent.wangqi.get("kanpdtlist") != null){
				parent.showNextFragment("kanpdtlist");
			}else{
				parent.showNextFragment("pdtindex");
			}
			
			
		}
	}
	//获取服务器返回的数据
	public void doingKanPdtAdd(String ev){
		try {
			// getParams returns the map filled by createParams in readyKanPdtAdd, so this must run
			// after it.
			Map rqp = RequestParams.getInstance().getParams();
			mydata = (Map) parent.myRequestServerPost(rqp, "/kanPdtUpdate",
					filemap, "0");
			// In modify mode a submitted product leaves the list and a saved one replaces its row
			// with the response. listindex must be a valid row, or the failure is reported and
			// pdtaddsuccess never posts.
			if (currentaction.equals("modify")) {
				if (parent.datalist.size() > 0) {
					if(((String) rqp.get("hpdtState")).equals("1")){ //提交后移出列表
						parent.datalist.remove(Integer.parseInt(listindex)); 
					}else{ //保存后更新列表
						parent.datalist.set(Integer.parseInt(listindex), mydata);
					}
				}
			}
			
			// Results go through MessageBus rather than direct view calls, because this runs off
			// the UI thread.
			MessageBus.getInstance().post(5,
					"pdtaddsuccess", (String) rqp.get("hpdtState"));
		} catch (ApiException e) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
		
	}
	//获取要请求的参数
	public void readyKanPdtAdd(String ev,String msg) {
		// These locals shadow the same-named fields, so the fields keep their earlier values.
		String hpdtName = ((EditText) getView().findViewById(R.id.hpdtName))
				.getText().toString(); //商品名
		String hpdtPrice = ((EditText) getView()
				.findViewById(R.id.user_can_change_numbers)).getText().toString();//价格
		String coinNum = ((TextView) getView().findViewById(R.id.price))
				.getText().toString(); //积分
		String hpdtMemo = ((EditText) getView().findViewById(R.id.hpdtintro))
				.getText().toString();//描述
		String userPerNum = ((EditText) getView()
				.findViewById(R.id.hpdtPerUserNum)).getText().toString(); //可兑换次数
		String wl_fee = ((EditText) getView().findViewById(R.id.pdt_wl_fee)).getText().toString(); //邮费
		//验证兑换的次数
		int real_num = 0;
		// A non-numeric count leaves real_num at 0, which the check below rejects. Only 1 to
		// 999999 passes, so "abc" and "1000000" both fail.
		try {
			real_num = Integer.parseInt(userPerNum);
		} catch (Exception e) {
		}
		try {
			// Checks run in order and only the first failure is reported: count, then category,
			// then the required texts, then the shipping fee.
			if (real_num <= 0 || real_num >= 1000000) {
				MyToast.getInstance().myshow(parent, "你设置的兑换次数无效,请重设", Toast.LENGTH_LONG);
			}else if (hpdtCls.equals("0")) { // 未选择分类
					MyToast.getInstance().myshow(parent, "请选择商品分类", Toast.LENGTH_LONG);
				} else if (hpdtName.equals("") || hpdtPrice.equals("")
						|| coinNum.equals("") || hpdtMemo.equals("")
						|| userPerNum.equals("")) {

					MyToast.getInstance().myshow(parent,
							"请将商品名称，价格，描述，兑换量填写完整", Toast.LENGTH_LONG);
				} else if(wl_fee.equals("")){
					MyToast.getInstance().myshow(parent,"请输入物流费用", Toast.LENGTH_LONG);
				} else { //参数准备完成
					Map rqp = RequestParams.getInstance().createParams();
					rqp.put("hpdtId", hpdtId); // 当前的id
					rqp.put("hpdtName", hpdtName); // 商品名
					rqp.put("hpdtPrice", hpdtPrice); // 价格
					rqp.put("hpdtCoins", coinNum);// 获得的代币
					rqp.put("hpdtMemo", hpdtMemo);// 描述
					rqp.put("hpdtCls", hpdtCls);// 分类ID
					rqp.put("shId", parent.curfamilys.get("shId"));// 商家ID
					rqp.put("hpdtState", ev);// 0保存 1提交
					rqp.put("allImgs", allImgs); // 所有图片 #,#,#,#
					rqp.put("userPerNum", userPerNum); // 用户购买数量
					rqp.put("wlPrice", wl_fee); // 用户物流费用
					rqp.put("wlAdd", wlAdd); // 物流费用累计计算方式
					
					parent.getSecCode(rqp);
					MySynTaskRequestFregment(parent, MyKanPdtAdd.this, true, msg,
							"doingKanPdtAdd", "w");
				}
		} catch (Exception e) {
		}
	}

	// 初始化对应分类
	public String hpdtCls = "0"; // 默认分类
	public String clsName = "请选择商品分类"; // 默认分类
	public String hpdtCoins = "";

	// 为新选择的图片占用第一个空位,全部已占用时覆盖第一张
	public void setKanPdtImgs() {
		boolean isFull = true;
		for (int i = 0; i < imgsname.length; i++) {
			if (imgsname[i] == null) {
				imgsname[i] = parent.getTmpname();
				filemap.put("hpdt" + i, new File(imgsname[i]));
				Bitmap bm = BitmapUtils.decodeFileScaled(parent,
						parent.dip2px(50) + 20, imgsname[i], "width");
				bitmapCache.put(i + "_head_hpdt", bm);
				isFull = false;
				break;
			}
		}
		if (isFull) {
			imgsname[0] = parent.getTmpname();
			filemap.put("hpdt0", new File(imgsname[0]));
			Bitmap bm = BitmapUtils.decodeFileScaled(parent,
					parent.dip2px(50) + 20, imgsname[0], "width");
			bitmapCache.put("0_head_hpdt", bm);
		}
	}

	/**
	 * A cached bitmap wins over the URL in allImgs, so an image picked locally for a slot is shown
	 * instead of the server one. Only uncached, non-empty entries trigger a background
	 * findDiskOrNetImg.
	 */
	public void setKuangImages() {

		String[] imagesUrls = allImgs.split(",");
		for (int i = 0; i < imagesUrls.length; i++) {
			if (bitmapCache.containsKey(i + "_head_hpdt")) {
				((ImageView) getView().findViewById(imgsid[i]))
						.setImageBitmap((Bitmap) bitmapCache.get(i
								+ "_head_hpdt"));
				((ImageView) getView().findViewById(closeid[i]))
						.setVisibility(View.VISIBLE);
				// Setting only the directory path still marks the slot as taken for setKanPdtImgs.
				imgsname[i] = parent.filepath_png;
			} else {
				if ((imagesUrls[i] != null && !imagesUrls[i].equals("0")
						&& !imagesUrls[i].equals("") && !imagesUrls[i].equals("null"))) {
					MySynTaskRequestFregment(parent, MyKanPdtAdd.this, false, null,
							"findDiskOrNetImg", i + "");
				}
			}
		}
	}

	/**
	 * Seven "0" entries are seven empty slots, matching the lengths of imgsid, closeid and
	 * imgsname.
	 */
	public String allImgs = "0,0,0,0,0,0,0";
	public int[] imgsid = new int[] { R.id.kanhead1, R.id.kanhead2,
			R.id.kanhead3, R.id.kanhead4, R.id.kanhead5, R.id.kanhead6,
			R.id.kanhead7 };
	public int[] closeid = new int[] { R.id.kanpdt_close1,
			R.id.kanpdt_close2, R.id.kanpdt_close3, R.id.kanpdt_close4,
			R.id.kanpdt_close5, R.id.kanpdt_close6, R.id.kanpdt_close7 };
	public String[] imgsname = new String[imgsid.length];

	// 图片库
	public HashMap<String, Object> filemap = new HashMap<String, Object>();
	/**
	 * Set true by callers that open an existing product; onActivityCreated clears it after copying
	 * the fields.
	 */
	public boolean isupdate = false;


}
