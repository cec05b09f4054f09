/*
 * Shows the ready-built views held in info.pdtview as list rows, one per element. Each stored view
 * is returned as is, and convertView is not used.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class EasyPdtAdapter extends BaseAdapter
{
	final MyEasyPdtInfo info;
	EasyPdtAdapter(MyEasyPdtInfo info)
	{
		super();
		this.info=info;
	}
	@Override
	public int getCount() {
		return info.pdtview.size();
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must lie within pdtview, since the count is its size.
		return info.pdtview.get(position);
	}
	
}
