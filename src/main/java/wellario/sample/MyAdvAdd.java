package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myelement.ExpandableRowHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.DelayedMethodRunnable;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.wheelview.WheelMain;

public class MyAdvAdd extends MyFragmentBase {
	/**
	 * Returned by getMyName and passed as the argument of the gotoRenZhen prompt in new_add_pdt.
	 */
	public String myname="advadd";
	/**
	 * The seven image slots run in parallel across imgsname, imgsid, closeid and the comma list in
	 * allImgs. Slot i also uses the memory key i+"_head_adv" in bitmapCache and the file key "adv"+i in
	 * filemap. A null name means the slot is free.
	 */
	public String[] imgsname={null,null,null,null,null,null,null};
	public int[] imgsid = new int[] {R.id.imgsfull_imgview_r1_1,R.id.imgsfull_imgview_r1_2,R.id.imgsfull_imgview_r1_3,R.id.imgsfull_imgview_r1_4, R.id.imgsfull_imgview_ad_0, R.id.imgsfull_imgview_ad_1, R.id.imgsfull_imgview_ad_2};
	public int[] closeid = new int[] {R.id.imgsfull_imgview_r1_close1,R.id.imgsfull_imgview_r1_close2,R.id.imgsfull_imgview_r1_close3,R.id.imgsfull_imgview_r1_close4, R.id.imgsfull_imgview_ad_close_0, R.id.imgsfull_imgview_ad_close_1, R.id.imgsfull_imgview_ad_close_2};
	/**
	 * Each of the seven entries is a link or "0"; setKuangImages also treats "" and "null" as
	 * empty, and doingcloseimg writes "0" back into a slot it clears.
	 */
	public String allImgs ="0,0,0,0,0,0,0";// 详细1的图片链接地址
	//之前选择过的图片
	public HashMap filemap=new HashMap();//选择图片之后，记录文件的位置
	/**
	 * Sent as the request page in getInitKanPdtList and used by updatemylistviewContent to work
	 * out the row to scroll to.
	 */
	int page=1;
	/**
	 * Index into parent.datalist of the ad being edited; the doing* methods replace or remove that
	 * entry only when currentaction is "modify".
	 */
	public String listindex="0";
	public String currentaction="add";//add,modify
	public String editType="0";//0:添加投放，1：编辑内容
	public String clsId="0";
	public String clsName="选择广告类别";
	public String startTime="";//投放开始时间
	public String endTime="";
	public String lookAreaStr="[]";//投放区域,json格式
	public String areaAddress="全国";//投放区域地址
	public String bindPdt="0";//绑定的商品
	public String bindNum="1";//绑定份数
	public String bindCoins="0";//绑定用户广告余额，单位：金币
	/**
	 * selPdt and selPrice are staged by showBindData and only copied into bindPdt and bindCoins
	 * when setBindParameter runs, so dismissing the bind dialog leaves the current binding
	 * unchanged.
	 */
	private String selPdt="0";//选择之前的商品，如果点击确定，则赋值给bindPdt
	/**
	 * Holds the price already cut to whole units by showBindAlert, so setBindParameter can parse
	 * it as an int.
	 */
	String selPrice="0";//选择之前的商品，最近一次选择的价格，如果点击确定，则用于计算bindCoins
	String selNum="0";
	public String xuan_type="0";//0:单一商品,1：品牌广告
	public String come_sel="0";//来源，0:第三方门户网平台,1:第三方微信应用平台
	public String advId="0";//基本信息表单Id
	public String lookType="0";//投放区域类型:0，1，2(全国，行政区，地图区)
	/**
	 * readyAdvBindSubmit compares content1 and toufang2 with "0"; only doingAdvContentUpdate and
	 * doingAdvTouUpdate set them to "1" in this class.
	 */
	public String content1="0";//基本信息表单提交是否成功
	public String toufang2="0";//投放设置表单是否提交成功
	//0,不成功，1成功
	String advName="";
	String advMemo="";
	String yuan_price ="0";
	String ch_price="0";
	String xuan_link="";
	String userLookNum="10";
	public boolean isupdate=false;
	/**
	 * Filled from parent.touaddresslist by init_DG_childen_list_data in onActivityCreated.
	 */
	public List tou_temp_list = new ArrayList();//孩子结点生成之前的临时列表
	public String tou_jsonstr=null; 
	public String hpdtState="1";//选择商品时分类
	public String advState="0";//0:编辑状态，8：驳回
	public String backmsg="";//驳回原由
	/**
	 * Kept so contentSuccess can hand the saved ad to setEasyAdv after the background save
	 * returns.
	 */
	public Map mydata;//保存基本信息后返回的广告数据
	/**
	 * Non-null once the first product-list load has been started; later onActivityCreated calls
	 * reuse parent.childlist instead of loading again.
	 */
	MyRequestServerFragment myr=null;
	
	private ViewPager viewPager;  
    /**
     * Installed into the ViewPager through reflection in initAdvPages.
     */
    private AdvScroller scroller;//替换ViewPager的mScroller
    private ListView mylistview;
    private PdtGridAdapter swork;
    private ListScrollListener scrollListener;
    
    private Spinner typeSpinner;//基本信息页的spinner
	private Spinner channelSpinner;
	Spinner areaSpinner;
	private Spinner bindNumSpinner;
	
	private View clstree;
	
	
	TreeListAdapter clstreeadp=null;
	View toufangview;
	TreeListAdapter treeadp;
	
	View showtime;
	WheelMain showtimewheel;
	
	View imgview;//选择图片的视图
	
	/**
	 * Pages 0, 1 and 2 of the wizard; every view lookup for page content goes through these, so
	 * they must exist before any other method here runs.
	 */
	View[] myviews;
	View bindview;//关联商品

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The three pages are inflated with no parent view and stored in myviews, which every
		// other lookup relies on; they are rebuilt on each onCreateView.
		View view = inflater.inflate(R.layout.myadvadd, container,false);
		
