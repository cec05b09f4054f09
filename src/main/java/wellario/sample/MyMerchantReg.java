/*
 * Registers a shop, or edits one when the caller sets the fields and isupdate. The text fields,
 * the pay spinner, a category tree, a logo and up to seven pictures make up the form, and the area
 * and position come from the fields. Picked images come back through setMerLogo and setMerImgs
 * into filemap and bitmapCache. Existing images are downloaded in the background and drawn through
 * showbitmap1 on the UI thread. readyMerchantReg checks the form and starts doingMerchantReg by
 * name; it posts to /shiFamilyUpdate and links the returned shop to the user.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import wellario.myevent.ImageTouchListener;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.DelayedMethodRunnable;

/**
 * 注册店铺(shId为"0")或修改店铺：名称、行业分类、电话、收款方式、微信号、宣传语、描述、店铺图标和七张店铺图片，
 * 地区和位置取自定位。保存后parent.curfamilys和用户的shId即为该店铺
 */
public class MyMerchantReg extends MyFragmentBase {

	/**
	 * Seven comma-separated picture URLs, where "0" marks an empty place; they are sent unchanged
	 * as merMemo.
	 */
	public String allImgs = "0,0,0,0,0,0,0";
	public String areaAddress = "";
	/**
	 * "0" means no location is known, and readyMerchantReg then refuses to save.
	 */
	public String areaId = "0";
	public String brXuan = "";
	public String bussId = "0";
	public String bussName = "请选择行业分类";
	public String currentaction = "add";
	public String description = "";
	public String editType = "0";
	public String latitudeStr = "0";
	/**
	 * "0" means no logo is on file, so readyMerchantReg needs a new one in filemap.
	 */
	public String logo = "0";
	public String longitudeStr = "0";
	public String merchantId = "0";
	public String name = "";
	/**
	 * Spinner position as a string: "0" for the first entry (支付宝收款), "1" for the second (微信收款).
	 */
	public String payoption = "0";
	public String phone = "";
	/**
	 * Sent as shId; "0" registers a new shop.
	 */
	public String shId = "0";
	public String wxAccount = "";
	/**
	 * A one-shot flag: the first onActivityCreated fills the text fields from the fields and
	 * clears it, so later rebuilds keep what the user has typed.
	 */
	public boolean isupdate = false;
	public String myname="merchantreg";

