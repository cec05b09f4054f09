/*
 * Shows the page at showUrl in a WebView that has JavaScript enabled and exposes a
 * UrlDetailWrapper to the page as local_obj. The back bar goes through the activity's back
 * handling, and setLayoutState swaps the placeholder text for the WebView.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import wellario.myevent.GestureTouchListener;

/**
 * 显示指定网址的内容
*/
public class MyUrlDetail  extends MyFragmentBase {	
	public String myname="urldetail";	
	
	/**
	 * Must be set before onActivityCreated, since initView loads it only once.
	 */
	public String showUrl="";
	
	private WebView webView;
	private UrlDetailWebClient myWebViewClient;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.for_my_url_detail_fg_data,container,false);
		
		return v;
	}
	/**
	 * 隐藏提示文字，显示网页
	 */
	public void setLayoutState(String obj){
		getView().findViewById(R.id.for_my_url_detail_root_text).setVisibility(View.GONE);
		getView().findViewById(R.id.url_detail_my_webview).setVisibility(View.VISIBLE);
	}
	
	@Override
	public String getMyName(){
		return myname;
	}

	@Override
	public  String showBottomMenu(){
		return "0";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		
		GestureTouchListener tb=new GestureTouchListener(this);	
		tb.setEvent("backLayout", "w");	
		getView().findViewById(R.id.for_my_url_detail_action_bar_back).setOnTouchListener(tb);	
		// initView needs getView to return the inflated layout, which is why it waits for
		// onActivityCreated.
		initView();
	}
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	public void backLayout(String obj) {
		parent.onBackPressed();
	}
	
	/**
	 * 初始化布局，显示指定地址的内容
	 */
	public void initView(){
		
		UrlDetailWrapper jswrapper=new UrlDetailWrapper(this);
		
		myWebViewClient=new UrlDetailWebClient(this);
		webView=(WebView) this.getView().findViewById(R.id.url_detail_my_webview);
		
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);	
		
		// Passing true clears disk files too, so the page is fetched again.
		webView.clearCache(true);
		webView.setWebViewClient(myWebViewClient);
		// Registered before loadUrl, so scripts on the page can reach the wrapper as local_obj
		// from the start.
		webView.addJavascriptInterface(jswrapper, "local_obj");
		webView.loadUrl(showUrl);
		
     }
	
}