		myviews=new View[3];
		myviews[0]=LayoutInflater.from(parent).inflate(R.layout.myadvadd_one, null);//广告详细信息设置
		myviews[1]=LayoutInflater.from(parent).inflate(R.layout.myadvadd_two, null);//投放详细设置
		myviews[2]=LayoutInflater.from(parent).inflate(R.layout.myadvadd_three, null);//选择绑定商品
		return view;
	}
	
	
	@Override
	public void onDetach() {
		// Frees the product-list memory held through the base class before the fragment leaves its
		// activity.
		clearChildMemory();
		super.onDetach();
	}

	/**
	 * @说明：编辑时隐藏提示文字，否则为输入框添加提示监听
	 */
	public void setTextChange() {
		
		// When editing existing data the hint labels are hidden outright, since setAllEditData
		// fills the inputs; otherwise each HintTextWatcher ties a hint label to its input.
		if(isupdate==true){
			myviews[0].findViewById(R.id.MyAdvAdd_txt1).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.MyAdvAdd_txt2).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.MyAdvAdd_txt3).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.MyAdvAdd_txt4).setVisibility(View.GONE);
		}else{
			((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit1)).addTextChangedListener(new HintTextWatcher(((TextView)myviews[0].findViewById(R.id.MyAdvAdd_txt1))));
			((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit2)).addTextChangedListener(new HintTextWatcher(((TextView)myviews[0].findViewById(R.id.MyAdvAdd_txt2))));
			((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit3)).addTextChangedListener(new HintTextWatcher(((TextView)myviews[0].findViewById(R.id.MyAdvAdd_txt3))));
			((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit4)).addTextChangedListener(new HintTextWatcher(((TextView)myviews[0].findViewById(R.id.MyAdvAdd_txt4))));
		}
		
		// The top title depends on the shop's product type in curfamilys: "1" and "2" get their
		// own titles, any other value keeps the layout's text.
		if(parent.curfamilys.get("hpdtType").equals("1")){
			((TextView)getView().findViewById(R.id.MyTopMain_indexlogo)).setText("绑定金币商品");
			
		}else if(parent.curfamilys.get("hpdtType").equals("2")){
			((TextView)getView().findViewById(R.id.MyTopMain_indexlogo)).setText("绑定代金券");
		}
	}
	
	/**
	 * Copies the fields loaded for an edit into the page 0 and page 1 inputs; onActivityCreated
	 * calls it only when isupdate is set.
	 */
	public void setAllEditData(){
		((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit1)).setText(advName);
		((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit2)).setText(advMemo);
		((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit3)).setText(yuan_price);
		((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit4)).setText(ch_price);
		((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit5)).setText(xuan_link);
		((EditText)myviews[1].findViewById(R.id.MyAdvAdd_edit8)).setText(userLookNum);
		((TextView)myviews[1].findViewById(R.id.MyAdvAdd_spinner2)).setText(areaAddress);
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
		
		// The date-time wheel is built once here and its view is shared by both the start-time and
		// end-time dialogs.
		View wheelMain =LayoutInflater.from(parent).inflate(R.layout.wheel_date, null);
		showtimewheel = new WheelMain(parent,wheelMain);
		showtime=showtimewheel.showDateTimePicker();
		// Binds all buttons through a named task before the pager is set up; myviews already
		// exists from onCreateView.
		MySynTaskRequestFregment(parent,this,false,
				null,"initAllMenu","w");
		// The pager adapter and listener are set before the spinners and trees below fill page
		// content.
		initAdvPages();
		
		// The product list is fetched only on the first pass; on a return, childlist already holds
		// the last result and decides between list and empty state.
		if(myr==null){
			myr= MySynTaskRequestFregment(parent,this,false,
					null,"getInitKanPdtList","w");
		}else{
			
			if(parent.childlist.size()>0){
				initListView("w");
			}else{
				nodata("w");
			}
		}
		// initMySpinner also builds the area tree and the bind dialog, so it must come before
		// getDefaultContent and the tree data calls.
		initMySpinner();
		initclsstree();
		getDefaultContent();
		// Failures while rebuilding the selected category and area nodes are ignored, leaving the
		// trees as they were.
		try {
			init_DG_childen_edit_data(parent.clstreelist_nohead,clsId);
			parent.init_DG_childen_list_data(parent.touaddresslist,tou_temp_list);
		} catch (Exception e) {
		}
		
		// Passes the saved area JSON to the activity's map before the input hints and images are
		// set.
		parent.doRealFlushMap(tou_jsonstr);
		
		/***判断输入框**/
		setTextChange();
		
		// isupdate is cleared first so the edit values are filled only once, not on every later
		// onActivityCreated.
		if(isupdate==true){
			isupdate=false;
			setAllEditData();
		}
		//要求显示广告图片
		setKuangImages();
	}
	
	//设置省略图
	public void setKuangImages()
	{
		// An image already decoded in bitmapCache wins over the link in allImgs. Otherwise a background
		// load is started per slot, but only for entries that are not "0", "" or "null".
		String[] images=this.allImgs.split(",");
    	// A slot beyond the entries in allImgs is not touched, so a shorter list leaves the
    	// trailing slots empty.
    	for(int i=0;i<images.length;i++)
    	{
    		// A picture picked on this device sits in bitmapCache under its slot key and takes
    		// precedence over the link.
    		if(this.bitmapCache.containsKey(i+"_head_adv")){
    			((ImageView)myviews[0].findViewById(imgsid[i]))
    	    	.setImageBitmap((Bitmap)this.bitmapCache.get(i+"_head_adv"));
    			((ImageView)myviews[0].findViewById(closeid[i]))
    	    	.setVisibility(View.VISIBLE);
    			// Marks the slot as occupied with the activity's image folder so setAdvImgs does
    			// not overwrite it.
    			this.imgsname[i]=this.parent.filepath_png;
    		}else{
    			// Each download runs as its own named task carrying the slot number as a string.
    			if(images[i]!=null&&!images[i].equals("0")&&!images[i].equals("")&&!images[i].equals("null")){
            		this.MySynTaskRequestFregment(parent,this,false,
        					null,"findDiskKuang",String.valueOf(i));
        		}
    		}
    		
    	}
	}
	/**
	 * Runs as a background task for one slot; an entry that is empty by the same rules as
	 * setKuangImages does nothing.
	 */
	public void findDiskKuang(String index)
	{
		Bitmap mybtp=null;
		String[] images=this.allImgs.split(",");
		int myi=Integer.parseInt(index);
		if(images[myi]!=null&&!images[myi].equals("0")&&!images[myi].equals("")&&!images[myi].equals("null"))
		{
			//检测本地文件
			 String filename=(images[myi].substring(images[myi].lastIndexOf("/") + 1));
			 // Any failure while reading or downloading is swallowed, leaving the slot showing its
			 // placeholder.
			 try {
				 mybtp=this.parent.CheckAndDownloadDiskImage_small(
							bitmapCache,//存储bitmap内存数据
		    				parent.filepath_png+filename,
		    				images[myi],//参数，链接地址
		    				myi+"_head_adv",//bitmap存储键值
		    				this.parent.dip2px(50)
		    				);
				 // The slot name is recorded only after the bitmap call returns, so the slot still
				 // counts as free while the download is running.
				 Thread.currentThread().sleep(10);
				  this.imgsname[myi]=parent.filepath_png+filename;
				 // The image view may only be changed on the UI thread, so showbitmap1 is posted
				 // there with the slot and bitmap.
				 parent.runOnUiThread(new DelayedMethodRunnable(this,"showbitmap1",index,mybtp));
			} catch (Exception e) {
			}
		}
	}
	//显示框内图片
	
	public void showbitmap1(String position,Bitmap bitmap)
	{
		// A null bitmap leaves the slot and its close button as they were.
		if(bitmap!=null)
		{
			try {
				int my=Integer.parseInt(position);
				((ImageView)
				myviews[0].findViewById(imgsid[my])).setImageBitmap(bitmap);
				((ImageView)
				myviews[0].findViewById(closeid[my])).setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
			}
			
		}
	}
	/**
	 * Closes the large dialog used for product binding, while hideCloseAlert goes to the base
	 * dismissal for the other dialogs.
	 */
	@Override
	public void hideAlert(String message)
	{
		Alerts.getInstance().hideBigView();
	}
	
	/**
	 * Used by the delete-picture confirmation, whose cancel button and success path need the base
	 * dismissal rather than the bind dialog one.
	 */
	public void hideCloseAlert(String message)
	{
		super.hideAlert(message);
	}
	
	public void initMySpinner()
	{
		//广告信息页的选择广告形式，导航列表
		typeSpinner=(Spinner)myviews[0].findViewById(R.id.MyAdvAdd_spinner);
		//数据适配器
		ArrayAdapter arrayAdapter = new ArrayAdapter
				(parent,R.layout.myspinner_select,new String[]{"宣传商品","宣传品牌"});
		//设置加载的显示样式
		arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
		//显示适配器
		typeSpinner.setAdapter(arrayAdapter);
		//响应事件
		typeSpinner.setOnItemSelectedListener(new PayTypeListener(this));
		// xuan_type must be "0" or "1", since it is parsed as the position of one of the two
		// entries.
		typeSpinner.setSelection(Integer.parseInt(xuan_type));
		//广告信息页的来源选择,下拉列表框
		channelSpinner=(Spinner)myviews[0].findViewById(R.id.MyAdvAdd_spinner_source);
		//数据适配器
		ArrayAdapter paywaySpinner = new ArrayAdapter
				(parent,R.layout.myspinner_select,new String[]{"第三方门户网平台(淘宝，京东商城等)","第三方微信应用平台(微盟,口袋通等)"});
		//设置加载的显示样式
		paywaySpinner.setDropDownViewResource(R.layout.spinner_item);
		//显示适配器
		channelSpinner.setAdapter(paywaySpinner);
		//响应事件
		channelSpinner.setOnItemSelectedListener(new ChannelTypeListener(this));
		// come_sel is the position of one of the two source entries, so it must parse to 0 or 1.
		channelSpinner.setSelection(Integer.parseInt(come_sel));
		//投放设置页
		areaSpinner=(Spinner)myviews[1].findViewById(R.id.MyAdvAdd_spinner1);
		ArrayAdapter areaAdapter = new ArrayAdapter
				(parent,R.layout.myspinner_select,new String[]{"请选择投放区域","全国","省市投放","地图投放"});
		areaAdapter.setDropDownViewResource(R.layout.spinner_item);
		areaSpinner.setAdapter(areaAdapter);
		//响应事件
		areaSpinner.setOnItemSelectedListener(new AreaTypeListener(this));
		//投放区域树
		inittoufangtree();
		//绑定商品布局页
		bindview=LayoutInflater
				    .from(parent)
				    .inflate(R.layout.myalert_two_step,null);
		// The cancel image of the bind dialog calls hideAlert, which closes the large view.
		setCommonCancelOpt(
				bindview,//layout对象
				"hideAlert",//取消绑定的事件
				R.id.myalert_image_cancel,
				"w"//事件参数
				);
		bindNumSpinner=(Spinner)bindview.findViewById(R.id.myalert_two_step_spinner);
		//填充份数下拉列表
		//数据适配器
		String[] nums= new String[300];
		for(int i=0;i<nums.length;i++){
			nums[i]=String.valueOf(i+1);
		}
		ArrayAdapter nums_Adapter = new ArrayAdapter
				(parent,R.layout.myspinner_select,nums);
		nums_Adapter.setDropDownViewResource(R.layout.spinner_item);
		bindNumSpinner.setAdapter(nums_Adapter);
		//响应事件
		bindNumSpinner.setOnItemSelectedListener(new SelNumListener(this));
		// bindNum "1" selects position 0; bindNum must be a number for the parse to succeed.
		bindNumSpinner.setSelection(Integer.parseInt(bindNum)-1);
	}
	
	public void inittoufangtree()
	{
		// Tapping a row calls selectTreeItem and the adapter's own event calls setCheckImg, so
		// both paths toggle a node the same way.
		toufangview=LayoutInflater.from(parent).inflate(R.layout.myclstree,null);
		this.treeadp=new TreeListAdapter(parent,
				this,parent.dip2px(25),parent.dip2px(13),parent.touaddresslist);
		this.treeadp.setEventName("setCheckImg");
		ListView mytoufang_tree=(ListView)toufangview.findViewById(R.id.myclstree_mylist);
		mytoufang_tree.setAdapter(this.treeadp);
		TreeItemClickListener treeopt=new TreeItemClickListener(this,parent.touaddresslist,this.treeadp);
		treeopt.setEventName("selectTreeItem");
		//设置多选框的点击，和图片点击
		mytoufang_tree.setOnItemClickListener(treeopt);
		//点击确定
		ImageTouchListener ok_opt=new ImageTouchListener(this,btnjiao);
		// The OK and cancel buttons call touTreeOk and hideTouTreeView by name on this fragment.
		ok_opt.setEvent("touTreeOk","w");
		toufangview.findViewById(R.id.myclstree_btn_ok)
		.setOnTouchListener(ok_opt);
		//点击取消
		ImageTouchListener cancel_opt=new ImageTouchListener(this,btnjiao);
		cancel_opt.setEvent("hideTouTreeView","w");
		toufangview.findViewById(R.id.myclstree_btn_cancel)
		.setOnTouchListener(cancel_opt);

	}
	
	public void initclsstree()
	{
		try {
			// Builds the category picker over clstreelist_nohead; both the adapter event
			// setclsname and the click event setclstxt end in setclsname.
			clstree=LayoutInflater.from(parent).inflate(R.layout.myclstree,null);
			this.clstreeadp=new TreeListAdapter(parent,
					this,parent.dip2px(25),parent.dip2px(13),parent.clstreelist_nohead);
			this.clstreeadp.setEventName("setclsname");
			ListView li_cl =(ListView)clstree.findViewById(R.id.myclstree_mylist);
			li_cl.setAdapter(this.clstreeadp);
			// SingleExpandClickListener is used here while the area tree uses
			// TreeItemClickListener, because only one category may be chosen.
			SingleExpandClickListener treeopt=new SingleExpandClickListener(this,
					parent.clstreelist_nohead,this.clstreeadp);
			treeopt.setEventName("setclstxt");//被回调自定义函数
			li_cl.setOnItemClickListener(treeopt);
			
			ImageTouchListener mytreeopt_ok=
					new ImageTouchListener(this,btnjiao);
			mytreeopt_ok.setEvent("clsTreeOk","w");
			clstree.findViewById(R.id.myclstree_btn_ok)
			.setOnTouchListener(mytreeopt_ok);
			ImageTouchListener mytreeopt_cancel=
					new ImageTouchListener(this,btnjiao);
			mytreeopt_cancel.setEvent("hideClsTreeView","w");
			clstree.findViewById(R.id.myclstree_btn_cancel)
			.setOnTouchListener(mytreeopt_cancel);
		} catch (Exception errse) {
		}
	}

	public void getInitKanPdtList(String arg)
	{
		try {
			// Runs as a background task; results reach the list through MessageBus by method name,
			// not directly.
			HashMap mydata=
			RequestParams.getInstance()
			.createParams();
			mydata.put("page",String.valueOf(page));
			mydata.put("shId",this.parent.curfamilys.get("shId"));//商铺id
			mydata.put("hpdtState",this.hpdtState);//商品状态
			mydata.put("pageNum", String.valueOf(parent.appNum1));
			// States "3" and "-1" list the product already bound, so its id is sent with the
			// request.
			if(this.hpdtState.equals("3")||this.hpdtState.equals("-1")){//如果选择之前绑定的商品
				mydata.put("hpdtId",this.bindPdt);
			}
			// getSecCode adds to the map before it is sent, so it must run after every other
			// parameter is put.
			parent.getSecCode(mydata);
			// The product list and its images are released before the new list replaces
			// parent.childlist.
			this.clearChildMemory();
			this.clearImgMemory();
			this.parent.childlist=
			(List)parent.myRequestServerPost(mydata,"/findWaitKanProduct",
			null,"1");
			// A non-empty list builds the adapter; an empty one shows the empty state through
			// nodata.
			if(parent.childlist.size()>0)
			{
				MessageBus.getInstance().post(5,"initListView","w");
			}else{
				MessageBus.getInstance().post(5,"nodata","w");
			}
		} catch (ApiException e1) {		
			// Server errors show their own message; any other failure shows a fixed maintenance
			// notice.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",
					e1.message);
		}catch(Exception err)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",
					"系统正在维护中，请稍后");
		}
	}
	
	/**
	 * @说明:加载全部滑动菜单必须了解ui的结构
	 */
	public void initAllMenu(String arg)
	{
		//顶部菜单点击
		GestureTouchListener myopt_1=new GestureTouchListener(this);
		// Each of the three top tabs passes "1", "2" or "3" to showTopMenu, which maps them to
		// pages 0 to 2.
		myopt_1.setEvent("showTopMenu", "1");
		((RelativeLayout)getView().findViewById(R.id.MyTopMain_top_click_1)).
		setOnTouchListener(myopt_1);
		GestureTouchListener myopt_2=new GestureTouchListener(this);
		myopt_2.setEvent("showTopMenu", "2");
		((RelativeLayout)getView().
				findViewById(R.id.MyTopMain_top_click_2)).
		setOnTouchListener(myopt_2);
		GestureTouchListener myopt_3=new GestureTouchListener(this);
		myopt_3.setEvent("showTopMenu", "3");
		((RelativeLayout)getView().findViewById(R.id.MyTopMain_top_click_3)).
		setOnTouchListener(myopt_3);
		 
		//imgview
		imgview=LayoutInflater.from(parent).inflate(R.layout.myalert_img_select,null);
	   
		// The camera and storage choices call methods on the activity, which owns the picked file,
		// not on this fragment.
		GestureTouchListener cmaraopt=
				new GestureTouchListener(parent);
		cmaraopt.setEvent("findImageByCamara","w");
		imgview.findViewById(R.id.myalert_img_select_camera)
		.setOnTouchListener(cmaraopt);
		GestureTouchListener diskopt=
				new GestureTouchListener(parent);
		diskopt.setEvent("findImageByStorage","w");
		imgview.findViewById(R.id.myalert_img_select_find).
		setOnTouchListener(diskopt);
		
		// The picture button opens the picker, and the category button opens the category tree.
		GestureTouchListener bind_btn_opt=new GestureTouchListener(this);
		bind_btn_opt.setEvent("showAdvImgsAlert","w");
		 myviews[0].findViewById(R.id.MyAdvAdd_btn1).setOnTouchListener(bind_btn_opt);
		 GestureTouchListener bind_cls_opt=new GestureTouchListener(this);
		 bind_cls_opt.setEvent("showClsTree","w");
		 myviews[0].findViewById(R.id.MyAdvAdd_cls_btn).setOnTouchListener(bind_cls_opt);
		 //开始时间设置
		 GestureTouchListener bind_start_time=new GestureTouchListener(this);
		 bind_start_time.setEvent("showMyStartTime","w");
		 myviews[1].findViewById(R.id.MyAdvAdd_btn2).setOnTouchListener(bind_start_time);
		 GestureTouchListener bind_end_time=new GestureTouchListener(this);
		 bind_end_time.setEvent("showMyEndTime","w");
		 myviews[1].findViewById(R.id.MyAdvAdd_btn3).setOnTouchListener(bind_end_time);
		 //关闭图片事件
		for(int i=0;i<this.closeid.length;i++)
		{
			// Close button i passes its slot number to docloseimg, so closeid and imgsid must stay
			// in the same order.
			GestureTouchListener closeopt=new GestureTouchListener(this);
			closeopt.setEvent("docloseimg",String.valueOf(i));
			((ImageView)myviews[0].findViewById(this.closeid[i])).setOnTouchListener(closeopt);
		}
		//点击提交数据，第一次提交
		ImageTouchListener mycontentbtn_1=
				new ImageTouchListener(this,btnjiao);
		// btn6 saves with type "1" and moves on to placement; btn7 saves with type "2" and leaves
		// the wizard, as contentSuccess shows.
		mycontentbtn_1.setEvent("readyAdvContentUpdate","1");
		myviews[0].findViewById(R.id.MyAdvAdd_btn6).setOnTouchListener(mycontentbtn_1);
		
		//点击提交编辑数据，第一次提交，修改基本名称类别等
		ImageTouchListener mycontentbtn_2=
				new ImageTouchListener(this,btnjiao);
		mycontentbtn_2.setEvent("readyAdvContentUpdate","2");
		myviews[0].findViewById(R.id.MyAdvAdd_btn7).setOnTouchListener(mycontentbtn_2);
		//提交绑定信息
		ImageTouchListener mybindbtn_1=
				new ImageTouchListener(this,btnjiao);
		// Saving the binding keeps the ad as a draft, while the submit button sends it with
		// advState "1".
		mybindbtn_1.setEvent("readyAdvBindUpdate","w");
		myviews[2].findViewById(R.id.MyAdvAdd_btn4).setOnTouchListener(mybindbtn_1);
	   //提交投放设置
		ImageTouchListener mytoubtn_2=
				new ImageTouchListener(this,btnjiao);
		mytoubtn_2.setEvent("readyAdvTouUpdate","w");
		myviews[1].findViewById(R.id.MyAdvAdd_btn5).setOnTouchListener(mytoubtn_2);
		//提交完全成功
		ImageTouchListener mysubbtn=
				new ImageTouchListener(this,btnjiao);
		mysubbtn.setEvent("readyAdvBindSubmit","w");
		myviews[2].findViewById(R.id.MyAdvAdd_btn_submit).setOnTouchListener(mysubbtn);
		//驳回后返回的上一步
		ImageTouchListener bh_last1=
				new ImageTouchListener(this,btnjiao);
		// The three back buttons shown in view-only mode all return through the activity's back
		// handling.
		bh_last1.setEvent("backLastStep","w");
		myviews[0].findViewById(R.id.MyAdvAdd_esc_btn).setOnTouchListener(bh_last1);
		ImageTouchListener bh_last2=
				new ImageTouchListener(this,btnjiao);
		bh_last2.setEvent("backLastStep","w");
		myviews[1].findViewById(R.id.MyAdvAdd_esc_btn).setOnTouchListener(bh_last2);
		ImageTouchListener bh_last3=
				new ImageTouchListener(this,btnjiao);
		bh_last3.setEvent("backLastStep","w");
		myviews[2].findViewById(R.id.MyAdvAdd_esc_btn).setOnTouchListener(bh_last3);
	}
	
	
	 public void initAdvPages() {  
	        try
	        {
	        	// The pager is cleared before a new adapter is set, since onActivityCreated can
	        	// run this more than once.
	        	viewPager = (ViewPager) this.
	        			getView().findViewById(R.id.MyAdvAdd_ViewPager); 
		        viewPager.removeAllViews();
		        viewPager.setAdapter(new AdvPagerAdapter(this));  
		        viewPager.setOnPageChangeListener(new AdvPageListener(this));
		        //通过反射替换mScroller
		        
		        Field mScroller;  
		        // ViewPager keeps its scroller in a private field, so reflection is the only way
		        // to swap in AdvScroller; if the field is missing, the exception is ignored and
		        // the default scroller stays.
		        mScroller = ViewPager.class.getDeclaredField("mScroller"); 
		        mScroller.setAccessible(true); 
		        //定义插入器
		        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator(); 
		    	//ViewPage的mScroller设置自己的Scroller  
		        scroller = new AdvScroller(this,viewPager.getContext(), interpolator); 
		        mScroller.set(viewPager, scroller); 
	        }catch(Exception errs){
	        } 
	 }  
	 public void showTopMenu(String tag)
	 {
		 // Any tag other than "1", "2" or "3" leaves the page unchanged.
		 if(tag.equals("1"))
			  viewPager.setCurrentItem(0);
		  else if(tag.equals("2"))
			  viewPager.setCurrentItem(1);
		  else if(tag.equals("3"))
		  {
			  viewPager.setCurrentItem(2);
		  }
		 
	 }
	public void updatemylistviewContent(String flag)
	{
		try {
			// Page 1 or lower scrolls to the top; otherwise to (page-1)*appNum1+1, so page 3 with
			// appNum1 = 10 scrolls to position 21.
			if(this.page<=1)mylistview.setSelection(0);
			else mylistview.setSelection((this.page-1)*parent.appNum1+1);
			showPdtContent();
		} catch (Exception e) {
		}
	}
	
	@Override
	public String showBottomMenu()
	{return "0";}//不显示底部菜单
	
	public void docloseimg(String index)
	{
		// Style "1" dialog confirming the delete; its confirm area calls doingcloseimg with the
		// slot index.
		this.showCloseAlert("1","确定删除图片","doingcloseimg",index);
	}
	
	public void showCloseAlert(String style,String note1,String eventname,String index)
    {
		// Generic confirm dialog: tapping the message area calls eventname with index, the cancel
		// image calls hideCloseAlert.
		View footview=LayoutInflater
			    .from(parent)
			    .inflate(R.layout.myalert_no_button,null);
		GestureTouchListener mylist_opt=new GestureTouchListener(this);
		mylist_opt.setEvent(eventname,index);
		((RelativeLayout)footview
				.findViewById(R.id.myalert_no_btn_layout))
				.setOnTouchListener(mylist_opt);
		((TextView)footview.findViewById(R.id.my_alert_notice)).setText(note1);
		this.setCommonCancelOpt(footview, "hideCloseAlert", R.id.myalert_image_cancel, "w");
		this.showMessageAlert(footview, style);
    }
	
	public void doingcloseimg(String position1)
    {
    	// Rebuilds allImgs with the chosen entry set to "0", keeping every other entry in place.
    	int postion=Integer.parseInt(position1);
    	String[] alls=this.allImgs.split(",");
    	this.allImgs="";
    	for(int i=0;i<alls.length;i++)
    	{
    		// The first entry starts the string and later ones are added after a comma, so with
    		// position 1 "a,b,c,0,0,0,0" becomes "a,0,c,0,0,0,0".
    		if(i<=0)
    		{
    			if(i==postion)
    			{
    				this.allImgs="0";
    			}else{this.allImgs=alls[i];}
    		}
    		else{
    			if(i==postion)
    			{
    				this.allImgs=this.allImgs+",0";
    			}
    			else{
    				this.allImgs=this.allImgs+","+alls[i];
    			}
    		}
    	}
    	//清除临时图片
    	this.bitmapCache.remove((postion)+"_head_adv");
    	// Clearing the name frees the slot for setAdvImgs, and removing the filemap entry keeps
    	// the file out of the next content save.
    	this.imgsname[postion]=null;
    	this.filemap.remove("adv"+postion);
    	//更换图片
    	((ImageView)getView().findViewById(this.imgsid[postion])).setImageResource(R.drawable.home_add_small);		
    	((ImageView)getView().findViewById(this.closeid[postion])).setVisibility(View.GONE);
    	// The close confirmation is dismissed only after the slot has been reset.
    	this.hideCloseAlert("w");
    }
	
	//选择图片后放入第一个空位，全部占用时替换第一张
	public void setAdvImgs()
	{
		// Stays true only when every slot is already named.
		boolean full=true;
		for(int i=0;i<this.imgsname.length;i++)
		{
			// The picked file path comes from parent.getTmpname(), set by showAdvImgsAlert before
			// the picker opened.
			if(this.imgsname[i]==null)
			{
				this.imgsname[i]=parent.getTmpname();
				this.filemap.put("adv"+i,new File(this.imgsname[i]));
				// The preview is decoded at the slot width plus 20 pixels, fitted by width, and
				// cached under the slot key so setKuangImages shows it.
				Bitmap bitmap=BitmapUtils.decodeFileScaled(parent,parent.dip2px(50)+20,this.imgsname[i],"width");
				this.bitmapCache.put(i+"_head_adv",bitmap);
				full=false;
				break;
			}
		}
		// allImgs is not changed by either branch; the new picture travels to the server only
		// through filemap.
		if(full)
		{
			this.imgsname[0]=parent.getTmpname();
			this.filemap.put("adv0",new File(this.imgsname[0]));
			Bitmap bitmap=BitmapUtils.decodeFileScaled(parent,parent.dip2px(50)+20,this.imgsname[0],"width");
			this.bitmapCache.put("0_head_adv",bitmap);
		}
	}
	
	@Override
	public String getMyName()
	{
		return this.myname;
	}
	//根据地图标记生成投放区域
	public void getTouAreaCode(String address)
	{
		// Collects one entry per map marker that has an area code in parent.markerAdcodes; markers
		// without one are skipped.
		List tmps=new ArrayList();
		// Each entry has code, lat, lng and addr strings, so the result looks like
		// [{"code":"...","lat":"...","lng":"...","addr":"..."}].
		for (Map.Entry entry : (Set<Map.Entry>) parent.markers.entrySet()) {
			   String key=(String)entry.getKey();
			   if(parent.markerAdcodes.get(key)==null)
			   {
				   continue;
			   }
			   Marker mymarker=(Marker)entry.getValue();
			   Map adds=new HashMap();
			   adds.put("code",String.valueOf(parent.markerAdcodes.get(key)));
			   adds.put("lat",String.valueOf(mymarker.getPosition().latitude));
			   adds.put("lng",String.valueOf(mymarker.getPosition().longitude));
			   adds.put("addr",String.valueOf(parent.markerAddrs.get(key)));
			   tmps.add(adds);
			}
		this.lookAreaStr=JSON.toJSONString(tmps);
		// Type "2" marks a map-drawn area, in contrast with "1" from the area tree and "0" for the
		// whole country.
		this.lookType="2";
		((TextView)myviews[1].findViewById(R.id.
				MyAdvAdd_spinner2))
		.setText(address);
	}
	
	public void selectTreeItem(TreeElement ele,String v1,String v2,String v3)
	{
		// Forwards tree-row clicks to setCheckImg so clicks on the row and on its check image act
		// the same.
		this.setCheckImg(ele, v1, v2, v3);
	}
	
	public void showClsTree(String v1)
	{
		Alerts.getInstance()
		.showClsTreeViewAlert(parent,clstree);
	}
	
	public void hideTouTreeView(String v1)
	{
		Alerts.getInstance().hideTreeView();
	}
	
	public void hideClsTreeView(String v1)
	{
		Alerts.getInstance().hideTreeView();
	}
	
	public void touTreeOk(String v1)
	{
		// Rebuilds the area from scratch on every OK, so earlier choices not still ticked are
		// dropped.
		this.areaAddress="";
		List tmps=new ArrayList();
		Map adds=new HashMap();
		for(int i=0;i<this.parent.touaddresslist.size();i++)
		{
			TreeElement ele=(TreeElement)this.parent.touaddresslist.get(i);
			
			// Every ticked node is sent, including parents and children ticked by setCheckImg;
			// tree entries carry "0" for lat and lng.
			if(ele.isSelected()==true)
			{
				adds=new HashMap();
				adds.put("code",String.valueOf(ele.getId()));
				adds.put("lat","0");
				adds.put("lng","0");
				adds.put("addr",ele.getTitle());
				tmps.add(adds);
				if(areaAddress.equals(""))
				{
				 this.areaAddress=ele.getTitle();
				}else{
					this.areaAddress=areaAddress+","+ele.getTitle();
				}
			}
		}
		// With nothing ticked, lookAreaStr becomes "[]" and areaAddress "", and readyAdvTouUpdate
		// then sends type "0".
		this.lookType="1";
		this.hideTouTreeView(v1);
		// The shown address is comma-joined in list order, so two ticked nodes A and B show "A,B".
		this.lookAreaStr=JSON.toJSONString(tmps);
		((TextView)myviews[1].findViewById(R.id.
				MyAdvAdd_spinner2))
		.setText(this.areaAddress);
	}
    public void clsTreeOk(String v1)
    {
    	((TextView)myviews[0]
    			.findViewById(R.id.MyAdvAdd_cls_txt))
    	.setText(this.clsName);
    	this.hideClsTreeView(v1);
    }
    
    public void setPdtItemContent(ExpandableRowHolder holder,int position)
	{
		// Each row shows two products of equal square size: with nowwidth 1080 and dip2px(30) =
		// 90, each side is (1080-90)/2 = 495 pixels.
		int myvalue=(parent.nowwidth-parent.dip2px(30))/2;
		ViewGroup.MarginLayoutParams relativeParams_left;
		ViewGroup.MarginLayoutParams relativeParams_right;
		/*****位置左边****/
		Map ld=(Map)parent.childlist.get((position*2));
		// Row position uses items position*2 on the left and position*2+1 on the right.
		if(ld!=null)
		{
			String myid=(String)ld.get("hpdtId");
			
			relativeParams_left=(ViewGroup.MarginLayoutParams)holder.leftLayout
			 		.getLayoutParams();
			 relativeParams_left.width=myvalue;
			 relativeParams_left.height=myvalue;
			 
			 // Type "1" products use a downloaded image, loaded in the background when missing
			 // from bitmapCache. Type "2" uses a fixed drawable and shows the price as whole yuan, so
			 // "12.5" shows "12元".
			 if(ld.get("hpdtType").toString().equals("1"))
			 {
				 if(this.bitmapCache.containsKey(myid+"_hpdt"))
				 {
					 holder.leftIcon.setVisibility(View.VISIBLE);
						holder.leftIcon.
						setImageBitmap((Bitmap)this.bitmapCache.get(myid+"_hpdt"));
						holder.leftProgress.setVisibility(View.GONE);
				 }else{
					 
						this.MySynTaskRequestFregment(parent,this,false,null,
								"findDiskOrNetImg",String.valueOf(position*2)
								,"left",String.valueOf(myvalue));
						holder.leftIcon.setVisibility(View.GONE);
						holder.leftProgress.setVisibility(View.VISIBLE);
					}
			 }else if(ld.get("hpdtType").toString().equals("2")){
				 
				 holder.leftIcon.setScaleType(ImageView.ScaleType.MATRIX);
				 Bitmap bt=BitmapUtils.decodeResourceScaled(parent, myvalue ,R.drawable.myexposure_disk_byte,"height");
				 
				 holder.leftIcon.setImageBitmap(bt);
				 holder.leftIcon.setVisibility(View.VISIBLE);
				 holder.leftProgress.setVisibility(View.GONE);
				 //可以在这里显示面值
				 holder.leftValue.setText(
						 String.valueOf((new Float((String)ld.get("hpdtPrice")).intValue()))+"元");
				 holder.leftValue.setVisibility(View.VISIBLE);
				 
			 }
			 holder.leftTitle.setText(((String)ld.get("hpdtName")));
			 holder.leftSubtitle.setText(((String)ld.get("hpdtPrice")));
			 //是否选择了绑定商品
			 if(this.bindPdt.equals(myid))
			 {
				 // Only the bound product shows its badge; hiding it otherwise clears a badge left
				 // on a recycled row.
				 holder.leftBadge.setVisibility(View.VISIBLE);
			 }else{
				 //保证被刷新掉
				 holder.leftBadge.setVisibility(View.GONE);
			 }
			 
			 // The price is cut to whole units before it is handed to showBindAlert, so "12.8"
			 // becomes "12", which setBindParameter can parse as an int.
			 Float comp=new Float(String.valueOf(ld.get("hpdtPrice")));
			 GestureTouchListener optionlisener=new GestureTouchListener(this);
			 optionlisener.setEvent("showBindAlert",
			 String.valueOf(ld.get("hpdtId")),
			 String.valueOf(comp.intValue()),
			 "left"
			 );
			 holder.leftIcon
			 .setOnTouchListener(optionlisener);
		}
		
		//默认是显示的
		holder.bottomLayout.setVisibility(View.VISIBLE);
		// With five products, row 2 has no item 5, so its right half is made invisible but still
		// keeps its space.
		if(!((position*2+1)<parent.childlist.size())){
			holder.bottomLayout.setVisibility(View.INVISIBLE);
		}else{
			// The right half mirrors the left: same size, image rules, price text, badge and bind
			// touch handler, with "right" as the side.
			Map ld_right=(Map)parent.childlist.get((position*2+1));
			if(ld_right!=null)
			{
				 String rightid=(String)ld_right.get("hpdtId");
				 //设置位置
				 relativeParams_right
				 =(ViewGroup.MarginLayoutParams)holder.rightLayout
				 .getLayoutParams();
				 relativeParams_right.width=myvalue;
				 relativeParams_right.height=myvalue;
				 
				 if(ld_right.get("hpdtType").toString().equals("1"))
				 {
					 
					 if(this.bitmapCache.containsKey(rightid+"_hpdt"))
					 {
						holder.rightIcon.setVisibility(View.VISIBLE);
						holder.rightIcon.
						setImageBitmap((Bitmap)this.bitmapCache.get(rightid+"_hpdt"));
						holder.rightProgress.setVisibility(View.GONE);
					 }else{
						this.MySynTaskRequestFregment(parent,this,false,null,
								"findDiskOrNetImg",String.valueOf(position*2+1),"right",
								String.valueOf(myvalue));
						holder.rightIcon.setVisibility(View.GONE);
						holder.rightProgress.setVisibility(View.VISIBLE);
					 }
				 }else if(ld_right.get("hpdtType").toString().equals("2")){
					 //展示右边图片,必须设置样式，否则拉伸到自动位置。
					 holder.rightIcon.setScaleType(ImageView.ScaleType.MATRIX);
					 Bitmap bt=BitmapUtils.decodeResourceScaled(parent, myvalue ,R.drawable.myexposure_disk_byte,"height");
					 holder.rightIcon.setImageBitmap(bt);
					 holder.rightIcon.setVisibility(View.VISIBLE);
					 holder.rightProgress.setVisibility(View.GONE);
					//可以在这里显示面值
					 holder.rightNote.setText(
							 String.valueOf((new Float((String)ld_right.get("hpdtPrice")).intValue()))+"元");
					 holder.rightNote.setVisibility(View.VISIBLE);
				 }
				 //显示其他文字
				 holder.rightTitle.setText(((String)ld_right.get("hpdtName")));
				 holder.rightSubtitle.setText(((String)ld_right.get("hpdtPrice")));
				 //是否选择了绑定商品
				 //保证被刷新掉
				 if(this.bindPdt.equals(rightid))
				 {
					 holder.rightBadge.setVisibility(View.VISIBLE);
				 }else{
					 holder.rightBadge.setVisibility(View.GONE);
				 }
				 // As on the left, the whole-unit price and side go to showBindAlert when the
				 // picture is touched.
				 Float comp=new Float(String.valueOf(ld_right.get("hpdtPrice")));
				 GestureTouchListener optionlisener=new GestureTouchListener(this);
				 optionlisener.setEvent("showBindAlert",
				 String.valueOf(ld_right.get("hpdtId")),
				 String.valueOf(comp.intValue()),
				 "right"
				 );
				 holder.rightIcon
				 .setOnTouchListener(optionlisener);
			}
		}
	}
	
	//加载商品图片后通知列表刷新对应行
	public void findDiskOrNetImg(String position,String side,String size)
	{
		try {
			// Background task for one product item; any failure, including a missing image link,
			// is swallowed and the spinner stays.
			int index=Integer.parseInt(position);
			Map ld=(Map)parent.childlist.get(index);
			if(ld!=null)
			{
				String myid=(String)ld.get("hpdtId");
				String imgurl=(String)ld.get("hpdtBgImg");
				// The disk file name is the part after the last "/" of hpdtBgImg.
				String filename=imgurl.substring(imgurl.lastIndexOf("/")+1);
				this.parent.CheckAndDownloadDiskImage_small(
						bitmapCache,
						parent.filepath_png+filename,
						(String)ld.get("hpdtBgImg"),
						myid+"_hpdt",
						Integer.parseInt(size)
						);
				// Two products share a row, so item 7 lands in row 3 on the right side.
				int row=index/2;
				// The row update is posted to the bus, not done here, since the list views may
				// only be touched on the UI thread.
				MessageBus.getInstance().post(35,"showbitmap2",side,myid+"_hpdt",String.valueOf(row));
			}
		} catch (Exception e) {
		}
	}
	
	//显示列表中加载完成的商品图片
	public void showbitmap2(String side,String key,String row)
	{
		try {
			// The row is found among the visible children; if it has scrolled out of view,
			// getChildAt returns null and the exception is swallowed.
			ExpandableRowHolder holder=(ExpandableRowHolder)this.mylistview
					.getChildAt(Integer.parseInt(row)-this.mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar progress;
			ImageView icon;
			if(side.equals("left"))
			{
				progress=holder.leftProgress;
				icon=holder.leftIcon;
			}else{
				progress=holder.rightProgress;
				icon=holder.rightIcon;
			}
			Bitmap bitmap=(Bitmap)this.bitmapCache.get(key);
			// Only a side still showing its spinner is updated; a null bitmap hides the icon
			// instead.
			if(progress.getVisibility()==View.VISIBLE)
			{
				progress.setVisibility(View.GONE);
				if(bitmap!=null)
				{
					icon.setImageBitmap((Bitmap)this.bitmapCache.get(key));
					icon.setVisibility(View.VISIBLE);
				}else{
					icon.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 滑动监听回调
	public void showviewdata(String startp,String endp) {
		// Turns the visible row range into item indices, so rows 3 to 8 become items 6 to 16.
		this.clearChildRangData(
				String.valueOf(Integer.parseInt(startp)*2),   
				String.valueOf(Integer.parseInt(endp)*2),
				"hpdtId","_hpdt");
	}
	
	public void showPdtContent()
	{
		try
		{
			ExpandableRowHolder holder;
			int firstindex=this.mylistview.getFirstVisiblePosition();
			int endindex=this.mylistview.getLastVisiblePosition();
			// Re-binds each on-screen row in place instead of reloading the adapter, which is how
			// the bind badge moves.
			for(int i=firstindex;i<=endindex&&i>=0;i++)
			{
				 int totalitems=parent.childlist.size();
				 // Stops once the row index reaches the number of products in childlist.
				 if(i>=totalitems)break;
				 View row=this.mylistview.getChildAt(i-firstindex);
			 	 if (null == row){continue;}
			 	 holder = (ExpandableRowHolder) row.getTag();
			 	 setPdtItemContent(holder,i);
			}
		}catch(Exception err)
		{
		}
	}
	
	public void initListView(String arg)
	{
		// A new adapter is made on every call, and the empty-state view is hidden in favour of the
		// list.
		swork=new PdtGridAdapter(this);
		 mylistview=(ListView)myviews[2].findViewById(R.id.MyAdvAdd_listview1);
		 mylistview.setAdapter(swork);
		 this.myviews[2].findViewById(R.id.MyKanIndex_listview1_nodata)
		 .setVisibility(View.GONE);
		 this.myviews[2].findViewById(R.id.MyAdvAdd_listview1)
		 .setVisibility(View.VISIBLE);
		 
		 //滑动监听
		 this.scrollListener=new ListScrollListener(this,"showviewdata");
		 // Scrolling reports the visible range to showviewdata.
		 this.mylistview.setOnScrollListener(scrollListener);
	}
	public void nodata(String arg)
	{
		//判断绑定商品，无选择时显示无
		if(!this.hpdtState.equals("3")&&!this.hpdtState.equals("-1")){
			// States other than "3" and "-1" show the empty state with an add-product button;
			// those two show the list view, even with no rows.
			this.myviews[2].findViewById(R.id.MyKanIndex_listview1_nodata)
			 .setVisibility(View.VISIBLE);
			 this.myviews[2].findViewById(R.id.MyAdvAdd_listview1)
			 .setVisibility(View.GONE);
			 ImageTouchListener addpdt_listener=new ImageTouchListener(this,listjiao7);
			 addpdt_listener.setEvent("new_add_pdt","w");
			 this.myviews[2].findViewById(R.id.MyKanIndex_sendinviter)
			 .setOnTouchListener(addpdt_listener);
		 }else{
			//有数据
			 this.myviews[2].findViewById(R.id.MyKanIndex_listview1_nodata)
			 .setVisibility(View.GONE);
			 this.myviews[2].findViewById(R.id.MyAdvAdd_listview1)
			 .setVisibility(View.VISIBLE);
		 }
	   
	}
	
	public void new_add_pdt(String arg)
	{
		// Leaves this wizard by popping everything down to and including the "merchantindex"
		// entry.
		this.parent.getSupportFragmentManager()
		.popBackStack("merchantindex",
		FragmentManager.POP_BACK_STACK_INCLUSIVE);
		//需要判断状态,必须是已经审核通过的状态
		int shLev=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		// shLev below zero is taken as uncertified and leads to the certification prompt.
		if(shLev>=0){
			// For a shop with a product type, a new MyPdtIndex is set as the next fragment and
			// told to open its add form; for type "0" the cached merchant index is asked to select
			// a type.
			if(!parent.curfamilys.get("hpdtType").equals("0")){
				this.parent.myact=new MyPdtIndex();
				((MyPdtIndex)this.parent.myact).goaddpdt="1";//设置进入
				parent.showNextFragment("merchantindex");
			}else{
				((MyMerchantIndex)this.parent.wangqi.get("merchantindex")).
				selHpdtType=true;//设置进入
			}
		}else{
			this.parent.showMessageAlert("0","亲你未通过商家认证，是否现在去认证",
					"gotoRenZhen",this.getMyName());
		}
	}
	
	public void doingAdvContentUpdate(String message)
	{
		try
		{
			// Uses the map that readyAdvContentUpdate just built with createParams, so this must
			// only run after it.
			Map requestData=RequestParams
				.getInstance().getParams();
			Object myObject=parent
					.myRequestServerPost(
							requestData,"/adv_c" +
									"ontent_Update",
							filemap,"0");
			mydata=(Map)myObject;
			// In modify mode the list entry at listindex is replaced with the saved ad so the list
			// shows the new state.
			if(this.currentaction.equals("modify")&&this.parent.datalist.size()>0)
			{
				//用表单广告Id,修改list中对应广告的状态
				this.parent.datalist.set(Integer.parseInt(this.listindex), 
						(Map)myObject);
			}
			// Recording success and the returned advId lets the placement and bind saves refer to
			// this ad.
			this.content1="1";//标记已经保存数据
			advId=(String)((Map)myObject).get("advId");
			// The type given by readyAdvContentUpdate ("1" or "2") is passed through to
			// contentSuccess.
			MessageBus.getInstance().post(5,"contentSuccess",message);
		}catch(ApiException errpt)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",errpt.message);
		}catch(Exception errs)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",
					"系统正在维护中，请稍后");
		}
	}
	
	public void contentSuccess(String postion)
	{
		// Type "1" hides the rejection return button and moves on to placement.
		if(postion.equals("1")){//保存后跳到投放设置页
			myviews[0].findViewById(R.id.MyAdvAdd_esc1_btn).setVisibility(View.GONE);
		 	viewPager.setCurrentItem(1);
		}else if(postion.equals("2")){//修改编辑1(点击第一步)，则返回广告列表或详细
			// Type "2" hands the saved ad to a new MyUserAdvInfo, leaves this fragment, then opens
			// advlist if it is cached, else advindex.
			this.setEasyAdv(mydata);
			this.parent.onBackPressed();
			if(this.parent.wangqi.get("advlist")!=null){
				this.parent.showNextFragment("advlist");
			}else{
				this.parent.showNextFragment("advindex");
			}
		}
	}
	
	public void doingAdvTouUpdate(String message)
	{
		try
		{
			Map requestData=RequestParams
					.getInstance().getParams();
				// Reads the placement map built by readyAdvTouUpdate; unlike the content save, no
				// files are sent.
				Object myObject=parent
						.myRequestServerPost(
								requestData,"/adv_toufang_Update",
								null,"0");
				// In modify mode the saved ad replaces the list entry at listindex.
				if(this.currentaction.equals("modify"))
				{
					//用表单广告Id,修改list中对应广告的状态
					this.parent.datalist.set(
							Integer.parseInt(this.listindex), 
							(Map)myObject);
				}
				// Marks placement as saved and keeps the advId returned by the server.
				this.toufang2="1";
				this.advId=(String)((Map)myObject).get("advId");
				MessageBus.getInstance().post(5,
						"touSuccess","w");
		}catch(ApiException errpt)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",errpt.message);
		}catch(Exception errs){
			errs.printStackTrace();
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",
					"系统正在维护中，请稍后");
		}
	}
	public void touSuccess(String message){
		myviews[0].findViewById(R.id.MyAdvAdd_esc1_btn).setVisibility(View.GONE);
		viewPager.setCurrentItem(2);
	}
	
	//提交投放设置
	public void readyAdvTouUpdate(String message)
	{
		// The count, start and end are read from the page labels, and these locals hide the
		// startTime and endTime fields.
		String mytt=((EditText)getView().findViewById(R.id.MyAdvAdd_edit8)).getText().toString();
		String startTime=((TextView)getView().findViewById(R.id.MyAdvAdd_spinner_start)).getText().toString();
		String endTime=((TextView)getView().findViewById(R.id.MyAdvAdd_spinner_end)).getText().toString();
		try
		{
			// An empty count asks for one. Otherwise it must parse as an int below 1,000,000.
			// Non-numeric or larger input ends in the "invalid number" toast.
			if(mytt.equals("")||Integer.parseInt(mytt)<1000000)
			{
				if(mytt.equals(""))
				{
					MyToast.getInstance().
					myshow(parent, "请输入投放次数", Toast.LENGTH_LONG);
				}else{
					// An empty area list means the whole country, so the type is forced to "0".
					if(this.lookAreaStr.equals("[]"))
					{
						this.lookType="0";//全国
					}
					// A fresh map is built here and read back by doingAdvTouUpdate.
					Map requestData=RequestParams
				    		.getInstance()
				    		.createParams();
					requestData.put("advId",advId);
					requestData.put("shId",this.parent.curfamilys.get("shId"));
					requestData.put("lookStartTime",startTime);
					requestData.put("lookEndTime",endTime);
					requestData.put("lookAreaStr",this.lookAreaStr);
					requestData.put("lookType",this.lookType);
					requestData.put("clsId",this.clsId);
					requestData.put("advState","0");
					requestData.put("userLookNum",mytt);
					
					// getSecCode runs after all other parameters have been put.
					parent.getSecCode(requestData);
					// Shows a progress dialog while the save runs, then touSuccess moves to page
					// 2.
					this.MySynTaskRequestFregment(parent,this,true,
							"正在保存投放设置",
							"doingAdvTouUpdate","w");
					
				}
			}else{
				// Counts of 1,000,000 or more end here; a count that does not parse ends in the
				// catch with the same message.
				MyToast.getInstance().
				myshow(parent, "你设置的投放数字无效,请重设", Toast.LENGTH_LONG);
			}
			
		}catch(Exception err)
		{
			MyToast.getInstance().
			myshow(parent, "你设置的投放数字无效,请重设", Toast.LENGTH_LONG);
		}
	}
	
	//提交基本内容
	public void readyAdvContentUpdate(String type)
	{
		// This local myname hides the fragment's myname field for the rest of the method.
		String myname=((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit1)).getText().toString();
	    String advMemo=((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit2)).getText().toString();
	    String yuan_price=((TextView)myviews[0].findViewById(R.id.MyAdvAdd_edit3)).getText().toString();
	    String ch_price=((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit4)).getText().toString();
	    String xuan_link=((EditText)myviews[0].findViewById(R.id.MyAdvAdd_edit5)).getText().toString();
		// The category is checked first, so an unset category hides any missing name or memo
		// message.
		if(this.clsId.equals("0"))
		{
			MyToast.getInstance().
			myshow(parent, "请选择广告分类", Toast.LENGTH_LONG);
		}
		else if(myname.equals("")||advMemo.equals(""))
		{
			MyToast.getInstance().
			myshow(parent, "请将广告名称，广告详情填写完整", Toast.LENGTH_LONG);
		}else
		{
			//非必填
			if(yuan_price.equals(""))yuan_price="0";
			// Both prices may be left blank and are sent as "0".
			if(ch_price.equals(""))ch_price="0";
			//拼接参数
			Map requestData=RequestParams
		    		.getInstance()
		    		.createParams();
			// advId is "0" for a new ad; doingAdvContentUpdate replaces it with the id the server
			// returns.
			requestData.put("advId",advId);
			requestData.put("advName",myname);
			requestData.put("advCls",this.clsId);
			requestData.put("xuan_type",this.xuan_type);
			requestData.put("come_sel",this.come_sel);
			//投放区域
			requestData.put("lookAreaStr",this.lookAreaStr);
			requestData.put("advMemo",advMemo);
			requestData.put("yuan_price",yuan_price);
			requestData.put("ch_price",ch_price);
			requestData.put("shId",this.parent.curfamilys.get("shId"));
			requestData.put("xuan_link",xuan_link);
			requestData.put("advState","0");
			//提交图片
			requestData.put("allImgs",this.allImgs);
			// allImgs goes with the request so the server sees which slots were cleared.
			parent.getSecCode(requestData);
			
			// type picks the follow-up in contentSuccess: "1" continues to placement, "2" leaves
			// the wizard.
			this.MySynTaskRequestFregment(parent,this,true,
					"正在保存中",
					"doingAdvContentUpdate",type);
		}
	}
	
	//提交绑定
	public void doingAdvBindSubmit(String message)
	{
		try
		{
			Map requestData=RequestParams
				.getInstance().getParams();
			// Reads the map from readyAdvBindSubmit and sends it to the same endpoint as the bind
			// save, with advState "1".
			Object myObject=this.parent.myRequestServerPost(
					requestData,"/adv_bind_Update",null,"0");
			if(this.currentaction.equals("modify"))
			{
				//已提交的广告从列表中移除，否则更新列表中对应的广告
				if(((String)requestData.get("advState")).equals("1")){
					// A submitted ad (state "1") leaves the list at listindex; otherwise the list
					// entry is replaced with the returned ad.
					this.parent.datalist.remove(Integer.parseInt(this.listindex));
				}else{
					this.parent.datalist.set(
							Integer.parseInt(this.listindex), 
							(Map)myObject);
				}
				
			}
			MessageBus.getInstance().post(5,
					"setupSuccess","w");
		}catch(ApiException errpt)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",errpt.message);
		}catch(Exception errs){
			errs.printStackTrace();
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",
					"系统正在维护中，请稍后");
		}
	}
	
	public void readyAdvBindSubmit(String message)
	{
		// Submitting needs a bound product plus successful content and placement saves; each
		// missing step shows its own toast.
		if(this.bindPdt.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请先绑定商品", Toast.LENGTH_LONG);
		}else if(!this.content1.equals("0")&&!this.toufang2.equals("0"))
		{
			//所有步骤都已保存，提交广告
			Map requestData=RequestParams
		    		.getInstance()
		    		.createParams();
			requestData.put("advId",advId);
			requestData.put("shId",this.parent.curfamilys.get("shId"));
			requestData.put("clsId",this.clsId);
			requestData.put("bindPdt",this.bindPdt);
			requestData.put("bindNum",this.bindNum);
			requestData.put("bindCoins",this.bindCoins);
			// State "1" is the only difference from readyAdvBindUpdate's parameters, and it marks
			// the ad as submitted.
			requestData.put("advState","1");
			requestData.put("lookAreaStr",this.lookAreaStr);
			parent.getSecCode(requestData);
			// On success setupSuccess deducts the balance and leaves the wizard.
			this.MySynTaskRequestFregment(parent,this,true,
					"正在提交中",
					"doingAdvBindSubmit","w");
		}else{
			MyToast.getInstance().myshow(parent, "请将所有步骤保存完后在提交", Toast.LENGTH_LONG);
		}
	}
	
	public void setupSuccess(String w)
	{
		// The percentage is cut to an int before use, so with 80.0, bindCoins 333 and a balance of
		// 1000 the deduction is 80*333/100 = 266 and the balance becomes 734.
		Float percent=new Float(this.parent.dic.get("adv_to_dou_percent").toString());
		//花掉了绑定商品的商品，要扣除余额
		int balances=Integer.parseInt(this.bindCoins);
		//需要除去总钱数
		int retv=percent.intValue()*balances/100;
		int balances_yu=Integer.parseInt(this.parent.curfamilys.get("yuAdvDou").toString());
		balances_yu=balances_yu-retv;
		// The new balance is stored back into curfamilys as a string so other screens read it from
		// there.
		this.parent.curfamilys.put("yuAdvDou",String.valueOf(balances_yu));
		//更新余额
		this.parent.onBackPressed();
	}
	
	//bind
	public void doingAdvBindUpdate(String message)
	{
		try
		{
			Map requestData=RequestParams
				.getInstance().getParams();
			// Bind save for a draft: reads the map from readyAdvBindUpdate and keeps advState "0".
			Object myObject= ((Map)this.parent.myRequestServerPost(
					requestData,"/adv_bind_Update",null,"0"));
			if(this.currentaction.equals("modify"))
			{
				//用表单广告Id,修改list中对应广告的状态
				this.parent.datalist.set(
						Integer.parseInt(this.listindex), 
						(Map)myObject);
			}
			// The returned advId replaces the current one before bindSuccess keeps the user on
			// page 2.
			this.advId=(String)((Map)myObject).get("advId");
			MessageBus.getInstance().post(5,
					"bindSuccess","w");
		}catch(ApiException errpt)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",errpt.message);
		}catch(Exception errs){
			errs.printStackTrace();
			MessageBus.getInstance().post(5,"showEasyMessageAlert",
					"0",
					"系统正在维护中，请稍后");
		}
	}
	
	
	public void readyAdvBindUpdate(String message)
	{
		// Nothing is sent until a product has been bound through setBindParameter.
		if(this.bindPdt.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请先绑定商品", Toast.LENGTH_LONG);
		}else{
			//绑定商品的信息
			Map requestData=RequestParams
		    		.getInstance()
		    		.createParams();
			requestData.put("advId",advId);
			requestData.put("shId",this.parent.curfamilys.get("shId"));
			requestData.put("clsId",this.clsId);
			requestData.put("bindPdt",this.bindPdt);
			requestData.put("bindNum",this.bindNum);
			requestData.put("bindCoins",this.bindCoins);
			// State "0" saves the binding without submitting the ad.
			requestData.put("advState","0");
			requestData.put("lookAreaStr",this.lookAreaStr);
			parent.getSecCode(requestData);
			// Shows a progress dialog while the bind is saved.
			this.MySynTaskRequestFregment(parent,this,true,
					"正在绑定中",
					"doingAdvBindUpdate","w");
		}
	}
	
	public void bindSuccess(String message)
	{
		myviews[0].findViewById(R.id.MyAdvAdd_esc1_btn).setVisibility(View.GONE);
		// Like touSuccess, hides the rejection return button and shows page 2.
		viewPager.setCurrentItem(2);
	}
	
	public void backLastStep(String arg) 
	{
		// Leaves the wizard the same way the system back key does.
		parent.onBackPressed();
	}
	
	
	public void getDefaultContent()
	{
		((TextView)myviews[0]
    			.findViewById(R.id.MyAdvAdd_cls_txt))
    	.setText(this.clsName);
		((TextView)myviews[1]
    			.findViewById(R.id.MyAdvAdd_spinner2))
    	.setText(this.areaAddress);
		((TextView)myviews[1].findViewById(R.id.MyAdvAdd_spinner_start)).setText(this.startTime);
		((TextView)myviews[1].findViewById(R.id.MyAdvAdd_spinner_end)).setText(this.endTime);
		// editType "1" makes the wizard view-only: save and submit buttons are hidden and back
		// buttons shown; any other value does the opposite.
		if(this.editType.equals("1"))
		{
			myviews[0].findViewById(R.id.MyAdvAdd_btn6).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.MyAdvAdd_btn7).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.MyAdvAdd_esc_btn).setVisibility(View.VISIBLE);
			myviews[1].findViewById(R.id.MyAdvAdd_btn5).setVisibility(View.GONE);
			myviews[1].findViewById(R.id.MyAdvAdd_esc_btn).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.MyAdvAdd_btn4).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.MyAdvAdd_btn_submit).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.MyAdvAdd_esc_btn).setVisibility(View.VISIBLE);
		}else{
			myviews[0].findViewById(R.id.MyAdvAdd_btn6).setVisibility(View.VISIBLE);
			myviews[0].findViewById(R.id.MyAdvAdd_btn7).setVisibility(View.VISIBLE);
			myviews[0].findViewById(R.id.MyAdvAdd_esc_btn).setVisibility(View.GONE);
			myviews[1].findViewById(R.id.MyAdvAdd_btn5).setVisibility(View.VISIBLE);
			myviews[1].findViewById(R.id.MyAdvAdd_esc_btn).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.MyAdvAdd_btn4).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.MyAdvAdd_btn_submit).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.MyAdvAdd_esc_btn).setVisibility(View.GONE);
		}
		
		((TextView)myviews[2].findViewById(R.id.MyAdvAdd_note)).setText(
		"绑定商品的金币价值作为广告的金币余额,广告被看一次余额消耗"
				+String.valueOf(new Float(this.parent.dic.get("look_adv_coins").toString()).intValue())
				+"个金币");
		
		// A rejected ad (state "8") shows the rejection reason and its return button; the success
		// handlers hide that button again.
		if(this.advState.equals("8")){//如果是驳回状态
			myviews[0].findViewById(R.id.MyAdvAdd_esc1_btn).setVisibility(View.VISIBLE);
			((TextView)myviews[0].findViewById(R.id.MyAdvAdd_backmsg)).setText(this.backmsg);
		}
	}
	
	public void showMyStartTime(String view)
	{
		// Start and end dialogs share the same wheel view and differ only in the callback name.
		Alerts.getInstance().showTimeViewAlert(parent,this,showtime,"setStartTime",view);
	}
	
	public void showMyEndTime(String view)
	{	
		Alerts.getInstance().showTimeViewAlert(parent,this,showtime,"setEndTime",view);
	}
	
	public void setStartTime(String view)
	{
		// The wheel's current value becomes the field and its label, which readyAdvTouUpdate later
		// reads back.
		this.startTime=showtimewheel.getTime();
		((TextView)myviews[1]
    			.findViewById(R.id.MyAdvAdd_spinner_start))
    	.setText(this.startTime);
	}
	
	public void setEndTime(String view)
	{
		this.endTime=showtimewheel.getTime();
		((TextView)myviews[1]
    			.findViewById(R.id.MyAdvAdd_spinner_end))
    	.setText(this.endTime);
	}
	
	
	public void showAdvImgsAlert(String view)
	{
		try {
			// The target file name is made unique from the current time, and setAdvImgs later
			// reads the same name through getTmpname.
			this.parent.setTmpname(
					parent.filepath_img+System.currentTimeMillis()+parent.getString(R.string.my_img_suffix)
					);
			// The image type set on the activity tags the pending pick as an ad picture.
			this.parent.setImgtype("advimgs");
			// Any failure while preparing the picker shows a generic error message instead.
			Alerts.getInstance().showDefineViewAlert(parent,imgview);
		} catch (Exception e) {
			this.parent.
			showEasyMessageAlert("0","选择图片失败");
		}
	}
	
	public void showBindAlert(String myid,String price,String vstr)
	{
		//如果绑定过商家的商品，而再查看另外的商品，就需要重新绑定
		if((!this.bindPdt.equals("0"))&&(!this.bindPdt.equals(myid)))
		{
			// Picking a different product while one is already bound first asks for confirmation;
			// its confirm area goes on to showBindData.
			View footview=LayoutInflater
				    .from(parent)
				    .inflate(R.layout.myalert_no_button,null);
			GestureTouchListener mylist_opt=new GestureTouchListener(this);
			mylist_opt.setEvent("showBindData",myid,price,vstr);
			((RelativeLayout)footview
					.findViewById(R.id.myalert_no_btn_layout))
					.setOnTouchListener(mylist_opt);
			((TextView)footview.findViewById(R.id.my_alert_notice)).setText("你已经绑定了兑换商品，是否重新选择");
			this.parent.setCommonCancelOpt(footview, "hideAlert", R.id.myalert_image_cancel, "w");
			this.parent.
			showMessageAlert(footview, "0");
		}else{
			// No binding yet, or the same product again, opens the bind dialog directly.
			this.showBindData(myid, price, vstr);
		}
	}
	
	
	public void showBindData(String myid,String price,String vstr)
	{
		// Closes any confirmation dialog before the bind dialog opens.
		this.parent.hideAlert("w");
		// The choice is only staged; setBindParameter makes it the binding when its confirm area
		// is touched.
		this.selPdt=myid;
		this.selPrice=price;
		GestureTouchListener rl_lay=new GestureTouchListener(this);
		// The confirm area of the bind dialog is rewired on every open, so it always carries the
		// latest side.
		rl_lay.setEvent("setBindParameter",vstr);
		((RelativeLayout)bindview.findViewById(R.id.myalert_no_btn_layout)).setOnTouchListener(rl_lay);
		Alerts.getInstance().showBigViewAlert(parent,bindview);
	}
	
	public void setBindParameter(String vstr)
	{
		this.bindPdt=this.selPdt;//绑定商品
		this.bindNum=this.selNum;//绑定份数
		//计算金额,以金币的形式
		int findbit=Integer.parseInt(this.selPrice);
		// bindCoins is the whole-unit coin rate times price times count, so rate 10, price 12 and
		// count 3 give 360; the visible rows are then refreshed to move the badge.
		this.bindCoins=String.valueOf((new Float((String)
				this.parent.
				dic.get("yuan_to_coins"))
				.intValue())*findbit*Integer.parseInt(this.bindNum));
		//修改显示，实现方式为重新填充
		this.showPdtContent();
		Alerts.getInstance().hideBigView();
	}
	
	public void setCheckImg(TreeElement ele,String idstr1,
			String idstr2,String idstr3)
	{
		// Unticking clears only this node, while ticking also passes its parent and children to
		// the activity's tree helpers.
		if(ele.isSelected()==true)
		{
			ele.setSelected(false);
		}else{
			ele.setSelected(true);
			//父父辈
			this.parent.get_DG_parent_tree_data(ele.getParent());
			//所有子辈
			this.parent.get_DG_childen_tree_data(ele.getChildren());
		}
		// The area list is redrawn so all changed ticks show.
		this.treeadp.notifyDataSetChanged();
	}
	
	/**
	 * 设置分类
	 * @param dt
	 * @param ate
	 * @param idstr
	 * @param cl_name
	 */
	public void setclsname(TreeElement dt,String ate,String idstr,String cl_name)
	{
		// The chosen id and name are kept, but the page 0 label only changes in clsTreeOk.
		this.clsId=idstr;
		this.clsName=cl_name;
		// Only one category stays selected: the previous node is cleared before the new one is
		// marked.
		if(this.lastElement!=null)
		{
			this.lastElement.setSelected(false);
		}
		this.lastElement=dt;
		this.lastElement.setSelected(true);
		this.clstreeadp.notifyDataSetChanged();
	}
	
	public void setclstxt(TreeElement dt,String ate,String idstr,String cl_name)
	{
		this.setclsname(dt, ate, idstr, cl_name);
	}
	
	public void setEasyAdv(Map cad) 
	{
		// Builds the next screen from the server's ad map: advCls feeds clsId and
		// lookStartTime/lookEndTime feed startTime and endTime, while other keys keep their names.
		this.parent.myact=new MyUserAdvInfo();
		((MyUserAdvInfo)this.parent.myact).backState="1";
		((MyUserAdvInfo)this.parent.myact).currentaction=this.currentaction;
		((MyUserAdvInfo)this.parent.myact).listindex=this.listindex;
		((MyUserAdvInfo)this.parent.myact).advId=(String)cad.get("advId");
		((MyUserAdvInfo)this.parent.myact).clsName=(String)cad.get("clsName");
		((MyUserAdvInfo)this.parent.myact).clsId=(String)cad.get("advCls");
		((MyUserAdvInfo)this.parent.myact).advName=(String)cad.get("advName");
		((MyUserAdvInfo)this.parent.myact).advMemo=(String)cad.get("advMemo");
		((MyUserAdvInfo)this.parent.myact).yuan_price=(String)cad.get("yuan_price");
		((MyUserAdvInfo)this.parent.myact).ch_price=(String)cad.get("ch_price");
		((MyUserAdvInfo)this.parent.myact).xuan_link=(String)cad.get("xuan_link");
		((MyUserAdvInfo)this.parent.myact).userLookNum=(String)cad.get("userLookNum");
		((MyUserAdvInfo)this.parent.myact).xuan_type=(String)cad.get("xuan_type");
		((MyUserAdvInfo)this.parent.myact).come_sel=(String)cad.get("come_sel");
		((MyUserAdvInfo)this.parent.myact).lookType=(String)cad.get("lookType");
		((MyUserAdvInfo)this.parent.myact).content1=(String)cad.get("content1");
		((MyUserAdvInfo)this.parent.myact).toufang2=(String)cad.get("toufang2");
		((MyUserAdvInfo)this.parent.myact).startTime=(String)cad.get("lookStartTime");
		((MyUserAdvInfo)this.parent.myact).endTime=(String)cad.get("lookEndTime");
		((MyUserAdvInfo)this.parent.myact).bindPdt=(String)cad.get("bindPdt");
		((MyUserAdvInfo)this.parent.myact).bindNum=(String)cad.get("bindNum");
		((MyUserAdvInfo)this.parent.myact).bindCoins=(String)cad.get("bindCoins");
		((MyUserAdvInfo)this.parent.myact).lookAreaStr=(String)cad.get("lookAreaStr");
		((MyUserAdvInfo)this.parent.myact).advBgImg=(String)cad.get("advBgImg");
		((MyUserAdvInfo)this.parent.myact).advImgs=(String)cad.get("advImgs");
		((MyUserAdvInfo)this.parent.myact).shouchang_adv=(String)cad.get("shouchang_adv");
	}
}
