/*
 * Fragment showing the goods of one home position. The first visit posts advpos and hpdtType to
 * /findAdvPositionList, appends the result to showlist and posts initListView through MessageBus.
 * Each PositionListAdapter row is filled by setPdtItemContent, which calls setPdtCell for two
 * items. Pictures are requested once each through findDiskOrNetImg, which posts showPositionImg to
 * redraw the list. lookUserPdtData copies an item into a new MyUserPdtInfo and moves on with
 * showNextFragment.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myelement.ExpandableRowHolder;
import wellario.myevent.GestureTouchListener;

/**
 * The goods placed in a home position (a home tile: advpos "101".."105"), two per row through
 * PositionListAdapter; a tap on a picture opens MyUserPdtInfo.
 */
public class MyAdvPositionList extends MyFragmentBase {

	public String advpos;
	public String hpdtType;
	/**
	 * Outlives the view. A non-empty list skips the server call when the fragment comes back.
	 */
	public List showlist = new ArrayList();
	public String myname="advpositionlist";
	PositionListAdapter pdtAdapter;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.advpositionlist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Back from a product the rows are still here; only the first visit asks the server.
		if (showlist.size() > 0) {
			initListView("w");
		} else {
			MySynTaskRequestFregment(parent, this, true, "正在加载商品列表",
					"getPositionList", "w");
		}
	}

	public void getPositionList(String a) {
		try {
			HashMap params = RequestParams.getInstance().createParams();
			params.put("advpos", advpos);
			params.put("hpdtType", hpdtType);
			parent.getSecCode(params);
			clearListMemory();
			// datalist is replaced by the response, then its rows are appended to showlist.
			parent.datalist = (List) parent.myRequestServerPost(params,
					"/findAdvPositionList", null, "1");
			showlist.addAll(parent.datalist);
			// Posted with a 5 ms delay to the main thread, where the adapter is created.
			MessageBus.getInstance().post(5, "initListView", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", e.message);
		} catch (Exception e) {
		}
	}

	public void initListView(String a) {
		pdtAdapter = new PositionListAdapter(this);
		((ListView) getView().findViewById(R.id.advpos_list))
				.setAdapter(pdtAdapter);
	}

	/**
	 * position is a row: the left half shows item position*2, the right half item position*2+1.
	 */
	public void setPdtItemContent(ExpandableRowHolder holder,int position) {
		// Cell width is half of (screen width − 30dp). For example, 1080 px wide with dip2px(30)
		// at 90 gives 495 px.
		int showwidth = (parent.nowwidth - parent.dip2px(30)) / 2;
		setPdtCell(holder.leftLayout, holder.leftIcon, holder.leftTitle,
				holder.leftSubtitle, holder.leftValue, position * 2, showwidth);
		// An odd last item leaves the right half empty but keeps its space.
		if (position * 2 + 1 < showlist.size()) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
			setPdtCell(holder.rightLayout, holder.rightIcon, holder.rightTitle,
					holder.rightSubtitle, holder.rightValue, position * 2 + 1,
					showwidth);
		} else {
			holder.bottomLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The picture is cached in bitmapCache under hpdtId+"_hpdt"; a null entry marks a load that has run,
	 * so a missing picture is asked for once and the default icon stays.
	 */
	void setPdtCell(RelativeLayout layout, ImageView icon, TextView title,
			TextView coins, TextView sold, int index, int showwidth) {
		Map item = (Map) showlist.get(index);
		String key = item.get("hpdtId") + "_hpdt";
		// Cells are square, showwidth on each side.
		layout.getLayoutParams().width = showwidth;
		layout.getLayoutParams().height = showwidth;
		String img = (String) item.get("hpdtBgImg");
		// An image value of "0" is never requested and keeps the default icon.
		if (!bitmapCache.containsKey(key) && !img.equals("0")) {
			// The null placeholder goes in before the request, so rebinding the row during the
			// load does not start a second one.
			bitmapCache.put(key, null);
			MySynTaskRequestFregment(parent, this, false, null,
					"findDiskOrNetImg", key, img, String.valueOf(showwidth));
		}
		if (bitmapCache.get(key) != null) {
			icon.setImageBitmap((Bitmap) bitmapCache.get(key));
		} else {
			icon.setImageResource(R.drawable.pdthuan_morenicon);
		}
		title.setText((String) item.get("hpdtName"));
		String showmsg = (String) item.get("hpdtCoins") + "金币";
		// moneyPercent is parsed as a float and truncated. "0.5" gives 0, so no money part shows;
		// "12.5" appends "+12.5元".
		if ((new Float(item.get("moneyPercent").toString())).intValue() != 0) {
			showmsg = showmsg + "+" + item.get("moneyPercent").toString() + "元";
		}
		coins.setText(showmsg);
		sold.setText("销量:" + (String) item.get("havePdtNum"));
		GestureTouchListener event1 = new GestureTouchListener(this);
		// Carries the item's index in showlist, not the row index.
		event1.setEvent("lookUserPdtData", String.valueOf(index));
		icon.setOnTouchListener(event1);
	}

	public void findDiskOrNetImg(String key, String img, String showwidth) {
		try {
			// The disk file takes the URL's last path segment. For example, .../x/b.png is stored
			// as filepath_png + "b.png".
			parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png
					+ img.substring(img.lastIndexOf("/") + 1), img, key,
					Integer.parseInt(showwidth));
			// After the load, a redraw is posted to the main thread so the rows read bitmapCache
			// again.
			MessageBus.getInstance().post(5, "showPositionImg", "w");
		} catch (Exception e) {
		}
	}

	public void showPositionImg(String a) {
		pdtAdapter.notifyDataSetChanged();
	}

	/**
	 * index is the item's place in showlist, passed on as listIndex.
	 */
	public void lookUserPdtData(String index) {
		Map one = (Map) showlist.get(Integer.parseInt(index));
		parent.myact = new MyUserPdtInfo();
		((MyUserPdtInfo) parent.myact).apId = (String) one.get("apId");
		((MyUserPdtInfo) parent.myact).hpdtId = (String) one.get("hpdtId");
		((MyUserPdtInfo) parent.myact).hpdtName = (String) one.get("hpdtName");
		((MyUserPdtInfo) parent.myact).hpdtPrice = (String) one.get("hpdtPrice");
		((MyUserPdtInfo) parent.myact).hpdtBgImg = (String) one.get("hpdtBgImg");
		((MyUserPdtInfo) parent.myact).hpdtImgs = (String) one.get("hpdtImgs");
		((MyUserPdtInfo) parent.myact).bindNum = (String) one.get("bindNum");
		((MyUserPdtInfo) parent.myact).bindCoins = (String) one.get("bindCoins");
		((MyUserPdtInfo) parent.myact).hpdtCoins = (String) one.get("hpdtCoins");
		((MyUserPdtInfo) parent.myact).canPdtNum = (String) one.get("canPdtNum");
		((MyUserPdtInfo) parent.myact).showPdtNum = (String) one.get("showPdtNum");
		((MyUserPdtInfo) parent.myact).havePdtNum = (String) one.get("havePdtNum");
		((MyUserPdtInfo) parent.myact).hpdtMemo = (String) one.get("hpdtMemo");
		((MyUserPdtInfo) parent.myact).shouchang_hpdt = (String) one.get("shouchang_hpdt");
		((MyUserPdtInfo) parent.myact).userPerNum = (String) one.get("userPerNum");
		((MyUserPdtInfo) parent.myact).wlPrice = (String) one.get("wlPrice");
		((MyUserPdtInfo) parent.myact).wlAdd = (String) one.get("wlAdd");
		((MyUserPdtInfo) parent.myact).moneyPercent = (String) one.get("moneyPercent");
		((MyUserPdtInfo) parent.myact).listIndex = index;
		((MyUserPdtInfo) parent.myact).familyStr = one.get("familys").toString();
		parent.showNextFragment(getMyName());
	}
}
