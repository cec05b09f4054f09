/*
 * Stores the chosen spinner position in adv.come_sel as a string. For positions 0 and 1 it also
 * rewrites the hint text of wxintlochui on the first page view.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

class ChannelTypeListener   implements OnItemSelectedListener {
		final MyAdvAdd adv;
		ChannelTypeListener(MyAdvAdd adv){
			this.adv=adv;
		}
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) 
		{
			adv.come_sel=String.valueOf(position);
			// Positions above 1 still set come_sel but leave the text as it was.
			if(position==0)
			{
				((TextView)adv.myviews[0].findViewById(R.id.wxintlochui)).setText("第三方门户网链接(淘宝，京东等链接)");
			}
			else if(position==1)
			{
				((TextView)adv.myviews[0].findViewById(R.id.wxintlochui)).setText("第三方微信应用链接(微盟，口袋通等链接)");
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			
		}

}
