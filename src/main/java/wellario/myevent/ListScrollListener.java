/*
 * Reports which list rows are on screen once scrolling stops. onScroll records the first visible
 * row and the visible count on every scroll callback. When the state turns idle, the last recorded
 * pair becomes a start and end index, posted as strings through DelayedEventBus under eventName.
 */
package wellario.myevent;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import java.lang.reflect.Method;

import wellario.bus.DelayedEventBus;

public class ListScrollListener implements AbsListView.OnScrollListener {

	private Object target;
	private Method[] methods;
	private int firstVisibleItem=0;
	private int visibleItemCount=0;
	boolean scrolling=false;
	private String eventName;
	
	public ListScrollListener(Fragment target,String eventName) {
		this.target=target;
		methods=target.getClass().getDeclaredMethods();
		this.eventName=eventName;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalItemCount) {
		// These lines only cache the values; nothing is posted while the list moves.
		firstVisibleItem=firstVisible;	
		visibleItemCount=visibleCount;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState)
		{
		//列表停止滚动时发送可见范围
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The end index is first plus count, one past the last visible row, so first 3 and
			// count 7 give "3" and "10".
			String[] args={String.valueOf(firstVisibleItem),String.valueOf(firstVisibleItem+visibleItemCount)};
			try {
			
				DelayedEventBus.getInstance().post(5,this.eventName,args);
			} catch (Exception e) {
			}
			 break;
		}

	}

}
