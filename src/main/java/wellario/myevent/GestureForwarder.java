/*
 * Receives the gestures that GestureTouchListener's detector recognises in mode "10" and turns two
 * of them into reflective calls on that listener's target. A confirmed single tap fires
 * owner.eventName, and a long press fires owner.moveEventName, both with owner.eventArgs. The
 * other callbacks only report the gesture as handled.
 */
package wellario.myevent;

import android.view.GestureDetector;
import android.view.MotionEvent;

import wellario.common.HttpUtils;

public class GestureForwarder extends GestureDetector.SimpleOnGestureListener {
	/**
	 * The callbacks read name, arguments and methods from owner at the moment each gesture fires,
	 * so setEvent calls made after construction still take effect.
	 */
	final GestureTouchListener owner;

	protected GestureForwarder(GestureTouchListener owner) {
		this.owner = owner;
	}

	// 双击手势会触发这个回调
	@Override
	public boolean onDoubleTap(final MotionEvent e) {
		return true;
	}

	// 触发顺序 onDown->onSingleTapUp->onSingleTapConfirmed
	// 这个方法能够准确地区分单击和双击，而onSingleTapUp不能
	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e) {
		// An exception from the reflective call is printed, not rethrown, and the tap is still
		// reported as handled.
		try {
			HttpUtils.invokeMethodByName(owner.methods, owner.target,
					owner.eventName, owner.eventArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	// 在屏幕上轻轻的抬起，只要不是长按、拖动就会一直执行，在点击时会伴随onDown、onshowpress
	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return true;
	}

	// 如果用户的手指在屏幕上面停留的时间过长就会触发onLongPress
	@Override
	public void onLongPress(final MotionEvent e) {
		try {
			// The long press reuses the move event name together with the tap arguments.
			HttpUtils.invokeMethodByName(owner.methods, owner.target,
					owner.moveEventName, owner.eventArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 滑动的时候会触发的方法，短促滑动（距离较短）和拖动相同都会触发onScroll
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return true;
	}

	// 当手指在屏幕上滑动较快的时候松开会触发这个方法，触发这个方法时，滑动方法onScroll可能也会被触发
	// "触发顺序：[onScroll，onScroll] onFling"
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	// 当手指触摸到屏幕时会触发这个方法
	@Override
	public void onShowPress(final MotionEvent e) {

	}

}
