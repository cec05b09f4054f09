/*
 * Shows one goods order as a scrolling list. initListView fills pdtview with a header row at index
 * 0 and one row per product image, then hands the rows to PdtViewAdapter. Each image row gets a
 * MySynTaskRequestFregment call to findMiddleImg by name, and findMiddleImg passes the bitmap to
 * showBIgImage on the UI thread. The confirm-receipt button is wired only in state "3". After the
 * order list confirms, it calls jiaoyisuccess, which moves this screen to state "6".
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;

/**
 * 商品订单详情：商品、收货地址、状态和商品图片；已发货的订单可确认收货(MyUserOrderList.doQueRen)
 */
public class userOrderInfo1 extends MyFragmentBase {

	public String h_ordCode;
	public String h_ordState;
	public String hpdtBgImg;
	public String hpdtCoins;
	public String hpdtId;
	public String hpdtImgs;
	public String hpdtMemo;
	public String hpdtName;
	public String hpdtPrice;
	public String listIndex;
	public String moneyPercent;
	public String v_address;
	public String v_memo;
	public String v_phone;
	public String v_username;
	/**
	 * Row views for the adapter. After initListView, index 0 is the header that showState reads,
	 * and each later index is a row that an image request writes into.
	 */
	public List<View> pdtview = new ArrayList<View>();
	public String myname="userorderinfo1";
	private ListView mylistview;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_orderinfo1, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initListView calls getView(), so it has to run here, after onCreateView has produced the
		// view.
		initListView("w");
		GestureTouchListener back = new GestureTouchListener(this);
		back.setEvent("toBack", "w");
		getView().findViewById(R.id.orderinfo_back).setOnTouchListener(back);
		// 已发货的订单才能确认收货
		if (h_ordState.equals("3")) {
			GestureTouchListener queren = new GestureTouchListener(this);
			queren.setEvent("toQueRen", "w");
			getView().findViewById(R.id.orderinfo_queren).setOnTouchListener(queren);
			getView().findViewById(R.id.orderinfo_queren).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetach() {
		pdtview.clear();
		super.onDetach();
	}

	public void initListView(String w) {
		// Cleared first so that a repeated call rebuilds the rows instead of adding a second
		// header and duplicate image rows.
		pdtview.clear();
		View top = LayoutInflater.from(parent).inflate(R.layout.order_info_top, null);
		((TextView) top.findViewById(R.id.order_pdtname)).setText(hpdtName);
		((TextView) top.findViewById(R.id.order_code)).setText(h_ordCode);
		String price = hpdtCoins + "金币";
		// The money part is added only when its integer part is nonzero. Coins "100" with
		// moneyPercent "5.5" show "100金币+5.5元", while moneyPercent "0.5" shows just "100金币".
		if (new Float(moneyPercent).intValue() != 0) {
			price = price + "+" + moneyPercent + "元";
		}
		((TextView) top.findViewById(R.id.order_price)).setText(price);
		((TextView) top.findViewById(R.id.order_adname)).setText(v_username);
		((TextView) top.findViewById(R.id.order_adphone)).setText(v_phone);
		((TextView) top.findViewById(R.id.order_address)).setText(v_address);
		((TextView) top.findViewById(R.id.order_admemo)).setText(v_memo);
		((TextView) top.findViewById(R.id.order_memo)).setText(hpdtMemo);
		pdtview.add(top);
		// Has to follow pdtview.add(top), because showState looks up the state label through
		// pdtview.get(0).
		showState();
		// 主图和商品图片各占一行，"0"、""、"null"表示没有图片
		String[] imgs = (hpdtBgImg + "," + hpdtImgs).split(",");
		// Example: hpdtBgImg "a.png" and hpdtImgs "b.png,0" split into three entries. "0" is
		// skipped, so image rows land at indexes 1 and 2.
		for (int i = 0; i < imgs.length; i++) {
			if (!imgs[i].equals("0") && !imgs[i].equals("") && !imgs[i].equals("null")) {
				View mview = LayoutInflater.from(parent).inflate(R.layout.layout_pdt_middle, null);
				pdtview.add(mview);
				// size()-1 is the row just added, passed as a string so that findMiddleImg can
				// find the same view again.
				MySynTaskRequestFregment(parent, this, false, null, "findMiddleImg", String.valueOf(pdtview.size() - 1), imgs[i]);
			}
		}
		mylistview = (ListView) getView().findViewById(R.id.orderinfo_list);
		mylistview.setAdapter(new PdtViewAdapter(this));
	}

	public void showState() {
		TextView state = (TextView) pdtview.get(0).findViewById(R.id.order_state);
		if (h_ordState.equals("2")) {
			state.setText("已下单");
		} else if (h_ordState.equals("3")) {
			state.setText("已发货");
		} else if (h_ordState.equals("6")) {
			state.setText("交易完成");
		}
	}

	public void findMiddleImg(String index, String imgurl) {
		try {
			// The local file name is the URL part after the last slash. The cache key joins the
			// order code and the row index, and the decode width is the screen width less 36 dp.
			String fileName = imgurl.substring(imgurl.lastIndexOf("/") + 1);
			Bitmap bp = parent.CheckAndDownloadDiskImage(bitmapCache, parent.filepath_png + fileName, imgurl,
					h_ordCode + "_" + index + "_middle", parent.nowwidth - parent.dip2px(36));
			// The view is touched only through runOnUiThread. If any step above throws,
			// showBIgImage is not called and the row stays as inflated.
			parent.runOnUiThread(new DelayedMethodRunnable(this, "showBIgImage", pdtview.get(Integer.parseInt(index)), bp));
		} catch (Exception e) {
		}
	}

	public void showBIgImage(View mview, Bitmap bp) {
		ImageView imgview = (ImageView) mview.findViewById(R.id.tv_ipmiddle_bg);
		if (bp != null) {
			imgview.setImageBitmap(bp);
			imgview.setVisibility(View.VISIBLE);
		}
		// Hidden whether or not a bitmap arrived; with a null bitmap the image view keeps its
		// inflated visibility.
		mview.findViewById(R.id.img_middle_back).setVisibility(View.GONE);
	}

	/**
	 * 确认框和请求都由订单列表完成，它按listIndex更新列表中的这一行，成功后由jiaoyisuccess通知本界面
	 */
	public void toQueRen(String w) {
		MyUserOrderList list = (MyUserOrderList) parent.wangqi.get("userorderlist");
		// "doQueRen" is the method the list's alert button runs, with the order code and listIndex
		// as its arguments.
		list.showMessageAlert("1", "确认已收到商品", "doQueRen", h_ordCode, listIndex);
	}

	public void jiaoyisuccess(String w) {
		MyToast.getInstance().myshow(parent, "交易成功", Toast.LENGTH_LONG);
		// Setting "6" makes showState show the completed label, and hiding the button stops the
		// confirmation from being offered again here.
		h_ordState = "6";
		showState();
		getView().findViewById(R.id.orderinfo_queren).setVisibility(View.GONE);
	}

	public void toBack(String w) {
		parent.onBackPressed();
	}
}
