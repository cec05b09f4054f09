/*
 * Builds the rows of a collection list sized by parent.datalist. A new row inflates
 * c_user_collectionlist, binds its widgets into a ProgressRowHolder through initObjHolder and
 * stores the holder as the view's tag; a recycled row takes its holder back from the tag. Either
 * way, MyUserCollection.showType picks the filler: "0" uses setAdvItemContent, "1" uses
 * setHpdtItemContent and "2" uses setMerItemContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ProgressRowHolder;

class CollectionAdapter extends BaseAdapter
{
	final MyUserCollection collection;
	CollectionAdapter(MyUserCollection collection)
	{
		this.collection=collection;
	}
	/**
	 * Holds the last holder used; getView overwrites it on every call, so it carries no per-row
	 * state.
	 */
	ProgressRowHolder holder;
	@Override
	public int getCount()
	{
		return collection.parent.datalist.size();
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
				// Every recycled view is expected to carry the ProgressRowHolder tag set below; a
				// showType other than "0", "1" or "2" leaves the row with its previous content.
				holder=(ProgressRowHolder)parentView.getTag();
				if(collection.showType.equals("0"))
				{
					collection.setAdvItemContent(holder,cposition);
				}
				else if(collection.showType.equals("1"))
				{
					collection.setHpdtItemContent(holder,cposition);
				}
				else if(collection.showType.equals("2"))
				{
					collection.setMerItemContent(holder,cposition);
				}
			}
			else
			{
				if(convertView==null)
				{
					holder=new ProgressRowHolder();
					//设置布局文件的信息到布局文件中去
					convertView=LayoutInflater.from(collection.parent).inflate(R.layout.c_user_collectionlist, null);
				//初始化每行内容的标示对象
					collection.initObjHolder(holder, convertView);
					//这里先将对象放置到布局容器中
					convertView.setTag(holder);
					//这里将内容填充到每个不同的view对象中去
					
				
					if(collection.showType.equals("0"))
					{
						collection.setAdvItemContent(holder,cposition);
					}
					else if(collection.showType.equals("1"))
					{
						collection.setHpdtItemContent(holder,cposition);
					}
					else if(collection.showType.equals("2"))
					{
						collection.setMerItemContent(holder,cposition);
					}
				}
			}
		}
		catch(Exception e){}
		return convertView;
	}
}
