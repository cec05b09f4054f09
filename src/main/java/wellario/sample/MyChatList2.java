/*
 * Fragment showing a reply thread. Row 0 is the original question, taken from the public fields
 * content, userNickName and addTime, and each later row is an entry of backContent. The opener
 * assigns those fields, then onActivityCreated wires touch handlers by method name through
 * GestureTouchListener and attaches ChatListAdapter. setViewContent fills a row for a given
 * position. Sending a reply runs readySendContent to check, build and sign the parameter map,
 * MySynTaskRequestFregment runs doingSubIdear to post it and reload backContent, and a MessageBus
 * post then triggers replysuccess to clear the input and refresh the list.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myelement.ValueSortComparator;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.MyRequestServerFragment;

public class MyChatList2 extends MyFragmentBase {
	
	/**
	 * Server replies, sorted in doingSubIdear; list row n shows element n-1.
	 */
	public List backContent;
	private ChatListAdapter swork;
	private ListView mylistview;
	public String myname="chatlist2";
	int page=1;
	MyRequestServerFragment myr=null;
	
	//params
	public String idearId = "0";
	public String userId = "0";
	public String userNickName = "";
	public String shId = "0";
	public String content = "";
	public String addTime = "";
	/**
	 * "1" shows the merchant button topbar3 in onActivityCreated and "0" hides it; set by the
	 * opener before the fragment is shown.
	 */
	public String userType = "0";
	
	

	@Override
	public String getMyName() {
		return myname;
	}
	
	public void lookMerchant(String m)
	{
		// The next fragment is set on the host activity before asking it to switch, so
		// showNextFragment2 can find it.
		parent.myact = new MyMerchantDetail();
		((MyMerchantDetail)parent.myact).fromType = "2";
		((MyMerchantDetail)parent.myact).showBottom = "1";
		parent.showNextFragment2(getMyName());
	}
	
	public void addMyIdear(String m)
	{
		parent.myact = new  MyIdear();
		parent.showNextFragment(getMyName());
	}


	public void initListView(String m)
	{
		//填充AdapterView，即将数据一个个添加进去
		swork = new ChatListAdapter(this);
		
		// Needs the inflated view, so it only works after onCreateView; onActivityCreated calls it
		// last.
		mylistview = (ListView) this.getView().findViewById(R.id.chatlistv2);
		mylistview.setAdapter(swork);
	}
	
	
	public void backlist(String m) {
		parent.onBackPressed();
	}
	
	public void readySendContent(String s)
	{
		String content = ((EditText)getView().findViewById(R.id.replycontent)).getText().toString();
		// Empty input shows a toast and sends nothing; whitespace-only text is sent as typed.
		if(content.equals(""))
		{
			MyToast.getInstance().myshow(parent, "请填写回复信息",Toast.LENGTH_LONG);
			return ;
		}
		
		// doingSubIdear reads these parameters back through
		// RequestParams.getInstance().getParams() rather than receiving this map.
		Map params = RequestParams.getInstance().createParams();
		params.put("idearId", idearId);
		params.put("replycontent", content);
		params.put("userId", userId);
		params.put("shId", shId);
		params.put("userType", userType);
		
		//获取安全码
		parent.getSecCode(params);
		// Runs doingSubIdear by name behind a loading message; its outcome reaches the UI only
		// through MessageBus posts.
		MySynTaskRequestFregment(parent,this, true, "正在提交中" ,"doingSubIdear" ,"w");
	}	
	
	public void doingSubIdear(String s) {
		try {
			HashMap map = RequestParams.getInstance().getParams(); 
			// The parsed reply is cast to Map, and its backContent field replaces the whole list.
			Map reply = (Map)parent.myRequestServerPost( map,"/updateBackShIdear",null,"0");
			backContent = JSON.parseArray(reply.get("backContent").toString(), Map.class);
			//通知意见列表刷新
			((MyIdearList2)parent.wangqi.get("idearlist2")).needReload = true;
			
			// Sorts by the "time" field using a comparator built with "0".
			ValueSortComparator vc=new ValueSortComparator("0","time");
			Collections.sort(backContent,vc );
			// Posted only after the list was replaced and sorted without error.
			MessageBus.getInstance().post(5,"replysuccess", "w");

		} catch (ApiException e) {
			// An ApiException shows its own message; any other failure shows a fixed maintenance
			// message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	//回复成功
	public void replysuccess(String s)
	{
		((EditText)getView().findViewById(R.id.replycontent)).setText("");
		
		//刷新列表
		swork.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Touching the top bar calls backlist, which goes back through the host activity.
		GestureTouchListener myt = new  GestureTouchListener(this);
		myt.setEvent("backlist","w");
		getView().findViewById(R.id.topbar).setOnTouchListener(myt);
		
		// Any userType other than "0" or "1" leaves topbar3 as laid out.
		if(userType.equals("1"))
		{
			GestureTouchListener subs = new  GestureTouchListener(this);
			subs.setEvent("lookMerchant","w");
			getView().findViewById(R.id.topbar3).setOnTouchListener(subs);
			getView().findViewById(R.id.topbar3).setVisibility(View.VISIBLE);
		}else if(userType.equals("0"))
		{
			getView().findViewById(R.id.topbar3).setVisibility(View.GONE);
		}
		
		GestureTouchListener subs2 = new  GestureTouchListener(this);
		subs2.setEvent("readySendContent","w");
		getView().findViewById(R.id.relativeLayout2).setOnTouchListener(subs2);
		
		
		initListView("w");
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
	public View onCreateView(LayoutInflater layoutinflater,ViewGroup container, Bundle savedInstanceState) {
		return layoutinflater.inflate(R.layout.chatlist2,container, false);
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	public void setViewContent(View retureview,int position) {
		// For example, with three replies, row 0 shows the question and rows 1 to 3 show
		// backContent elements 0 to 2.
		if(position<=0)
		{
			TextView addtime = (TextView) retureview.findViewById(R.id.timeText);
			addtime.setText(addTime);
			
			TextView content = (TextView) retureview.findViewById(R.id.textView2);
			content.setText(this.content);
			
			retureview.findViewById(R.id.linearlayout1).setVisibility(View.GONE);
			
			TextView NickName = (TextView) retureview.findViewById(R.id.textView3);
			NickName.setText(this.userNickName+"咨询：");
			retureview.findViewById(R.id.imageView3).setVisibility(View.GONE);

			retureview.findViewById(R.id.chat_row_tail).setVisibility(View.GONE);

		}else 
		{
			
			// Relies on backContent being set, either by the opener or by a successful
			// doingSubIdear.
			Map item = (Map) this.backContent.get(position-1);
			TextView content = (TextView) retureview.findViewById(R.id.textView2);
			content.setText(item.get("replycontent").toString());
			
			TextView addtime = (TextView) retureview.findViewById(R.id.timeText);
			addtime.setText(item.get("now").toString());
			
			// A reply whose userType is "0" is labelled as the merchant's; any other value uses
			// the asker's nickname.
			if(item.get("userType").toString().equals("0"))
			{
				TextView NickName = (TextView) retureview.findViewById(R.id.textView3);
				NickName.setText("商家回复：");
			}else{
				TextView NickName = (TextView) retureview.findViewById(R.id.textView3);
				NickName.setText(this.userNickName+"回复：");
			}
			
			retureview.findViewById(R.id.imageView3).setVisibility(View.GONE);

			retureview.findViewById(R.id.imageView2).setVisibility(View.GONE);
			retureview.findViewById(R.id.linearlayout1).setVisibility(View.GONE);
			retureview.findViewById(R.id.chat_row_tail).setVisibility(View.GONE);
		}

		
	}
}
