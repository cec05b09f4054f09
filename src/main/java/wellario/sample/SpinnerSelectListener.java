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
		public void onItemSelected(AdapterView parent, View view, int position, long id) 
		{
			// 物流费用计算方式即所选位置
			add.wlAdd=String.valueOf(position);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			
		}

}
