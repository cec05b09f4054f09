/*
 * Shows MyReadyCash's header view cashhead at position 0, followed by one row per parent.datalist
 * entry. Content rows inflate c_order_ready_2, are tagged with the String "1" and are filled by
 * setViewContent. A recycled view is reused only if its tag is a String, so a recycled header is
 * replaced rather than refilled as long as its own tag is not a String.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ReadyCashAdapter extends BaseAdapter
{
	final MyReadyCash cash;

	ReadyCashAdapter(MyReadyCash cash)
	{
		this.cash=cash;
	}

	// 当前行是什么类型的行，有两种行，0、head头行，1、普通内容的行
	public int rowType(int cposition)
	{
		int rowType=0;
		if(cposition<=0)
		{
			rowType=0;
		}
		else
		{
			rowType=1;
		}
		return rowType;
	}

	@Override
	public int getCount()
	{
		//增加设置头行
		return cash.parent.datalist.size()+1;// +1 为多头行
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

		int rowType=rowType(cposition);

		try
		{
			if(rowType==1)
			{
				if(convertView==null)
				{
					//设置布局文件的信息到布局文件中去
					convertView=LayoutInflater.from(cash.parent).inflate(R.layout.c_order_ready_2, null);
					convertView.setTag("1");
					//这里将内容填充到每个不同的view对象中去
					cash.setViewContent(convertView,cposition);
				}
				else
				{
					if(parentView.getTag() instanceof String)
					{
						//从缓冲池中取出标识，直接进行填充内容
						cash.setViewContent(parentView,cposition);
					}
					else
					{
						//缓冲池中的不是内容行，重新创建
						//设置布局文件的信息到布局文件中去
						convertView=LayoutInflater.from(cash.parent).inflate(R.layout.c_order_ready_2, null);
						convertView.setTag("1");
						//这里将内容填充到每个不同的view对象中去
						cash.setViewContent(convertView,cposition);
					}
				}
			}
			else
			{
				convertView=cash.cashhead;
			}
		}
		catch(Exception e)
		{

		}
		return convertView;
	}

}
