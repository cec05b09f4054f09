/*
 * Script bridge object whose showSource receives the page width from the call that
 * MessageDetailWebClient injects.
 */
package wellario.sample;

import android.webkit.JavascriptInterface;

class MessageDetailWrapper
{
	final MyMessageDetail detail;
	
	MessageDetailWrapper(MyMessageDetail detail)
	{
		this.detail=detail;
	}

	//页面宽度存为"webwidth"，之后的页面不再回传
	@JavascriptInterface
	public void showSource(String width)
	{
		detail.parent.saveDataByKey("webwidth",width);
	}
}
