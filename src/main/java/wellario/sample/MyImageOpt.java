/*
 * Prepares one picked image for use elsewhere in the app. On creation, setupCamaraImage decodes
 * the file named by findfilename, shrinks it, and writes it to the parent's temp file, which every
 * later step reads and overwrites. From there the user can crop it with the system crop activity,
 * rotate it by 90 degrees, or confirm. Confirming dispatches on parent.getImgtype() to a matching
 * fragment stored in parent.wangqi, then goes back. The temp crop and source files held by the
 * parent are deleted when this fragment detaches.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import wellario.bus.MessageBus;
import wellario.common.BitmapUtils;
import wellario.mydialog.Alerts;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;

public class MyImageOpt extends MyFragmentBase{

	public String myname="imageopt";
	/**
	 * With "0", setBtnEvent opens the crop screen straight away once the image is ready. Any other
	 * value waits for the crop button.
	 */
	public String typeaction="0";
	/**
	 * Must be set through setFindfilename before onActivityCreated runs, because setupCamaraImage
	 * decodes this path.
	 */
	private String findfilename;

	/**
	 * Asks the crop activity for a square crop of the temp image at parent.nowwidth by
	 * parent.nowwidth. It passes 300 as the request code to gotoactivity.
	 */
	private void startCutZoom() {
		Uri uri = Uri.fromFile(new File(parent.getTmpname()));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 输出是X方向比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", parent.nowwidth);
		intent.putExtra("outputY", parent.nowwidth);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false, the cropped result is written to parent.cutfile rather than
		// returned in the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(parent.cutfile));
		intent.putExtra("return-data", false); // 设置为不返回数据
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // face detection
		parent.gotoactivity(intent, null, 300);
	}

	public void do_getimg_cut(String w){
		startCutZoom();
	}

	/**
	 * Picks the receiving fragment by image type. A type that matches no branch does nothing and
	 * stays on this screen.
	 */
	public void do_getimg_ok(String w){
		try {
			if(parent.getImgtype().equals("merlogo")){

				Bitmap xbm = BitmapUtils.decodeFileScaled(parent, parent.nowwidth, parent.getTmpname(), "width");

				// Merchant logo and shop images must be nearly square after scaling. For example,
				// 500 by 503 gives a diff of 3 and is accepted, while 500 by 520 gives 20 and
				// shows the 1:1 alert.
				int diff=Math.abs(xbm.getWidth()-xbm.getHeight());

				if(diff<5){
					((MyMerchantReg)parent.wangqi.get("merchantreg")).setMerLogo();
					xbm.recycle();
					parent.onBackPressed();

				}else{
					parent.showEasyMessageAlert("1","店铺图片宽高比例需要1:1，请裁剪成1:1");
				}

			}else if(parent.getImgtype().equals("merimgs")){
				Bitmap xbm = BitmapUtils.decodeFileScaled(parent, parent.nowwidth, parent.getTmpname(), "width");

				int diff=Math.abs(xbm.getWidth()-xbm.getHeight());

				if(diff<5){
					((MyMerchantReg)parent.wangqi.get("merchantreg")).setMerImgs();
					xbm.recycle();

					parent.onBackPressed();

				}else{
					parent.showEasyMessageAlert("1","店铺图片宽高比例需要1:1，请裁剪成1:1");
				}

			}else if(parent.getImgtype().equals("userlogo")){
				((MyUserInfo)parent.wangqi.get("userinfo")).setUserLogo();
				parent.onBackPressed();
			}else if(parent.getImgtype().equals("kanpdtimgs")){
				((MyKanPdtAdd)parent.wangqi.get("kanpdtadd")).setKanPdtImgs();
				parent.onBackPressed();

			}else if(parent.getImgtype().equals("kanquanimgs")){
				((MyKanQuanAdd)parent.wangqi.get("kanquanadd")).setKanPdtImgs();
				parent.onBackPressed();

			}else if(parent.getImgtype().equals("advimgs")){
				((MyAdvAdd)parent.wangqi.get("advadd")).setAdvImgs();
				parent.onBackPressed();

			}else if(parent.getImgtype().equals("licence_0")){
				((MyLicence)parent.wangqi.get("mylicence")).setLicenceImgs("0");
				parent.onBackPressed();

			}else if(parent.getImgtype().equals("licence_1")){
				((MyLicence)parent.wangqi.get("mylicence")).setLicenceImgs("1");
				parent.onBackPressed();

			}else if(parent.getImgtype().equals("licence_2")){
				((MyLicence)parent.wangqi.get("mylicence")).setLicenceImgs("2");
				parent.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress view first. show_myimage or showErr then hides it.
	 */
	public void do_getimg_zhuan(String w){
		getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
		MySynTaskRequestFregment(parent,MyImageOpt.this,
				false,null,"setupZhuanBitmap","w");
	}

	public String getFindfilename() {
		return findfilename;
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void hideAlert(String w) {
		super.hideAlert(w);
	}

	/**
	 * Rotates clockwise by 90 degrees about the centre. createBitmap then returns an image with
	 * swapped sides, so 500 by 300 becomes 300 by 500.
	 */
	public Bitmap myZhuanOpt(Bitmap b){
		Matrix matrix = new Matrix();
		matrix.setRotate(90,b.getWidth()/2,b.getHeight()/2);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Alerts.getInstance().hideImgsView();

		// Starts preparing the image with no loading text. The buttons are wired only after that
		// work succeeds.
		MySynTaskRequestFregment(parent,MyImageOpt.this,
				false,null,"setupCamaraImage","w");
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.u_my_image,	container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes the parent's big source file and crop output when this screen goes away. Each
		// file is checked for null first.
		if(parent.bigfile!=null){
			parent.bigfile.delete();
		}
		if(parent.cutfile!=null){
			parent.cutfile.delete();
		}

	}


	/**
	 * Wires confirm, rotate and crop, each through an ImageTouchListener that also receives
	 * btnjiao.
	 */
	public void setBtnEvent(){
		ImageTouchListener x = new ImageTouchListener(MyImageOpt.this,btnjiao);
		x.setEvent("do_getimg_ok", "w");
		getView().findViewById(R.id.buttonconform).setOnTouchListener(x);

		x = new ImageTouchListener(MyImageOpt.this,btnjiao);
		x.setEvent("do_getimg_zhuan", "w");
		getView().findViewById(R.id.buttonimgzhuan).setOnTouchListener(x);

		x = new ImageTouchListener(MyImageOpt.this,btnjiao);
		x.setEvent("do_getimg_cut", "w");
		getView().findViewById(R.id.buttonimgcut).setOnTouchListener(x);
		if(typeaction.equals("0")){
			do_getimg_cut("w");
		}
	}

	public void setFindfilename(String findfile) {
		this.findfilename = findfile;
	}

	/**
	 * Shrinks the picked file and writes it to the temp file at quality 85. Any failure, including
	 * a null findfilename or an unreadable file, posts showErr instead.
	 */
	public void setupCamaraImage(String w){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// The first decode only fills outWidth and outHeight, and loads no pixels.
			options.inJustDecodeBounds = true;
			@SuppressWarnings("unused")
			Bitmap bm=BitmapFactory.decodeFile(findfilename, options);

			// The sample size is the source width divided by 500, rounded. For example, 2000 gives
			// 4, 1200 gives 2, and 200 gives 0, which the check below turns into 1.
			int intRadio=Math.round(options.outWidth/(float)500);
			if (intRadio >= 1) {
				options.inSampleSize=intRadio;
			}else{
				options.inSampleSize=1;
			}
			options.inJustDecodeBounds = false;
			// After decoding, a width of 500 or more is scaled to exactly 500. A narrower image is
			// scaled to the screen width only when the screen is under 500: a 300-wide image goes
			// to 480 on a 480-wide screen, but stays 300 on a 720-wide one.
			bm=BitmapFactory.decodeFile(findfilename, options);

			//保存到手机上，自动根据手机宽带放大或者缩小
			if(bm.getWidth()>=500){
				bm=BitmapUtils.scaleToWidth(bm, 500);
			}else if(parent.nowwidth<500){
				bm=BitmapUtils.scaleToWidth(bm, parent.nowwidth);
			}
			BitmapUtils.saveBitmap(bm, parent.getTmpname(), 85);
			bm.recycle();
			MessageBus.getInstance().post(50, "show_myimage", "w");

			// Runs last, so the buttons and any automatic crop exist only once the temp file has
			// been written.
			setBtnEvent();
		} catch (Exception e) {
			MessageBus.getInstance().post(10, "showErr", "w");
		}
	}

	/**
	 * Reprocesses the crop output in parent.cutfilename with the same rules as setupCamaraImage,
	 * overwriting the temp file.
	 */
	public void setupCutImage(String w){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			@SuppressWarnings("unused")
			Bitmap bm=BitmapFactory.decodeFile(parent.cutfilename, options);

			int intRadio=Math.round(options.outWidth/(float)500);
			// Using > 1 instead of >= 1 gives the same result, because a ratio of 1 sets a sample
			// size of 1 in either branch.
			if (intRadio >1) {
				options.inSampleSize=intRadio;
			}else{
				options.inSampleSize=1;
			}

			options.inJustDecodeBounds = false;
			bm=BitmapFactory.decodeFile(parent.cutfilename, options);

			//保存到手机上，自动根据手机宽带放大或者缩小
			if(bm.getWidth()>=500){
				bm=BitmapUtils.scaleToWidth(bm, 500);
			}else if(parent.nowwidth<500){
				bm=BitmapUtils.scaleToWidth(bm, parent.nowwidth);
			}
			BitmapUtils.saveBitmap(bm, parent.getTmpname(), 85);
			bm.recycle();

			MessageBus.getInstance().post(40, "show_myimage", "w");
			//系统裁剪完后，不需要加按钮事件

		} catch (Exception e) {
			MessageBus.getInstance().post(10, "showErr", "w");
		}
	}

	/**
	 * Reads the temp file at full size, rotates it and saves it back at quality 100. Each tap
	 * therefore adds another 90 degrees to the stored image.
	 */
	public void setupZhuanBitmap(String w){
		Bitmap bm=myZhuanOpt(BitmapFactory.decodeFile(parent.getTmpname()));
		BitmapUtils.saveBitmap(bm, parent.getTmpname(), 100);
		bm.recycle();

		MessageBus.getInstance().post(15, "show_myimage", "w");
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	/**
	 * Only hides the progress view. No message is shown.
	 */
	public void showErr(String w){
		getView().findViewById(R.id.progress).setVisibility(View.GONE);
	}

	/**
	 * Shows msg in the error layout. Tapping the scancam area calls hideAlert to close it.
	 */
	public void showErrorMessageAlert(String type,String msg){
		final View view=LayoutInflater.from(parent).inflate(R.layout.error_alert, null);

		((TextView)view.findViewById(R.id.Messg)).setText(msg);
		GestureTouchListener x = new GestureTouchListener(MyImageOpt.this);
		x.setEvent("hideAlert", "w");
		((RelativeLayout)view.findViewById(R.id.scancam)).setOnTouchListener(x);

		((TextView)view.findViewById(R.id.Messg)).setText(msg);
		super.showMessageAlert(view, type);
	}

	/**
	 * Reloads the temp file scaled to the screen width, so each show reflects the latest crop or
	 * rotation.
	 */
	public void show_myimage(String w){
		Bitmap xbm=BitmapUtils.decodeFileScaled(parent, parent.nowwidth, parent.getTmpname(), "width");

		((ImageView)getView().findViewById(R.id.show_img)).setImageBitmap(xbm);
		getView().findViewById(R.id.progress).setVisibility(View.GONE);

	}
}
