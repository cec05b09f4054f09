/*
 * Shows the addresses of the user in parent.users as a paged pull-down list kept in
 * parent.thirdlist, and lets the user open, add or delete one. Server work goes through
 * MySynTaskRequestFregment, which is given the name of a method to run. That method posts to the
 * server and then names the next step on MessageBus, such as initListView, nodata, delsuccess or
 * updatemylistviewContent. Rows are bound by setAddrItemContent, whose listeners carry each row's
 * position in parent.thirdlist, so after any change to that list the visible rows are bound again
 * through showAddrContent.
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

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;

/**
 * Also receives the onRefresh and onMore callbacks from the PullDownView that initListView sets
 * up.
 */
public class MyUserAddressList extends MyFragmentBase implements PullDownView.OnPullDownListener{
	
	private static final int WHAT_DID_LOAD_DATA = 0;  
    private static final int WHAT_DID_REFRESH = 1;  
    private static final int WHAT_DID_MORE = 2;
    public String myname = "useraddresslist";
    private AddressListAdapter swork;
    private PullDownView mysuperlistview;  
    private ListView mylistview;
    public String hpdtState = "0";
    public String listPdtState = "0";
    private ArrayAdapter mAdapter;
    /**
     * Last page merged into parent.thirdlist: the first load asks for page 1, and each non-empty
     * doingOnMore result adds one.
     */
    int page=1;
    /**
     * Holds what the first MySynTaskRequestFregment call returns; while it is non-null,
     * onActivityCreated rebuilds the list without a new request.
     */
    MyRequestServerFragment myr=null;
    public Map bitmapCache = new HashMap();
    
