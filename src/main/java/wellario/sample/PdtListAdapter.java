/*
 * Shows MyUserPdtList.showlist with two products per row, plus one footer row. Content rows use
 * c_hpdt_2 with an ExpandableRowHolder filled by setPdtItemContent. The last row is a freshly
 * inflated c_list_next_footer stored in list.nextview, and it stays visible only when there are
 * more than 30 rows.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ExpandableRowHolder;

class PdtListAdapter extends BaseAdapter
{
	final MyUserPdtList list;
	PdtListAdapter(MyUserPdtList list)
	{
		this.list=list;
	}
	
	// 当前行是什么类型的行：0、普通内容的行，1、有下一页的尾行，2、没有下一页的尾行
	public int rowType(int cposition)
	{
		if(cposition < this.getCount()-1)
		{
			//里面的普通的内容
			return 0;
		}
		else
		{
			// 59 products give 29+1+1 = 31 rows, so the footer shows; 58 give 29+1 = 30 rows, so
			// it is hidden.
			if(this.getCount()>30)
			{
				//最后一条数据,有下一页
				return 1;
			}
			else
			{
				//最后一条数据，没有下一页
				return 2;
			}
		}
	}

	public void refresh()
	{
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// One row per two products, rounded up, plus the footer: 5 products give 5/2+1+1 = 4 rows
		// and 4 give 4/2+1 = 3; an empty showlist still gives the footer row.
		int arm= 1;
		if(list.showlist.size()%2==0)
		{
			arm=list.showlist.size()/2+arm;
		}
		else
		{
			arm=list.showlist.size()/2+1+arm;
		}
		return arm;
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

	ExpandableRowHolder holder;
	
	@Override
	public View getView(int cposition, View convertView, ViewGroup parentGroup)
	{
		View parentView=convertView;
		int rowType=rowType(cposition);
		try
		{
			if(rowType==0)
			{
				if(convertView!=null)
				{
					if(parentView.getTag() instanceof ExpandableRowHolder)
					{
						//从缓冲池中取出标识，直接进行填充内容
						holder=(ExpandableRowHolder)parentView.getTag();
					}
					else
					{
						//缓冲池中的不是ExpandableRowHolder，新建ExpandableRowHolder
						System.gc();
						holder=new ExpandableRowHolder();
						//设置布局文件的信息到布局文件中去
						convertView=LayoutInflater.from(list.parent).inflate(R.layout.c_hpdt_2, null);
						//初始化每行内容的标示对象
						list.initPdt2Holder(holder, convertView);
						//这里先将对象放置到布局容器中
						convertView.setTag(holder);
					}
					//设置每个每行数据内容
					list.setPdtItemContent(holder,cposition);
				}
				else
				{
					if(convertView == null)
					{
						//新建ExpandableRowHolder
						holder=new ExpandableRowHolder();
						//设置布局文件的信息到布局文件中去
						convertView=LayoutInflater.from(list.parent).inflate(R.layout.c_hpdt_2, null);
						//初始化每行内容的标示对象
						list.initPdt2Holder(holder, convertView);
						//这里先将对象放置到布局容器中
						convertView.setTag(holder);
						//这里将内容填充到每个不同的view对象中去
						list.setPdtItemContent(holder,cposition);
					}
				}
			}
			else if(rowType==1)
			{
				// A new footer is inflated on every call and replaces list.nextview, so nextview
				// always refers to the last footer handed out.
				list.nextview = LayoutInflater.from(list.parent).inflate(R.layout.c_list_next_footer, null);
				convertView=list.nextview;
			}
			else 
			{
				list.nextview = LayoutInflater.from(list.parent).inflate(R.layout.c_list_next_footer, null);
				list.nextview.setVisibility(View.GONE);
				convertView=list.nextview;
			}
		}
		catch(Exception e){}
		return convertView;
	}
}
