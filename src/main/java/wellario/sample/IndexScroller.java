/*
 * A Scroller whose two startScroll overrides do nothing, so no scroll is ever started through it.
 */
package wellario.sample;

import android.content.Context;
import android.widget.Scroller;

class IndexScroller extends Scroller
{
	final MyAppIndex index;
	public IndexScroller(MyAppIndex index,Context context)
	{
		super(context);
		this.index=index;
	}
	// Scrolling is disabled
	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
	}
	/**
	 * The timed form is ignored too, whatever duration is passed.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int time)
	{
	}
}
