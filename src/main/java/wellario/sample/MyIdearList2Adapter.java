/*
 * Adapts the shared parent.datalist to a list for MyIdearList2: the row count is the list size,
 * and each row view is inflated once, reused when recycled, and handed to the screen's
 * setViewContent with its position to be filled.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row per datalist entry, filled into idear2_list_item by the screen.
 */
class MyIdearList2Adapter extends BaseAdapter
{
	final MyIdearList2 idear;
	MyIdearList2Adapter(MyIdearList2 idear)
	{
		this.idear=idear;
	}

	@Override
	public int getCount()
	{
		// Counts the activity's shared datalist, so the list follows whatever that list holds when
		// the adapter is asked.
		return idear.parent.datalist.size();
	}

	@Override
	public Object getItem(int cposition)
	{
		// Rows are addressed only by position through setViewContent, so getItem and getItemId
		// return 0 for every position.
		return 0;
	}

	@Override
	public long getItemId(int cposition)
	{
		return 0;
	}

	@Override
	public View getView(int cposition, View convertView, ViewGroup parentGroup)
	{
		View parentView=convertView;
		try
		{
			if(parentView==null)
			{
				parentView=LayoutInflater.from(idear.parent).inflate(R.layout.idear2_list_item, null);
			}
			// Any exception while filling is swallowed, and the view is returned as it stands.
			idear.setViewContent(parentView,cposition);
		}
		catch(Exception e){}
		return parentView;
	}

}
