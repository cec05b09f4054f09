package wellario.sample;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for the MyAdvAdd pager that runs every timed scroll over a fixed length.
 */
class AdvScroller extends Scroller
{
	final MyAdvAdd adv;
	/**
	 * Scroll length in milliseconds, 220, used by the five-argument startScroll.
	 */
	private int duration=220;
	public AdvScroller(MyAdvAdd adv,Context context,	Interpolator interpolator)
	{
		super(context,interpolator);
		this.adv=adv;
	}
	// Scrolls without an explicit duration are ignored
	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
	}
	// Always scrolls with the fixed duration, ignoring the requested one
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int time)
	{
		super.startScroll(startX, startY, dx, dy,duration);
	}
}
