/*
 * Spinner listener that copies the chosen entry's fastId string from fahuo.parent.wldata into
 * fahuo.fastId. Clearing the selection leaves the last value in place.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.Map;

class FastIdSelectListener implements OnItemSelectedListener {
		final MyHuanFaHuo fahuo;
		FastIdSelectListener(MyHuanFaHuo fahuo){
			this.fahuo=fahuo;
		}
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) 
		{
			// 下拉位置与wldata的顺序一致
			fahuo.fastId=(String)((Map)fahuo.parent.wldata.get(position)).get("fastId");
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			
		}

}
