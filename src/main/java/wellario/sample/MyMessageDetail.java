/*
 * Shows one notice. Its title and time go into text views, and its HTML body goes into a WebView
 * with a base tag in front, so relative links resolve against one host from a comma-separated
 * list. The caller fills noticeId, showTitle, showTime and showContent before showing the
 * fragment, as MyMessageNotice.intoMessageDetail does. When the activity is created,
 * updateHaveLookNotice is handed by name to MySynTaskRequestFregment before initView builds the
 * screen.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;

public class MyMessageDetail extends MyFragmentBase {
	public String myname="messagedetial";
	WebView webView;
	private MessageDetailWebClient myWebViewClient;
	private int screenWidth;
	public String noticeId="0";
	public String showTitle="";
	public String showTime="";
	public String showContent="";
	
	public void initView() {
		TextView mytitle=(TextView)getView().findViewById(R.id.message_detail_title);
		mytitle.setText(showTitle);
			
		TextView mytime=(TextView)getView().findViewById(R.id.message_detail_time);
		mytime.setText(showTime);
		
		
		MessageDetailWrapper jsWrapper = new MessageDetailWrapper(this);
    	myWebViewClient =new MessageDetailWebClient(this);      	
    	
        webView = (WebView)getView().findViewById(R.id.message_detail_webview);
        WebSettings ws=webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.clearCache(true);
        // Page scripts reach jsWrapper under the name local_obj, which needs the JavaScript
        // setting enabled above.
        webView.addJavascriptInterface(jsWrapper, "local_obj");
    	webView.setWebViewClient(myWebViewClient); 
    	
    	String basehostsrc=getString(R.string.base_host_list);
    	//按序轮换基础地址
    	String[] array=basehostsrc.split(","); 
    	// parent.seq is shared, so each detail view moves the rotation on: with three hosts and
    	// seq going from 4 to 5, index 5 % 3 = 2 picks the third host.
    	parent.seq++;
    	int basenum=parent.seq%array.length;  
    	String basehost=array[basenum];  	
    	String base="<base href='"+basehost+"/"+"'>";  
    	showContent="<div style='background:#FFFFFF;color:#aaaaaa; padding:5px;'>"+showContent; 
    	showContent=base+showContent;
    	// The base URL argument is null, so relative URLs resolve only through the base tag at the
    	// start of the content.
    	webView.loadDataWithBaseURL(null, showContent, "text/html", "utf-8", null);  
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
		return inflater.inflate(R.layout.messagedetail, container,  
                false);  
	}
	
	public void updateHaveLookNotice(String x) {
		try{
			// lookNoticeStr holds a JSON object keyed by notice id; a present key means the notice
			// was already seen, and only an absent one leads to a server call.
			Map old_lookmap=JSON.parseObject(parent.users.get("lookNoticeStr").toString(), Map.class);
			Object resmap=old_lookmap.get(noticeId);
			if(resmap==null){
				HashMap msgmap=new HashMap();   
				msgmap.put("lookNoticeStr",parent.users.get("lookNoticeStr").toString()); 
				msgmap.put("noticeId",noticeId);   
				msgmap.put("userId", parent.users.get("userId").toString());  
				parent.getSecCode(msgmap);
				// The reply must carry backUser and havenew as JSON text; if either key is
				// missing, the general catch below ends the method without a message.
				HashMap iretData=(HashMap) parent.myRequestServerPost(msgmap,"/updateHaveLookNotice",null,"0");    
				//更新用户资料
				parent.users=(HashMap) JSON.parseObject(iretData.get("backUser").toString(), Map.class);
				//如果发现新消息，newNoticeStatus置为"1"
				Map checkmap=JSON.parseObject(iretData.get("havenew").toString(), Map.class);
				// Only newdata equal to "1" sets the flag to "1"; any other value sets it to "0".
				if(checkmap.get("newdata").equals("1")){ 
					parent.newNoticeStatus="1"; 
				}else{
					parent.newNoticeStatus="0";   
				}
				MessageBus.getInstance().post(10,"showNewNoticeImg","w");     
			}			
		}catch (ApiException ce) {
			// Server errors show their own message in the alert; any other exception leaves the
			// method without showing anything.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",ce.message); 
		} catch (Exception e) {  
        }  
	}
	
	@Override
	public String showBottomMenu(){
		return "1";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
	     super.onActivityCreated(savedInstanceState);
	     MySynTaskRequestFregment(parent,this,false,null,"updateHaveLookNotice","w");
	     initView(); 
	}
		
	
}
