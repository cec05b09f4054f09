/*
 * Lays out the products in adv.parent.childlist as rows inflated from pdtlist3. Each row has an
 * ExpandableRowHolder, built by adv.initPdt2Holder and kept as the row's tag.
 * adv.setPdtItemContent then fills the row by its row position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ExpandableRowHolder;

class PdtGridAdapter extends BaseAdapter
{
	final MyAdvAdd adv;
	/**
	 * Holds the holder of the row bound most recently; it is replaced on every getView call.
	 */
	ExpandableRowHolder holder;
	PdtGridAdapter(MyAdvAdd adv)
	{
		super();
		this.adv=adv;
	}
	// Two products per row
	@Override
	public int getCount() {
		// The row count rounds up, so 4 products give 2 rows and 5 give 3.
		if(adv.parent.childlist.size()%2==0){
			return (adv.parent.childlist.size()/2);
		}else{
			return (adv.parent.childlist.size()/2+1);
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
		// A reused row brings its holder back from its tag, so initPdt2Holder runs only once per
		// inflated row.
		holder=(ExpandableRowHolder)cView.getTag();
		adv.setPdtItemContent(holder,position);
		}else if(cView==null){
		holder=new ExpandableRowHolder();
		cView=LayoutInflater.from(adv.parent).inflate(R.layout.pdtlist3,null);
		adv.initPdt2Holder(holder,cView);
		cView.setTag(holder);
		adv.setPdtItemContent(holder,position);
		}
		}catch(Exception e){}
		return cView;
	}
	
}
