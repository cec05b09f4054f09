/*
 * Feeds a list view with one ad row per entry of list.parent.datalist. A new row is inflated from
 * aditem, given an AdvViewHolder through list.initAdvHolder and tagged with it. Every row, new or
 * recycled, is then filled by list.setAdvItemContent for its position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.AdvViewHolder;

class AdvListAdapter2 extends BaseAdapter
{
	 final MyAdvList list;
	 AdvListAdapter2(MyAdvList list){
		super();
		this.list=list;
	}
	AdvViewHolder holder;
	@Override
	 public int getCount() {
		return list.parent.datalist.size();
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
	public View getView(int position, View cView, ViewGroup parent) {
		try{
			if(cView!=null){
			// A recycled row already carries its holder as its tag, so only its content is
			// refilled.
			holder=(AdvViewHolder)cView.getTag();
			list.setAdvItemContent(holder,position);
			}else if(cView==null){
			holder=new AdvViewHolder();
			cView=LayoutInflater.from(list.parent).inflate(R.layout.aditem,null);
			list.initAdvHolder(holder,cView);
			cView.setTag(holder);
			list.setAdvItemContent(holder,position);
			}
			}catch(Exception e){
			}
		return cView;
	}
}
