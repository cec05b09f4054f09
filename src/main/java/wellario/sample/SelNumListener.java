package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

class SelNumListener implements OnItemSelectedListener
{
	final MyAdvAdd adv;
	SelNumListener(MyAdvAdd adv)
	{
		this.adv=adv;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) 
	{
		adv.selNum=String.valueOf(position+1);
		// Quantity is position plus one, so position 2 at selPrice 5 shows 15, and 15 times
		// dic.yuan_to_coins (the coins setBindParameter binds) in touranzfs. selPrice must parse
		// as an integer.
		int totalPrice=(position+1)*Integer.parseInt(adv.selPrice);
		((TextView)adv.bindview.findViewById(R.id.touranxs)).setText(String.valueOf(totalPrice));
		((TextView)adv.bindview.findViewById(R.id.touranzfs)).setText(String.valueOf(totalPrice*new Float(adv.parent.dic.get("yuan_to_coins").toString()).intValue()));
	}

	@Override
	public void onNothingSelected(AdapterView parent) 
	{
	}
	
}
