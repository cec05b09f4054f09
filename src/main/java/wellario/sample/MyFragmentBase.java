/*
 * Provides the base for fragments hosted by WXEntryActivity. onAttach stores the activity as
 * parent and registers the fragment in parent.wangqi under getMyName(). onActivityCreated
 * registers it on MessageBus and DelayedEventBus and passes the subclass's name and showBottomMenu
 * value to the parent. onDetach undoes the registration, destroys alert views and recycles cached
 * bitmaps. Between these, subclasses use shared helpers: holder binding, tree selection, dialog
 * wiring, requests on a shared pool, and bitmap recycling around a scroll position.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.bus.DelayedEventBus;
import wellario.bus.MessageBus;
import wellario.mydialog.Alerts;
import wellario.myelement.ExpandableRowHolder;
import wellario.myelement.ImageTextHolder;
import wellario.myelement.SimpleRowHolder;
import wellario.myevent.GestureTouchListener;
import wellario.mylist.TreeElement;
import wellario.mytask.LooperThread;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.wxapi.WXEntryActivity;

//--------------extends Fragment------------------
abstract public class MyFragmentBase extends Fragment {
	/**
	 * Host activity, set in onAttach; it is null before attach, so every helper that uses it must
	 * run after that.
	 */
	public WXEntryActivity parent;
	/**
	 * Last elements marked by the two tree walks; neither is reset when a walk finds no match, so
	 * an old value can remain.
	 */
	public  TreeElement lastElement = null,lastElement_2 =null;
	List loc_hpdt_list;
	List loc_mer_list;
	List loc_adv_list;
	/**
	 * Per-fragment bitmap cache; the clear* methods build its keys from an item's primary-key
	 * value plus a suffix and expect Bitmap values.
	 */
	public Map bitmapCache = new HashMap();
	/**
	 * Static, so all fragments share one pool: at most six request tasks run at once, and further
	 * ones wait in the pool's queue.
	 */
	public static ExecutorService LIMITED_TASK_EXECUTOR =
            Executors.newFixedThreadPool(6);
	
	/**
	 * Drawable pairs handed to ImageTouchListener, as MyForgetPass does with btnjiao.
	 */
	public int btnjiao[] = {R.drawable.btnjiao2,
            R.drawable.btnjiao1};
    public int listjiao7[] = {R.drawable.btnjiao1,
            R.drawable.listjiao7};
    
    public abstract String getMyName();

	/**
	 * findViewById returns null for an id absent from the row layout, so every id bound here must
	 * exist in the inflated row.
	 */
	public void initQuanHolder(ImageTextHolder loc_temp_holder,View loc_view)
    {
		loc_temp_holder.icon=(ImageView)loc_view.findViewById(R.id.icon);
		loc_temp_holder.extraLayout=(LinearLayout)loc_view.findViewById(R.id.extralayout);
		loc_temp_holder.valueView=(TextView)loc_view.findViewById(R.id.valueid);
		loc_temp_holder.titleView=(TextView)loc_view.findViewById(R.id.quan_title);
		loc_temp_holder.subtitleView=(TextView)loc_view.findViewById(R.id.subtitle);
		loc_temp_holder.badge=(ImageView)loc_view.findViewById(R.id.badge);
		loc_temp_holder.noteView=(TextView)loc_view.findViewById(R.id.note);
		
		loc_temp_holder.timeView=(TextView)loc_view.findViewById(R.id.timess);
    }
	
	public void initBigQuanHolder(SimpleRowHolder loc_temp_holder,View loc_view)
    {
		loc_temp_holder.container=(RelativeLayout)loc_view.findViewById(R.id.toplayout1);
		loc_temp_holder.icon=(ImageView)loc_view.findViewById(R.id.coverimg);
		loc_temp_holder.contentLayout=(RelativeLayout)loc_view.findViewById(R.id.rightlayout);
		loc_temp_holder.titleView=(TextView)loc_view.findViewById(R.id.bigquan_price);
    }
	
	public void initPdt2Holder(ExpandableRowHolder loc_temp_holder, View loc_view)
	{
		loc_temp_holder.topLayout=(LinearLayout)loc_view.findViewById(R.id.toplayout);
		loc_temp_holder.leftLayout=(RelativeLayout)loc_view.findViewById(R.id.leftlayout1);
		loc_temp_holder.leftIcon=(ImageView)loc_view.findViewById(R.id.coverimg1);
		loc_temp_holder.leftBadge=(ImageView)loc_view.findViewById(R.id.pdtType1);
		loc_temp_holder.leftProgress=(ProgressBar)loc_view.findViewById(R.id.probar1);
		loc_temp_holder.leftTitle=(TextView)loc_view.findViewById(R.id.title1);
		loc_temp_holder.leftSubtitle=(TextView)loc_view.findViewById(R.id.subtitle1);
		loc_temp_holder.leftValue=(TextView)loc_view.findViewById(R.id.price1);
		loc_temp_holder.leftNote=(TextView)loc_view.findViewById(R.id.note1);
		
		loc_temp_holder.bottomLayout=(LinearLayout)loc_view.findViewById(R.id.bottomlayout);
		loc_temp_holder.rightLayout=(RelativeLayout)loc_view.findViewById(R.id.rightlayout1);
		loc_temp_holder.rightIcon=(ImageView)loc_view.findViewById(R.id.coverimg2);
		loc_temp_holder.rightBadge=(ImageView)loc_view.findViewById(R.id.pdtType2);
		loc_temp_holder.rightProgress=(ProgressBar)loc_view.findViewById(R.id.probar2);
		loc_temp_holder.rightTitle=(TextView)loc_view.findViewById(R.id.title2);
		loc_temp_holder.rightSubtitle=(TextView)loc_view.findViewById(R.id.subtitle2);
		loc_temp_holder.rightValue=(TextView)loc_view.findViewById(R.id.price2);
		loc_temp_holder.rightNote=(TextView)loc_view.findViewById(R.id.note2);
	}
	
	/**
	 * Depth-first walk that marks elements whose id equals selectID, clears every other element
	 * and recurses into all children. For A with children B and C and selectID "C", A and B are
	 * cleared, C is marked and lastElement becomes C. getId and getChildren must not return null.
	 */
	public void init_DG_childen_edit_data(List mylist,String selectID)
    {
    	if(mylist.size()>0)
    	  for(int j=0;j<mylist.size();j++)
    	  {
    		  TreeElement myelement = (TreeElement) mylist.get(j);
    		  if(myelement.getId().equals(selectID))
    		  {
    			  myelement.setSelected(true);
    			  lastElement =myelement;
    		  }else
    		  {
    			  myelement.setSelected(false);
    		  }
    			  
    		  init_DG_childen_edit_data(myelement.getChildren(),selectID);
    	  }
    }
    
    /**
     * Same walk for a second, independent tree, recorded in lastElement_2.
     */
    public void init_DG_childen_edit_data_2(List mylist,String selectID)
    {
    	if(mylist.size()>0)
    	  for(int j=0;j<mylist.size();j++)
    	  {
    		  TreeElement myelement = (TreeElement) mylist.get(j);
    		  if(myelement.getId().equals(selectID))
    		  {
    			  myelement.setSelected(true);
    			  lastElement_2 =myelement;
    		  }else
    		  {
    			  myelement.setSelected(false);
    		  }
    		  init_DG_childen_edit_data_2(myelement.getChildren(),selectID);
    	  }
    }
	
    /**
     * The view found by buttom_id must be a RelativeLayout, or the cast throws; the listener is
     * built for this fragment with the given method name and arguments.
     */
    public void setCommonCancelOpt(View view,String method,int buttom_id,String... paramValues)
    {
    	GestureTouchListener myGesturelist = new GestureTouchListener(this);
        myGesturelist.setEvent(method,paramValues);
        
        RelativeLayout btn = (RelativeLayout)view.findViewById(buttom_id);
        btn.setOnTouchListener(myGesturelist);
    }
	
    /**
     * 选图弹框(userpic_camera_img_layout)：拍照和从相册中选择都由Activity处理
     */
    public View initImgSelectView()
    {
    	View imgview=LayoutInflater.from(parent).inflate(R.layout.userpic_camera_img_layout, null);
    	GestureTouchListener camaraListener = new GestureTouchListener(parent);
    	camaraListener.setEvent("findImageByCamara", "w");
    	imgview.findViewById(R.id.camerapic).setOnTouchListener(camaraListener);
    	GestureTouchListener storageListener = new GestureTouchListener(parent);
    	storageListener.setEvent("findImageByStorage", "w");
    	imgview.findViewById(R.id.picfromstorage).setOnTouchListener(storageListener);
    	return imgview;
    }
	
	public abstract String showBottomMenu();
	
	public void hideLoadingAlert()
	{
		Alerts.getInstance().hideNewLoading();
	}
	
	public void showMessageAlert(String OptStr,String Msg,String method,String... paramValues)
	{
	        LayoutInflater factory = LayoutInflater.from(parent);
	        View DialogView = factory.inflate(R.layout.layout_jict_common, null);
	        
	        // witem1 carries the caller's method and arguments, while witem2 is wired to
	        // hideAlert.
	        setCommonCancelOpt(DialogView,method,R.id.witem1,paramValues);
	        ((TextView)(DialogView.findViewById(R.id.mymsg))).setText(Msg);
	        setCommonCancelOpt(DialogView,"hideAlert",R.id.witem2,"w");
	        
	        showMessageAlert(DialogView,OptStr);
	}
	
	public void showMessageAlert(View view, String OptStr)
	{
             // Any current view alert is hidden before the new one is shown.
             hideAlert("w");
             Alerts.getInstance().showOnlyViewAlert(OptStr,parent, view);
	}
	
	public void hideAlert(String str)
	{
		Alerts.getInstance().hideMyViewAlert();
	}
	
	//------------------- 在线程池中执行异步请求任务------------------------------
	public MyRequestServerFragment MySynTaskRequestFregment(Context context,Fragment targetFragment,boolean isLoading,String loadingMessage,Object... paramValues)
	{
		  MyRequestServerFragment task = new MyRequestServerFragment(context,targetFragment);
		  task.setShowLoading(isLoading);
		  task.setLoadingMessage(loadingMessage);
		  task.executeOnExecutor(LIMITED_TASK_EXECUTOR,paramValues);
		  return  task;
	}
	
	public void clearListMemory()
	{
		// Each element of parent.datalist must be a non-null Map; it is emptied before the list
		// itself is cleared.
		for(int i=0;i<parent.datalist.size();i++)
		{
			Map cachemap = (Map)parent.datalist.get(i);
			cachemap.clear();
		}
		parent.datalist.clear();
	}
	
		// 回收当前位置前后第 20 至 32 项的图片缓存
		public void clearRangData(String nowindex_str,String openType,String primkey,String appdistincKey)
		{
			// Both windows are inclusive and 13 items wide. With nowindex 50 and 100 items,
			// indices 18..30 and 70..82 are freed. With nowindex 10, the back window -22..-10 is
			// skipped and only 30..42 is freed. Items within 19 of the position keep their
			// bitmaps.
			int len_value = parent.datalist.size();
			// A non-numeric index throws NumberFormatException before anything is freed.
			int nowindex = Integer.parseInt(nowindex_str);
			int lastindex = nowindex - 32;
			int lastindex2 = nowindex - 20;
			for(;;lastindex++)
			{
				if(lastindex<=lastindex2)
				{
					 if((lastindex >=0) && (lastindex<len_value))
					  {
						  Map locmap =(Map)parent.datalist.get(lastindex);
						  if(locmap!=null)
						  {
							  // A missing primkey gives null, which string concatenation turns
							  // into "null", so the key becomes "null" plus the suffix.
							  String loc_stat =(String)locmap.get(primkey);
							  Bitmap bmp = (Bitmap)bitmapCache.get(loc_stat+appdistincKey);
							  if(bmp!=null)
							  {
								    // The bitmap is removed from the cache before it is recycled,
								    // so no later lookup returns a recycled bitmap.
								    bitmapCache.remove(loc_stat+appdistincKey);
							  	    bmp.recycle();
							  }
						  }
					  }
				}else
				{
					break;
				}
			}
			
			nowindex = Integer.parseInt(nowindex_str);
			lastindex = nowindex + 20;
			lastindex2 = nowindex + 32;
			for(;;lastindex++)
			{
				if(lastindex<=lastindex2)
				{
					 if((lastindex >=0) && (lastindex<len_value))
					  {
						  Map locmap =(Map)parent.datalist.get(lastindex);
						  if(locmap!=null)
						  {
							  String loc_stat =(String)locmap.get(primkey);
							  Bitmap bmp = (Bitmap)bitmapCache.get(loc_stat+appdistincKey);
							  if(bmp!=null)
							  {
								    bitmapCache.remove(loc_stat+appdistincKey);
							  	    bmp.recycle();
							  }
						  }
					  }
				}else
				{
					break;
				}
			}
			// System.gc() is only a request to the runtime.
			System.gc();
		}
		
		// 同上，缓存键中另含 apType
		public void clearRangData_adv(String nowindex_str,String openType,String primkey,String appdistincKey)
		{
			int len_value = parent.datalist.size();
			int nowindex = Integer.parseInt(nowindex_str);
			int lastindex = nowindex - 32;
			int lastindex2 = nowindex - 20;
			for(;;lastindex++)
			{
				if(lastindex<=lastindex2)
				{
					 if((lastindex >=0) && (lastindex<len_value))
					  {
						  Map locmap =(Map)parent.datalist.get(lastindex);
						  if(locmap!=null)
						  {
							  String loc_stat =(String)locmap.get(primkey);
							  // A missing apType also becomes "null" in the key; the windows are
							  // the same as in clearRangData.
							  String apType =(String)locmap.get("apType");
							  Bitmap bmp = (Bitmap)bitmapCache.get(loc_stat+apType+appdistincKey);
							  if(bmp!=null)
							  {
								    bitmapCache.remove(loc_stat+apType+appdistincKey);
							  	    bmp.recycle();
							  }
						  }
					  }
				}else
				{
					break;
				}
			}
			nowindex = Integer.parseInt(nowindex_str);
			lastindex = nowindex + 20;
			lastindex2 = nowindex + 32;
			for(;;lastindex++)
			{
				if(lastindex<=lastindex2)
				{
					 if((lastindex >=0) && (lastindex<len_value))
					  {
						  Map locmap =(Map)parent.datalist.get(lastindex);
						  if(locmap!=null)
						  {
							  String loc_stat =(String)locmap.get(primkey);
							  String apType =(String)locmap.get("apType");
							  Bitmap bmp = (Bitmap)bitmapCache.get(loc_stat+apType+appdistincKey);
							  if(bmp!=null)
							  {
								    bitmapCache.remove(loc_stat+apType+appdistincKey);
							  	    bmp.recycle();
							  }
						  }
					  }
				}else
				{
					break;
				}
			}
			System.gc();
		}
		
		public void clearChildMemory()
		{
			// Same precondition as clearListMemory, applied to parent.childlist.
			for(int i=0;i<parent.childlist.size();i++)
			{
				Map cachemap = (Map)parent.childlist.get(i);
				cachemap.clear();
			}
			parent.childlist.clear();
		}
		
		// 回收子列表当前位置前后第 20 至 32 项的图片缓存
		public void clearChildRangData(String nowindex_str,String openType,String primkey,String appdistincKey)
		{
			// Same windows and key format as clearRangData, applied to parent.childlist.
			int len_value = parent.childlist.size();
			int nowindex = Integer.parseInt(nowindex_str);
			int lastindex = nowindex - 32;
			int lastindex2 = nowindex - 20;
			for(;;lastindex++)
			{
				if(lastindex<=lastindex2)
				{
					 if((lastindex >=0) && (lastindex<len_value))
					  {
						  Map locmap =(Map)parent.childlist.get(lastindex);
						  if(locmap!=null)
						  {
							  String loc_stat =(String)locmap.get(primkey);
							  Bitmap bmp = (Bitmap)bitmapCache.get(loc_stat+appdistincKey);
							  if(bmp!=null)
							  {
								    bitmapCache.remove(loc_stat+appdistincKey);
							  	    bmp.recycle();
							  }
						  }
					  }
				}else
				{
					break;
				}
			}
			nowindex = Integer.parseInt(nowindex_str);
			lastindex = nowindex + 20;
			lastindex2 = nowindex + 32;
			for(;;lastindex++)
			{
				if(lastindex<=lastindex2)
				{
					 if((lastindex >=0) && (lastindex<len_value))
					  {
						  Map locmap =(Map)parent.childlist.get(lastindex);
						  if(locmap!=null)
						  {
							  String loc_stat =(String)locmap.get(primkey);
							  Bitmap bmp = (Bitmap)bitmapCache.get(loc_stat+appdistincKey);
							  if(bmp!=null)
							  {
								    bitmapCache.remove(loc_stat+appdistincKey);
							  	    bmp.recycle();
							  }
						  }
					  }
				}else
				{
					break;
				}
			}
			System.gc();
		}
		
		public void clearThirdMemory()
		{
			// Same precondition as clearListMemory, applied to parent.thirdlist.
			for(int i=0;i<parent.thirdlist.size();i++)
			{
				Map cachemap = (Map)parent.thirdlist.get(i);
				cachemap.clear();
			}
			parent.thirdlist.clear();
		}
		
		public void clearImgMemory()
		{
			// Recycles every cached bitmap, then empties the cache; a recycled Bitmap cannot be
			// drawn, so no view may still be showing one afterwards.
			Iterator<Map.Entry<String, Object>> itmap = bitmapCache.entrySet().iterator();
			while(itmap.hasNext())
			{
				Map.Entry<String, Object> entry = itmap.next();
				// Assumes bitmapCache holds only Bitmaps; any other value type throws ClassCastException.
				Bitmap bmp = (Bitmap) entry.getValue();
				if(bmp!=null)
				{
					bmp.recycle();
				}
			}
			bitmapCache.clear();
		}
		
		
		// 重载挂在生命周期//------------------------------------- Override Code
		@Override 
	    public void onActivityCreated(Bundle savedInstanceState)
	    {
	    	  // Subclasses call this before using getView; it registers on both buses, then hands
	    	  // the subclass's showBottomMenu and getMyName values to the parent.
	    	  super.onActivityCreated(savedInstanceState);
	    	  MessageBus.getInstance().register(this);
		      DelayedEventBus.getInstance(LooperThread.getInstance().getLooper()).register(this);
	    	  parent.showBottomMenu(showBottomMenu());
	    	  parent.setCurrentChildName(getMyName());
	    	  parent.setMenuSelectStatus(getMyName());
	    	  
	    	  parent.showNewNoticeImg("w");
	    }
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	    	  return super.onCreateView(inflater, container, savedInstanceState);
	    }
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
		}
		
		@Override
	    public void onAttach(Activity activity)
	    {
	    	  super.onAttach(activity);
	    	  // The host must be a WXEntryActivity, or this cast throws. The wangqi entry lets
	    	  // other fragments find this one by name, as MyFullPng does with "mylicence".
	    	  parent = (WXEntryActivity) activity;
	    	  parent.wangqi.put(getMyName(), this);
	    }
		
		@Override
		public void onDetach()
		{
			  super.onDetach();
			  parent.wangqi.remove(getMyName());
			  
			  Alerts.getInstance().destroyImgsView();
			  Alerts.getInstance().destroyTimeView();
			  Alerts.getInstance().destroyTreeView();
			  Alerts.getInstance().destroyBigView();
			  
			  // Only the fragment named "imageopt" keeps its bitmaps on detach; every other
			  // fragment recycles its whole cache.
			  if(!getMyName().equals("imageopt"))
			  {
				  clearImgMemory();
			  }
			  System.gc();
		}
		@Override
	    public void onStart() {
	        super.onStart();
		}
		@Override
	    public void onStop() {
	        super.onStop();
		}
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState)
		{
			 super.onSaveInstanceState(savedInstanceState);
		}
		
		@Override 
		public void onResume()
		{
			 super.onResume();
			 // Umeng page timing starts here and ends in onPause, both under getMyName.
			 MobclickAgent.onPageStart(getMyName());
		}
		
		@Override
		public void onPause()
		{
			super.onPause();
			MobclickAgent.onPageEnd(getMyName());
		}
}
