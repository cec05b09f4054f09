/*
 * Fragment that builds a read-only product page as a list of views in pdtview. Index 0 is an
 * inflated top block with the text fields. Each later index is an ImageView for one picture URL
 * from hpdtImgs. Each picture is fetched by findDiskOrNetImg with its pdtview index, then handed
 * back to the UI thread to showbitmap1, which sets it on the ImageView at that index. fromRow
 * builds an instance from a list row map.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wellario.myevent.ImageTouchListener;
import wellario.mytask.DelayedMethodRunnable;

/**
 * 商家看自己的商品(预览)：名称、价格、金币、分类、限兑、邮费、描述，以及每张商品图片一行
 */
public class MyEasyPdtInfo extends MyFragmentBase {

	public String apId;
	public String backState;
	public String clsName;
	public String currentaction;
	public String hpdtBgImg;
	public String hpdtCls;
	public String hpdtCoins;
	public String hpdtId;
	public String hpdtImgs;
	public String hpdtMemo;
	public String hpdtName;
	public String hpdtPrice;
	public String listindex;
	public String userPerNum;
	public String wlAdd;
	public String wlPrice;
	/**
	 * Rebuilt on every onActivityCreated. A picture's index in this list is the row it is drawn
	 * into.
	 */
	public List<View> pdtview = new ArrayList<View>();
	public String myname="easypdtinfo";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	/**
	 * 列表中一行的预览
	 */
	static MyEasyPdtInfo fromRow(Map row, String listindex) {
		MyEasyPdtInfo info = new MyEasyPdtInfo();
		info.backState = "0";
		info.apId = (String) row.get("apId");
		info.hpdtId = (String) row.get("hpdtId");
		info.hpdtName = (String) row.get("hpdtName");
		info.hpdtPrice = (String) row.get("hpdtPrice");
		info.hpdtBgImg = (String) row.get("hpdtBgImg");
		info.hpdtImgs = (String) row.get("hpdtImgs");
		info.hpdtCoins = (String) row.get("hpdtCoins");
		info.hpdtMemo = (String) row.get("hpdtMemo");
		info.listindex = listindex;
		info.userPerNum = (String) row.get("userPerNum");
		info.hpdtCls = (String) row.get("hpdtCls");
		info.clsName = (String) row.get("clsName");
		info.currentaction = "look";
		info.wlPrice = (String) row.get("wlPrice");
		info.wlAdd = (String) row.get("wlAdd");
		return info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.easypdtinfo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared first, so coming back to the fragment does not add a second set of rows.
		pdtview.clear();
		View top = LayoutInflater.from(parent).inflate(R.layout.easypdt_top, null);
		((TextView) top.findViewById(R.id.easypdt_name)).setText(hpdtName);
		((TextView) top.findViewById(R.id.easypdt_price)).setText(hpdtPrice + "元  " + hpdtCoins + "金币");
		((TextView) top.findViewById(R.id.easypdt_cls)).setText(clsName);
		((TextView) top.findViewById(R.id.easypdt_num)).setText(userPerNum);
		((TextView) top.findViewById(R.id.easypdt_wl)).setText(wlPrice + "元  "
				+ ("1".equals(wlAdd) ? "每件商品单独收邮费" : "多个商品只收一次邮费"));
		((TextView) top.findViewById(R.id.easypdt_memo)).setText(hpdtMemo);
		pdtview.add(top);
		// 每张商品图片一行，在后台读取
		for (String url : hpdtImgs.split(",")) {
			// Entries "0" and "" are skipped. For example, "a.png,0,b.png" gives rows 1 and 2 for
			// a.png and b.png.
			if (!url.equals("0") && !url.equals("")) {
				pdtview.add(new ImageView(parent));
				// Passes size()−1, the index of the ImageView just added, as the row.
				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg",
						String.valueOf(pdtview.size() - 1), url);
			}
		}
		((ListView) getView().findViewById(R.id.easypdt_list)).setAdapter(new EasyPdtAdapter(this));
		ImageTouchListener back = new ImageTouchListener(this, btnjiao);
		back.setEvent("backLastStep", "w");
		getView().findViewById(R.id.easypdt_back).setOnTouchListener(back);
	}

	public void findDiskOrNetImg(String row, String url) {
		Bitmap bm = parent.CheckAndDownloadDiskImage(bitmapCache,
				parent.filepath_png + url.substring(url.lastIndexOf("/") + 1), url,
				row + "_easypdt", parent.nowwidth - parent.dip2px(36));
		// The bitmap may be null, in which case showbitmap1 leaves the row empty.
		parent.runOnUiThread(new DelayedMethodRunnable(this, "showbitmap1", row, bm));
	}

	public void showbitmap1(String row, Bitmap bm) {
		if (bm != null) {
			((ImageView) pdtview.get(Integer.parseInt(row))).setImageBitmap(bm);
		}
	}

	public void backLastStep(String ev) {
		parent.onBackPressed();
	}
}
