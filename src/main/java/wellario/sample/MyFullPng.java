/*
 * Shows one full-screen image chosen by index from three parent.curfamilys entries. When the URL's
 * last path segment is not "0", the image is loaded through parent.CheckAndDownloadDiskImage into
 * bitmapCache. Otherwise it is taken from the sourcemap of the "mylicence" fragment found in
 * parent.wangqi. Tapping the top bar goes back.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import wellario.myevent.GestureTouchListener;

public class MyFullPng extends MyFragmentBase{
	public String myname = "myfullpng";
	/**
	 * Must be "0", "1" or "2" and be set before onActivityCreated runs initLayout; any other value
	 * leaves the image empty.
	 */
	public String index = "0";
	// 返回键
	public void doBack(String str)
	{
		parent.onBackPressed();
	}
	
	@Override
	public String getMyName()
	{
		return myname;
	}
	
	public void initLayout(String str)
	{
		ImageView image = (ImageView) getView().findViewById(R.id.fullpngimg);
		Bitmap loadimg = null;
		if(index.equals("0"))
		{
			// The entry must exist, because toString runs outside the try. The filename is the
			// text after the last "/", so "a/b.png" gives "b.png", and text without "/" is used
			// whole. A value of "0" selects the bitmap kept by "mylicence".
			Object obj = parent.curfamilys.get("yinye_licence");
			String sourceurl = obj.toString();
			String  filename = sourceurl.substring(sourceurl.lastIndexOf("/")+1);
			try
			{
				if(filename!=null && !filename.equals("0"))
				{
					loadimg = parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename,sourceurl,"source0",parent.nowwidth);
				}else
				{
					MyLicence mylicence = (MyLicence)parent.wangqi.get("mylicence");
					loadimg = (Bitmap)mylicence.sourcemap.get("yinyeimg");
				}
			}catch(Exception e)
			{
				
			}
		}
		if(index.equals("1"))
		{
			Object obj = parent.curfamilys.get("sw_licence");
			String sourceurl = obj.toString();
			String  filename = sourceurl.substring(sourceurl.lastIndexOf("/")+1);
		   try
		   {
			if(filename!=null && !filename.equals("0"))
			{
				loadimg = parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename,sourceurl,"source1",parent.nowwidth);
			}else
			{
				MyLicence mylicence = (MyLicence)parent.wangqi.get("mylicence");
				loadimg = (Bitmap)mylicence.sourcemap.get("swimg");
			}
		   }catch(Exception e)
		   {
			   
		   }
		}
		if(index.equals("2"))
		{
			Object obj = parent.curfamilys.get("ruzhu_office");
			String sourceurl = obj.toString();
			String  filename = sourceurl.substring(sourceurl.lastIndexOf("/")+1);
			try
			{
			if(filename!=null && !filename.equals("0"))
			{
				loadimg = parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename,sourceurl,"source2",parent.nowwidth);
			}else
			{
				MyLicence mylicence = (MyLicence)parent.wangqi.get("mylicence");
				loadimg = (Bitmap)mylicence.sourcemap.get("ruzhuimg");
			}
			}catch(Exception e)
			{
				
			}
		}
		// Exceptions inside the branches are swallowed, so a failed load leaves loadimg null and
		// the ImageView shows nothing.
		image.setImageBitmap(loadimg);
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		  super.onActivityCreated(savedInstanceState);
		  
		  GestureTouchListener mylitener=new GestureTouchListener(this);
	      mylitener.setEvent("doBack", "w");
	      // doBack forwards this tap to parent.onBackPressed.
	      getView().findViewById(R.id.toplayout1101).setOnTouchListener(mylitener);
		  
	      initLayout("w");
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
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.myfullimglayout, container, false);
	}

	@Override
	public String showBottomMenu()
	{
		return "0";
	}
}