	View imgview;
	View clstree;
	TreeListAdapter clstreeadp = null;
	// 上传的图片：店铺图标shlogo，店铺图片merimg0..6
	public HashMap<String, Object> filemap = new HashMap<String, Object>();
	public int[] imgsid = new int[] { R.id.merreg_img1, R.id.merreg_img2,
			R.id.merreg_img3, R.id.merreg_img4, R.id.merreg_img5, R.id.merreg_img6,
			R.id.merreg_img7 };
	/**
	 * A null entry marks a free picture slot; setKuangImages marks the slots with existing URLs as
	 * taken.
	 */
	public String[] imgsname = new String[imgsid.length];

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.merchantreg, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isupdate){
			isupdate = false;
			setAllEditData();
		}
		initRegLayout();
		initclsstree();
		// Passes the current bussId to the base class's init_DG_childen_edit_data along with the
		// tree list.
		init_DG_childen_edit_data(parent.clstreelist_nohead, bussId);
		setKuangImages();
	}

	public void setAllEditData(){
		((EditText) getView().findViewById(R.id.merreg_name)).setText(name);
		((EditText) getView().findViewById(R.id.merreg_phone)).setText(phone);
		((EditText) getView().findViewById(R.id.merreg_wx)).setText(wxAccount);
		((EditText) getView().findViewById(R.id.merreg_xuan)).setText(brXuan);
		((EditText) getView().findViewById(R.id.merreg_desc)).setText(description);
	}

	public void initRegLayout(){
		((TextView) getView().findViewById(R.id.merreg_cls)).setText(bussName);
		((TextView) getView().findViewById(R.id.merreg_address)).setText(areaAddress);

		Spinner paySpinner = (Spinner) getView().findViewById(R.id.merreg_pay);
		// The order of the entries is the payType sent, because readyMerchantReg uses the selected
		// position.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				parent, R.layout.my_spinner_department_text_layout,
				new String[] {"支付宝收款","微信收款"});
		adapter.setDropDownViewResource(R.layout.my_spinner_department_layout);
		paySpinner.setAdapter(adapter);
		// payoption must parse as 0 or 1 to select an entry.
		paySpinner.setSelection(Integer.parseInt(payoption));

		GestureTouchListener logoListener = new GestureTouchListener(this);
		// Both picture areas call showMerImgsAlert; the argument becomes the image type that
		// routes the result to setMerLogo or setMerImgs.
		logoListener.setEvent("showMerImgsAlert", "merlogo");
		getView().findViewById(R.id.merreg_logo).setOnTouchListener(logoListener);

		GestureTouchListener imgsListener = new GestureTouchListener(this);
		imgsListener.setEvent("showMerImgsAlert", "merimgs");
		getView().findViewById(R.id.merreg_addimg).setOnTouchListener(imgsListener);

		GestureTouchListener clsListener = new GestureTouchListener(this);
		clsListener.setEvent("showClsTree", "w");
		getView().findViewById(R.id.merreg_cls).setOnTouchListener(clsListener);

		ImageTouchListener saveListener = new ImageTouchListener(this, btnjiao);
		saveListener.setEvent("readyMerchantReg", "w");
		getView().findViewById(R.id.merreg_save).setOnTouchListener(saveListener);

		imgview = initImgSelectView();
	}

	// 初始化行业分类树
	public void initclsstree() {
		clstree = LayoutInflater.from(parent).inflate(R.layout.commontreeview_layout, null);
		clstreeadp = new TreeListAdapter(parent, this, parent.dip2px(25),
				parent.dip2px(13), parent.clstreelist_nohead);
		ListView listview = (ListView) clstree.findViewById(R.id.clstreelist);
		listview.setAdapter(clstreeadp);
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
	}

	public void showClsTree(String ev) {
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}

	public void hideClsTreeView(String ev) {
		Alerts.getInstance().hideTreeView();
	}

	public void clsTreeOk(String ev) {
		((TextView) getView().findViewById(R.id.merreg_cls)).setText(bussName);
		hideClsTreeView(ev);
	}

	public void selectTreeItem(TreeElement mytree, String position, String tagname,
			String boxname) {
		// The choice is stored at once; the visible label changes only in clsTreeOk.
		bussId = tagname;
		bussName = boxname;
		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = mytree;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}

	/**
	 * 选择店铺图标(merlogo)或店铺图片(merimgs)，裁剪后由MyImageOpt调用setMerLogo或setMerImgs
	 */
	public void showMerImgsAlert(String imgtype) {
		try {
			parent.setTmpname(parent.filepath_img + System.currentTimeMillis()
					+ parent.getString(R.string.resetpwdimgname));
			parent.setImgtype(imgtype);
			Alerts.getInstance().showDefineViewAlert(parent, imgview);
		} catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}

	public void setMerLogo() {
		// A new logo replaces any earlier pick under upload key "shlogo" and cache key "merlogo",
		// decoded at dip2px(70).
		filemap.put("shlogo", new File(parent.getTmpname()));
		bitmapCache.put("merlogo", BitmapUtils.decodeFileScaled(parent,
				parent.dip2px(70), parent.getTmpname(), "width"));
	}

	// 新图片占用第一个空位,全部已占用时覆盖第一张
	public void setMerImgs() {
		// The lowest free slot wins. With allImgs "u0,u1,0,0,0,0,0", setKuangImages has taken
		// slots 0 and 1, so the next pick lands in slot 2. When all seven are taken, slot 0 is
		// overwritten.
		int slot = 0;
		for (int i = imgsname.length - 1; i >= 0; i--) {
			if (imgsname[i] == null) {
				slot = i;
			}
		}
		imgsname[slot] = parent.getTmpname();
		filemap.put("merimg" + slot, new File(imgsname[slot]));
		bitmapCache.put(slot + "_merimg", BitmapUtils.decodeFileScaled(parent,
				parent.dip2px(50), imgsname[slot], "width"));
	}

	/**
	 * 已选的图片取自mmm，店铺原有的图片在后台读取
	 */
	public void setKuangImages() {
		// Cached picks are checked first, so images chosen in this session survive the view being
		// rebuilt.
		if (bitmapCache.containsKey("merlogo")) {
			showbitmap1("logo", (Bitmap) bitmapCache.get("merlogo"));
		} else if (!logo.equals("0") && !logo.equals("")) {
			MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", "logo");
		}
		String[] imagesUrls = allImgs.split(",");
		// Both lengths bound the loop, so an allImgs of only two entries, such as "0,0", checks
		// just two places.
		for (int i = 0; i < imgsid.length && i < imagesUrls.length; i++) {
			if (bitmapCache.containsKey(i + "_merimg")) {
				showbitmap1(String.valueOf(i), (Bitmap) bitmapCache.get(i + "_merimg"));
			} else if (!imagesUrls[i].equals("0") && !imagesUrls[i].equals("")) {
				// Marking the slot as taken keeps setMerImgs from putting a new pick over an
				// existing picture.
				imgsname[i] = imagesUrls[i];
				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(i));
			}
		}
	}

	public void findDiskOrNetImg(String ev) {
		// ev is "logo" or a slot index; for an index the URL is read again from allImgs.
		String url = ev.equals("logo") ? logo : allImgs.split(",")[Integer.parseInt(ev)];
		// The disk copy is named after the last path segment of the URL and cached under the same
		// key setKuangImages checks.
		Bitmap bm = parent.CheckAndDownloadDiskImage_small(bitmapCache,
				parent.filepath_png + url.substring(url.lastIndexOf("/") + 1), url,
				ev.equals("logo") ? "merlogo" : ev + "_merimg", parent.dip2px(50));
		// The bitmap is drawn through runOnUiThread, because views may only be changed on the UI
		// thread.
		parent.runOnUiThread(new DelayedMethodRunnable(this, "showbitmap1", ev, bm));
	}

	public void showbitmap1(String ev, Bitmap bm) {
		if (bm != null) {
			try {
				int id = ev.equals("logo") ? R.id.merreg_logo : imgsid[Integer.parseInt(ev)];
				((ImageView) getView().findViewById(id)).setImageBitmap(bm);
			} catch (Exception e) {
			}
		}
	}

	public void readyMerchantReg(String ev) {
		// These locals shadow the fields of the same name, which only serve to prefill the form.
		String name = ((EditText) getView().findViewById(R.id.merreg_name)).getText().toString();
		String phone = ((EditText) getView().findViewById(R.id.merreg_phone)).getText().toString();
		String description = ((EditText) getView().findViewById(R.id.merreg_desc)).getText().toString();
		// Only the first failing check is reported, in this order: the text fields, the category,
		// the logo, then the location.
		if (name.equals("") || phone.equals("") || description.equals("")) {
			MyToast.getInstance().myshow(parent, "请将店铺名称，电话，描述填写完整", Toast.LENGTH_LONG);
		} else if (bussId.equals("0")) {
			MyToast.getInstance().myshow(parent, "请选择行业分类", Toast.LENGTH_LONG);
		} else if (logo.equals("0") && !filemap.containsKey("shlogo")) {
			MyToast.getInstance().myshow(parent, "请上传店铺图标", Toast.LENGTH_LONG);
		} else if (areaId.equals("0")) {
			MyToast.getInstance().myshow(parent, "亲未开启定位，无法确定店铺位置", Toast.LENGTH_LONG);
		} else {
			Map rqp = RequestParams.getInstance().createParams();
			rqp.put("shId", shId);
			rqp.put("userId", parent.users.get("userId"));
			rqp.put("name", name);
			rqp.put("shCls", bussId);
			rqp.put("phone", phone);
			// payType is the spinner position as a string, matching the order of the adapter's
			// entries.
			rqp.put("payType", String.valueOf(((Spinner) getView().findViewById(R.id.merreg_pay)).getSelectedItemPosition()));
			rqp.put("wxAccount", ((EditText) getView().findViewById(R.id.merreg_wx)).getText().toString());
			rqp.put("brXuan", ((EditText) getView().findViewById(R.id.merreg_xuan)).getText().toString());
			rqp.put("description", description);
			rqp.put("district", areaId);
			rqp.put("address", areaAddress);
			// latitudeStr is sent as pointx and longitudeStr as pointy.
			rqp.put("pointx", latitudeStr);
			rqp.put("pointy", longitudeStr);
			// New picks are not written into this list; they travel only as files under the
			// merimgN keys.
			rqp.put("merMemo", allImgs); // 七个位置，"0"为空
			parent.getSecCode(rqp);
			MySynTaskRequestFregment(parent, this, true, "正在保存中", "doingMerchantReg", "w");
		}
	}

	public void doingMerchantReg(String ev) {
		try {
			HashMap rqp = RequestParams.getInstance().getParams();
			// The reply becomes the current shop, and its shId is copied to the user so the user
			// is linked to it.
			parent.curfamilys = (HashMap) parent.myRequestServerPost(rqp, "/shiFamilyUpdate", filemap, "0");
			parent.users.put("shId", parent.curfamilys.get("shId"));
			MessageBus.getInstance().post(5, "regsuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void regsuccess(String ev) {
		// The message depends on currentaction: "modify" reports an edit, and any other value
		// reports a registration.
		MyToast.getInstance().myshow(parent, currentaction.equals("modify") ? "店铺修改成功" : "店铺注册成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
}
