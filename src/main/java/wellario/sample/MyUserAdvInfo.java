/*
 * Shows one ad's details as a list of inflated views held in huaview: first a top view with the
 * name, prices, description and an optional link, then one view for each image listed in advImgs.
 * Image downloads are scheduled by method name through MySynTaskRequestFregment. Their results
 * come back through parent.runOnUiThread to showFirstImage or showBIgImage, which find their rows
 * in huaview by position. With backState '1', a back button copies every field into a new MyAdvAdd
 * in parent.myact before moving back to the ad list.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wellario.mytask.DelayedMethodRunnable;
import wellario.mytask.MyRequestServerFragment;
import wellario.myevent.GestureTouchListener;

public class MyUserAdvInfo extends MyFragmentBase{
	
	public String myname = "useradvinfo";
	private AdvInfoAdapter swork;
	private ListView mylistview;
	/**
	 * Row views in list order: index 0 is the top view and the image rows follow. The image
	 * callbacks look rows up by these positions.
	 */
	List huaview = new ArrayList();
	MyRequestServerFragment myr=null;
	public String listindex = "0";
	/**
	 * The ad fields are read by setTopContent, initListView and doBackUpdate. For images, null,
	 * '0', '' and 'null' mean there is none.
	 */
	public String advBgImg;
    public String advImgs;
    public String advName;
    public String advMemo;
    public String ch_price;
    public String yuan_price;
    public String xuan_type;
    public String xuan_link;
    public String shouchang_adv;
    public String currentaction = "add";
    public String clsId="0";
    public String clsName="选择广告类别";
    public String startTime="";
    public String endTime="";
    public String bindPdt="0";
    public String bindNum="1";
    public String bindCoins = "0";
	public String come_sel="0";
	public String advId = "0";
	public String lookType="0";
	public String content1 = "0";
	public String toufang2 = "0";
	/**
	 * JSON array text of area objects. doBackUpdate reads each entry's addr, and for lookType '1'
	 * also its code.
	 */
	public String lookAreaStr="[]";
	public String apId;
	/**
	 * '0' hides the title back menu; '1' shows it and wires the back button to doBackUpdate.
	 */
	public String backState="0";
    public String userLookNum="10";
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
    	View view = inflater.inflate(
	                R.layout.myuser_advinfo, container, false); 
        return view;  
    }
    
	@Override
    public void onDetach() {
		huaview.clear();
        super.onDetach();
    }
	
	@Override
    public void onActivityCreated(Bundle paramBundle) {  
		super.onActivityCreated(paramBundle);
		this.getView().findViewById(R.id.top_index_shou).setVisibility(View.GONE);
		this.getView().findViewById(R.id.adv_btn_buys).setVisibility(View.GONE);
		// Values of backState other than '0' and '1' leave the menu as the layout sets it.
		if(backState.equals("0")){
			this.getView().findViewById(R.id.common_title_menu_b).setVisibility(View.GONE);
		}else if(backState.equals("1")){
			this.getView().findViewById(R.id.common_title_menu_b).setVisibility(View.VISIBLE);
			
			GestureTouchListener bli = new GestureTouchListener(this);
			bli.setEvent("doBackUpdate","w");
			this.getView().findViewById(R.id.common_title_menu_back).setOnTouchListener(bli);
		}
		this.initListView("w");
	}
    
    public void doBackUpdate(String s){
    	// The new MyAdvAdd gets editType '0', hpdtState '1', advState '0' and isupdate true, plus
    	// this fragment's fields. allImgs puts the background first, so 'bg.png' and 'a.png,b.png'
    	// give 'bg.png,a.png,b.png'.
    	parent.myact = new MyAdvAdd();
    	((MyAdvAdd)parent.myact).editType = "0";
    	((MyAdvAdd)parent.myact).currentaction = this.currentaction;
    	((MyAdvAdd)parent.myact).listindex = this.listindex;
    	((MyAdvAdd)parent.myact).hpdtState = "1";
    	((MyAdvAdd)parent.myact).advState = "0";
    	((MyAdvAdd)parent.myact).advId = this.advId;
    	
    	((MyAdvAdd)parent.myact).clsName = this.clsName;
    	((MyAdvAdd)parent.myact).clsId = this.clsId;
    	((MyAdvAdd)parent.myact).advName = this.advName;
    	((MyAdvAdd)parent.myact).advMemo = this.advMemo;
    	((MyAdvAdd)parent.myact).yuan_price = this.yuan_price;
    	((MyAdvAdd)parent.myact).ch_price = this.ch_price;
    	((MyAdvAdd)parent.myact).xuan_link = this.xuan_link;
    	((MyAdvAdd)parent.myact).userLookNum = this.userLookNum;
    	
    	((MyAdvAdd)parent.myact).allImgs = this.advBgImg+","+this.advImgs;
    	
    	((MyAdvAdd)parent.myact).xuan_type = this.xuan_type;
    	((MyAdvAdd)parent.myact).come_sel = this.come_sel;
    	((MyAdvAdd)parent.myact).lookType = this.lookType;//可见设置
    	((MyAdvAdd)parent.myact).content1 = this.content1;
    	((MyAdvAdd)parent.myact).toufang2 = this.toufang2;
    	((MyAdvAdd)parent.myact).startTime = this.startTime;
    	((MyAdvAdd)parent.myact).endTime = this.endTime;//广告时间
    	((MyAdvAdd)parent.myact).bindPdt = this.bindPdt;//绑定商品
    	((MyAdvAdd)parent.myact).bindNum = this.bindNum;
    	((MyAdvAdd)parent.myact).bindCoins = this.bindCoins;
    	
    	// Entries are joined with no separator: areas with addr 'X' and 'Y' give 'XY'. For
    	// lookType '1' the codes 'a' and 'b' also become ['a','b']. For '2' the raw JSON is kept
    	// instead.
    	List view_allarea = JSON.parseArray(lookAreaStr, Map.class);
		String setview_area = "";
		// lookType was just copied from this.lookType; any value other than '1' or '2' leaves
		// areaAddress unset.
		if(((MyAdvAdd)parent.myact).lookType.equals("1")){
			List arres = new ArrayList();
			for(int vi=0;vi<view_allarea.size();vi++){
				Map tv = (Map) view_allarea.get(vi);
				arres.add(tv.get("code"));
				if(vi<=0){
					setview_area = tv.get("addr").toString();
				}else{
					setview_area += tv.get("addr").toString();
				}
			}
			
			((MyAdvAdd)parent.myact).areaAddress = setview_area;
			((MyAdvAdd)parent.myact).tou_temp_list = arres;
		}else if(((MyAdvAdd)parent.myact).lookType.equals("2")){
			((MyAdvAdd)parent.myact).tou_jsonstr = lookAreaStr;
			for(int vi=0;vi<view_allarea.size();vi++){
				Map tv = (Map) view_allarea.get(vi);
				if(vi<=0){
					setview_area = tv.get("addr").toString();
				}else{
					setview_area += tv.get("addr").toString();
				}
			}
			((MyAdvAdd)parent.myact).areaAddress = setview_area;
		}
    	((MyAdvAdd)parent.myact).isupdate = true;
    	// The back step runs before the next screen is chosen: 'advlist' is shown if parent.wangqi
    	// holds that key, otherwise 'advindex'.
    	parent.onBackPressed();
		if(parent.wangqi.get("advlist")!=null){
	    	parent.showNextFragment0("advlist");
		}else{
			parent.showNextFragment0("advindex");
		}
    }
	
	public void initListView(String str) {
		// advImgs must be non-null. String.split drops trailing empty entries, and blank, '0' and
		// 'null' entries get no row. With 'a.png,,b.png', huaview holds the top view, the a-row at
		// 1 and the b-row at 2.
		String[] splist = advImgs.split(",");
		huaview.clear();
		View rview= LayoutInflater.from(parent).inflate(  
					R.layout.useradvinfo_top, null);  
		huaview.add(rview);
		this.setTopContent(rview);
		
		for(int i=1;i<=splist.length;i++){
			if(splist[i-1]!=null 
					&& !splist[i-1].equals("0") 
					&& !splist[i-1].equals("null")
						&& !splist[i-1].equals("")){
				rview = LayoutInflater.from(parent).inflate(  
								R.layout.useradvinfo_middle, null);  
				huaview.add(rview);
				
				// The row's position in huaview is passed so that the later download can find this
				// same view.
				setMiddleContent(rview,huaview.size()-1,splist[i-1]);
			}
		}
		
		swork = new AdvInfoAdapter(this);
		mylistview = (ListView)getView().findViewById(R.id.adv_item_listview);
		mylistview.setAdapter(swork);
    }
	
	//设置顶部固定图片内容
	public void setTopContent(View headerView){
		
		// The background image is fetched separately through setTopImage, while the text fields
		// are filled right away.
		this.MySynTaskRequestFregment(parent,this,false,null,"setTopImage","w");
		
		//这里要设置值
		TextView detail = (TextView) headerView.findViewById(R.id.top_listview_title);
		detail.setText(advName);
		
        detail = (TextView) headerView.findViewById(R.id.top_listview_shichang);
        detail.setText(yuan_price);
        
        detail = (TextView) headerView.findViewById(R.id.top_listview_youhui);
        detail.setText(ch_price);
        
        detail = (TextView) headerView.findViewById(R.id.top_listview_desc);
        detail.setText(advMemo);
        
        // xuan_type '1' hides the link button. Otherwise a non-empty xuan_link is wired to
        // getAdvLink and an empty one hides the install view, so xuan_link must be non-null in
        // that branch.
        if(xuan_type.equals("1")){
        	headerView.findViewById(R.id.adv_link_btn).setVisibility(View.GONE);
        }else{
 		   if(!xuan_link.equals("")){
				GestureTouchListener codeli = new GestureTouchListener(this);
	        	codeli.setEvent("getAdvLink", xuan_link);
	        	headerView.findViewById(R.id.top_listview_install).setOnTouchListener(codeli);
	            
 		   }else{
 			   headerView.findViewById(R.id.top_listview_install).setVisibility(View.GONE);
 		   }
        	
        }
	}
	
	public void showNoImage(View rview){
		//隐藏
		rview.findViewById(R.id.adv_item_img).setVisibility(View.GONE);
		rview.findViewById(R.id.adv_item_loading).setVisibility(View.GONE);
	}
	
	public void getAdvLink(String link){
		parent.redirectUrl(link);
	}
	
	//设置中间图片
	public void setMiddleContent(View rowView,int itemview,String urls){
		
		this.MySynTaskRequestFregment(parent,this,false,null,"findMiddleImg",String.valueOf(itemview),urls);
		
	}
	
	public void findMiddleImg(String listitem,String durls) {
		Bitmap limg;
		View rowView = null;
        try {
            int itemview = Integer.parseInt(listitem);
            // The cache key is parent.filepath_png plus the text after the last '/', so
            // 'ads/p.png' maps to filepath_png + 'p.png'. The image is sized for the screen width
            // less 36 dp.
            String fname = durls.substring(durls.lastIndexOf("/")+1);
            String imgkey = parent.filepath_png+ fname;
            limg = parent.CheckAndDownloadDiskImage(bitmapCache, imgkey, durls,null,parent.nowwidth - parent.dip2px(36));
            //表示该位置已经下载下来了
            rowView = (View) huaview.get(itemview);
            if (rowView != null) {
            	Thread.sleep(5);
            	parent.runOnUiThread(new DelayedMethodRunnable(this,"showBIgImage",rowView,limg));
            }
        } catch (Exception e) {
        	// onDetach empties huaview, so only a row already found is hidden, on the UI thread.
        	if (rowView != null) {
        		parent.runOnUiThread(new DelayedMethodRunnable(this,"showNoImage",rowView));
        	}
        }
	}

	public void showFirstImage(Bitmap bm){
		 try {
         	// initListView adds the top view first, so it sits at index 0. Failures here, such as
         	// an emptied huaview, are dropped.
         	View fail_show = (View) huaview.get(0);
         	ImageView iview = (ImageView) fail_show.findViewById(R.id.top_bg_img);
         	if (bm != null) {
         		iview.setImageBitmap(bm);
             	iview.setVisibility(View.VISIBLE);
             } else {
                 iview.setVisibility(View.GONE);
             }
         	// The loading view lives in the fragment's own view, not in the top row.
         	fail_show = this.getView();
         	fail_show.findViewById(R.id.top_search_loading).setVisibility(View.GONE);
		}catch(Exception e){
		}
	}
	
	public void setTopImage(String tf){
		// A missing image (null, '0', '' or 'null') and a failed download both end in
		// showFirstImage(null), which hides the top image and its loading view.
		if(advBgImg != null 
				&& !advBgImg.equals("0") 
				&& !advBgImg.equals("")
				&& !advBgImg.equals("null")){
			String fname = advBgImg.substring(advBgImg.lastIndexOf("/")+1);
            String imgkey = parent.filepath_png+ fname;
            try{
            	Bitmap limg = parent.CheckAndDownloadDiskImage(bitmapCache, imgkey, advBgImg,"top_bg",parent.nowwidth);
            	Thread.sleep(10);
            	parent.runOnUiThread(new DelayedMethodRunnable(this,"showFirstImage",limg));
            }catch(Exception e){
            	// The null goes inside an Object array so that it is passed as one argument.
            	parent.runOnUiThread(new DelayedMethodRunnable(this,"showFirstImage",new Object[]{null}));
            }
		}else{
			parent.runOnUiThread(new DelayedMethodRunnable(this,"showFirstImage",new Object[]{null}));
		}
	}
	
	public void showBIgImage(View fview,Bitmap limg){
		 try {
         	// A null bitmap hides the image view; the loading view is hidden in both cases.
         	ImageView iview = (ImageView) fview.findViewById(R.id.adv_item_img);
         	if (limg != null) {
         		iview.setImageBitmap(limg);
             	iview.setVisibility(View.VISIBLE);
             } else {
                 iview.setVisibility(View.GONE);
             }
         	fview.findViewById(R.id.adv_item_loading).setVisibility(View.GONE);
          }catch(Exception e){
		  }
	}
	
	@Override
	public String getMyName(){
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
	public String showBottomMenu(){
		return "1";
	}
	
}
