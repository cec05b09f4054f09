/*
 * Shows the current user's feedback list as one page fetched from /findIdearList, or an
 * empty-state view when the server returns nothing. onActivityCreated starts the load and names
 * getInitUserIdearList as the task. That task stores the rows in the shared parent.datalist and
 * then posts initListView or nodata to MessageBus by method name. The adapter then calls
 * setViewContent to fill each row by index from that same list. The add icon opens the MyIdear
 * screen.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;

public class MyIdearList extends MyFragmentBase{

	private MyIdearListAdapter swork;
	private ListView mylistview;
	public String myname="idearlist";
	private ListScrollListener scrollListener;
	int page=1;

	/**
	 * Holds the handle returned when the load is started. While it is still null,
	 * onActivityCreated always requests the list instead of rebinding the old one.
	 */
	MyRequestServerFragment myr=null;

	public void addMyIdear(String w){
		parent.myact= new MyIdear();
		parent.showNextFragment(getMyName());
	}

	/**
	 * Sends page, page size and userId, then replaces parent.datalist with the reply. The outcome
	 * is posted back rather than applied here, so the view changes run in initListView or nodata.
	 */
	public void getInitUserIdearList(String w){	
		try {
			HashMap params=RequestParams.create().toMap();
			params.put("userId", parent.users.get("userId"));
			params.put("page", String.valueOf(page));
			params.put("pageNum", String.valueOf(parent.appNum1));		
			parent.getSecCode(params); //加签
			clearListMemory();
			clearImgMemory();
			parent.datalist = (List) parent.myRequestServerPost(params, "/findIdearList", null, "1");
			if(parent.datalist.size()>0){
				MessageBus.getInstance().post(5, "initListView", "w");
			}else{
				MessageBus.getInstance().post(5, "nodata", "w");
			}
		} catch (ApiException ex) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ex.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	/**
	 * Builds a fresh adapter and scroll listener on every call, so rebinding after a return uses
	 * whatever parent.datalist holds at that moment.
	 */
	public void initListView(String w){
		//设置列表
		swork=new MyIdearListAdapter(MyIdearList.this);
		mylistview=(ListView)getView().findViewById(R.id.listView_common_list1);
		mylistview.setAdapter(swork);

		scrollListener =new ListScrollListener(MyIdearList.this, "showviewdata");
		mylistview.setOnScrollListener(scrollListener);

		getView().findViewById(R.id.no_data).setVisibility(View.GONE);
		getView().findViewById(R.id.listView_common_list1).setVisibility(View.VISIBLE);
	}

	public void nodata(String w){
		getView().findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.listView_common_list1).setVisibility(View.GONE);

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//列表相关
		if(myr!=null&&parent.datalist.size()>0){
			initListView("w");
		}else{
			myr=MySynTaskRequestFregment(parent,MyIdearList.this,
					true,"正在加载反馈列表","getInitUserIdearList","w");
		}

		GestureTouchListener x = new GestureTouchListener(MyIdearList.this);
		x.setEvent("addMyIdear", "w");
		getView().findViewById(R.id.ico_addbyuser).setOnTouchListener(x);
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
		return inflater.inflate(R.layout.u_list_items_zhsz,	container, false);
	}

	/**
	 * Every field is read with toString, so each row map must carry updateTime, memo, userNickName
	 * and backTime.
	 */
	public void setViewContent(View view,int fIndex){
		Map item=(Map) parent.datalist.get(fIndex);
		((TextView) view.findViewById(R.id.time)).setText(item.get("updateTime").toString());
		((TextView) view.findViewById(R.id.memo)).setText(item.get("memo").toString());
		((TextView) view.findViewById(R.id.userNickName)).setText(item.get("userNickName").toString());

		String myreply=item.get("backTime").toString();

		// A backTime of "" or the text "null" both mean there is no reply. For example, "null"
		// hides reply_item, while any real time shows it together with backContent.
		if(!myreply.equals("")&&!myreply.equals("null")&&myreply!=null){
			view.findViewById(R.id.reply_item).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.reply_time)).setText(item.get("backTime").toString());
			((TextView) view.findViewById(R.id.reply_content)).setText(item.get("backContent").toString());
		}else{
			view.findViewById(R.id.reply_item).setVisibility(View.GONE);
		}
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
