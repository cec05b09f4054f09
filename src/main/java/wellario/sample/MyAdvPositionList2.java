/*
 * Fragment listing the vouchers of one home position. The first visit posts advpos and hpdtType to
 * /findAdvPositionList and passes the rows to parent.getMyRealDistanceQuanList. It then appends
 * them to showlist and posts initListView through MessageBus. setQuanItemContent fills each
 * QuanListAdapter2 row and requests its picture once; findDiskOrNetImg loads it and posts
 * showPositionImg to redraw. lookUserQuanData copies the tapped voucher into a new MyUserQuanInfo
 * and moves on.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myelement.ImageTextHolder;
import wellario.myevent.GestureTouchListener;

/**
 * The vouchers placed in a home position (a home tile: advpos "101".."105"), one per row through
 * QuanListAdapter2 with the shop and its distance; a tap opens MyUserQuanInfo.
 */
public class MyAdvPositionList2 extends MyFragmentBase {

	public String advpos;
	public String hpdtType;
	/**
	 * Outlives the view. A non-empty list skips the server call when the fragment comes back.
	 */
	public List showlist = new ArrayList();
	public String myname="advpositionlist2";
	QuanListAdapter2 quanAdapter;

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
		return inflater.inflate(R.layout.advpositionlist2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Back from a voucher the rows are still here; only the first visit asks the server.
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
			parent.datalist = (List) parent.myRequestServerPost(params,
					"/findAdvPositionList", null, "1");
			// Runs before the copy into showlist, so showlist gets the rows as they are after this
			// call.
			parent.getMyRealDistanceQuanList(parent.datalist);
			showlist.addAll(parent.datalist);
			MessageBus.getInstance().post(5, "initListView", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", e.message);
		} catch (Exception e) {
		}
	}

	public void initListView(String a) {
		quanAdapter = new QuanListAdapter2(this);
		((ListView) getView().findViewById(R.id.advpos_quanlist))
				.setAdapter(quanAdapter);
	}

	/**
	 * The picture is cached in bitmapCache under hpdtId+"_quan"; a null entry marks a load that has run.
	 */
	public void setQuanItemContent(ImageTextHolder holder,int position) {
		Map item = (Map) showlist.get(position);
		// The "_quan" suffix keeps these keys apart from the goods list's "_hpdt" keys for the
		// same hpdtId.
		String key = item.get("hpdtId") + "_quan";
		String img = (String) item.get("hpdtBgImg");
		// A value of "0" is never requested. The null placeholder stops repeat requests while a
		// load is running.
		if (!bitmapCache.containsKey(key) && !img.equals("0")) {
			bitmapCache.put(key, null);
			MySynTaskRequestFregment(parent, this, false, null,
					"findDiskOrNetImg", key, img,
					String.valueOf(parent.dip2px(80)));
		}
		if (bitmapCache.get(key) != null) {
			holder.icon.setImageBitmap((Bitmap) bitmapCache.get(key));
		} else {
			holder.icon.setImageResource(R.drawable.quan);
		}
		holder.titleView.setText((String) item.get("name"));
		holder.subtitleView.setText((String) item.get("hpdtName"));
		// An unknown distance ("未知") is shown as is.
		if (!item.get("mi").toString().equals("未知")) {
			holder.noteView.setText(item.get("mi") + "米");
		} else {
			holder.noteView.setText(item.get("mi").toString());
		}
		// The price is truncated to whole yuan, so "9.9" shows "9元".
		holder.valueView.setText(new Float(item.get("hpdtPrice").toString())
				.intValue() + "元");
		GestureTouchListener event1 = new GestureTouchListener(this);
		event1.setEvent("lookUserQuanData", String.valueOf(position));
		// The tap target is the row's extra layout, not the icon.
		holder.extraLayout.setOnTouchListener(event1);
	}

	public void findDiskOrNetImg(String key, String img, String showwidth) {
		try {
			// The disk file takes the URL's last path segment as its name.
			parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png
					+ img.substring(img.lastIndexOf("/") + 1), img, key,
					Integer.parseInt(showwidth));
			// Posted with a 5 ms delay to the main thread, where the adapter redraws its rows.
			MessageBus.getInstance().post(5, "showPositionImg", "w");
		} catch (Exception e) {
		}
	}

	public void showPositionImg(String a) {
		quanAdapter.notifyDataSetChanged();
	}

	/**
	 * index is the voucher's place in showlist, passed on as listIndex.
	 */
	public void lookUserQuanData(String index) {
		Map item = (Map) showlist.get(Integer.parseInt(index));
		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo) parent.myact).apId = (String) item.get("apId");
		((MyUserQuanInfo) parent.myact).hpdtId = (String) item.get("hpdtId");
		((MyUserQuanInfo) parent.myact).hpdtName = (String) item.get("hpdtName");
		((MyUserQuanInfo) parent.myact).hpdtPrice = (String) item.get("hpdtPrice");
		((MyUserQuanInfo) parent.myact).hpdtBgImg = (String) item.get("hpdtBgImg");
		((MyUserQuanInfo) parent.myact).hpdtImgs = (String) item.get("hpdtImgs");
		((MyUserQuanInfo) parent.myact).bindNum = (String) item.get("bindNum");
		((MyUserQuanInfo) parent.myact).bindCoins = (String) item.get("bindCoins");
		((MyUserQuanInfo) parent.myact).hpdtCoins = (String) item.get("hpdtCoins");
		((MyUserQuanInfo) parent.myact).canPdtNum = (String) item.get("canPdtNum");
		((MyUserQuanInfo) parent.myact).showPdtNum = (String) item.get("showPdtNum");
		((MyUserQuanInfo) parent.myact).havePdtNum = (String) item.get("havePdtNum");
		((MyUserQuanInfo) parent.myact).hpdtMemo = (String) item.get("hpdtMemo");
		((MyUserQuanInfo) parent.myact).shouchang_hpdt = (String) item.get("shouchang_hpdt");
		((MyUserQuanInfo) parent.myact).userPerNum = (String) item.get("userPerNum");
		((MyUserQuanInfo) parent.myact).listIndex = index;
		((MyUserQuanInfo) parent.myact).familyStr = item.get("familys").toString();
		parent.showNextFragment(getMyName());
	}
}
