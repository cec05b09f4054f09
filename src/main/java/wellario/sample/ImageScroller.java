/*
 * A Scroller for the merchant image pager that drops scroll requests lacking a duration and passes
 * timed ones to Scroller.
 */
package wellario.sample;

import android.content.Context;
import android.widget.Scroller;

class ImageScroller extends Scroller
{
	final MyMerchantImages images;

	public ImageScroller(MyMerchantImages images, Context context)
	{
		super(context);
		this.images=images;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		//不带时长的滚动请求被忽略
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) 
	{ 
		// The caller's duration is used unchanged; no fixed duration is imposed here.
		super.startScroll(startX, startY, dx, dy, duration);
	}	
}
