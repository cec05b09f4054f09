/*
 * Serves the prebuilt views in MoneyIndex.huaview as rows, one per element, returning the stored
 * view regardless of any recycled one.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class MoneyIndexAdapter extends BaseAdapter
{
	final MoneyIndex index;
	MoneyIndexAdapter(MoneyIndex index)
	{
		this.index=index;
	}

	@Override
	public int getCount()
	{
		return index.huaview.size();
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
		// Elements must be Views, or the cast throws.
		return (View)index.huaview.get(cposition);
	}
}
