/*
 * Serves the prebuilt views in MyUserPdtInfo.pdtview as list rows, one per element, ignoring any
 * recycled view.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PdtInfoAdapter extends BaseAdapter
{
	final MyUserPdtInfo info;

	PdtInfoAdapter(MyUserPdtInfo info)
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
		// Each element must be a View, or the cast throws.
		return (View)info.pdtview.get(cposition);
	}
}
