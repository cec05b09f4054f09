package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.DetailRowHolder;

/**
 * One order row per datalist entry of the merchant's order list.
 */
class OrderListAdapter extends BaseAdapter
{
	final MyHuanOrderList list;
	OrderListAdapter(MyHuanOrderList list)
	{
		this.list=list;
	}

	@Override
	public int getCount()
	{
		return list.parent.datalist.size();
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
		View view=convertView;
		try
		{
			if(view==null)
			{
				DetailRowHolder holder=new DetailRowHolder();
				view=LayoutInflater.from(list.parent).inflate(R.layout.c_order_huanlist, null);
				list.initOrderHolder(holder,view);
				view.setTag(holder);
			}
			list.setOrderItemContent((DetailRowHolder)view.getTag(),cposition);
		}
		catch(Exception e){}
		return view;
	}
}
