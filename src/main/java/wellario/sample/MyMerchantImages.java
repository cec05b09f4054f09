/*
 * Swipeable viewer for up to eight merchant images, given as URLs in merimgs. initIndexLayout
 * inflates a placeholder page for each usable URL and queues findTopNetImg with that page's index.
 * findTopNetImg loads the bitmap through the parent's disk cache, then hands it to showTopImg on
 * the UI thread. showTopImg fills the page with one of two layouts, chosen by the image's height.
 * initPage installs the pager adapter and replaces the pager's private scroller with an
 * ImageScroller.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedMethodRunnable;

public class MyMerchantImages extends MyFragmentBase {
	
	private ViewPager viewPager;
	public String myname="merchantimags";
	/**
	 * A slot holding null, "", "0" or "null" is skipped in initIndexLayout, so only real URLs
	 * become pages.
	 */
	public String[] merimgs={"0","0","0","0","0","0","0","0"};
	ImageScroller scroller;
	/**
	 * Page index to inflated page view; findTopNetImg and showTopImg pass the index as a string.
	 */
	List  pageViews=null;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// The "q" argument is not read by initIndexLayout.
		initIndexLayout("q");
		GestureTouchListener myTouch = new GestureTouchListener(this);
		myTouch.setEvent("image_back", "w");
		this.getView().findViewById(R.id.image_back).setOnTouchListener(myTouch);
		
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.a_merchantimg, container, false);
	}
	
	@Override
	public String showBottomMenu(){
		return "0";
	}
	
	public void initIndexLayout(String v){
		pageViews =  new ArrayList();
		
		for(int i=0;i<merimgs.length;i++){			
			// Example: {"0","x/a.png","","x/b.png",...} gives two pages, for a.png at index 0 and
			// b.png at index 1.
			if(merimgs[i]!=null && !merimgs[i].equals("0") && !merimgs[i].equals("") && !merimgs[i].equals("null")){
				View pageView = LayoutInflater.from(parent).inflate(R.layout.a_image0, null);
				pageView.findViewById(R.id.image_pf1).setVisibility(View.GONE);
				pageView.findViewById(R.id.image_pf2).setVisibility(View.VISIBLE);				
				pageViews.add(pageView);	
				// size()-1 is taken after the add, so it is the new page's position; it counts
				// accepted URLs, not merimgs slots.
				MySynTaskRequestFregment(parent, this, false, null, "findTopNetImg", String.valueOf((pageViews.size()-1)), merimgs[i]);
			}
		}
		
		// Called after the loop so pageViews is complete before the adapter is created.
		initPage("w");		
	}
	
	public void initPage(String v){
		viewPager = (ViewPager) this.getView().findViewById(R.id.myimgs);
		viewPager.setAdapter(new ImagePagerAdapter(this));
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        try{
        	 // Reflection on ViewPager's private mScroller field. Any failure is swallowed and the
        	 // pager keeps its default scroller.
        	 Field mField = ViewPager.class.getDeclaredField("mScroller");  
             mField.setAccessible(true);          
             scroller = new ImageScroller(
            		 this,viewPager.getContext());  
             mField.set(viewPager, scroller);  
        }catch(Exception ee){}
	}
	
	public void image_back(String v){
		parent.onBackPressed();
	}
	
	public void findTopNetImg(String page,String imgurl){
		//找出数字图片的网络路径 同步执行
		try{		
			// Only checks that page is numeric; a bad value throws and the image is silently
			// skipped.
			Integer.parseInt(page);
			// The cache file name is the URL's last path segment, so two URLs ending in the same
			// name use the same file.
			String filename=imgurl.substring(imgurl.lastIndexOf("/")+1);
			Bitmap b=parent.CheckAndDownloadDiskImage(bitmapCache,parent.filepath_png+filename, imgurl, null,parent.nowwidth);//获取网络图片
			Thread.sleep(20);
			// showTopImg changes views, so it is posted to the UI thread rather than called from
			// this worker.
			parent.runOnUiThread(new DelayedMethodRunnable(this, "showTopImg", page,b));
		}catch(Exception ee){}
	}
	
	public void showTopImg(String page,Bitmap b){
		try{
			View pageView=(View) pageViews.get(Integer.parseInt(page));
			if(b!=null){
				 //判断图片的大小
				 if(b.getHeight()<(parent.nowheight-parent.dip2px(35))){
					pageView.findViewById(R.id.image_pf1_layout).setVisibility(View.GONE);
					ImageView  imageiv3=(ImageView) pageView.findViewById(R.id.image_pf3);
					imageiv3.setImageBitmap(b);
					imageiv3.setVisibility(View.VISIBLE);
					ViewGroup.MarginLayoutParams margin3 = (ViewGroup.MarginLayoutParams) imageiv3.getLayoutParams();
					margin3.height=b.getHeight();
				 }else{
					pageView.findViewById(R.id.image_pf1_layout).setVisibility(View.VISIBLE);
					pageView.findViewById(R.id.image_pf3).setVisibility(View.GONE);
					ImageView  imageiv=(ImageView) pageView.findViewById(R.id.image_pf1);
					 imageiv.setImageBitmap(b);
					 imageiv.setVisibility(View.VISIBLE);
					 ViewGroup.MarginLayoutParams margin2 = (ViewGroup.MarginLayoutParams) imageiv.getLayoutParams();
					 margin2.height=b.getHeight();//获取高度 修改对应控件的高度
				 }
				 // The placeholder is hidden only when a bitmap arrived; a null bitmap leaves it
				 // showing.
				 pageView.findViewById(R.id.image_pf2).setVisibility(View.GONE);
		    }
		}catch(Exception ee){}
	}
	

}
