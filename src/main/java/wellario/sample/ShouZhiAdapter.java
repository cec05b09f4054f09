/*
 * Builds one row per parent.datalist entry of MyUserShouZhi. A recycled view is refilled as is,
 * otherwise c_user_szlist is inflated, and setShouZiContent fills the row for its position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ShouZhiAdapter extends BaseAdapter
{
	final MyUserShouZhi shouZhi;
	ShouZhiAdapter(MyUserShouZhi zhi)
	{
		this.shouZhi=zhi;
	}

	@Override
	public int getCount()
	{
		return shouZhi.parent.datalist.size();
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
				// setShouZiContent receives the bare row view, because no holder is stored in the
				// tag.
				shouZhi.setShouZiContent(parentView,cposition);
			}
			else
			{
				if(convertView==null)
				{		
					//设置布局文件的信息到布局文件中去
					parentView=LayoutInflater.from(shouZhi.parent).inflate(R.layout.c_user_szlist, null);
					//这里将内容填充到每个不同的view对象中去
					shouZhi.setShouZiContent(parentView,cposition);
				}
			}
		}
		catch(Exception e){}
		// Returns parentView, which holds the newly inflated row when one was created.
		return parentView;
	}

}
