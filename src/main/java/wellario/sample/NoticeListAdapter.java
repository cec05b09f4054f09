package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row per datalist entry, filled into notice_list_item by the screen.
 */
class NoticeListAdapter extends BaseAdapter
{
	final MyMessageNotice notice;
	NoticeListAdapter(MyMessageNotice notice)
	{
		this.notice=notice;
	}

	@Override
	public int getCount()
	{
		return notice.parent.datalist.size();
	}

	@Override
	public Object getItem(int cposition)
	{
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
				parentView=LayoutInflater.from(notice.parent).inflate(R.layout.notice_list_item, null);
			}
			notice.setViewContent(parentView,cposition);
		}
		catch(Exception e){}
		return parentView;
	}

}
