/*
 * Animates this LinearLayout's vertical scroll with a Scroller: the start methods arm the scroller
 * and invalidate, and each draw pass calls computeScroll until the animation ends.
 */
package wellario.myelement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MyScrollLayout2 extends LinearLayout{
 
	private Scroller scroller;
	
	public MyScrollLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context); 
	}
	
	public void startScrollBy(int shiftHeight){
		// The scroll always starts from y 0, not from the current scroll, and moves shiftHeight
		// pixels in 10 ms.
		scroller.startScroll(0, 0, 0, shiftHeight,10);
		
		invalidate();
	}
	
	public void startScrollFromTo(int startTop, int endTop,int duration){
		// The Scroller's fourth argument is a distance, so the scroll ends at startTop plus
		// endTop: startTop 100 and endTop 50 end at 150.
		scroller.startScroll(0, startTop, 0, endTop,duration);
		
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, this jumps to its current y and posts another redraw, which
		// calls this method again.
		if(scroller.computeScrollOffset()){
			scrollTo(0,scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	
	public  Scroller getMyScroller(){
		return this.scroller;
	}
}
