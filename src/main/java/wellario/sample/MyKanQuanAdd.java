/*
 * Builds a coupon on the item form layout, with the shipping and back sections hidden. Pictures
 * are picked through the imgview alert; setKanPdtImgs then puts each one into a free slot, the
 * upload filemap and the thumbnail cache. The category comes from a tree dialog, where
 * selectTreeItem records the choice and clsTreeOk shows it. readyKanQuanAdd checks the fields,
 * fills the request params and starts doingKanQuanAdd by name. That method posts to /kanPdtUpdate
 * with the files, then hands quanaddsuccess the saved state so it can decide where to go next.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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

/**
 * 新增优惠券(hpdtType "2"的商家)：名称、面值(元)及对应金币、描述、每人限兑次数、分类和最多七张图片，
 * 与商品一样提交到/kanPdtUpdate，没有邮费
 */
public class MyKanQuanAdd extends MyFragmentBase {

	public String myname="kanquanadd";
	/**
	 * "0" means no category has been chosen; readyKanQuanAdd refuses to save while it stays "0".
	 */
	public String hpdtCls = "0";
	public String clsName = "请选择优惠券分类";
	View imgview;
	View clstree;
	TreeListAdapter clstreeadp = null;
	/**
	 * Slot i pairs image view imgsid[i] with imgsname[i], upload key "hpdt"+i and cache key
	 * i+"_head_hpdt".
	 */
	public int[] imgsid = new int[] { R.id.kanhead1, R.id.kanhead2,
			R.id.kanhead3, R.id.kanhead4, R.id.kanhead5, R.id.kanhead6,
			R.id.kanhead7 };
	/**
	 * A null entry marks a free picture slot.
	 */
	public String[] imgsname = new String[imgsid.length];
	public HashMap<String, Object> filemap = new HashMap<String, Object>();

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.add_kanpdtlayout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.kanadd_title)).setText("新增优惠券");
		// Coupons carry no postage, so the shipping section is hidden.
		getView().findViewById(R.id.kanadd_wl_lay).setVisibility(View.GONE);
		getView().findViewById(R.id.back_layout).setVisibility(View.GONE);
		((TextView) getView().findViewById(R.id.kanadd_cils_choose)).setText(clsName);
		((EditText) getView().findViewById(R.id.hpdtName)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.hpdtNameLabel)));
		((EditText) getView().findViewById(R.id.hpdtintro)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.hpdtintrolab)));
		((EditText) getView().findViewById(R.id.user_can_change_numbers)).addTextChangedListener(new PriceTextWatcher(this, (TextView) getView().findViewById(R.id.price)));
		initQuanAddLayout();
		init_DG_childen_edit_data(parent.clstreelist_nohead, hpdtCls);
		// Redraws pictures already picked from bitmapCache, so they survive the view being
		// rebuilt, for example after the picker returns.
		for (int i = 0; i < imgsid.length; i++) {
			if (bitmapCache.containsKey(i + "_head_hpdt")) {
				((ImageView) getView().findViewById(imgsid[i])).setImageBitmap((Bitmap) bitmapCache.get(i + "_head_hpdt"));
			}
		}
	}

	public void initQuanAddLayout() {
		GestureTouchListener picUploadListener = new GestureTouchListener(this);
		picUploadListener.setEvent("showPdtImgsAlert", "w");
		getView().findViewById(R.id.kanadd_lay_img).setOnTouchListener(picUploadListener);

		imgview = initImgSelectView();

		GestureTouchListener clsListener = new GestureTouchListener(this);
		clsListener.setEvent("showClsTree", "w");
		getView().findViewById(R.id.kanadd_cils_lay).setOnTouchListener(clsListener);

		clstree = LayoutInflater.from(parent).inflate(R.layout.commontreeview_layout, null);
		clstreeadp = new TreeListAdapter(parent, this, parent.dip2px(25),
				parent.dip2px(13), parent.clstreelist_nohead);
		ListView listview = (ListView) clstree.findViewById(R.id.clstreelist);
		listview.setAdapter(clstreeadp);
		// A tap on a tree row calls selectTreeItem on this screen by name.
		SingleExpandClickListener onitmclick = new SingleExpandClickListener(
				this, parent.clstreelist_nohead, clstreeadp);
		onitmclick.setEventName("selectTreeItem");
		listview.setOnItemClickListener(onitmclick);
		ImageTouchListener treeok = new ImageTouchListener(this, btnjiao);
		treeok.setEvent("clsTreeOk", "w");
		clstree.findViewById(R.id.oktree).setOnTouchListener(treeok);
		ImageTouchListener treecancel = new ImageTouchListener(this, btnjiao);
		treecancel.setEvent("hideClsTreeView", "w");
		clstree.findViewById(R.id.cancnel).setOnTouchListener(treecancel);

		ImageTouchListener bcOk = new ImageTouchListener(this, btnjiao);
		// Both buttons run readyKanQuanAdd. The first argument becomes hpdtState ("0" to save, "1"
		// to submit), and the second is the progress text.
		bcOk.setEvent("readyKanQuanAdd", "0", "正在保存中");
		getView().findViewById(R.id.Bc_layout).setOnTouchListener(bcOk);
		ImageTouchListener submitOk = new ImageTouchListener(this, btnjiao);
		submitOk.setEvent("readyKanQuanAdd", "1", "正在提交中");
		getView().findViewById(R.id.Submit_layout).setOnTouchListener(submitOk);
	}

	public void showClsTree(String ev) {
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}

	public void hideClsTreeView(String ev) {
		Alerts.getInstance().hideTreeView();
	}

	public void clsTreeOk(String ev) {
		((TextView) getView().findViewById(R.id.kanadd_cils_choose)).setText(clsName);
		hideClsTreeView(ev);
	}

	public void selectTreeItem(TreeElement mytree, String position, String tagname,
			String boxname) {
		// The choice is stored at once; the visible label changes only when clsTreeOk runs.
		hpdtCls = tagname;
		clsName = boxname;
		// Clears the previous highlight so that only one tree row is ever selected.
		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = mytree;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}

	public void showPdtImgsAlert(String ev) {
		try {
			// A timestamp goes into the file name, so each pick writes a new file; the
			// "kanquanimgs" type lets the result come back to setKanPdtImgs.
			parent.setTmpname(parent.filepath_img + System.currentTimeMillis()
					+ parent.getString(R.string.resetpwdimgname));
			parent.setImgtype("kanquanimgs");
			Alerts.getInstance().showDefineViewAlert(parent, imgview);
		} catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}

	// 新图片占用第一个空位,全部已占用时覆盖第一张
	public void setKanPdtImgs() {
		// The scan runs backwards, so the lowest free slot wins. With slots 1 and 3 free, i=3 sets
		// slot=3 and then i=1 sets slot=1. When none are free, slot stays 0.
		int slot = 0;
		for (int i = imgsname.length - 1; i >= 0; i--) {
			if (imgsname[i] == null) {
				slot = i;
			}
		}
		imgsname[slot] = parent.getTmpname();
		filemap.put("hpdt" + slot, new File(imgsname[slot]));
		// The thumbnail is decoded at dip2px(50)+20 wide and stored under the key that
		// onActivityCreated reads back.
		bitmapCache.put(slot + "_head_hpdt", BitmapUtils.decodeFileScaled(parent,
				parent.dip2px(50) + 20, imgsname[slot], "width"));
	}

	public void readyKanQuanAdd(String ev, String msg) {
		String hpdtName = ((EditText) getView().findViewById(R.id.hpdtName)).getText().toString();
		String hpdtPrice = ((EditText) getView().findViewById(R.id.user_can_change_numbers)).getText().toString();
		String coinNum = ((TextView) getView().findViewById(R.id.price)).getText().toString();
		String hpdtMemo = ((EditText) getView().findViewById(R.id.hpdtintro)).getText().toString();
		String userPerNum = ((EditText) getView().findViewById(R.id.hpdtPerUserNum)).getText().toString();
		int real_num = 0;
		try {
			// Text that does not parse leaves real_num at 0, so only whole numbers from 1 to
			// 999999 pass.
			real_num = Integer.parseInt(userPerNum);
		} catch (Exception e) {
		}
		// Only the first failing check shows its message, in this order: the exchange count, then
		// the category, then the empty text fields.
		if (real_num <= 0 || real_num >= 1000000) {
			MyToast.getInstance().myshow(parent, "你设置的兑换次数无效,请重设", Toast.LENGTH_LONG);
		} else if (hpdtCls.equals("0")) {
			MyToast.getInstance().myshow(parent, "请选择优惠券分类", Toast.LENGTH_LONG);
		} else if (hpdtName.equals("") || hpdtPrice.equals("") || coinNum.equals("")
				|| hpdtMemo.equals("")) {
			MyToast.getInstance().myshow(parent, "请将优惠券名称，面值，描述，兑换量填写完整", Toast.LENGTH_LONG);
		} else {
			Map rqp = RequestParams.getInstance().createParams();
			// A new coupon is always sent with hpdtId "0" and seven "0" image entries; the
			// pictures travel only as files in filemap.
			rqp.put("hpdtId", "0");
			rqp.put("hpdtName", hpdtName);
			rqp.put("hpdtPrice", hpdtPrice);
			rqp.put("hpdtCoins", coinNum);
			rqp.put("hpdtMemo", hpdtMemo);
			rqp.put("hpdtCls", hpdtCls);
			rqp.put("shId", parent.curfamilys.get("shId").toString());
			rqp.put("hpdtState", ev);// 0保存 1提交
			rqp.put("allImgs", "0,0,0,0,0,0,0");
			rqp.put("userPerNum", userPerNum);
			parent.getSecCode(rqp);
			// doingKanQuanAdd reads this map back with getParams, so it has to be built before the
			// task starts.
			MySynTaskRequestFregment(parent, this, true, msg, "doingKanQuanAdd", "w");
		}
	}

	public void doingKanQuanAdd(String ev) {
		try {
			Map rqp = RequestParams.getInstance().getParams();
			parent.myRequestServerPost(rqp, "/kanPdtUpdate", filemap, "0");
			// Passes the sent hpdtState on, so quanaddsuccess can tell a save from a submit.
			MessageBus.getInstance().post(5, "quanaddsuccess", (String) rqp.get("hpdtState"));
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void quanaddsuccess(String ev) {
		if (ev.equals("1")) { // 提交
			MyToast.getInstance().myshow(parent, "新增优惠券成功，你可以立即发布广告绑定此优惠券", Toast.LENGTH_LONG);
			// On a submit, the back stack is popped up to and including "merchantindex", and
			// MyAdvIndex is shown under that same name. On a save, the screen only steps back.
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyAdvIndex();
			parent.showNextFragment0("merchantindex");
		} else {
			MyToast.getInstance().myshow(parent, "保存优惠券成功", Toast.LENGTH_LONG);
			parent.onBackPressed();
		}
	}
}
