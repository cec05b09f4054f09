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
		public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) 
		{
			// 下拉位置与wldata的顺序一致
			fahuo.fastId=(String)((Map)fahuo.parent.wldata.get(arg2)).get("fastId");
		}

		@Override
		public void onNothingSelected(AdapterView arg0) {
			
		}

}
