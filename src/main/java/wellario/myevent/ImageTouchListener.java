/*
 * Gives a view a pressed look by swapping its picture on touch, and fires a reflective call on
 * release. A press shows resourceIds[0], while a move or a release shows resourceIds[1]. An
 * ImageView gets its image swapped; any other view gets its background swapped. On release, the
 * stored event name and arguments go to HttpUtils.invokeMethodByName with the target's declared
 * methods.
 */
package wellario.myevent;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

import wellario.common.HttpUtils;

public class ImageTouchListener implements View.OnTouchListener{

	/**
	 * The array must hold at least two drawable ids, or the first touch throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] resourceIds; //0:down, 1:up(move)
    private String fireOnUp="0";//"0": fire on up
    private String eventName;
    private Object[] eventArgs;
    private Method[] methods;
    private Object target;
    
	public ImageTouchListener(Object target,int[] ids)
	{
		resourceIds=ids;
		this.target=target;
		// The methods are read once here, and only those declared on the target's own class.
		methods=target.getClass().getDeclaredMethods();
	}
	
	public void setEvent(String eventName,Object...args)
	{
		this.eventName=eventName;
		this.eventArgs=args;
	}
	
    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouch(View view, MotionEvent event) {    
        // Masking strips the pointer index, so secondary-pointer presses and releases match none
        // of these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {    
        // 当触屏按下时      
        case MotionEvent.ACTION_DOWN:    
        	if(view instanceof ImageView)
        		((ImageView)view).setImageResource(resourceIds[0]);
        	else
        		view.setBackgroundResource(resourceIds[0]);
            break;    
        // 当触屏抬起时
        case MotionEvent.ACTION_UP:
        	if(view instanceof ImageView)
        		((ImageView)view).setImageResource(resourceIds[1]);
        	else
        		view.setBackgroundResource(resourceIds[1]);
        	// fireOnUp is private and only ever "0", so every release reaches this call.
        	if(fireOnUp.equals("0"))
        	{
        		try {
					// A failure of the reflective call is printed, not thrown.
					HttpUtils.invokeMethodByName(methods, target, eventName, eventArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
            break;
        // 当触屏移动时
        case MotionEvent.ACTION_MOVE:
        	// A move already shows the release picture, so a press that drags loses its pressed
        	// look.
        	if(view instanceof ImageView)
        		((ImageView)view).setImageResource(resourceIds[1]);
        	else
        		view.setBackgroundResource(resourceIds[1]);
            break;   
        }
        // Returning true consumes the touch, so later move and up events keep arriving here and
        // the view's own click listener does not run.
        return true;    
    }

}
