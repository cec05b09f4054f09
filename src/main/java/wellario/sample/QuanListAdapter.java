/*
 * Builds coupon rows for MyUserQuanList.showlist. A new row inflates c_order_quanlist, binds an
 * ImageTextHolder through initQuanHolder and keeps it as the tag, and every row is filled by
 * setQuanItemContent for its position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ImageTextHolder;

class QuanListAdapter extends BaseAdapter
{
	final MyUserQuanList list;
	QuanListAdapter(MyUserQuanList list)
	{
		this.list=list;
	}
	/**
	 * Last holder used, replaced on every getView call.
	 */
	ImageTextHolder holder;
	@Override
	public int getCount()
	{
		// Counts showlist, not parent.datalist, so the rows follow whatever filtering, such as
		// QuanDistanceListener's, has put into showlist.
		return list.showlist.size();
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
				holder=(ImageTextHolder)parentView.getTag();
				list.setQuanItemContent(holder,cposition);
			}
			else
			{
				if(convertView==null)
				{
					holder=new ImageTextHolder();
					//设置布局文件的信息到布局文件中去
					convertView=LayoutInflater.from(list.parent).inflate(R.layout.c_order_quanlist, null);
					//初始化每行内容的标示对象
					list.initQuanHolder(holder, convertView);
					//这里先将对象放置到布局容器中
					convertView.setTag(holder);
					//这里将内容填充到每个不同的view对象中去
					list.setQuanItemContent(holder,cposition);
				}
			}
		}
		catch(Exception e){}
		return convertView;
	}
}
