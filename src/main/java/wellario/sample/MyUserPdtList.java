/*
 * Shows a paged, two-column product grid inside a fragment, with search, a category filter and
 * sorting by price. Pages come from /findLessUserHuanList, and when a page has more than 10 items
 * a second call to /findUserMerchants fills in familys for each item still set to "0". Server work
 * runs on request tasks that are started with a method name of this class, and results come back
 * by posting another method name and its arguments through MessageBus. parent.datalist holds what
 * the server returned and showlist holds what is displayed, which seqByPrice may reorder. page,
 * searchName and hpdtClsStr carry the current query across the first load, search, category filter
 * and load-more, and images go into the shared bitmapCache, with far-off bands recycled as the
 * list scrolls.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.common.ApiException;
import wellario.bus.DelayedEventBus;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.myelement.ExpandableRowHolder;
import wellario.myelement.ValueSortComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;
import wellario.sample.pull.PullDownView.OnPullDownListener;

public class MyUserPdtList extends MyFragmentBase implements OnPullDownListener{
	
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;

    private ListScrollListener scrollListener;
	private PdtListAdapter pdtAdapter;
	/**
	 * Set in initListView, so onRefresh, showNextData and showNextNoData need initListView to have
	 * run first.
	 */
	private PullDownView mysuperlistview;
	private ListView mylistview;
	/**
	 * Seven threads are reserved for image loads started through MySynTaskRequestFregmentPng.
	 */
	private ExecutorService SHOW_PNG_EXECUTOR=Executors.newFixedThreadPool(7);
	
	/**
	 * Returned by getMyName and passed to showNextFragment when a product detail is opened.
	 */
	public String myname="userpdtlist";
	@Override
	public String getMyName(){
		return myname;
	}
	
	/**
	 * Sort direction flag that takes only the values "0" and "1", and seqByPrice flips it on each
	 * call.
	 */
	public String sortint="0";
	
	private Spinner currencySpinner;
	
	/**
	 * 1-based page number of the last page loaded. getNextUserPdtList asks for page+1, and
	 * do_huanpdt_search resets it to 1.
	 */
	int page=1;
	
	/**
	 * Built in initclsstree, and setclsname calls notifyDataSetChanged on it, so the tree must
	 * exist before a row is selected.
	 */
	TreeListAdapter clstreeadp=null;
	
	/**
	 * "0" until a tree row is picked. An empty selclsName keeps onActivityCreated from overwriting
	 * the category label.
	 */
	String selclsId="0";
	String selclsName="";
	
	/**
	 * Set only by onActivityCreated when it starts the first load, so a non-null value means this
	 * fragment has requested data at least once.
	 */
	MyRequestServerFragment myr=null; 
	/**
	 * Builds a MyRequestServerFragment, applies the loading flag and message, and runs it on
	 * SHOW_PNG_EXECUTOR with params passed on unchanged. The task is returned so the caller can
	 * keep hold of it.
	 */
	public MyRequestServerFragment MySynTaskRequestFregmentPng(Context context,Fragment fragment,boolean showLoading,String loadingMessage,Object... params) {
		MyRequestServerFragment requestTask = new MyRequestServerFragment(
				context, fragment);
		requestTask.setShowLoading(showLoading);
		requestTask.setLoadingMessage(loadingMessage);
		requestTask.executeOnExecutor(SHOW_PNG_EXECUTOR, params);
		return requestTask;
	}
	
	/**
	 * The spinner holds a single fixed entry and is disabled, so it shows that entry but the user
	 * cannot change it.
	 */
	public void initMySpinner(){
		currencySpinner=(Spinner)getView().findViewById(R.id.hpdtlist_spinner);
	    String[] items=new String[1];
	    items[0]="金币";
	    
	    ArrayAdapter<String>adapter1 = new ArrayAdapter<String>(parent,R.layout.myspinner_style,items);
	    adapter1.setDropDownViewResource(R.layout.myspinner_dropdown_style);
	    currencySpinner.setAdapter(adapter1); 
	    currencySpinner.setOnItemSelectedListener(new PdtListSelectListener(this));
	    currencySpinner.setEnabled(false);
	}
	
	/**
	 * Refills the search box from searchName when the view is recreated. Then each of the four
	 * buttons is bound to a method of this class by name, with "w" as the argument.
	 */
	public void initPdtLayout(){
		if(searchName!=null){
			EditText etv=(EditText)getView().findViewById(R.id.huanpdt_searchtext);
			etv.setText(searchName);
		}
		GestureTouchListener event1=new GestureTouchListener(this);
		event1.setEvent("showClsTree","w");
		getView().findViewById(R.id.hpdtlist_clsbtn).setOnTouchListener(event1);
		GestureTouchListener event2=new GestureTouchListener(this);
		event2.setEvent("seqByPrice","w");
		getView().findViewById(R.id.hpdtlist_pricebtn).setOnTouchListener(event2);
		GestureTouchListener event3=new GestureTouchListener(this);
		event3.setEvent("do_huanpdt_search","w");
		getView().findViewById(R.id.huanpdt_searchbtn_huanpdtlist).setOnTouchListener(event3);
		GestureTouchListener event4=new GestureTouchListener(this);
		event4.setEvent("intoFuJinQuan","w");
		getView().findViewById(R.id.bianli_huanpdtlist).setOnTouchListener(event4);
	}
	
	/**
	 * Event target named on the tree's SingleExpandClickListener, and it forwards to setclsname.
	 */
	public void selectTreeItem(TreeElement element,String level,String selid,String selname){
		setclsname(element,level,selid,selname);
	}
	
	/**
	 * Frees a slot in threadSeq so setPdtItemContent may start another image load. It is called by
	 * name through DelayedEventBus.
	 */
	public void clearSeq(String seq){
		threadSeq.remove(seq);
	}
	
	/**
	 * clstree is built in initclsstree, which onActivityCreated runs before any button is bound.
	 */
	public void showClsTree(String www){
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);  
	}
	
     /**
      * Items in display order. Row r shows items 2r and 2r+1, and seqByPrice sorts this list but
      * not parent.datalist.
      */
     public List showlist=new ArrayList();  //当前显示的对象
     /**
      * Category ids gathered by clsTreeOk. It is cleared on each call, so only the latest pick
      * counts.
      */
     public List idlist=new ArrayList();
	
     /**
      * Uses hpdtcls_list1 when it is non-empty and clstreelist otherwise, the same choice
      * initclsstree and onActivityCreated make. It gathers ids for selclsId into idlist, closes
      * the tree and builds the filter string before searching.
      */
     public void clsTreeOk(String www){
		idlist.clear();
		if(parent.hpdtcls_list1.size()>0){
		    parent.get_DG_childid1(parent.hpdtcls_list1, selclsId, idlist);
		}else{
			parent.get_DG_childid1(parent.clstreelist, selclsId, idlist);
		}
		hideClsTreeView(www);
		hpdtClsStr="";
		// Joins the ids with commas, so ids 3, 8 and 11 give "3,8,11". An empty idlist leaves
		// hpdtClsStr as "".
		for(int i=0;i<idlist.size();i++){
			if(i<=0){
			    hpdtClsStr=idlist.get(i).toString();
			}else{
				hpdtClsStr=hpdtClsStr+","+idlist.get(i).toString();
			}
		}
		// Must follow the join, because the search request reads hpdtClsStr.
		do_huanpdt_search("w");
		TextView floorname=(TextView)getView().findViewById(R.id.frag_hpdt_clsname);
    	floorname.setText(selclsName); 
    }
     
	 /**
	  * First load, started by name from onActivityCreated. It sends page, pageNum and an optional
	  * searchName but no hpdtClsStr. The list and image caches are cleared before the request, so
	  * a failed request still leaves them empty.
	  */
	 public void getInitUserPdtList(String www){
		 try{
 			Map mapKey = RequestParams.getInstance().createParams();
 		    mapKey.put("page",String.valueOf(page));
			mapKey.put("pageNum",String.valueOf(pernum));
			if(searchName!=null){
			    mapKey.put("searchName",searchName);	
			}
			parent.getSecCode(mapKey);
			clearListMemory();  //先清空内存中datalist原有的对象
			clearImgMemory();   //先清空bitmapcache原有的对象
			showlist.clear();   //清空本类对应的对象
			
		    // The whole response replaces parent.datalist, and showlist gets a copy of its
		    // entries.
		    parent.datalist=(List)parent.myRequestServerPost(mapKey,"/findLessUserHuanList",null,"1");
 		 if(parent.datalist.size()>0){
    		 showlist.addAll(parent.datalist);
    		 
    		 // initListView is posted instead of called directly, and it builds the list from
    		 // showlist.
    		 MessageBus.getInstance().post(5,"initListView","w");
    		 // Merchant families are fetched only for pages with more than 10 items. The ids are
    		 // joined as in clsTreeOk, for example "7,9,12".
    		 if(parent.datalist.size()>10){
    		     Map mapKey2 = RequestParams.getInstance().createParams();
    		     parent.getSecCode(mapKey2);
    		     String pdtStr="";
    		     for(int i=0;i<showlist.size();i++){
    				 Map one=(Map)showlist.get(i);
    			      if(i<=0){
    			    	pdtStr=one.get("shId").toString();
    			      }else{
    			       pdtStr=pdtStr+","+one.get("shId").toString();
    			      }
    		     }
    		     mapKey2.put("shIds",pdtStr);  
    		     Map merFamily=(Map)parent.myRequestServerPost(mapKey2,"/findUserMerchants",null,"0");
    		     for(int i=0;i<showlist.size();i++){
				       Map one=(Map)showlist.get(i);
				       // Only items whose familys is "0" are patched, each from the response entry
				       // keyed by its shId, so every such shId needs an entry there.
				       if(one.get("familys").toString().equals("0")){
				    	   one.put("familys",merFamily.get(one.get("shId").toString()).toString());
				       }
    		     }
    		 }
		  }else{
			 // An empty result still builds the list view, so the pull-down view is wired up even
			 // with no items.
			 MessageBus.getInstance().post(5,"initListView","w");
		  }
		 }catch(ApiException e){
			 MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);	
			 Alerts.getInstance().hideNewLoading(); 
		 }catch(Exception e1){
			 Alerts.getInstance().hideNewLoading();
		 }
	 }
	 
	 /**
	  * First visible row as last recorded by showviewdata. initListView scrolls back to it.
	  */
	 public int showline=0;
	 /**
	  * Creates a fresh adapter and wires the pull-down view to this fragment for refresh and
	  * load-more. It also attaches the scroll listener that calls showviewdata by name.
	  */
	 public void initListView(String www){
		 pdtAdapter=new PdtListAdapter(this);
		 
		 mysuperlistview=(PullDownView)getView().findViewById(R.id.huanpdt_list);
		 mysuperlistview.setOnPullDownListener(this);
		 mylistview = mysuperlistview.getListView();
		 mylistview.setAdapter(pdtAdapter);
		 
		 mylistview.setDivider(null);
		 
		 scrollListener=new ListScrollListener(this,"showviewdata");
		 mylistview.setOnScrollListener(scrollListener);
		 
		 // Turns on automatic load-more, which reaches onMore.
		 mysuperlistview.enableAutoFetchMore(true, 1);
		 mysuperlistview.notifyDidLoad();
		 // Restores the scroll position when the fragment is rebuilt from data already held in
		 // parent.datalist.
		 mylistview.setSelection(showline);
		 Alerts.getInstance().hideNewLoading();
	 }
	 /**
	  * Bound to the tree's cancel button, and also called by clsTreeOk after a pick.
	  */
	 public void hideClsTreeView(String www){
			 Alerts.getInstance().hideTreeView(); 
	 }
    /**
     * Tree view shown in the alert by showClsTree, inflated anew on each onActivityCreated.
     */
    private View clstree;
   
     
    /**
     * Records the picked id and name, then moves the selected mark from lastElement to element so
     * only one row shows as selected. The filter is applied only when clsTreeOk runs.
     */
    public void setclsname(TreeElement element,String level,String selid,String selname){
     	this.selclsId=selid;
		this.selclsName=selname;
		if(lastElement!=null){
			lastElement.setSelected(false);
		}
		lastElement=element;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
     }
	/**
	 * Both the adapter and the click listener are built over the same list, hpdtcls_list1 when it
	 * is non-empty and clstreelist otherwise, so rows and clicks refer to the same elements.
	 */
	public void initclsstree(){
		clstree=LayoutInflater.from(parent).inflate(R.layout.my_pdtcls_tree,null);
		if(parent.hpdtcls_list1.size()>0){
		    clstreeadp=new TreeListAdapter(parent,this,parent.dip2px(25),parent.dip2px(13),parent.hpdtcls_list1);
		}else{
			clstreeadp=new TreeListAdapter(parent,this,parent.dip2px(25),parent.dip2px(13),parent.clstreelist);
		}
		clstreeadp.setEventName("setclsname");
		ListView treeList=(ListView)clstree.findViewById(R.id.tree_listView_id);
		treeList.setAdapter(clstreeadp);
		
		SingleExpandClickListener tree_listener;
		if(parent.hpdtcls_list1.size()>0){
		     tree_listener=new SingleExpandClickListener(this,parent.hpdtcls_list1,clstreeadp);
		}else{
			 tree_listener=new SingleExpandClickListener(this,parent.clstreelist,clstreeadp);
		}
		// Clicks reach selectTreeItem, and the adapter's own event name reaches setclsname. Both
		// paths end in setclsname.
		tree_listener.setEventName("selectTreeItem");
		treeList.setOnItemClickListener(tree_listener);
		
		// The confirm button applies the filter through clsTreeOk, and the cancel button only
		// hides the tree.
		ImageTouchListener event1=new ImageTouchListener(this,btnjiao);
		event1.setEvent("clsTreeOk","w");
		clstree.findViewById(R.id.tree_surebutton_id).setOnTouchListener(event1);
		ImageTouchListener event3=new ImageTouchListener(this,btnjiao);
		event3.setEvent("hideClsTreeView","w");
		clstree.findViewById(R.id.tree_canclebutton_id).setOnTouchListener(event3);
	}
	
	/**
	 * Value returned to the base class through showBottomMenu.
	 */
	public String showBottom="1";
	@Override
	public String showBottomMenu(){
		return showBottom;
	}
	
	/**
	 * Only inflates the layout. All wiring waits for onActivityCreated, when getView() is
	 * available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v1=inflater.inflate(R.layout.fragment_hpdt_list,container,false);
		return v1;
	}
	/**
	 * The spinner, tree and buttons are set up first, because initListView and the first load both
	 * depend on the view.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMySpinner(); 
		initclsstree();
		initPdtLayout();
		// When returning with data already loaded, the list is rebuilt without a request.
		// Otherwise the first load starts with no loading dialog.
		if(myr!=null&&parent.datalist.size()>0){
			 initListView("w"); 
		}else{
		     myr=MySynTaskRequestFregment(parent,this,false,"正在加载商品列表","getInitUserPdtList","w");
		}
        try{
        	// Marks the remembered category in the tree. Any failure here is ignored, so the
        	// screen still opens.
        	if(parent.hpdtcls_list1.size()>0){
        	    init_DG_childen_edit_data(parent.hpdtcls_list1, selclsId);
        	}else{
        		init_DG_childen_edit_data(parent.clstreelist, selclsId);
        	}
        	// Restores the category label only when a category was picked before.
        	if(!selclsName.equals("")){
				TextView floorname=(TextView)getView().findViewById(R.id.frag_hpdt_clsname);
		    	floorname.setText(selclsName); 
	        }
        }catch(Exception e){}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Releases the list and child memory before detaching.
	 */
	@Override
	public void onDetach(){
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}

	/**
	 * Loads more only when no load-more is pending and the adapter holds more than 30 entries.
	 * Setting nextlock to false blocks repeats until showNextData or showNextNoData sets it back.
	 */
	@Override
	public void onMore() {
		if(nextlock&&pdtAdapter.getCount()>30){
    		nextlock=false;
    		nextview.findViewById(R.id.pdtlist_pdauold_proessbar).setVisibility(View.VISIBLE);
    		TextView moreText=(TextView)nextview.findViewById(R.id.pdtlist_pdauold_btn);
    		moreText.setText("正在加载内容");
    		 
    		// Runs without a loading dialog, because the footer in nextview shows progress
    		// instead.
    		MySynTaskRequestFregment(parent,this,false,null,"getNextUserPdtList","w");
		}
	}
	
	/**
	 * Unlike the first load, this request also sends hpdtClsStr, so a category filter carries into
	 * later pages.
	 */
	public void getNextUserPdtList(String www){
		 try{
	 		Map mapKey = RequestParams.getInstance().createParams();
	 	    // page is advanced once the next page has come back. do_huanpdt_search sets it back to 1.
	 	    mapKey.put("page",String.valueOf(page+1));
			mapKey.put("pageNum",String.valueOf(pernum));
			if(searchName!=null){
			    mapKey.put("searchName",searchName);	
			}
			mapKey.put("hpdtClsStr",hpdtClsStr);
			parent.getSecCode(mapKey);
			List templist=(List)parent.myRequestServerPost(mapKey,"/findLessUserHuanList",null,"1");
			// Advanced even when the page is empty. If the request throws, this line is skipped
			// and page stays the same.
			page++;
			if(templist.size()>0){
	    		// showNextData receives the same map objects, so the family patching below also
	    		// shows up in those entries.
	    		MessageBus.getInstance().post(5,"showNextData",templist);
	    		if(templist.size()>10){
	    		    Map mapKey2 = RequestParams.getInstance().createParams();
	    		    parent.getSecCode(mapKey2);
	    			String pdtStr="";
	    		    for(int i=0;i<templist.size();i++){
	    				 Map one=(Map)templist.get(i);
	    			      if(i<=0){
	    			    	pdtStr=one.get("shId").toString();
	    			      }else{
	    			       pdtStr=pdtStr+","+one.get("shId").toString();
	    			      }
	    		     }
	    		     mapKey2.put("shIds",pdtStr);  
	    		     Map merFamily=(Map)parent.myRequestServerPost(mapKey2,"/findUserMerchants",null,"0");
	    		     for(int i=0;i<templist.size();i++){
					       Map one=(Map)templist.get(i);
					       if(one.get("familys").toString().equals("0")){
					    	   one.put("familys",merFamily.get(one.get("shId").toString()).toString());
					       }
	    		     }
	    		}
			}else{
				// An empty page ends load-more and releases nextlock.
				MessageBus.getInstance().post(5,"showNextNoData","w");
			}
		 }catch(ApiException e){
			 MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
			 MessageBus.getInstance().post(5,"showNextNoData","w");
			 Alerts.getInstance().hideNewLoading();
		 }catch(Exception e1){
			 MessageBus.getInstance().post(5,"showNextNoData","w");
			 Alerts.getInstance().hideNewLoading();
		 }
	}
	
	/**
	 * Pops the back stack through "appindex", inclusive, then shows a MyUserQuanList as the next
	 * fragment under that name.
	 */
	public void intoFuJinQuan(String www){
		 parent.getSupportFragmentManager().popBackStack("appindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		 parent.myact=new MyUserQuanList();
		 parent.showNextFragment2("appindex");
	}
	
	/**
	 * The search is posted by name, and the pull-down is told it finished right away, before the
	 * search request completes.
	 */
	@Override
	public void onRefresh() {
		MessageBus.getInstance().post(70,"do_huanpdt_search","w");
		mysuperlistview.notifyDidRefresh();
	}
	
	 /**
	  * Null until the first search. From then on it holds the box text, which may be "".
	  */
	 public String searchName=null;
	 /**
	  * Comma-joined category ids from clsTreeOk. "" means no category was picked.
	  */
	 public String hpdtClsStr="";
	 /**
	  * Page size sent as pageNum on every list request.
	  */
	 public int pernum=100;
	 /**
	  * Resets to page 1 and takes the search text from the box into searchName, which the next
	  * pages send.
	  * doing_huanpdt_search reads this map back through getParams, so no other createParams
	  * call should run between the two.
	  */
	 public void do_huanpdt_search(String aaa){
		     page=1;
		     EditText ev1=(EditText)getView().findViewById(R.id.huanpdt_searchtext);
		     // An empty box gives "" and not null, so later pages send searchName as "".
		     searchName=ev1.getText().toString();

		     Map mapKey = RequestParams.getInstance().createParams();
	 		 mapKey.put("page",String.valueOf(page));
	 		 mapKey.put("pageNum",String.valueOf(pernum));
	 		 mapKey.put("searchName",searchName);
	 		 mapKey.put("hpdtClsStr",hpdtClsStr);
	 		 parent.getSecCode(mapKey);
	 		 // The task is started by name, and doing_huanpdt_search runs on it.
	 		 MySynTaskRequestFregment(parent,this,false,"正在查找中","doing_huanpdt_search","w");
	 }
	 
	 /**
	  * Sends the map prepared by do_huanpdt_search and replaces parent.datalist with the result.
	  * searchOver is posted before the merchant families are patched, and both work on the same
	  * map objects.
	  */
	 public void doing_huanpdt_search(String aaa){
		 try{
			 Map mapKey2 = RequestParams.getInstance().getParams();
			 clearListMemory();
		     parent.datalist=(List)parent.myRequestServerPost(mapKey2,"/findLessUserHuanList",null,"1");
		     
		     MessageBus.getInstance().post(5,"searchOver","w");
		     if(parent.datalist.size()>10){
		        Map mapKey3 = RequestParams.getInstance().createParams();
		        parent.getSecCode(mapKey3);
				String pdtStr="";
				for(int i=0;i<parent.datalist.size();i++){
				  Map one=(Map)parent.datalist.get(i);
				  if(i<=0){
			    	pdtStr=one.get("shId").toString();
			      }else{
			       pdtStr=pdtStr+","+one.get("shId").toString();
			      }
			 
				}
				mapKey3.put("shIds",pdtStr);
				Map merFamily2=(Map)parent.myRequestServerPost(mapKey3,"/findUserMerchants",null,"0");
			    for(int i=0;i<parent.datalist.size();i++){
				      Map one=(Map)parent.datalist.get(i);
				      if(one.get("familys").toString().equals("0")){
				    	  one.put("familys",merFamily2.get(one.get("shId").toString()).toString());
				      }
		    	}
		     }
		 }catch(ApiException e){
			 MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
			 Alerts.getInstance().hideNewLoading();
		 }catch(Exception e){
			 Alerts.getInstance().hideNewLoading();
		 }
	 }
	 
	 /**
	  * Clearing threadSeq lets new image loads start. The list is emptied and scrolled to the top,
	  * and the caches are cleared before the new results are added, so no bitmap from the old
	  * results is shown. Any exception is ignored.
	  */
	 public void searchOver(String www){
		    threadSeq.clear();
		    try{
		    	showlist.clear();
			    pdtAdapter.refresh();
			    mylistview.setSelection(0);
			    clearImgMemory(); 
			    if(parent.datalist.size()>0){
				    showlist.addAll(parent.datalist);
				    pdtAdapter.refresh();
				    showPdtContent("w");
		 	    }
			    Alerts.getInstance().hideNewLoading();
		    }catch(Exception e){}
	 }
	 /**
	  * Scroll callback. start and end are row indexes, and each row holds two items.
	  */
	 public void showviewdata(String start,String end){
		    showline=Integer.parseInt(start);
	        // Converts rows to item indexes, so start row 50 becomes item 100. myClearRangData
	        // then frees items 53..65 and 135..147.
	        String stStart=String.valueOf(Integer.parseInt(start)*2);
	        String stEnd=String.valueOf(Integer.parseInt(end)*2);
	    	// Clears the pending image loads before the visible rows are filled again.
	    	threadSeq.clear();
	    	MessageBus.getInstance().post(5,"showPdtContent","w");
	    	myClearRangData(stStart,stEnd,"hpdtId","_hpdt");
	 }
	 
	 /**
	  * Sequence strings of image loads started by setPdtItemContent. That method starts another
	  * load only while fewer than 5 keys are held.
	  */
	 public Map threadSeq=new HashMap();
	 
	/**
	 * Appends the page to both parent.datalist and showlist, so later parent.datalist.indexOf
	 * lookups in lookUserPdtData still find the new items.
	 */
	public void showNextData(List templist){
			parent.datalist.addAll(templist);
			showlist.addAll(templist);
	    	// Keeps the current scroll position while the adapter refreshes.
	    	mylistview.setSelection(mylistview.getFirstVisiblePosition());  
			pdtAdapter.refresh();
			mysuperlistview.notifyDidMore();
			nextview.findViewById(R.id.pdtlist_pdauold_proessbar).setVisibility(View.GONE);
			TextView moreText=(TextView)nextview.findViewById(R.id.pdtlist_pdauold_btn);
			moreText.setText("点击发现更多内容");
	    	showPdtContent("w");
	    	// Released only after the footer has been reset.
	    	nextlock=true;
	 }
	 
	/**
	 * row is a row index, because findDiskOrNetImg halves the item index before posting. Only the
	 * first four visible rows are updated, and getChildAt is indexed relative to the first visible
	 * row.
	 */
	public void showbitmap2(String side,String cacheKey,String row,String seq){
    	// rowIndex is turned into a child index by taking away the first visible position.
    	int rowIndex=Integer.parseInt(row);
    	int firstpos=mylistview.getFirstVisiblePosition(); 
    	try{
    	// Only rows firstpos to firstpos+3 are updated. For firstpos 10, rows 10 to 13 qualify and
    	// getChildAt gets 0 to 3.
    	if(rowIndex>=firstpos&&rowIndex<=firstpos+3){
    		View rowView=mylistview.getChildAt(rowIndex-firstpos);
   	        if(rowView!=null){
   		         ExpandableRowHolder holder = (ExpandableRowHolder) rowView.getTag();
	  		     ProgressBar theprobar;
	  		     ImageView theImgView;
	  		     if(side.equals("left")){
	  			      theprobar =holder.leftProgress;
	  			      theImgView =holder.leftIcon;
	  		     }else{
	  		    	  theprobar =holder.rightProgress;
		  		      theImgView =holder.rightIcon;
	  		     }
		  		 // Acts only while the spinner shows, so a row that already shows an image is left
		  		 // as it is.
		  		 if(theprobar.getVisibility()==View.VISIBLE){
		  		     theprobar.setVisibility(View.GONE);
		  		     if(bitmapCache.get(cacheKey)!=null){
		  		         theImgView.setImageBitmap((Bitmap) bitmapCache.get(cacheKey));   		         
		  		     }else{
		  		    	// A cache miss after the load shows the default product icon instead.
		  		    	theImgView.setImageResource(R.drawable.pdthuan_morenicon);
		  		     }
		  		 theImgView.setVisibility(View.VISIBLE);
		  		}
   	        }
    	}
    	}catch(Exception e){}
    }
	
	/**
	 * item is an item index into showlist. The disk file name is the part of hpdtBgImg after the
	 * last '/', so "a/b/c.png" becomes "c.png". The UI update goes through MessageBus, not direct
	 * view calls.
	 */
	public void findDiskOrNetImg(String item,String side,String displaywidth,String seq){
		       // Runs on a request task started by setPdtItemContent or setPdtItemContentNoLimit.
		       // The image is loaded into bitmapCache under hpdtId plus "_hpdt", the key the row
		       // builders check.
		       int index=Integer.parseInt(item);
		       Object  oo =showlist.get(index);
		       if(oo!=null){
		    	   Map one=(Map)oo;
		    	   String hpdtId=(String)one.get("hpdtId");
		    	   String hpdtImgName1=(String)one.get("hpdtBgImg");
		     	   String hpdtImgName=hpdtImgName1.substring(hpdtImgName1.lastIndexOf("/")+1);
		     	   try{
		    			    // Two items share a row, so item 7 maps to row 3 and its side tells
		    			    // which column to update.
		    			    int row=index/2;
		    		     	parent.CheckAndDownloadDiskImage_small(bitmapCache,parent.filepath_png+hpdtImgName,(String)one.get("hpdtBgImg"),hpdtId+"_hpdt",Integer.parseInt(displaywidth));
		    			    MessageBus.getInstance().post(5,"showbitmap2",side,hpdtId+"_hpdt",String.valueOf(row),seq);
		    			    // The seq stays in threadSeq for 1200 ms after the update is posted,
		    			    // so new loads are throttled for that time.
		    			    DelayedEventBus.getInstance().post(1200,"clearSeq" , seq);   //延时清除执行标记
		    	      }catch(Exception e){
		    	      }
		    }
	   }
	
	/**
	 * Frees cached bitmaps in two bands of item indexes around start, 47 to 35 before it and 35 to
	 * 47 after it. For start 100 that is items 53..65 and 135..147, and items 66..134 stay cached.
	 * Indexes outside showlist are skipped. The cache key is the item's keyName value plus keysuff.
	 */
	public void myClearRangData(String start,String end,String keyName,String keysuff){
    	// Both bands are checked against this size, so a list shorter than start-35 frees nothing.
    	int maxpos=showlist.size();
    	int startpos=Integer.parseInt(start)-47;
    	int endpos=Integer.parseInt(start)-35;
    	// For start 20 the lower band is -27..-15, so every index is skipped.
    	for(int i=startpos;i<=endpos;i++){
    		if(i<0||i>=maxpos) continue;
    		Object  oo =showlist.get(i);
    		if(oo!=null){
    		    Map one=(Map)oo;
    	        String acckey=(String)one.get(keyName);
	       	    Bitmap image=(Bitmap) bitmapCache.get(acckey+keysuff);	
	    	    if(image!=null){
		    	 bitmapCache.remove(acckey+keysuff);
		    	 // The bitmap is removed from the cache before it is recycled, so no later lookup
		    	 // returns a recycled bitmap.
		    	 image.recycle();   
	    	    }
    		}
    	}
    	startpos=Integer.parseInt(start)+35;
    	endpos=Integer.parseInt(start)+47;
    	for(int i=startpos;i<=endpos;i++){
    		if(i<0||i>=maxpos) continue;
    		Object  oo =showlist.get(i);
    		if(oo!=null){
    		    Map one=(Map)oo;
    	        String acckey=(String)one.get(keyName);
	       	    Bitmap image=(Bitmap) bitmapCache.get(acckey+keysuff);	
	    	    if(image!=null){
		    	 bitmapCache.remove(acckey+keysuff);
		    	 image.recycle();   
	    	    }
    		}
    	}
		
		// Requests a collection after the bitmaps have been freed.
		System.gc();
    }
	
	
	/**
	 * Fills the first four visible rows from showlist. It uses setPdtItemContentNoLimit, so loads
	 * started here are not limited by threadSeq. Any exception is ignored.
	 */
	public void showPdtContent(String ww){
		try{
		 int firstpos=mylistview.getFirstVisiblePosition();
		 // Four rows at most, matching the row window in showbitmap2.
		 int lastpos=firstpos+4;
		 int maxpos=showlist.size();
  	     for(int i = firstpos; i < lastpos; i++) {  
  	    	 // Stops at the first index past showlist.size().
  	    	 if(i<0||i>=maxpos) break;
  	    	 View rowView=mylistview.getChildAt(i - firstpos);  //获取当前可显示的指定位置的图片控件对象
  	    	 if(rowView!=null){
  		    	  setPdtItemContentNoLimit((ExpandableRowHolder)rowView.getTag(),i);  
  	    	 }
  	     } 
		}catch(Exception e2){}
	}
	
	/**
	 * The comparator takes sortint before it is flipped, so each call sorts the opposite way from
	 * the last. Only showlist is sorted.
	 */
	public void seqByPrice(String ww){
		 ValueSortComparator pComparator=new ValueSortComparator(sortint,"hpdtCoins");
	     if(sortint.equals("0")){
		     sortint="1";
	     }else{
	    	 sortint="0";
	     }
	    	
    	 // After sorting, the view jumps to the top and the visible rows are filled again from the
    	 // new order.
    	 Collections.sort(showlist, pComparator);
    	 mylistview.setSelection(0);   
    	 showPdtContent("w");
	}
	
	/**
	 * Load-more footer. onMore, showNextData and showNextNoData all read it, so it must be set
	 * before the list can load more.
	 */
	public View nextview=null;
	/**
	 * nextlock is true when no load-more is pending.
	 */
	public boolean toplock=true,nextlock=true;
	
	/**
	 * Ends the load-more state on the pull-down view and resets the footer. It then releases
	 * nextlock so a later scroll may try again.
	 */
	public void showNextNoData(String www){
	   	  mysuperlistview.notifyFinish();
		  nextview.findViewById(R.id.pdtlist_pdauold_proessbar).setVisibility(View.GONE);
		  TextView moreText=(TextView)nextview.findViewById(R.id.pdtlist_pdauold_btn);
		  moreText.setText("没有发现更多内容");
		  nextlock=true;
      }

	
	/**
	 * Fills one row with item rindex*2 on the left and rindex*2+1 on the right. The left item is
	 * read without a bounds check, so rindex*2 must be below showlist.size().
	 */
	public void setPdtItemContent(ExpandableRowHolder  holder,int rindex){
	    // Each tile is square and takes half the width left after 30 dp. With nowwidth 1080 and
	    // dip2px(30) giving 90, each tile is 495 px.
	    int showwidth=(parent.nowwidth-parent.dip2px(30))/2;
	    Map oneitem=null;
	    
		Object oo=showlist.get(rindex*2);
 		if(oo!=null){
 			oneitem=(Map)oo;
          	String oneid=(String)oneitem.get("hpdtId");
         	
         	ViewGroup.MarginLayoutParams layout_params = (ViewGroup.MarginLayoutParams)holder.leftLayout.getLayoutParams();
            layout_params.width = showwidth; 
            layout_params.height = showwidth;
            
          	if(bitmapCache.containsKey(oneid+"_hpdt")){
	         	    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.leftIcon.setImageBitmap((Bitmap) bitmapCache.get(oneid+"_hpdt")); 
                    holder.leftProgress.setVisibility(View.GONE);
         	 }else{
         		    // On a cache miss a load starts only while fewer than 5 are pending, but the
         		    // spinner is shown in both cases.
         		    if(threadSeq.size()<5){
         		    	// The current time in milliseconds is the sequence key. clearSeq or a
         		    	// threadSeq.clear later removes it.
         		    	String seqStr1=String.valueOf(System.currentTimeMillis());
         			    threadSeq.put(seqStr1, "w");
         		    	MySynTaskRequestFregmentPng(parent,this,false,null,"findDiskOrNetImg",String.valueOf(rindex*2),"left",String.valueOf(showwidth),seqStr1);
         		    }
         		    holder.leftIcon.setVisibility(View.GONE);
        	  		holder.leftProgress.setVisibility(View.VISIBLE);
         	  }
          	holder.leftTitle.setText((String)oneitem.get("hpdtName"));
            String showmsg=(String)oneitem.get("hpdtCoins")+"金币";
            // The value is parsed as a Float and cut to an int. 0.5 gives 0 and no amount is
            // added, while 2.5 gives 2 and "+2.5" with the unit is added.
            if((new Float(oneitem.get("moneyPercent").toString())).intValue()!=0){
            	showmsg=showmsg+"+"+oneitem.get("moneyPercent").toString()+"元";
            }
            holder.leftSubtitle.setText(showmsg);
            
            holder.leftValue.setText("销量:"+(String)oneitem.get("havePdtNum"));
            holder.leftValue.setVisibility(View.VISIBLE); 
            holder.leftBadge.setVisibility(View.GONE);
            
            GestureTouchListener event1=new GestureTouchListener(this);
            // The touch target carries the item index, and lookUserPdtData resolves it against
            // showlist.
            event1.setEvent("lookUserPdtData",String.valueOf(rindex*2));
		    holder.leftIcon.setOnTouchListener(event1); 
         }  
      
         // Made visible before the right-item check, so a reused row does not stay hidden from an
         // earlier use.
         holder.bottomLayout.setVisibility(View.VISIBLE); 
           // A row with an odd last item hides the right half with INVISIBLE, which keeps its
           // space in the layout.
           if((rindex*2+1)<showlist.size()){
                Object oo1=showlist.get(rindex*2+1);
          		if(oo1!=null){
          		 
          			Map oneitem1=(Map)oo1;
          			String oneid1=(String)oneitem1.get("hpdtId");
          	
          			ViewGroup.MarginLayoutParams layout_params1 = (ViewGroup.MarginLayoutParams)holder.rightLayout.getLayoutParams();
                    layout_params1.width = showwidth; 
                    layout_params1.height = showwidth;
         
	         	    if(bitmapCache.containsKey(oneid1+"_hpdt")){
	         	    	holder.rightIcon.setVisibility(View.VISIBLE);
	         	    	holder.rightIcon.setImageBitmap((Bitmap) bitmapCache.get(oneid1+"_hpdt")); 
	         	    	holder.rightProgress.setVisibility(View.GONE);
	         	    }else{
	         		    if(threadSeq.size()<5){
	         		    	String seqStr1=String.valueOf(System.currentTimeMillis());
	         			    threadSeq.put(seqStr1, "w");
	         		    	MySynTaskRequestFregmentPng(parent,this,false,null,"findDiskOrNetImg",String.valueOf(rindex*2+1),"right",String.valueOf(showwidth),seqStr1);
	         		    }
	         		    holder.rightIcon.setVisibility(View.GONE);
	        	  		holder.rightProgress.setVisibility(View.VISIBLE);
	         	    }
	         	    holder.rightTitle.setText((String)oneitem1.get("hpdtName"));
	                String showmsg=(String)oneitem1.get("hpdtCoins")+"金币";
	                if((new Float(oneitem1.get("moneyPercent").toString())).intValue()!=0){
	                	showmsg=showmsg+"+"+oneitem1.get("moneyPercent").toString()+"元";
	                }
	                holder.rightSubtitle.setText(showmsg);
	                holder.rightValue.setText("销量:"+(String)oneitem1.get("havePdtNum"));
	                holder.rightValue.setVisibility(View.VISIBLE); 
	                holder.rightBadge.setVisibility(View.GONE);	                
	                GestureTouchListener event1=new GestureTouchListener(this);
	                event1.setEvent("lookUserPdtData",String.valueOf(rindex*2+1));
	   		        holder.rightIcon.setOnTouchListener(event1);  
          		}       
           }else{
              holder.bottomLayout.setVisibility(View.INVISIBLE);  
         }

	}
	  
	  /**
	   * Same layout as setPdtItemContent, but a load starts on every cache miss, with no threadSeq
	   * check. It uses MySynTaskRequestFregment with seq "0" instead of the image pool.
	   */
	  public void setPdtItemContentNoLimit(ExpandableRowHolder  holder,int rindex){
		    int showwidth=(parent.nowwidth-parent.dip2px(30))/2;
		    Map oneitem=null;
		    
			Object oo=showlist.get(rindex*2);
	 		if(oo!=null){
	 			oneitem=(Map)oo;
	          	String oneid=(String)oneitem.get("hpdtId");
	         	
	         	ViewGroup.MarginLayoutParams layout_params = (ViewGroup.MarginLayoutParams)holder.leftLayout.getLayoutParams();
	            layout_params.width = showwidth; 
	            layout_params.height = showwidth;
	            
	          	if(bitmapCache.containsKey(oneid+"_hpdt")){
		         	    holder.leftIcon.setVisibility(View.VISIBLE);
	                    holder.leftIcon.setImageBitmap((Bitmap) bitmapCache.get(oneid+"_hpdt")); 
	                    holder.leftProgress.setVisibility(View.GONE);
	         	 }else{
	         		    // Each call for a row not yet cached starts another load, so repeated
	         		    // calls before an image arrives start more than one.
	         		    MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(rindex*2),"left",String.valueOf(showwidth),"0");
	         		    holder.leftIcon.setVisibility(View.GONE);
	        	  		holder.leftProgress.setVisibility(View.VISIBLE);
	         	  }
	          	holder.leftTitle.setText((String)oneitem.get("hpdtName"));
	            String showmsg=(String)oneitem.get("hpdtCoins")+"金币";
	            if((new Float(oneitem.get("moneyPercent").toString())).intValue()!=0){
	            	showmsg=showmsg+"+"+oneitem.get("moneyPercent").toString()+"元";
	            }
	            holder.leftSubtitle.setText(showmsg);
	            
	            holder.leftValue.setText("销量:"+(String)oneitem.get("havePdtNum"));
	            holder.leftValue.setVisibility(View.VISIBLE); 
	            holder.leftBadge.setVisibility(View.GONE);
	            
	            GestureTouchListener event1=new GestureTouchListener(this);
	            event1.setEvent("lookUserPdtData",String.valueOf(rindex*2));
			    holder.leftIcon.setOnTouchListener(event1); 
	         }  
	      
	         holder.bottomLayout.setVisibility(View.VISIBLE); 
	           if((rindex*2+1)<showlist.size()){
	                Object oo1=showlist.get(rindex*2+1);
	          		if(oo1!=null){
	          		 
	          			Map oneitem1=(Map)oo1;
	          			String oneid1=(String)oneitem1.get("hpdtId");
	          	
	          			ViewGroup.MarginLayoutParams layout_params1 = (ViewGroup.MarginLayoutParams)holder.rightLayout.getLayoutParams();
	                    layout_params1.width = showwidth; 
	                    layout_params1.height = showwidth;
	         
		         	    if(bitmapCache.containsKey(oneid1+"_hpdt")){
		         	    	holder.rightIcon.setVisibility(View.VISIBLE);
		         	    	holder.rightIcon.setImageBitmap((Bitmap) bitmapCache.get(oneid1+"_hpdt")); 
		         	    	holder.rightProgress.setVisibility(View.GONE);
		         	    }else{
		         	    	MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(rindex*2+1),"right",String.valueOf(showwidth),"0");
		         		    holder.rightIcon.setVisibility(View.GONE);
		        	  		holder.rightProgress.setVisibility(View.VISIBLE);
		         	    }
		         	    holder.rightTitle.setText((String)oneitem1.get("hpdtName"));
		                String showmsg=(String)oneitem1.get("hpdtCoins")+"金币";
		                if((new Float(oneitem1.get("moneyPercent").toString())).intValue()!=0){
		                	showmsg=showmsg+"+"+oneitem1.get("moneyPercent").toString()+"元";
		                }
		                holder.rightSubtitle.setText(showmsg);
		                holder.rightValue.setText("销量:"+(String)oneitem1.get("havePdtNum"));
		                holder.rightValue.setVisibility(View.VISIBLE); 
		                holder.rightBadge.setVisibility(View.GONE);	                
		                GestureTouchListener event1=new GestureTouchListener(this);
		                event1.setEvent("lookUserPdtData",String.valueOf(rindex*2+1));
		   		        holder.rightIcon.setOnTouchListener(event1);  
	          		}       
	           }else{
	              holder.bottomLayout.setVisibility(View.INVISIBLE);  
	         }

	}
	 /**
	  * item is an item index into showlist in its current order, as set by the touch listeners. The
	  * item's place in parent.datalist is passed on as listIndex.
	  */
	 public void lookUserPdtData(String item){
			  // The index is the one bound by the row builders, so it names the item shown at that
			  // place.
			  int index=Integer.parseInt(item);
			  // Each field read below is cast to String, and familys needs to be non-null for its
			  // toString.
			  Map one=(Map)showlist.get(index);
			  // Details are handed over by setting fields on a new MyUserPdtInfo before it is
			  // shown.
			  parent.myact=new MyUserPdtInfo();
			  ((MyUserPdtInfo)parent.myact).apId=(String)one.get("apId");
		 	  ((MyUserPdtInfo)parent.myact).hpdtId=(String)one.get("hpdtId");
			  ((MyUserPdtInfo)parent.myact).hpdtName=(String)one.get("hpdtName");
			  ((MyUserPdtInfo)parent.myact).hpdtPrice=(String)one.get("hpdtPrice");
			  ((MyUserPdtInfo)parent.myact).hpdtBgImg=(String)one.get("hpdtBgImg");
			  ((MyUserPdtInfo)parent.myact).hpdtImgs=(String)one.get("hpdtImgs");
			  ((MyUserPdtInfo)parent.myact).bindNum=(String)one.get("bindNum");
			  ((MyUserPdtInfo)parent.myact).bindCoins=(String)one.get("bindCoins");
			  ((MyUserPdtInfo)parent.myact).hpdtCoins=(String)one.get("hpdtCoins");
		 
		 	  ((MyUserPdtInfo)parent.myact).canPdtNum=(String)one.get("canPdtNum");
		 	  ((MyUserPdtInfo)parent.myact).showPdtNum=(String)one.get("showPdtNum");
		 	  ((MyUserPdtInfo)parent.myact).havePdtNum=(String)one.get("havePdtNum");
		 	  ((MyUserPdtInfo)parent.myact).hpdtMemo=(String)one.get("hpdtMemo");
			  
		 	  ((MyUserPdtInfo)parent.myact).shouchang_hpdt=(String)one.get("shouchang_hpdt");
		 	  ((MyUserPdtInfo)parent.myact).userPerNum=(String)one.get("userPerNum");
		 
		 	  ((MyUserPdtInfo)parent.myact).wlPrice=(String)one.get("wlPrice");
		 	  ((MyUserPdtInfo)parent.myact).wlAdd=(String)one.get("wlAdd");
		 	  ((MyUserPdtInfo)parent.myact).moneyPercent=(String)one.get("moneyPercent");
		 	  
		 	  ((MyUserPdtInfo)parent.myact).listIndex=String.valueOf(parent.datalist.indexOf(one));
			  ((MyUserPdtInfo)parent.myact).familyStr=one.get("familys").toString();
		 	  
			  // This fragment's name is passed along when the detail fragment is shown.
			  parent.showNextFragment(getMyName());
	   }
	
}
