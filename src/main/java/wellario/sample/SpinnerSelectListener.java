package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class SpinnerSelectListener implements OnItemSelectedListener {
		final MyKanPdtAdd add;
		SpinnerSelectListener(MyKanPdtAdd add){
			this.add=add;
		}
		@Override
		public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) 
		{
			// 物流费用计算方式即所选位置
			add.wlAdd=String.valueOf(arg2);
		}

		@Override
		public void onNothingSelected(AdapterView arg0) {
			
		}

}
