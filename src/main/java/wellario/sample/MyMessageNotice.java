/*
 * Lists notices and opens one in a detail view. onActivityCreated scales two progress images to
 * the screen width and parses the user's lookNoticeStr into looknotice. On this instance's first
 * creation it starts a request task that runs findNoticeList; later creations only rebuild the
 * adapter. findNoticeList stores the fetched rows in parent.datalist and posts initView on the
 * bus. setViewContent fills one row view from entry i of that list, and a touch on a row calls
 * intoMessageDetail with the row index.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.myevent.GestureTouchListener;
import wellario.mydb.RequestParams;
import wellario.mytask.MyRequestServerFragment;

public class MyMessageNotice extends MyFragmentBase {
	public String myname="messagenotice";
	private NoticeListAdapter swork;
	private ListView mylistview;
	MyRequestServerFragment myr =null;
	int page=1;
	Map looknotice;
	
	public void findNoticeList(String x) {
        try{
        	HashMap msgmap=RequestParams.getInstance().createParams();
			// page starts at 1 and nothing here changes it, so each request asks for the first
			// page; the page size comes from parent.appNum1.
			msgmap.put("page",String.valueOf(page)); 
			msgmap.put("pageNum",String.valueOf(parent.appNum1));  
			parent.getSecCode(msgmap);  
			clearListMemory();   
			clearImgMemory();
			// The returned list replaces parent.datalist, which setViewContent and
			// intoMessageDetail both index by row position; initView is then posted on the bus
			// instead of being called directly.
			parent.datalist= (List) parent.myRequestServerPost(msgmap,"/findNoticeList",null,"1");  
			MessageBus.getInstance().post(5,"initView","w");
		} catch (ApiException ce) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ce.message); 
		} catch (Exception e) {  
			// Any failure that is not an ApiException shows one fixed escaped message.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e"); 		
        }
	}
	
	public void setViewContent(View view,int i){
		Map notice=(Map) parent.datalist.get(i); 
		
		//隐藏新消息文字标识
		TextView newnotice=(TextView)view.findViewById(R.id.message_new);
		newnotice.setVisibility(View.GONE);
		
		//添加行背景
		if (i%2==0) {
			LinearLayout mylinear1=(LinearLayout)view.findViewById(R.id.message_notice_body_layout);
			mylinear1.setBackgroundResource(R.drawable.ddf7ea_rect);
		}else{
			LinearLayout mylinear1=(LinearLayout)view.findViewById(R.id.message_notice_body_layout);
			mylinear1.setBackgroundResource(R.drawable.ffffff_rect);
		}	
		
		//老消息与新消息标识
		if(looknotice.get(notice.get("id").toString())==null){
			ImageView mylookstatus=(ImageView)view.findViewById(R.id.message_notice_look_img);
			mylookstatus.setImageResource(R.drawable.mess_look_new);
		}else{
			ImageView mylookstatus=(ImageView)view.findViewById(R.id.message_notice_look_img);
			mylookstatus.setImageResource(R.drawable.mess_look_old);
		}
		
		
		if(notice!=null){
			TextView time=(TextView)view.findViewById(R.id.message_notice_body_time);
			time.setText((String) notice.get("time")); 
			
			TextView title=(TextView)view.findViewById(R.id.message_notice_body_title);
			title.setText((String) notice.get("title")); 
			
			GestureTouchListener detailListener = new GestureTouchListener(this);
	    	// The row index travels as a string and is parsed back in intoMessageDetail.
	    	detailListener.setEvent("intoMessageDetail",String.valueOf(i));  
	    	view.setOnTouchListener(detailListener);		
		}
	}
	
	public void intoMessageDetail(String nowrow){
		int rnum=Integer.parseInt(nowrow);
		Map notice=(Map) parent.datalist.get(rnum);
    	
    	// The detail fragment goes into parent.myact, and its fields are filled, before
    	// showNextFragment is called with this fragment's name.
    	parent.myact=new MyMessageDetail();
    	((MyMessageDetail)parent.myact).noticeId=notice.get("id").toString(); 
    	((MyMessageDetail)parent.myact).showTitle=notice.get("title").toString(); 
    	((MyMessageDetail)parent.myact).showTime=notice.get("insertTime").toString();
    	((MyMessageDetail)parent.myact).showContent=notice.get("content").toString();
    	parent.showNextFragment(getMyName());  
	}
	
	public void initView(String x){
    	mylistview =(ListView)getView().findViewById(R.id.message_notice_listview);	    	
    	swork = new NoticeListAdapter(this);
        mylistview.setAdapter(swork);		
	}
	
	
	
	public String getMyName(){
		return myname;
	}
	
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		return inflater.inflate(R.layout.messagenotice, container,  
                false);  
	}
	
	@Override
	public String showBottomMenu(){
		return "1";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
	     super.onActivityCreated(savedInstanceState);  
	     ImageView progressrightimg=(ImageView)getView().findViewById(R.id.messageprogressrightimg);
		 // The two images are scaled to the screen width minus 10 dp and minus 50 dp respectively.
		 progressrightimg.setImageBitmap(BitmapUtils.decodeResourceScaled(parent,parent.nowwidth-parent.dip2px(10) , R.drawable.messageprogressrightimg,"width")); 
		
		 ImageView progressbackimg=(ImageView)getView().findViewById(R.id.messageprogressbackimg);
		 progressbackimg.setImageBitmap(BitmapUtils.decodeResourceScaled(parent,parent.nowwidth-parent.dip2px(50) , R.drawable.messageprogressbackimg,"width")); 
	     
		 looknotice=JSON.parseObject(parent.users.get("lookNoticeStr").toString(), Map.class);
		 	
	     // myr is set only on this instance's first creation; later creations, such as coming back
	     // from a detail view, rebuild the adapter from the list already in parent.datalist
	     // without fetching again.
	     if(myr == null){	        
	        myr=MySynTaskRequestFregment(parent,this,true,"\u6b63\u5728\u8bfb\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u540e","findNoticeList","w");
	     }else{
	    	 initView("w");
	     }
	}
	
	
	
}
