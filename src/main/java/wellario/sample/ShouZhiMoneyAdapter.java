/*
 * Builds one row per parent.datalist entry of MyUserShouZhiMoney, inflating c_user_szlist only
 * when no recycled view is given and filling every row through setShouZiContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ShouZhiMoneyAdapter extends BaseAdapter
{
	final MyUserShouZhiMoney money;
	ShouZhiMoneyAdapter(MyUserShouZhiMoney money)
	{
		this.money=money;
	}
	@Override
	public int getCount()
	{
		return money.parent.datalist.size();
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
				// The recycled view is passed as is, with no tag or holder, because every row
				// shares the single c_user_szlist layout.
				money.setShouZiContent(parentView,cposition);
			}
			else
			{
				if(convertView==null)
				{		
					//设置布局文件的信息到布局文件中去
					parentView=LayoutInflater.from(money.parent).inflate(R.layout.c_user_szlist, null);
					//这里将内容填充到每个不同的view对象中去
					money.setShouZiContent(parentView,cposition);
				}
			}
		}
		catch(Exception e){}
		return parentView;
	}
}
