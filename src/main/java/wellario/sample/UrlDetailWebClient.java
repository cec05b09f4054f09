/*
 * Web client for the URL detail page. Links load in the same WebView, and when a page finishes, a
 * "setLayoutState" message with "w" is posted on MessageBus with code 400.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wellario.bus.MessageBus;

class UrlDetailWebClient extends WebViewClient
{
	final MyUrlDetail detail;
	UrlDetailWebClient(MyUrlDetail detail)
	{
		this.detail=detail;
	}
	
	@Override
	public void onPageFinished(WebView view,String url) 
	{ 
		super.onPageFinished(view, url);
		//通知页面已经加载完毕
		MessageBus.getInstance().post(400, "setLayoutState", "w");
	}
	//页面开始加载
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
	}
	//错误处理
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error)
	{
		handler.cancel(); // 证书无效时拒绝加载
	}
	//是否响应url
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
