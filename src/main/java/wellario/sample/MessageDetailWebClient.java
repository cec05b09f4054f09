/*
 * Web client for the message detail page. After each page loads, while the stored "webwidth" is
 * "0", it runs a script that reports document.body.clientWidth through the local_obj bridge; links
 * load in the same WebView.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MessageDetailWebClient extends WebViewClient
{
	final MyMessageDetail detail;
	MessageDetailWebClient(MyMessageDetail detail)
	{
		this.detail=detail;
	}
	
	@Override
	public void onPageFinished(WebView view,String url) 
	{ 
		super.onPageFinished(view, url);
		// Once MessageDetailWrapper saves a width other than "0", later pages skip the script.
		if(detail.parent.getDataByKey("webwidth").equals("0"))
		{
			//通过JS接口把页面宽度回传给本地
			detail.webView.loadUrl("javascript:window.local_obj.showSource(''+document.body.clientWidth+'');");
		}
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
