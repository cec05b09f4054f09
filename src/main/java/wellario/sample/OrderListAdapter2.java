/*
 * Builds order list rows sized by parent.datalist, with the layout chosen by
 * MyUserOrderList.hpdtType. A value of "1" inflates c_order_detaillist with a DetailRowHolder
 * filled by setOrderItemContent, and "2" inflates c_order_quanlist with an ImageTextHolder filled
 * by setQuanItemContent. The holder is kept as the view tag, so a recycled row only needs
 * refilling.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.DetailRowHolder;
import wellario.myelement.ImageTextHolder;

class OrderListAdapter2 extends BaseAdapter
{
	final MyUserOrderList list;
	OrderListAdapter2(MyUserOrderList list)
	{
		this.list=list;
	}
	DetailRowHolder orderHolder;
	ImageTextHolder quanHolder;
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
			if(view!=null)
			{
				if(list.hpdtType.equals("1"))
				{
					// The recycled tag is cast without a type check, so hpdtType must not change
					// while rows built for the other type are still being recycled; a failed cast
					// is caught, and the view comes back with its old content.
					orderHolder=(DetailRowHolder)view.getTag();
					list.setOrderItemContent(orderHolder, cposition);
				}
				else if(list.hpdtType.equals("2"))
				{
					quanHolder=(ImageTextHolder)view.getTag();
					list.setQuanItemContent(quanHolder, cposition);
				}
			}
			else
			{
				if(view==null)
				{
					if(list.hpdtType.equals("1"))
					{
						orderHolder=new DetailRowHolder();
						//设置布局文件的信息到布局文件中去
						view=LayoutInflater.from(list.parent).inflate(R.layout.c_order_detaillist, null);
						//初始化每行内容的标示对象
						list.initOrderHolder(orderHolder,view);
						//这里先将对象放置到布局容器中
						view.setTag(orderHolder);
						list.setOrderItemContent(orderHolder,cposition);
					}
					else if(list.hpdtType.equals("2"))
					{
						quanHolder=new ImageTextHolder();
						//设置布局文件的信息到布局文件中去
						view=LayoutInflater.from(list.parent).inflate(R.layout.c_order_quanlist, null);
						list.initQuanHolder(quanHolder, view);
						//这里先将对象放置到布局容器中
						view.setTag(quanHolder);
						list.setQuanItemContent(quanHolder, cposition);
					}
				}
			}
		}
		catch(Exception e)
		{

		}
		return view;
	}
}
