/*
 * Lays out the entries of list.showlist as rows inflated from aditemview. Each row has an
 * ExpandableRowHolder, set up by list.initPdt2Holder and stored as the row's tag.
 * list.setPdtItemContent fills a row using the row position, not an entry index.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ExpandableRowHolder;

class PositionListAdapter extends BaseAdapter
{
	final MyAdvPositionList list;
	ExpandableRowHolder holder;
	PositionListAdapter(MyAdvPositionList list)
	{
		super();
		this.list=list;
	}
	// Two items per row
	@Override
	public int getCount() {
		// The row count rounds up, so 6 entries give 3 rows and 7 give 4.
		if(list.showlist.size()%2==0){
			return (list.showlist.size()/2);
		}else{
			return (list.showlist.size()/2+1);
		}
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
		// A reused row already has its holder as its tag, so only its content is refilled.
		holder=(ExpandableRowHolder)cView.getTag();
		list.setPdtItemContent(holder,position);
		}else if(cView==null){
		holder=new ExpandableRowHolder();
		cView=LayoutInflater.from(list.parent).inflate(R.layout.aditemview,null);
		list.initPdt2Holder(holder,cView);
		cView.setTag(holder);
		list.setPdtItemContent(holder,position);
		}
		}catch(Exception e){}
		return cView;
	}
	
}
