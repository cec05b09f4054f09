/*
 * List adapter over list.parent.datalist. It reuses convertView or inflates c_kanpdt_item, then
 * fills each row from that row's map.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

import wellario.myevent.GestureTouchListener;

/**
 * 店铺的商品或优惠券列表(MyKanPdtList, MyKanPdtList2)，每行一条parent.datalist，点击调用列表的lookKanPdt(行号)
 */
class KanPdtListAdapter extends BaseAdapter
{
	final MyFragmentBase list;
	KanPdtListAdapter(MyFragmentBase list)
	{
		this.list=list;
	}

	@Override
	public int getCount()
	{
		return list.parent.datalist.size();
	}

	@Override
	public Object getItem(int cposition)
	{
		// getItem and getItemId return constants; rows are read straight from datalist by
		// position.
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
		View view=convertView;
		if(view==null)
		{
			view=LayoutInflater.from(list.parent).inflate(R.layout.c_kanpdt_item, null);
		}
		Map map=(Map)list.parent.datalist.get(cposition);
		((TextView)view.findViewById(R.id.kanpdt_name)).setText((String)map.get("hpdtName"));
		((TextView)view.findViewById(R.id.kanpdt_price)).setText(map.get("hpdtPrice")+"元  "+map.get("hpdtCoins")+"金币");
		// 审核失败的显示原因
		TextView back=(TextView)view.findViewById(R.id.kanpdt_backmsg);
		back.setText("审核失败："+map.get("backmsg"));
		// The rejection line shows only when hpdtState is "8". Otherwise it is set to GONE, so a
		// recycled view does not keep the previous row's state.
		back.setVisibility("8".equals(map.get("hpdtState"))?View.VISIBLE:View.GONE);
		// A new listener is attached on every bind, so a recycled view reports its current
		// position.
		GestureTouchListener look=new GestureTouchListener(list);
		look.setEvent("lookKanPdt",String.valueOf(cposition));
		view.setOnTouchListener(look);
		return view;
	}
}
