/*
 * Mirrors MyUserShouZhi for 现金 records: it posts to /findInOutMoneyData, binds a
 * ShouZhiMoneyAdapter and labels the amount column 现金, and it still inflates the myusershouzhi
 * layout, so the view ids are the same. onActivityCreated picks the 收入 or 支出 headings from mtype
 * and starts the request task naming getInitShouZhiList. The reply lands in the shared
 * parent.datalist, and a MessageBus post names either initListView, which binds the list, or
 * nodata, which shows the empty message. setShouZiContent fills each row view from datalist by
 * position, and onDetach clears the caches.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.myelement.TripleTextHolder;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;

public class MyUserShouZhiMoney extends MyFragmentBase{

	private ArrayAdapter mAdapter;
	private ListScrollListener scrollListener; 
	public String myname = "usershouzhimoney";	
	private ShouZhiMoneyAdapter swork;
	private ListView mylistview;  
	/**
	 * Stays 1 here, so only the first page is requested.
	 */
	int page =1;
	MyRequestServerFragment myr  = null;
	
	
	public String getMyName(){
		return myname;
	}	

	/**
	 * Sent with the request and picks the headings in onActivityCreated: "0" for 收入 and "1" for
	 * 支出. MyUserMoneyBag sets it before showing this page.
	 */
	String mtype="1";
	//执行第一次进入列表时的请求
	public void getInitShouZhiList(String eventsting){				
		try{			
			HashMap params = RequestParams.getInstance().getParams();
			params.put("page", String.valueOf(page));			
			params.put("userId", parent.users.get("userId"));	
			params.put("mtype", mtype);	
			params.put("pageNum", String.valueOf(parent.appNum1));				
			// Runs after page, userId, mtype and pageNum are in the map, so a field put after this
			// call would not be part of what getSecCode sees.
			parent.getSecCode(params);
			
			//清理缓存
			clearListMemory();
			// Both caches are cleared before the new rows replace parent.datalist.
			clearImgMemory();
			
			// Worked case: a reply of two maps sets datalist to size 2 and posts initListView,
			// while a reply of zero maps posts nodata; a null reply throws on size() and ends in
			// the maintenance alert.
			parent.datalist=(List<Map<String,String>>)parent.myRequestServerPost(params,"/findInOutMoneyData",null,"1");
			if(parent.datalist.size()>0){				
				MessageBus.getInstance().post(5, "initListView", "w");	
			}else{
				MessageBus.getInstance().post(5, "nodata", "w");
			}			
		}catch(ApiException exception){
			// The ApiException's own message is shown as is; every other exception collapses to
			// one fixed message.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",exception.message);	
		}catch(Exception e){			
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");		
		}
	}
	
	
	//初始化列表内容
	public void initListView(String eventsting){
		
		// Rebuilt on each call so the adapter reads the datalist as it is now.
		swork = new ShouZhiMoneyAdapter(this);
		mylistview  =  (ListView)getView().findViewById(R.id.shouzhi_listview);
		mylistview.setAdapter(swork);		
		// The empty message and the list are switched as a pair; nodata does the reverse.
		getView().findViewById(R.id.nodatamsg).setVisibility(View.GONE);
		getView().findViewById(R.id.shouzhi_listview).setVisibility(View.VISIBLE);
		mylistview.setOnScrollListener(scrollListener);
	}
	
	//无数据
	public void nodata(String eventstring){
		getView().findViewById(R.id.nodatamsg).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.shouzhi_listview).setVisibility(View.GONE);
	}
	
	//返回显示底部导航
	public String showBottomMenu(){		
		return "1";
	}
	
	//初始化页面
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Headings change only for "0" and "1"; any other mtype keeps the layout text.
        if(mtype.equals("0")){
        	((TextView)getView().findViewById(R.id.shouzhi_txt1)).setText("收入明细");
        	((TextView)getView().findViewById(R.id.shouzhi_txt2)).setText("收入项目");
        	((TextView)getView().findViewById(R.id.shouzhi_txt3)).setText("收入现金");
        }else if(mtype.equals("1")){
        	((TextView)getView().findViewById(R.id.shouzhi_txt1)).setText("支出明细");
        	((TextView)getView().findViewById(R.id.shouzhi_txt2)).setText("支出项目");
        	((TextView)getView().findViewById(R.id.shouzhi_txt3)).setText("支出现金");
        }


        // parent.datalist is shared, and by the time the view is rebuilt another page may have
        // replaced or emptied it, so every new view reads this page's rows again.
        myr = MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitShouZhiList","w");  	
        
    }
	
	//页面首次加载显示
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View wview = inflater.inflate(R.layout.myusershouzhi, container,false);		
		return wview;
    }
	
	//加载fragment
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); 
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }


	public void initShouZiHolder(TripleTextHolder shouZiHolder, View child){		
		shouZiHolder.titleView=(TextView)child.findViewById(R.id.shouzhi_msg_txt1);
		shouZiHolder.subtitleView=(TextView)child.findViewById(R.id.shouzhi_msg_txt2);
		shouZiHolder.valueView=(TextView)child.findViewById(R.id.shouzhi_msg_txt3);
	}
	
	public void setShouZiContent(View child,int position){
		
		// Takes the row at position in the shared list; if it is null, the three texts keep their
		// earlier content.
		Map<String,String> onemap =  (Map<String,String>) parent.datalist.get(position);
		if (onemap != null) {					
			((TextView)child.findViewById(R.id.shouzhi_msg_txt1)).setText(onemap.get("updateTime"));
			((TextView)child.findViewById(R.id.shouzhi_msg_txt2)).setText(onemap.get("memo"));
			((TextView)child.findViewById(R.id.shouzhi_msg_txt3)).setText(onemap.get("money"));		
		}
		
	}
	
	//清理缓存
	@Override
    public void onDetach() {
       
		//清除内容
		clearListMemory();
		// The caches are cleared before super.onDetach runs.
		clearChildMemory();	
    	super.onDetach();
    	
    }
	
	
}