    @Override
	public void hideAlert(String stopstr){
		super.hideAlert(stopstr);
	}
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
    	View view = inflater.inflate(
	                R.layout.myuser_address_list, container, false);
        return view;  
    }
    
    
    @Override  
    public void onActivityCreated(Bundle paramBundle) {  
        super.onActivityCreated(paramBundle);
        // On first creation myr is null, so the list is fetched; otherwise the view is rebuilt
        // straight from parent.thirdlist with no request.
        if(myr==null){
        	myr = MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitAddressList","w");
        }else{
        	initListView("w");
        }
        
        GestureTouchListener li2 = new GestureTouchListener(this);
        li2.setEvent("intoAddAddress","w");
        this.getView().findViewById(R.id.myuser_addaddress).setOnTouchListener(li2);
    }
    
    public void initListView(String str) {
    	
    	// A new adapter is made on each call and bound to the list inside the PullDownView; the
    	// no-data and empty panels are hidden and the list is shown instead.
    	swork = new AddressListAdapter(this);
    	mysuperlistview = (PullDownView)getView().findViewById(R.id.myuser_address_listview);
    	mysuperlistview.setOnPullDownListener(this);
    	mylistview = mysuperlistview.getListView();
    	mylistview.setAdapter(swork);
    	
    	this.getView().findViewById(R.id.adapter_nodata).setVisibility(View.GONE);
		this.getView().findViewById(R.id.empty_nodata).setVisibility(View.GONE);
		this.getView().findViewById(R.id.myuser_address_listview).setVisibility(View.VISIBLE);
		
    	mysuperlistview.enableAutoFetchMore(true, 1);
    	mysuperlistview.notifyDidLoad();
    }
    
    public void getInitAddressList(String stopstr){
    	try {
   	   		// Asks for the current page for the userId in parent.users, with parent.appNum1 rows
   	   		// per page, and passes the map to parent.getSecCode before sending.
   	   		HashMap listparams = RequestParams.getInstance().createParams();
            listparams.put("page", String.valueOf(page));
            listparams.put("userId", (String) parent.users.get("userId"));
            listparams.put("pageNum", String.valueOf(parent.appNum1));
            parent.getSecCode(listparams);
            // Old data is cleared before the response replaces parent.thirdlist.
            this.clearThirdMemory();
            parent.thirdlist =  (List) parent.myRequestServerPost(listparams,"/findShouAddressList",null,"1");
            // A non-empty result builds the list and an empty one switches to the no-data panel.
            // An ApiException shows its own message, and any other failure shows a fixed text.
            if(parent.thirdlist.size()>0){
            	MessageBus.getInstance().post(5,"initListView","w");
            }else{
        		MessageBus.getInstance().post(5,"nodata","w");
        	}
        } catch (ApiException ie) {  
        	MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ie.message);
    	} catch (Exception e) {
    		MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
 	    }
    }
    
    public void nodata(String str){
		this.getView().findViewById(R.id.adapter_nodata).setVisibility(View.VISIBLE);
		this.getView().findViewById(R.id.empty_nodata).setVisibility(View.GONE);
		this.getView().findViewById(R.id.myuser_address_listview).setVisibility(View.GONE);
	}
    
    public void intoAddAddress(String str){
		// The add screen gets currentaction 'addlist' and no address fields, and this fragment's
		// name is passed to showNextFragment.
		parent.myact = new MyUserAddress();
        ((MyUserAddress)parent.myact).currentaction = "addlist";
        parent.showNextFragment(this.getMyName());
    }
    
    /**
     * A null map does nothing, not even navigation. listindex is the row index as a string and is
     * passed on as listindex.
     */
    public void intoAddressModity(Map addrmap,String listindex){
    	// parent.myact is replaced before the null check, so a null map still leaves a new
    	// MyUserAddress there.
    	parent.myact = new MyUserAddress();
    	if(addrmap != null){
	    	((MyUserAddress)parent.myact).currentaction = "modify";
	    	((MyUserAddress)parent.myact).listindex = listindex;
	    	((MyUserAddress)parent.myact).adId = (String)addrmap.get("adId");
	    	((MyUserAddress)parent.myact).userName = (String)addrmap.get("userName");
	    	((MyUserAddress)parent.myact).userPhone = (String)addrmap.get("userPhone");
	    	((MyUserAddress)parent.myact).realAddress = (String)addrmap.get("realAddress");
	    	((MyUserAddress)parent.myact).emsCode = (String)addrmap.get("emsCode");
	    	((MyUserAddress)parent.myact).isupdate = true;
	        parent.showNextFragment(this.getMyName());
    	}
    }
    
    public void delAddr(String index,String adId){
        // Only asks for confirmation; the alert is given doDelAddr as its callback, together with
        // the same index and adId.
        showMessageAlert("1","确定删除地址","doDelAddr",index,adId);
    }
    
    public void doDelAddr(String index,String adId){
    	this.hideAlert("w");
    	// The delete request map is built here, and then doingDelAddr is scheduled with a progress
    	// message.
    	Map mapp = RequestParams.getInstance().createParams();
    	mapp.put("adId", adId);
    	mapp.put("userId", parent.users.get("userId").toString());
        parent.getSecCode(mapp);
    	this.MySynTaskRequestFregment(parent,this,true,"正在删除地址","doingDelAddr",index,adId);
    }
    
    public void doingDelAddr(String index,String adId){
    	try {
   	   		// No map is built here: getParams is used, and the adId and userId were put into a
   	   		// createParams map by doDelAddr just before this was scheduled.
   	   		HashMap datamap = RequestParams.getInstance().getParams();
   	   		datamap = (HashMap)parent.myRequestServerPost(datamap,"/delShouAddress",null,"0");
   	   		//更新登录后会员的信息
	        parent.users = (HashMap) JSON.parseObject(datamap.get("userdata").toString(), Map.class);
            MessageBus.getInstance().post(5,"delsuccess",index);
        } catch (ApiException ie) {  
        	MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ie.message);
    	} catch(Exception e){
    		MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
 	    }
    }
    
    public void delsuccess(String index){
    	//转为数字索引
    	int idx = Integer.parseInt(index);  
    	parent.thirdlist.remove(idx);
    	//删除成功后重新显示
    	swork.notifyDataSetChanged();
    	mylistview.setSelection(0);
    	// Rows must be bound again because the visible rows still hold listeners with their old
    	// indices.
    	this.showAddrContent();
    }
    
    public void showAddrContent(){
    	//然后设置页面内容
        try{
            // Only on-screen rows are bound again, and getChildAt takes a position relative to the
            // first visible row. With rows 3 to 7 visible and 6 addresses, i runs 3, 4, 5 and
            // binds children 0, 1, 2.
            int vfirst = mylistview.getFirstVisiblePosition();
            int vlast = mylistview.getLastVisiblePosition();
            int amount_off = parent.thirdlist.size();
            for(int i=vfirst;i<=vlast && i>=0 && i<amount_off;i++){
                View row = mylistview.getChildAt(i-vfirst);
                if(row!=null){
                    setAddrItemContent(row,i);
                }
            }
        }catch(Exception e){}
    }	
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onDetach() {
    	// Calls clearThirdMemory before the base detach runs, just as getInitAddressList does
    	// before each fresh load.
    	this.clearThirdMemory();
        super.onDetach();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
	public String getMyName(){
		return myname;
	}

	@Override
	public String showBottomMenu(){
		return "1";
	}

	@Override
	public void onMore() {
		// 加载更多
		MySynTaskRequestFregment(parent,this,false,null,"doingOnMore","w");
	}

	@Override
	public void onRefresh() {
		// doingOnRefresh only calls notifyDidRefresh; the addresses are not fetched again.
		MySynTaskRequestFregment(parent,this,false,null,"doingOnRefresh","w");
	}
	
	public void doingOnRefresh(String saf){
		//刷新完全
		mysuperlistview.notifyDidRefresh();  
	}
	
	public void doingOnMore(String saf){
		try {
   	   		HashMap listparams = RequestParams.getInstance().createParams();
   	   		// Asks for the page after the last loaded one. page advances only when rows come back,
   	   		// so an empty or failed fetch leaves it unchanged and the same page is asked for next
   	   		// time.
   	   		listparams.put("page", String.valueOf(page+1));
   	   		listparams.put("userId", parent.users.get("userId"));
   	   		listparams.put("pageNum", String.valueOf(parent.appNum1));
   	   		parent.getSecCode(listparams);
   	   		List alist = (List) parent.myRequestServerPost(listparams,"/findShouAddressList",null,"1");
   	   		if(alist.size()>0){
   	   			page++;
                MessageBus.getInstance().post(5,"updatemylistviewContent",alist);
   	   		}else{
   	   			//没有等多后页刷新完全
	        	mysuperlistview.notifyFinish();  
   	   		}
      } catch (ApiException ie) {
    	  //没有等多后页刷新完全
          mysuperlistview.notifyFinish();  
          MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ie.message);
      }catch (Exception e) {
    	  //没有等多后页刷新完全
    	  mysuperlistview.notifyFinish();
          MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
      }
	}
	
	public void updatemylistviewContent(List alist){
		try{
        	// Appends the new rows to parent.thirdlist. Page 1 scrolls to the top without
        	// notifyDidMore.
        	parent.thirdlist.addAll(alist);
        	swork.notifyDataSetChanged();
        		//添加之后但是可视之后重新设置可视的cell
        	if(page <=1){
        		mylistview.setSelection(0);
        	}else{
        		// doingOnMore has already advanced page. With page 3 and appNum1 10, preindex is
        		// 20 and the selection is 21.
        		int preindex = (page-1) * parent.appNum1;
        		mylistview.setSelection(1+preindex);
        		mysuperlistview.notifyDidMore();
        	}
        	this.showAddrContent();
        }catch(Exception e){
        }
	}
	
	
	public void setAddrItemContent(View sitem, int index) {
        //将view设置值
        
        Map stu = (Map) parent.thirdlist.get(index);
        TextView atv = (TextView) sitem.findViewById(R.id.addr_nodata_str);
        atv.setText((String)stu.get("realAddress"));
        
        atv = (TextView) sitem.findViewById(R.id.addr_nodata_tips);
        atv.setText("收货人："+(String)stu.get("userName"));        
        
        GestureTouchListener sli = new GestureTouchListener(this);
        sli.setEvent("intoAddressModity",stu,String.valueOf(index));
        sitem.findViewById(R.id.addr_item_layer).setOnTouchListener(sli);
        
       // adId must be present in the entry, since toString is called on it; it goes to delAddr
       // together with the index through the delete icon's listener.
       String adId = stu.get("adId").toString();
       ImageTouchListener ili = new ImageTouchListener(this,this.listjiao7);
       ili.setEvent("delAddr",String.valueOf(index),adId);
       sitem.findViewById(R.id.del_addr_item).setOnTouchListener(ili);
        
    }
	
	
}
