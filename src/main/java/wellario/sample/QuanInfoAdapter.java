package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class QuanInfoAdapter extends BaseAdapter
{
	final MyUserQuanInfo info;

	QuanInfoAdapter(MyUserQuanInfo info)
	{
		this.info=info;
	}

	@Override
	public int getCount()
	{
		return info.pdtview.size();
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
		return (View)info.pdtview.get(cposition);
	}
}
