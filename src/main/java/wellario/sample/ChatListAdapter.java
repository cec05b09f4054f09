/*
 * Lists chat rows for MyChatList2. It inflates listitem when no row can be reused, then hands
 * every row, new or reused, to list.setViewContent with its position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ChatListAdapter extends BaseAdapter
{
	final MyChatList2 list;
	ChatListAdapter(MyChatList2 list)
	{
		super();
		this.list=list;
	}
	@Override
	public int getCount() {
			// This is one row more than backContent holds. With 3 entries the list shows 4 rows,
			// so setViewContent is called with positions 0 to 3.
			return list.backContent.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		try{
		if(cView==null){
			cView=LayoutInflater.from(list.parent).inflate(R.layout.listitem,null);
			list.setViewContent(cView, position);
		}
		else if(cView!=null){
			list.setViewContent(cView, position);
		}
		}catch(Exception e){}
		return cView;
	}
	
}
