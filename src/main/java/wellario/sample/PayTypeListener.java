/*
 * Stores the chosen spinner position in adv.xuan_type as a string. It also shows or hides
 * setwxzflx and its label on the first page view of adv.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class PayTypeListener   implements OnItemSelectedListener {
		/**
		 * Both toggled views are looked up in adv.myviews[0], so that page must exist when a
		 * selection fires.
		 */
		final MyAdvAdd adv;
		PayTypeListener(MyAdvAdd adv){
			this.adv=adv;
		}
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) 
		{
			// xuan_type is set for every position, including those above 1, before the visibility
			// switch.
			adv.xuan_type=String.valueOf(position);
			// Position 0 shows setwxzflx and its label setwxzflx_label, position 1 hides both,
			// and other positions change nothing.
			if(position==0)
			{
				adv.myviews[0].findViewById(R.id.setwxzflx).setVisibility(View.VISIBLE);
				adv.myviews[0].findViewById(R.id.setwxzflx_label).setVisibility(View.VISIBLE);
			}
			else if(position==1)
			{
				adv.myviews[0].findViewById(R.id.setwxzflx).setVisibility(View.GONE);
				adv.myviews[0].findViewById(R.id.setwxzflx_label).setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			
		}

}
