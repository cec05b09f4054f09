package wellario.sample;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PagerTouchListener implements OnTouchListener
{
	final MyAppIndex index;
	  PagerTouchListener(MyAppIndex index){
		  this.index=index;
	  }
	// Passes the event to the gesture detector without consuming it
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		index.gesturedetector.onTouchEvent(event);
		// Returning false leaves the touch to the view's own handling, such as scrolling or
		// clicks.
		return false;
	}
}
