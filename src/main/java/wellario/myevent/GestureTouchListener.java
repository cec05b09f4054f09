/*
 * Turns raw touches on a view into reflective calls that pass the target's declared methods, the
 * target, an event name and arguments to HttpUtils.invokeMethodByName. The mode string decides the
 * route. In mode "0" a release fires eventName with the stored eventArgs. In modes "8" and "9" the
 * touch x or y goes as an int to eventName on press, to moveEventName on move and to upEventName
 * on release. In mode "10" events go to a GestureDetector, whose GestureForwarder fires eventName
 * on a confirmed single tap and moveEventName on a long press.
 */
package wellario.myevent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import wellario.common.HttpUtils;

public class GestureTouchListener implements View.OnTouchListener{

	/**
	 * These fields are package-private so that GestureForwarder can read them when a gesture
	 * fires.
	 */
	String eventName;
    Object[] eventArgs;
    Method[] methods;
    Object target;
    String moveEventName;
    private String upEventName;
    
    /**
     * Compared with equals against "0", "8", "9" and "10"; any other value leaves touches consumed
     * but unanswered.
     */
    private String gestureMode = "0";
	protected GestureForwarder gestureListener = null;
    protected GestureDetector gestureDetector = null;
    
	public GestureTouchListener(Object target)
	{
		this.target=target;
		// getDeclaredMethods lists only the methods declared on the target's own class, not
		// inherited ones, and is read once here.
		methods=target.getClass().getDeclaredMethods();
	}
	
	public void setGestureMode(String mode)
	{
		this.gestureMode = mode;
		// The detector is built only here. After a later switch to another mode it is kept, but
		// onTouch stops feeding it.
		if( (gestureMode.equals("10")) ) {
			gestureListener = new GestureForwarder(this);// 当有双击事件时使用双击监听器
			gestureDetector = new GestureDetector(gestureListener);
		}
	}
	
	/**
	 * The name and the arguments are replaced together; setEventName alone keeps the earlier
	 * eventArgs.
	 */
	public void setEvent(String eventName,Object...args)
	{
		this.eventName=eventName;
		this.eventArgs=args;
	}
	
	public void setEventName(String eventName)
	{
		this.eventName=eventName;
	}
	
	public void setMoveEventName(String moveEventName)
	{
		this.moveEventName=moveEventName;
	}
	
	public void setUpEventName(String upEventName)
	{
		this.upEventName=upEventName;
	}

    @Override
    public boolean onTouch(View view, MotionEvent event) {  
    	int action = event.getAction();
        // 模式10时先交给手势检测器处理
        if((gestureMode.equals("10")))
        	if(gestureDetector != null)
      		  gestureDetector.onTouchEvent(event);
        // getAction packs a pointer index into its upper bits, so masking with ACTION_MASK leaves
        // the bare action to switch on.
        switch (action & MotionEvent.ACTION_MASK) {    
        // 当触屏按下时      
        case MotionEvent.ACTION_DOWN:    
           try {
        	   // On press only modes "8" and "9" react; mode "0" waits for the release.
        	   if(gestureMode.equals("8"))
        	   {
        		   // The float coordinate is truncated toward zero, so 123.7 becomes 123, and is
        		   // boxed as an Integer for the reflective call.
        		   int x= (int)(event.getX());
        		   Object[] xArgs={x};
                   HttpUtils.invokeMethodByName(methods, target, eventName, xArgs);
        	   }
        	   else if(gestureMode.equals("9"))
        	   {
        		   // This works like mode "8" but with the y coordinate, which is relative to the
        		   // touched view.
        		   int y= (int)(event.getY());
        		   Object[] yArgs={y};
                   HttpUtils.invokeMethodByName(methods, target, eventName, yArgs);
        	   }
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;    
        // 当触屏抬起时
        case MotionEvent.ACTION_UP:
        	if(gestureMode.equals("0"))
        	{
        		try {
                    // Only mode "0" uses the stored eventArgs; reflective failures are printed.
                    HttpUtils.invokeMethodByName(methods, target, eventName, eventArgs);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}	
        	}
        	else if(gestureMode.equals("8"))
        	{
        		// In modes "8" and "9" a release goes to upEventName, not eventName, so press,
        		// move and release can reach three different methods.
        		int x= (int)(event.getX());
         		   Object[] xArgs={x};
                try {
                    HttpUtils.invokeMethodByName(methods, target, upEventName, xArgs);
     			} catch (Exception e) {
     				e.printStackTrace();
     			}	
        	}
        	else if(gestureMode.equals("9"))
        	{
        		int y= (int)(event.getY());
     		   Object[] yArgs={y};
            try {
                HttpUtils.invokeMethodByName(methods, target, upEventName, yArgs);
 			} catch (Exception e) {
 				e.printStackTrace();
 			}	
        	}
            break;
        // 当触屏移动时
        case MotionEvent.ACTION_MOVE:
        	try {
          	   // In modes "8" and "9" moves go to moveEventName, the same name that mode "10" uses
          	   // for long presses.
          	   if(gestureMode.equals("8"))
          	   {
          		   int x= (int)(event.getX());
          		   Object[] xArgs={x};
                     HttpUtils.invokeMethodByName(methods, target, moveEventName, xArgs);
          	   }
          	   else if(gestureMode.equals("9"))
          	   {
          		   int y= (int)(event.getY());
          		   Object[] yArgs={y};
                     HttpUtils.invokeMethodByName(methods, target, moveEventName, yArgs);
          	   }
   			} catch (Exception e) {
   				e.printStackTrace();
   			}
            break;   
        }
        // Returning true for every action, ACTION_DOWN included, keeps the later move and up
        // events coming here and stops the view's own click handling.
        return true;    
    }
    
    

}
