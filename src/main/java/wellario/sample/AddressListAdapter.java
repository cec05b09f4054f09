/*
 * Supplies rows for an address list. The row count comes from the owning MyUserAddressList's
 * parent.thirdlist, a row is inflated from c_user_addr2 only when no recycled view is given, and
 * every row is filled by setAddrItemContent for its position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class AddressListAdapter extends BaseAdapter
{
	final MyUserAddressList list;

	AddressListAdapter(MyUserAddressList list)
	{
		this.list=list;
	}
	
	@Override
	public int getCount()
	{
		// The count is read straight from thirdlist, so the list view only sees a changed size
		// after the adapter is notified.
		return list.parent.thirdlist.size();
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
			if(convertView!=null)
			{
				list.setAddrItemContent(parentView,cposition);
			}
			else
			{
				if(convertView==null)
				{
					//设置布局文件的信息到布局文件中去
					convertView=LayoutInflater.from(list.parent).inflate(R.layout.c_user_addr2, null);
					//这里将内容填充到每个不同的view对象中去
					list.setAddrItemContent(convertView,cposition);
				}
			}
		}
		catch(Exception e){}
		return convertView;
	}

}
