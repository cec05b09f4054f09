/*
 * Shows the user's coupon list in a ListView and lets the user narrow it by area, by product class
 * and by distance from the current location. Server rows are stored in parent.datalist, and the
 * rows on display are copied into showlist, which the binding, image and click methods all index
 * by list position. Choosing an area starts a new server search through doing_quan_search.
 * Choosing a class in clsTreeOk instead filters parent.datalist locally, by class ids and by the
 * distance bounds start and end. Request methods hand results back by posting method names such as
 * initListView, searchOver and showbitmap2 through MessageBus, and row images are loaded into
 * bitmapCache on demand and released as the list scrolls.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.myelement.ImageTextHolder;
import wellario.myelement.ValueSortComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;

public class MyUserQuanList extends MyFragmentBase {
	public String myname = "userquanlist";
	public String sortint = "0";


	/**
	 * Set once the first load is started; onActivityCreated checks it together with
	 * parent.datalist to decide whether the list can be rebuilt without a new request.
	 */
	MyRequestServerFragment requestTask = null;

	/**
	 * Returned as is by showBottomMenu.
	 */
	public String showBottom = "1";
	View areaview;
	/**
	 * Rows currently displayed; setQuanItemContent, lookUserQuanData and myClearRangData all treat
	 * positions as indexes into this list, so it must be refilled before searchOver or
	 * showPdtContent redraws.
	 */
	public List showlist = new ArrayList();
	ListView mylistview;
	private ListScrollListener scrollListener;
	
	TreeListAdapter treeAdapter;

	int page = 1;

	TreeListAdapter clsTreeAdapter = null;
	private View clstree;
	private QuanListAdapter quanListAdapter;

	private Spinner distanceSpinner;


	/**
	 * Class ids that clsTreeOk collects under selclsId; when it is empty the class test is skipped
	 * and only the distance bounds apply.
	 */
	public List cls_id_list = new ArrayList();
	/**
	 * Selected class id and name, set by setclsname; as fields they outlive the view, so
	 * onActivityCreated can restore the tree highlight and the label.
	 */
	String selclsId = "0";
	String selclsName = "";
	String sel_distance = "0";
	/**
	 * Distance bounds in meters used by clsTreeOk, lower exclusive and upper inclusive: with -1
	 * and 99999999, a row 0 m away passes because 0 > -1.
	 */
	int start = -1;
	int end = 99999999;

	/**
	 * Area ids that okTouTreeView collects under selareaId and joins into the areaCode request
	 * parameter.
	 */
	public List area_id_list = new ArrayList();
	String selareaId = "0";
	String selareaName = "";

	public String searchName = null;
	/**
	 * Page size sent as pageNum by both list requests.
	 */
	public int pernum = 300;
	public boolean showdistance = false;

	@Override
	public String getMyName() {
		return myname;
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


		return inflater.inflate(R.layout.usersearchquan,
				container, false);
	}

	/**
	 * Runs the area search started by okTouTreeView. It reads its request params from
	 * RequestParams.getParams instead of building them, replaces parent.datalist and showlist with
	 * the /findUserQuanList result, fills in distances, and then posts searchOver.
	 */
	public void doing_quan_search(String arg){
		try {
			HashMap map = RequestParams.getInstance().getParams();

			// List and image memory are released before the request is sent, so they are gone even
			// if the request fails.
			clearListMemory();
			clearImgMemory();


			parent.datalist = (List) parent.myRequestServerPost(map,
					"/findUserQuanList", null, "1");

			showlist.clear();
			showlist.addAll(parent.datalist);

			// Runs on showlist after the copy; addAll copies references, so any change it makes to
			// a row is also seen through parent.datalist.
			parent.getMyRealDistanceQuanList(showlist);

			MessageBus.getInstance().post(5,"searchOver", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			// Any failure other than ApiException shows one fixed message, and the old showlist
			// stays cleared only if the failure came after showlist.clear().
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	/**
	 * Applied from the class tree's confirm button. It gathers the class ids under selclsId with
	 * get_DG_childid1, then rebuilds showlist from parent.datalist, keeping rows whose hpdtCls is
	 * among those ids and whose straight-line distance from the current location lies in (start,
	 * end].
	 */
	public void clsTreeOk(String str) {
		cls_id_list.clear();
		// hpdtcls_list2 is used whenever it has entries and clstreelist otherwise; initclsstree
		// and onActivityCreated choose the same way, so the ids come from the same tree the user
		// picked from.
		if (parent.hpdtcls_list2.size() > 0) {
			parent.get_DG_childid1(parent.hpdtcls_list2, selclsId, cls_id_list);
		} else {
			parent.get_DG_childid1(parent.clstreelist, selclsId, cls_id_list);
		}

		this.hideClsTreeView(str);

		// The filter reads parent.datalist, not the previous showlist, so a new class choice
		// replaces the earlier one instead of narrowing it further; after an area search
		// parent.datalist holds that search's rows.
		showlist.clear();

		for (int i = 0; i < parent.datalist.size(); i++) {
			Map item = (Map) parent.datalist.get(i);

			LatLng locationPoint = new LatLng(parent.locxxx,
					parent.locyyy);
			// Row coordinates arrive as strings; a missing or non-numeric pointx or pointy throws
			// here and ends the method before the list is redrawn.
			LatLng position = new LatLng(new Float((String) item
					.get("pointx")), new Float((String) item
					.get("pointy")));

			// calculateLineDistance returns meters as a float and intValue truncates, so 200.9 m
			// counts as 200 and passes an upper bound of 200.
			int distanceNum = new Float(AMapUtils.calculateLineDistance(
					locationPoint, position)).intValue();

			if (cls_id_list.size() > 0) {
				if ((cls_id_list.contains(item.get("hpdtCls")))
						&& (distanceNum > start) && (distanceNum <= end)) {
					showlist.add(item);
				}
			} else {
				if ((distanceNum > start) && (distanceNum <= end)) {
					showlist.add(item);
				}
			}

		}

		// Rows are sorted by the mi field only when both coordinates are nonzero; otherwise they
		// keep their parent.datalist order.
		if ((parent.locxxx != 0d) && (parent.locyyy != 0d)) {

			ValueSortComparator comp = new ValueSortComparator("0", "mi");
			Collections.sort(showlist, comp);
		}

		TextView chooseClsText = (TextView) getView().findViewById(
				R.id.chooseclstxt1);
		chooseClsText.setText(selclsName);

		// Scrolls back to the first row before redrawing, because the old scroll position can lie
		// past the end of the new, shorter list.
		mylistview.setSelection(0);
		this.showPdtContent();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These calls look up views, so they depend on onCreateView having returned the inflated
		// layout.
		this.initDistanceSpinner();
		this.initUserAreaTree();
		this.initclsstree();
		this.initPdtLayout();

		// When a request was already made and rows are present, the list is rebuilt from the
		// existing rows instead of asking the server again.
		if ((requestTask != null) && (parent.datalist.size() > 0)) {
			this.initListView("w");
		} else {
			requestTask = this.MySynTaskRequestFregment(parent,
					MyUserQuanList.this, true, "正在加载优惠券列表", "getInitUserQuanList", "w");
		}

		// Restores the tree highlights and labels from the saved selection fields; any exception
		// is ignored and leaves the default labels.
		try {
			this.init_DG_childen_edit_data_2(parent.searchaddresslist,
					selareaId);
			if (parent.hpdtcls_list2.size() > 0) {
				this.init_DG_childen_edit_data(parent.hpdtcls_list2, selclsId);
			} else {
				this.init_DG_childen_edit_data(parent.clstreelist, selclsId);
			}

			if (!selclsName.equals("")) {
				((TextView) getView().findViewById(R.id.chooseclstxt1))
						.setText(selclsName);
			}
			if (!selareaName.equals("")) {
				((TextView) getView().findViewById(R.id.chooseaddresstxt))
						.setText(selareaName);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		showdistance = false;
	}

	public void findDiskOrNetImg(String cacheKey, String pos, String imagePath,
								 String width) {
		// The file name is the part after the last slash; for example, a path ending in
		// /img/a1.png is cached on disk as a1.png under parent.filepath_png.
		String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		try {
			parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png
					+ fileName, imagePath, cacheKey,Integer.parseInt(width));

			// Posted only after the lookup fills bitmapCache; a bad width or a failed lookup is
			// swallowed, so nothing is posted and the icon stays hidden.
			MessageBus.getInstance().post(35,"showbitmap2", cacheKey, String.valueOf(pos));
		} catch (Exception e) {

		}
	}

	/**
	 * First load: requests /findLessUserQuanList with areaCode 0, the current page and pernum
	 * rows, copies the result into showlist and posts initListView to create the list.
	 */
	public void getInitUserQuanList(String str) {
		try {
			HashMap map = RequestParams.getInstance().createParams();
			map.put("areaCode", "0");
			map.put("page", String.valueOf(page));
			map.put("pageNum", String.valueOf(pernum));
			parent.getSecCode(map);


           clearListMemory();
           clearImgMemory();
			showlist.clear();

			parent.datalist = (List) parent.myRequestServerPost(map,
					"/findLessUserQuanList", null, "1");
			// An empty result still sends initListView, so a later search has a list to show.
			if (parent.datalist.size() > 0) {
				showlist.addAll(parent.datalist);

				parent.getMyRealDistanceQuanList(showlist);
				// initListView is posted before the merchant lookup below, so rows can appear
				// before their familys value is filled in.
				MessageBus.getInstance().post(5,"initListView", "w");


				// Merchant family data is fetched only for more than 10 rows; with 10 or fewer,
				// familys keeps the value the server sent.
				if(parent.datalist.size()>10){
					HashMap merMap = RequestParams.getInstance().createParams();
					parent.getSecCode(merMap);
					// Builds a comma list of shId in showlist order: rows with shId 7, 9 and 7
					// give 7,9,7, and duplicates are kept.
					String idstr="";
					for (int i = 0; i < showlist.size(); i++) {
						Map item = (Map) showlist.get(i);
						if(i<=0) {
							idstr = item.get("shId").toString();
						}else{
							idstr += ","+item.get("shId").toString();
						}
					}


					merMap.put("shIds", idstr);

					Map familyData = (Map) parent.myRequestServerPost(merMap,
							"/findUserMerchants", null, "0");
					// Only rows whose familys is the string 0 are filled, using the response map
					// keyed by shId; a shId missing from the response throws there, the outer
					// catch swallows it, and later rows stay unfilled.
					for (int i = 0; i < showlist.size(); i++) {
						Map item = (Map) showlist.get(i);

						if(item.get("familys").toString().equals("0")) {
							item.put("familys", familyData.get(item.get("shId").toString()).toString());
						}
					}

				}
			} else {
				MessageBus.getInstance().post(5,"initListView", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {

		}
	}

	@Override
	public String showBottomMenu() {
		return showBottom;
	}

	/**
	 * Closes the popup without applying the choice; selclsId and selclsName keep whatever
	 * setclsname last stored.
	 */
	public void hideClsTreeView(String str) {
		Alerts alert = Alerts.getInstance();
		alert.hideTreeView();
	}

	public void hideTouTreeView(String str) {
		Alerts alert = Alerts.getInstance();
		alert.hideTreeView();
	}

	/**
	 * Inflates the class tree popup and wires it by method name: the adapter gets the event
	 * setclsname, item clicks send selectTreeItem, the confirm button sends clsTreeOk and the
	 * close image sends hideClsTreeView.
	 */
	public void initclsstree() {
		this.clstree = LayoutInflater.from(parent).inflate(
				R.layout.usertreelistlayout, null);

		if (parent.hpdtcls_list2.size() > 0) {
			clsTreeAdapter = new TreeListAdapter(parent,
					MyUserQuanList.this, parent.dip2px(25), parent
					.dip2px(13), parent.hpdtcls_list2);
		} else {
			clsTreeAdapter = new TreeListAdapter(parent,
					MyUserQuanList.this, parent.dip2px(25), parent
					.dip2px(13), parent.clstreelist);
		}

		clsTreeAdapter.setEventName("setclsname");

		ListView singleListView = (ListView) clstree
				.findViewById(R.id.singlelistview);
		singleListView.setAdapter(clsTreeAdapter);


		SingleExpandClickListener clsclick;
		if (parent.hpdtcls_list2.size() > 0) {
			 clsclick = new SingleExpandClickListener(
					MyUserQuanList.this, parent.hpdtcls_list2,
					clsTreeAdapter);
		} else {
			 clsclick = new SingleExpandClickListener(
					MyUserQuanList.this, parent.clstreelist,
					clsTreeAdapter);
		}
		clsclick.setEventName("selectTreeItem");
		singleListView.setOnItemClickListener(clsclick);
		ImageTouchListener imageTouchListener = new ImageTouchListener(MyUserQuanList.this, btnjiao);
		imageTouchListener.setEvent("clsTreeOk", "w");
		clstree.findViewById(R.id.sureBtn).setOnTouchListener(imageTouchListener);
		ImageTouchListener imageTouchListener2 = new ImageTouchListener(MyUserQuanList.this, btnjiao);
		imageTouchListener2.setEvent("hideClsTreeView","w");
		clstree.findViewById(R.id.hideTreeImg).setOnTouchListener(imageTouchListener2);
	}

	/**
	 * index is a showlist position, as set by setQuanItemContent. The row's fields are copied into
	 * a new MyUserQuanInfo before it is shown, with the row's place in parent.datalist as listIndex.
	 * A row without familys throws.
	 */
	public void lookUserQuanData(String index){
		Map item = (Map) showlist.get(Integer.parseInt(index));
		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo) parent.myact).apId = (String) item.get("apId");
		((MyUserQuanInfo) parent.myact).hpdtId = (String) item.get("hpdtId");
		((MyUserQuanInfo) parent.myact).hpdtName = (String) item
				.get("hpdtName");
		((MyUserQuanInfo) parent.myact).hpdtPrice = (String) item
				.get("hpdtPrice");
		((MyUserQuanInfo) parent.myact).hpdtBgImg = (String) item
				.get("hpdtBgImg");
		((MyUserQuanInfo) parent.myact).hpdtImgs = (String) item
				.get("hpdtImgs");
		((MyUserQuanInfo) parent.myact).bindNum = (String) item
				.get("bindNum");
		((MyUserQuanInfo) parent.myact).bindCoins = (String) item
				.get("bindCoins");
		((MyUserQuanInfo) parent.myact).hpdtCoins = (String) item
				.get("hpdtCoins");
		((MyUserQuanInfo) parent.myact).canPdtNum = (String) item
				.get("canPdtNum");
		((MyUserQuanInfo) parent.myact).showPdtNum = (String) item
				.get("showPdtNum");
		((MyUserQuanInfo) parent.myact).havePdtNum = (String) item
				.get("havePdtNum");
		((MyUserQuanInfo) parent.myact).hpdtMemo = (String) item
				.get("hpdtMemo");

		((MyUserQuanInfo) parent.myact).shouchang_hpdt = (String) item
				.get("shouchang_hpdt");

		((MyUserQuanInfo) parent.myact).userPerNum = (String) item
				.get("userPerNum");

		((MyUserQuanInfo) parent.myact).listIndex = String.valueOf(parent.datalist.indexOf(item));

		((MyUserQuanInfo) parent.myact).familyStr = item.get("familys").toString();

		parent.showNextFragment(this.getMyName());
	}

	// Releases cached bitmaps of rows that lie 30 to 42 positions away from the given one.
	public void myClearRangData(String pos, String str, String keyName, String suffix) {
		int itemnum = showlist.size();
		// For pos 50 the two windows are rows 8 to 20 and rows 80 to 92; positions outside 0 to
		// size - 1 are skipped.
		int k = Integer.parseInt(pos) - 42;
		int upper = Integer.parseInt(pos) - 30;
		for (; k <= upper; k++) {
			if ((k >= 0) && (k < itemnum)) {
				Map item = (Map) showlist.get(k);
				if (item != null) {
					String keyValue = (String) item.get(keyName);
					String randomKey = String.valueOf(item.get("key"));
					// The key must match what setQuanItemContent built: the keyName value, then
					// suffix, then the row's stored key. A row that was never bound has no key, so
					// String.valueOf gives the text null and no entry is found.
					Bitmap bitmap = (Bitmap) bitmapCache.get(keyValue + suffix + randomKey);
					if (bitmap != null) {
						// The bitmap is taken out of the cache before it is recycled, so no later
						// lookup can return a recycled bitmap.
						bitmapCache.remove(keyValue + suffix + randomKey);
						bitmap.recycle();
					}
				}
			}
		}
		int m = Integer.parseInt(pos) + 30;
		int upper2 = Integer.parseInt(pos) + 42;
		for (; m <= upper2; m++) {
			if ((m >= 0) && (m < itemnum)) {
				Map item = (Map) showlist.get(m);
				if (item != null) {
					String keyValue = (String) item.get(keyName);
					String randomKey = String.valueOf(item.get("key"));
					Bitmap bitmap = (Bitmap) bitmapCache.get(keyValue + suffix + randomKey);
					if (bitmap != null) {
						bitmapCache.remove(keyValue + suffix + randomKey);
						bitmap.recycle();
					}
				}
			}
		}
		System.gc();
	}

	public void setAddressName(TreeElement element, String level, String selid,
			String selname) {
		setAddressText(element, level, selid, selname);
	}

	/**
	 * Keeps a single highlighted class entry: the previous element is unselected before the new
	 * one is marked, and the adapter refresh redraws both rows. Nothing is filtered until
	 * clsTreeOk runs.
	 */
	public void setclsname(TreeElement element, String level, String selid,
			String selname) {
		selclsId = selid;
		selclsName = selname;
		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = element;
		lastElement.setSelected(true);
		clsTreeAdapter.notifyDataSetChanged();


	}

	/**
	 * Uses the same single-selection rule for the area tree, tracked in lastElement_2 so the two
	 * trees do not clear each other's highlight; the search itself waits for okTouTreeView.
	 */
	public void setAddressText(TreeElement element, String level, String selid,
							   String selname) {
		selareaId = selid;
		selareaName = selname;

		if (lastElement_2 != null) {
			lastElement_2.setSelected(false);
		}

		lastElement_2 = element;
		lastElement_2.setSelected(true);
		treeAdapter.notifyDataSetChanged();
	}

	public void selectTreeItem(TreeElement element, String level, String selid,
							   String selname) {
		setclsname(element, level, selid, selname);
	}

	/**
	 * Connects the class, area and nearby-product controls to showClsTree, showAreaTree and
	 * intoFuJinPdt by method name.
	 */
	public void initPdtLayout() {

        GestureTouchListener gestureTouchListener = new GestureTouchListener(MyUserQuanList.this);
        gestureTouchListener.setEvent("showClsTree", "w");
        getView().findViewById(R.id.choosecls_layout).setOnTouchListener(gestureTouchListener);
        
        GestureTouchListener gestureTouchListener2 = new GestureTouchListener(MyUserQuanList.this);
        gestureTouchListener2.setEvent("showAreaTree", "w");
        getView().findViewById(R.id.chooseaddress_layout).setOnTouchListener(gestureTouchListener2);
        
        
        GestureTouchListener gestureTouchListener3 = new GestureTouchListener(MyUserQuanList.this);
        gestureTouchListener3.setEvent("intoFuJinPdt", "w");
        getView().findViewById(R.id.userchooseimg).setOnTouchListener(gestureTouchListener3);
        
	}
	
	/**
	 * Binds row i of showlist into holder; any exception, such as a missing merMemo, mi or
	 * hpdtPrice, is swallowed and leaves the row partly filled.
	 */
	public void setQuanItemContent(ImageTextHolder holder, int i){
        try{
        	Map item = (Map) showlist.get(i);
        	String apId=(String) item.get("apId");
        	if (item != null) {
        		String merMemoStr = item.get("merMemo").toString();
                if(merMemoStr!=null && !merMemoStr.equals("") && !merMemoStr.equals("null") && !merMemoStr.equals("0")){
                    // merMemo is a comma list of image paths, and one is picked at random on every
                    // bind; if the pick is the text 0 it falls back to index 0. With
                    // a.png,b.png,c.png and pick 2, key becomes 2 and the cache key becomes
                    // apId_random_2; myClearRangData later rebuilds the same key from it.
                    String[] merMemoArray = merMemoStr.split(",");
                    Random random = new Random(); 
            		int num = random.nextInt(merMemoArray.length);
            		if(merMemoArray[num].equals("0")) num=0;
            		item.put("key", String.valueOf(num));
                 	 String myImagePath = merMemoArray[num];
                      String cacheKey = apId + "_random_" + num;
                      if (bitmapCache.containsKey(cacheKey)) {
                          holder.icon.setVisibility(View.VISIBLE);
                          holder.icon.setImageBitmap((Bitmap) bitmapCache.get(cacheKey));
                      }else{
                    	  // Not cached yet: the icon is hidden and findDiskOrNetImg is started
                    	  // with the cache key, the position and an 80 dp width in pixels;
                    	  // showbitmap2 makes the icon visible again.
                    	  MySynTaskRequestFregment(
      							parent,
      							MyUserQuanList.this,
      							false, null, "findDiskOrNetImg", cacheKey, String.valueOf(i), myImagePath, String.valueOf(parent.dip2px(80)));
                    	  holder.icon.setVisibility(View.GONE);
                      }
                }

        		holder.badge.setImageBitmap(BitmapUtils.decodeResourceScaled(parent, parent.dip2px(55), R.drawable.dai_quan, "width"));

        		holder.titleView.setText((String) item.get("name"));
        		holder.subtitleView.setText((String) item.get("hpdtName"));
        		// mi holds either a whole number of meters, shown with the 米 suffix, or the text
        		// 未知, shown unchanged.
        		if(!item.get("mi").toString().equals("未知")){
        			holder.noteView.setText(item.get("mi")+"米");
        		}else{
        			holder.noteView.setText(item.get("mi").toString());
        		}
        		// The price is parsed as a float and truncated, so 12.9 is shown as 12元.
        		int price = new Float(item.get("hpdtPrice").toString()).intValue();
                String priceAll = String.valueOf(price);
        		holder.valueView.setText(priceAll+"元");

        		holder.timeView.setVisibility(View.GONE);
        		
        		GestureTouchListener gestureTouchListener = new GestureTouchListener(MyUserQuanList.this);
                // The touch event carries the showlist position that lookUserQuanData uses as its
                // index, so it is only valid while showlist keeps the same rows.
                gestureTouchListener.setEvent("lookUserQuanData", String.valueOf(i));
                holder.extraLayout.setOnTouchListener(gestureTouchListener);
        	}
        }catch(Exception e){
        	

        }
	}


	public void intoFuJinPdt(String str) {

		FragmentManager fragmentManager = parent.getSupportFragmentManager();
		// Pops the back stack up to and including the appindex entry, then shows the user product
		// list under that name.
		fragmentManager.popBackStack("appindex",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

		parent.myact = new MyUserPdtList();
		parent.showNextFragment2("appindex");
	}

    /**
     * Applies the area choice: it updates the area label, resets the distance and class labels to
     * their defaults, gathers the area ids under selareaId and starts doing_quan_search.
     */
    public void okTouTreeView(String str) {
        Alerts alert = Alerts.getInstance();
        alert.hideTreeView();

        TextView chooseAddress = (TextView) getView().findViewById(
                R.id.chooseaddresstxt);
        chooseAddress.setText(selareaName);

        TextView chooseDistance = (TextView) getView().findViewById(
                R.id.textView1);
        chooseDistance.setText("距离");

        TextView chooseClsText = (TextView) getView().findViewById(
                R.id.chooseclstxt1);
        chooseClsText.setText("商品类别");

        area_id_list.clear();
        parent.get_DG_childid1(parent.searchaddresslist, selareaId,
                area_id_list);
        
        
        
        
        
   	 HashMap map = RequestParams.getInstance().createParams();
        
        // Joins the area ids with commas, so ids 11 and 12 give 11,12; with no ids areaCode is 0,
        // the same value the first load sends.
        String tempAreaCode="";
        if(area_id_list.size()>0){
		 	for (int j = 0; j < area_id_list.size(); j++) { 
		 		if(j<=0) tempAreaCode = (String) area_id_list.get(j); 
		 		else  tempAreaCode += ","+(String) area_id_list.get(j);
			}
        }else{
        	tempAreaCode="0";
        }
        
        

        map.put("page", String.valueOf(page));
        map.put("pageNum", String.valueOf(pernum));
    	map.put("areaCode", tempAreaCode);
    	parent.getSecCode(map);
        
        // The map built above is not passed to the task; doing_quan_search reads its params from
        // RequestParams.getParams.
        MyUserQuanList.this.MySynTaskRequestFregment(parent, MyUserQuanList.this, true,
				"正在查找中", "doing_quan_search", "w");

	}


	/**
	 * Runs when doing_quan_search posts it; jumps to the first row and redraws from the new
	 * showlist.
	 */
	public void searchOver(String str) {
		mylistview.setSelection(0);
		this.showPdtContent();

	}

	@Override
	public void onDetach() {
		this.clearListMemory();

		this.clearChildMemory();

		super.onDetach();
	}

	public void showviewdata(String pos, String str) {
		// Called through the scroll listener set in initListView; apId and _random_ let
		// myClearRangData rebuild the keys that setQuanItemContent uses.
		myClearRangData(pos, str, "apId", "_random_");
	}

    public void initDistanceSpinner() {


        // Set up only when both coordinates are nonzero; otherwise distanceSpinner stays null and
        // the spinner gets no entries or listener.
        if ((parent.locxxx != 0d) && (parent.locyyy != 0d)) {
            distanceSpinner = (Spinner) getView().findViewById(
                    R.id.chooestaffdistance);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent,
                    R.layout.spinner_layout, new String[]{"不限范围", "200米以内",
                    "200米到500米之间", "500米到1000米之间"});
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            distanceSpinner.setAdapter(adapter);
            distanceSpinner
                    .setOnItemSelectedListener(new QuanDistanceListener(
                            MyUserQuanList.this));

        }
    }

    /**
     * Inflates the area tree popup: the adapter event is setAddressText, item clicks send
     * setAddressName, confirm sends okTouTreeView and the close image sends hideTouTreeView.
     */
    public void initUserAreaTree() {
        this.areaview = LayoutInflater.from(parent).inflate(
                R.layout.usertreelistlayout, null);

        treeAdapter = new TreeListAdapter(parent, MyUserQuanList.this, parent
                .dip2px(25), parent.dip2px(13), parent.searchaddresslist);

        treeAdapter.setEventName("setAddressText");
        ListView handlerListView = (ListView) areaview
                .findViewById(R.id.singlelistview);
        handlerListView.setAdapter(treeAdapter);
        SingleExpandClickListener areaclick = new SingleExpandClickListener(
                MyUserQuanList.this, parent.searchaddresslist, treeAdapter);
        areaclick.setEventName("setAddressName");
        handlerListView.setOnItemClickListener(areaclick);


        ImageTouchListener okListener = new ImageTouchListener(MyUserQuanList.this, btnjiao);
        okListener.setEvent("okTouTreeView", "w");
        areaview.findViewById(R.id.sureBtn).setOnTouchListener(okListener);

        ImageTouchListener hideTreeImg = new ImageTouchListener(MyUserQuanList.this, btnjiao);
        hideTreeImg.setEvent("hideTouTreeView", "w");
        areaview.findViewById(R.id.hideTreeImg).setOnTouchListener(hideTreeImg);
    }

	public void showAreaTree(String str) {
		Alerts.getInstance().showAddressTreeViewAlert(parent, areaview);
	}

	public void showClsTree(String str) {
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}

	public void showPdtContent() {
		try {
		// Besides notifying the adapter, rebinds each visible row at once through its
		// ImageTextHolder tag; k minus the first visible position gives the child index.
		// Exceptions, such as a null adapter before initListView, are swallowed.
		quanListAdapter.notifyDataSetChanged();

        int firstPosition = mylistview.getFirstVisiblePosition();
        int lastPosition = mylistview.getLastVisiblePosition();
        int itemnum = showlist.size();

        for (int k = firstPosition; k <= lastPosition; k++) {
            if ((k >= 0) && (k < itemnum)) {

                View childView = mylistview.getChildAt(k
                        - mylistview.getFirstVisiblePosition());
                if (null != childView) {
                    ImageTextHolder holder = (ImageTextHolder) childView
                            .getTag();
                    this.setQuanItemContent(holder, k);
                }
            }
        }
		} catch (Exception e) {
		}
	}


    public void showbitmap2(String cacheKey, String pos) {
        try {
            // The child index is pos minus the first visible position: pos 12 with row 10 first on
            // screen is child 2. A row that has scrolled away yields no child, and the resulting
            // exception is swallowed; a missing bitmap falls back to usersearchimg.
            ImageTextHolder localViewHolder = (ImageTextHolder) mylistview
                    .getChildAt(
                            Integer.parseInt(pos)
                                    - mylistview
                                    .getFirstVisiblePosition()).getTag();

            if (bitmapCache.get(cacheKey) != null) {
                localViewHolder.icon.setImageBitmap((Bitmap) bitmapCache.get(cacheKey));
            } else {
                localViewHolder.icon.setImageResource(R.drawable.usersearchimg);
            }


            localViewHolder.icon.setVisibility(View.VISIBLE);


        } catch (Exception e) {
        }
    }

	public void initListView(String str) {

		// Creates the adapter and the scroll listener that calls showviewdata; runs on the
		// initListView event, or directly from onActivityCreated when rows are already loaded.
		quanListAdapter = new QuanListAdapter(MyUserQuanList.this);

		mylistview = (ListView) getView().findViewById(R.id.quanlist);
		mylistview.setAdapter(quanListAdapter);
		scrollListener = new ListScrollListener(MyUserQuanList.this,
                "showviewdata");

        mylistview.setOnScrollListener(scrollListener);



	}

}
