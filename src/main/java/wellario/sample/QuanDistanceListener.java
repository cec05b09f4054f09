/*
 * Filters MyUserQuanList by distance when a range is picked in a spinner. It rebuilds showlist
 * from parent.datalist, keeping rows whose "mi" falls in the chosen band and, when cls_id_list is
 * not empty, whose "hpdtCls" is in it. It then sorts by "mi" when a location is known, updates the
 * label and redraws from the top. A callback that arrives while showdistance is false only sets it
 * to true, without filtering.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import wellario.myelement.ValueSortComparator;

class QuanDistanceListener implements AdapterView.OnItemSelectedListener
{
	final MyUserQuanList list;
	QuanDistanceListener(MyUserQuanList list)
	{
		this.list=list;
	}
	@Override
	public void onItemSelected(AdapterView<?> cparent, View view, int cposition, long cid)
	{
		if(list.showdistance)
		{
			list.showlist.clear();
			// Positions above 3 keep the previous start, end and label, so the last band is
			// applied again.
			if(cposition== 0)
			{
				list.start=-1;
				list.end=99999999;
				list.sel_distance="不限范围";
			}
			else if(cposition == 1)
			{
				list.start=-1;
				list.end=200;
				list.sel_distance="200米以内";
			}
			else if(cposition == 2)
			{
				list.start=200;
				list.end=500;
				list.sel_distance="200米到500米";
			}
			else if(cposition == 3)
			{
				list.start=500;
				list.end=1000;
				list.sel_distance="500米到1000米";
			}

			if(list.cls_id_list.size() > 0)
			{
				for(int index=0;index < list.parent.datalist.size();index++)
				{
					Map<String, Object> map = (Map<String, Object>) list.parent.datalist.get(index);
					int mi = Integer.parseInt(map.get("mi").toString());
					// Bands are open below and closed above. For 200–500, 200 is excluded and 500
					// is kept; the bands from 0 start at -1, so a distance of 0 shows. mi must parse
					// as an int.
					if(list.cls_id_list.contains(map.get("hpdtCls")) && mi > list.start && mi <= list.end)
					{
						list.showlist.add(map);
					}
				}
			}
			else
			{
				for(int index=0;index < list.parent.datalist.size();index++)
				{
					Map<String, Object> map = (Map<String, Object>) list.parent.datalist.get(index);
					int mi = Integer.parseInt(map.get("mi").toString());
					if(mi > list.start && mi <= list.end)
					{
						list.showlist.add(map);
					}
				}
			}

			// Sorting is skipped when either coordinate is exactly 0.0, which leaves the datalist
			// order.
			if(list.parent.locxxx != 0.0 && list.parent.locyyy != 0.0)
			{
				ValueSortComparator comparator=new ValueSortComparator("0","mi");
				Collections.sort(list.showlist, comparator);
			}

			//显示当前的查询条件
			TextView dangxuan=(TextView)list.getView().findViewById(R.id.sel_tuan_quan_lable);
			dangxuan.setText(list.sel_distance);

			// Returns to the top before showPdtContent redraws the filtered showlist.
			list.mylistview.setSelection(0);
			list.showPdtContent();
		}
		if(!list.showdistance)
		{
			list.showdistance= true;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> cparent){}
}
