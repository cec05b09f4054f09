/*
 * Shows a paged list of orders of one type and opens the detail screen for the row the user
 * touches. The first time the activity is created, a request task runs getInitHuanOrderList, which
 * fetches one page into parent.datalist. It then posts either initListView or nodata. Later
 * creations reuse the loaded list. Rows are filled by setOrderItemContent. For type "1", images
 * that are not yet in bitmapCache are loaded by findDiskOrNetImg and placed by showbitmap1.
 * Scrolling calls showviewdata, which frees cached images outside the visible range.
 * parent.datalist is shared with the detail and shipping screens, which read and change entries by
 * index.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.myelement.DetailRowHolder;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;

/**
 * Paged list of orders of type hpdtType, held in parent.datalist. Row images are cached in bitmapCache
 * under the key h_ordId+"_ord".
 */
public class MyHuanOrderList extends MyFragmentBase {
	public String myname="huanorderlist";
	/**
	 * One-based page number, sent with the request and used by updatemylistviewContent to compute
	 * the scroll position.
	 */
	int page=1;
	public String hpdtType="1";
	
	/**
	 * Non-null once the first load has been started, which is how onActivityCreated tells a first
	 * showing from a return to this screen.
	 */
	MyRequestServerFragment myr=null;
	private ListView mylistview;
	private ListScrollListener sh;
	private OrderListAdapter swork;
	private ArrayAdapter mAdapter;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }
     
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rtView=inflater.inflate(R.layout.myhuandetail_orderlist_main, container, false);
		return rtView;

	 }
     
     public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load the orders only the first time, otherwise reuse the loaded list
        if(null==myr){
            // The task runs getInitHuanOrderList, which fills parent.datalist and then posts
            // initListView or nodata.
            myr=MySynTaskRequestFregment(parent,this,true,"\u6b63\u5728\u8bfb\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u540e",
     			"getInitHuanOrderList","w");
        }else{
        	// On a return, parent.datalist still holds the loaded orders, including any state
        	// change made by MyHuanFaHuo, so only the view is rebuilt.
        	initListView("w");
        }
        
     }
     
     public void onAttach (Activity activity){
    	 super.onAttach(activity);   
     }
     
     public void onDetach(){
    	 // Cached list memory is released on detach, before the base class detaches.
    	 clearListMemory();
    	 super.onDetach();
     }
     
     public String getMyName(){
   	    return this.myname;
     }
   	 
     public String showBottomMenu(){ return "1";}
   	 
   	 public void getInitHuanOrderList(String result){
   		try{
            	// The request asks for page number page of size parent.appNum1, for the shop in
            	// parent.curfamilys under shId.
            	Map<String,String> parparm=RequestParams.getInstance().createParams();
            	parparm.put("hpdtType", hpdtType);
            	parparm.put("page", String.valueOf(page));
            	parparm.put("shId", parent.curfamilys.get("shId").toString());
            	parparm.put("pageNum",String.valueOf(parent.appNum1));
           	    parent.getSecCode(parparm);
           	    // Old list and image memory are cleared before the request, so rows and bitmaps
           	    // from an earlier list are not kept.
           	    clearListMemory();
           	    clearImgMemory();
           	    Object retObj=parent.myRequestServerPost(parparm,"/getOrderList",null,"1");
           	    // The response replaces parent.datalist as a whole; positions used by the other
           	    // screens refer to this new list.
           	    parent.datalist=(List<Map<String,String>>)retObj;
           	    // An empty page shows the no-data view instead of building an empty list.
           	    if(parent.datalist.size()>0){
 	           	   MessageBus.getInstance().post(5,"initListView","w");
 	            }else{
 	               MessageBus.getInstance().post(5,"nodata","w");
 	            } 	            
           	  
           } catch(ApiException ex){
           	// Failures other than ApiException post nothing, so neither initListView nor nodata
           	// runs.
           	MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ex.message); 
           } catch(Exception e){
          	 
           }
   	 }
   	   	 
   	 public void initListView(String result){
   		// A new adapter is built on each call because the ListView is part of a view that has just
   		// been created.
   		swork =new OrderListAdapter(this);	
        mylistview=(ListView)getView().findViewById(R.id.myorderlist);
        mylistview.setAdapter(swork);
     	// The list layout and the two placeholder views are mutually exclusive; nodata sets the
     	// opposite visibility.
     	getView().findViewById(R.id.mynodata).setVisibility(View.GONE);
     	getView().findViewById(R.id.mynodisk).setVisibility(View.GONE);
     	getView().findViewById(R.id.myorderlist_layout).setVisibility(View.VISIBLE);
        // The scroll listener gets a method name and calls showviewdata with the first and last
        // visible positions.
        sh=new ListScrollListener(this,"showviewdata");
        mylistview.setOnScrollListener(sh);          
    }
   	
   	/**
   	 * Binds the views of an order row to its holder.
   	 */
   	public void initOrderHolder(DetailRowHolder hld,View convertView){
   		// Every holder field used by setOrderItemContent and showbitmap1 is bound here, and those
   		// methods use them without null checks.
   		hld.icon=(ImageView)convertView.findViewById(R.id.hpdtBgImg);
   		hld.progressBar =(ProgressBar)convertView.findViewById(R.id.progress_large);
   		hld.priceView =(TextView)convertView.findViewById(R.id.price);
   		hld.subtitleView =(TextView)convertView.findViewById(R.id.subtitle);
   		hld.titleView =(TextView)convertView.findViewById(R.id.title);
   		hld.infoView =(TextView)convertView.findViewById(R.id.info);
   		hld.countView =(TextView)convertView.findViewById(R.id.mycoun);
   	    hld.actionLayout=(RelativeLayout)convertView.findViewById(R.id.placeholder_actions);
   	    hld.statusView =(TextView)convertView.findViewById(R.id.gotoorderinfo);
   	    hld.timeView =(TextView)convertView.findViewById(R.id.mytime2);
   	}
   	
   	/**
   	 * Fills an order row with the data at the given position.
   	 */
   	public void setOrderItemContent(DetailRowHolder hld,int position){
   		String position_Id=String.valueOf(position);
   		Map<String, String> map=(Map<String, String>)parent.datalist.get(position);
        if(null!=map){
        	String h_ordId=(String)map.get("h_ordId");
        	// Only types "1" and "2" set the icon; any other type leaves the icon and progress bar
        	// as they were.
        	if(hpdtType.equals("1")){
        		// Type 1 rows take their image from bitmapCache. On a miss, a load is started for this
        		// position, and the progress bar shows until showbitmap1 swaps the image in.
        		if(bitmapCache.containsKey(h_ordId+"_ord")){
        	    	hld.icon.setVisibility(View.VISIBLE);          
        	    	hld.icon.setImageBitmap((Bitmap)bitmapCache.get(h_ordId+"_ord"));
        	    	hld.progressBar.setVisibility(View.GONE);
        	    }else{
                    // The position is passed as the task's result string, so findDiskOrNetImg
                    // receives it to find the row again.
                    MySynTaskRequestFregment(parent,this,false,null,
                 			"findDiskOrNetImg",String.valueOf(position));
        	    	hld.icon.setVisibility(View.GONE);
        	    	hld.progressBar.setVisibility(View.VISIBLE);        	    
        	    }
        	}else if(hpdtType.equals("2")){
        		hld.icon.setScaleType(ImageView.ScaleType.MATRIX);
        		// Type 2 rows all show the same bundled drawable, scaled to a height of 90 dp.
        		hld.icon.setImageBitmap(BitmapUtils.decodeResourceScaled(parent,parent.dip2px(90.f),R.drawable.order_yh,"height"));
        		hld.icon.setVisibility(View.VISIBLE);
        		hld.progressBar.setVisibility(View.GONE);
        		// The price is truncated to an integer, so "12.9" shows as 12 followed by the
        		// fixed suffix; text that is not a number throws.
        		Float f=new Float((String)map.get("hpdtPrice"));
        		int ipp=f.intValue();
        		hld.timeView.setText(String.valueOf(ipp)+"\u5143");
        		hld.timeView.setVisibility(View.VISIBLE);
        	}
        	// The title view shows h_ordLastTime and the price view shows hpdtName; timeView is
        	// only set for type 2.
        	hld.titleView.setText((String)map.get("h_ordLastTime"));
        	hld.priceView.setText((String)map.get("hpdtName"));
        	String showdesc=(String)map.get("h_ordCoins")+"\u91d1\u5e01";
        	// moneyPercent is appended only when its truncated value is not 0, so "0.5" adds
        	// nothing, while "2.5" adds "+2.5" and the suffix, keeping the original text.
        	Float fcoins=new Float(map.get("moneyPercent").toString());
        	int fcoinsi=fcoins.intValue();
        	if(fcoinsi!=0){
        	    showdesc=showdesc+"+"+map.get("moneyPercent").toString()+"\u5143";
        	}
        	hld.infoView.setText(showdesc);
        	hld.countView.setText("X"+(String)map.get("h_pdtNum"));
        	// Only states "2", "3", "5" and "6" set text; any other state leaves the subtitle and
        	// status from the holder's earlier contents.
        	if(map.get("h_ordState").toString().equals("2")){
        		hld.subtitleView.setText("\u5df2\u4e0b\u5355");
        		hld.statusView.setText("\u53bb\u53d1\u8d27");
        	}else if(map.get("h_ordState").toString().equals("3")){
        		hld.subtitleView.setText("\u5df2\u53d1\u8d27");
        		hld.statusView.setText("\u67e5\u770b\u8be6\u60c5");
        	}else if(map.get("h_ordState").toString().equals("5")){
        		hld.subtitleView.setText("\u672a\u4f7f\u7528");
        		hld.statusView.setText("\u67e5\u770b\u8be6\u60c5");
            }else if(map.get("h_ordState").toString().equals("6")){
            	hld.subtitleView.setText("\u4ea4\u6613\u5b8c\u6210");
            	hld.statusView.setText("\u67e5\u770b\u8be6\u60c5");
            }      
        	// The listener calls intoOrderDetail with the state, the row's map and the position as
        	// text, in that order.
        	ImageTouchListener detailImage=new ImageTouchListener(this,this.listjiao7);
        	detailImage.setEvent("intoOrderDetail",(String)map.get("h_ordState"),map,String.valueOf(position));
 	        hld.actionLayout.setOnTouchListener(detailImage);
        }
   	}
   	/**
   	 * Releases cached images outside the visible range.
   	 */
   	public void showviewdata(String first,String last){
   		// The key field and suffix match the bitmapCache keys, h_ordId+"_ord".
   		clearRangData(first,last,"h_ordId","_ord");
   	}	
   	
   	/**
   	 * Loads the row image from disk or network, then asks the row to show it.
   	 */
   	public void findDiskOrNetImg(String position){
   		// The position arrives as text from the task started in setOrderItemContent.
   		int inposition=Integer.parseInt(position);
   		Map<String,String> map=(Map<String,String>)parent.datalist.get(inposition);
   		if(null!=map){
   			String h_ordId=(String)map.get("h_ordId");
   			String hpdtBgImg=(String)map.get("hpdtBgImg");
   			// The file name is the text after the last slash, for example "a/b/c.png" gives
   			// "c.png"; with no slash, lastIndexOf gives -1, so the whole string is used.
   			String filename=hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/")+1);
   			try{
   				// The image is stored in bitmapCache under the same h_ordId+"_ord" key that
   				// setOrderItemContent looks up, at a size of 90 dp.
   				parent.CheckAndDownloadDiskImage_small(bitmapCache,parent.filepath_png+filename,
   						(String)map.get("hpdtBgImg"),h_ordId+"_ord",parent.dip2px(90.f));
   				// If the load throws, this post is skipped and the row keeps showing its progress
   				// bar.
   				MessageBus.getInstance().post(30,"showbitmap1",h_ordId+"_ord",position);
   			}catch(Exception e){
   				
   			}
       	}
   }
   	
   /**
    * Replaces the row's progress bar with the loaded image, or a default one.
    */
   	public void showbitmap1(String bgimage_key,String position){
   		// Child views are indexed from the first visible row, so position 12 with first visible 10
   		// is child 2.
   		DetailRowHolder hld=(DetailRowHolder)mylistview.getChildAt(Integer.parseInt(position)-mylistview.getFirstVisiblePosition()).getTag();
   		try{
   			ProgressBar spinner=hld.progressBar;
   			ImageView view=hld.icon;
   			// Only a row still showing its progress bar, as left by a cache miss, is changed; a
   			// row already filled keeps its image.
   			if(spinner.getVisibility()==View.VISIBLE){	
    		    spinner.setVisibility(View.GONE);    		    
    	    	// If the key is not in the cache, because the load failed or showviewdata already
    	    	// released it, a default drawable is shown.
    	    	if(bitmapCache.get(bgimage_key)!=null){ 	          
    	          view.setImageBitmap((Bitmap)bitmapCache.get(bgimage_key));    	    	   
    	    	}else{  
    	    		view.setImageResource(R.drawable.myprerecord); 
    	    	}    	    
    	    	view.setVisibility(View.VISIBLE);    	    	
   			}
   		}catch(Exception e){
   			
   		}	
   	}
   	
   	/**
   	 * Refreshes the content of the visible rows.
   	 */
   	public void showOrdContent(){
	        try{    		
	           	int first = mylistview.getFirstVisiblePosition();
	            int last = mylistview.getLastVisiblePosition();
	            int maxCount= parent.datalist.size();          
	         	// The loop is bounded by both the visible range and the list size; for first 3,
	         	// last 9 and 8 orders, it fills rows 3 to 7.
	         	for (int i = first; i <= last&&i>=0&&i<maxCount; i++) {
	         		final View convertView=mylistview.getChildAt(i-first);         		
	         		if(convertView!=null){
	         			setOrderItemContent((DetailRowHolder)convertView.getTag(),i);
	         		} 
	         	}
	    	}catch(Exception e){
	    	}
	}
   
   	/**
   	 * Scrolls to the start of the current page and refreshes the visible rows.
   	 */
   	public void updatemylistviewContent(String result){
   		try{
   			if(page<=1){
   	         	mylistview.setSelection(0);
   	         	
   	        }else{
   	         	// Page n scrolls to (n-1)*appNum1+1, so page 3 with 20 orders per page selects row
   	         	// 41.
   	         	mylistview.setSelection((page-1)*parent.appNum1+1);
   	        }
   	        
   	        
   	    	showOrdContent(); 
   		}catch(Exception e){
   			
   		}	    
	}
   	
   	/**
   	 * Opens the detail screen of the chosen order.
   	 */
   	public void intoOrderDetail(String h_ordState,Map<String, String> datas,String position){
   		// parent.myact is replaced and filled before showNextFragment, so the new screen opens
   		// with this order's data.
   		parent.myact=new MyHuanOrderInfo();
        ((MyHuanOrderInfo)parent.myact).listindex=position;
        ((MyHuanOrderInfo)parent.myact).h_ordState=h_ordState;
        // With null data only listindex and h_ordState are set, and the other detail fields stay
        // null.
        if(datas!=null){
        	((MyHuanOrderInfo)parent.myact).userName=datas.get("userName");
        	((MyHuanOrderInfo)parent.myact).userPhone=datas.get("userPhone");
        	((MyHuanOrderInfo)parent.myact).h_ordCode=datas.get("h_ordCode");
        	((MyHuanOrderInfo)parent.myact).hpdtName=datas.get("hpdtName");
        	((MyHuanOrderInfo)parent.myact).h_pdtNum=datas.get("h_pdtNum");
        	((MyHuanOrderInfo)parent.myact).h_ordCoins=datas.get("h_ordCoins");
        	((MyHuanOrderInfo)parent.myact).adUserName=datas.get("adUserName");
        	((MyHuanOrderInfo)parent.myact).adUserPhone=datas.get("adUserPhone");
        	((MyHuanOrderInfo)parent.myact).adAddress=datas.get("adAddress");
        	((MyHuanOrderInfo)parent.myact).adMemo=datas.get("adMemo");
        	((MyHuanOrderInfo)parent.myact).moneyPercent=datas.get("moneyPercent");
        }
        
        // The name passed here, "huanorderlist", is the one MyHuanFaHuo.fahuosuccess pops back to.
        parent.showNextFragment(this.getMyName());
   	}
   	
   
   	
   	public void nodata(String result){
   		// Shown when the loaded page is empty, hiding the list layout that initListView shows.
   		getView().findViewById(R.id.mynodata).setVisibility(View.VISIBLE);
     	getView().findViewById(R.id.mynodisk).setVisibility(View.GONE);
     	getView().findViewById(R.id.myorderlist_layout).setVisibility(View.GONE);
   	}

}
