/*
 * Shows one row per element of list.showlist. New rows are inflated from quanlistitem, given an
 * ImageTextHolder through list.initQuanHolder and tagged with it. list.setQuanItemContent then
 * fills each row by position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ImageTextHolder;

class QuanListAdapter2 extends BaseAdapter
{
	final MyAdvPositionList2 list;
	/**
	 * Holds the holder of the row bound most recently; it is replaced on every getView call.
	 */
	ImageTextHolder holder;
	QuanListAdapter2(MyAdvPositionList2 list)
	{
		super();
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.showlist.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		try{
		if(cView!=null){
		// A reused row already carries its holder as its tag, so only the content is set again.
		holder=(ImageTextHolder)cView.getTag();
		list.setQuanItemContent(holder,position);
		}else if(cView==null){
		holder=new ImageTextHolder();
		cView=LayoutInflater.from(list.parent).inflate(R.layout.quanlistitem,null);
		list.initQuanHolder(holder,cView);
		cView.setTag(holder);
		list.setQuanItemContent(holder,position);
		}
		}catch(Exception e){}
		return cView;
	}
}
