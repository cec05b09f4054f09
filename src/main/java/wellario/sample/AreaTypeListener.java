package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;
import android.widget.Toast;

import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;

class AreaTypeListener   implements OnItemSelectedListener {
		final MyAdvAdd adv;
		AreaTypeListener(MyAdvAdd adv){
			this.adv=adv;
		}
		
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) 
		{
			// Position 0 is the prompt and positions 1 to 3 give the codes "0" to "2". Position 1
			// sets nationwide with an empty area list, position 2 opens the address tree and
			// position 3 uses the map.
			if(position>0)
			{
				adv.lookType=String.valueOf(position-1);
			}
			if(position==1)
			{
				adv.areaAddress="全国";
				((TextView)adv.myviews[1].findViewById(R.id.MyAdvAdd_spinner2)).setText("全国");
				adv.lookAreaStr="[]";
			}
			else if(position==2)
			{
				Alerts.getInstance().showAddressTreeViewAlert(adv.parent,adv.toufangview);
			}
			else if(position==3)
			{
				double locx,locy;
				locx=adv.parent.locxxx;
				locy=adv.parent.locyyy;
				// A coordinate of exactly 0.0 counts as having no location fix, so the map is not
				// opened.
				if(locx==0.0d||locy==0.0d)
				{
					MyToast.getInstance().myshow(adv.parent,"无法定位，请确认是否被第三方软件禁定位", Toast.LENGTH_LONG);
				}
				else
				{
					adv.parent.setMaptype("toumap");
					adv.parent.setChildMapOkMethod("getTouAreaCode");
					adv.parent.showAddressMap("w");
				}
			}
			adv.areaSpinner.setSelection(0);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			
		}

}
