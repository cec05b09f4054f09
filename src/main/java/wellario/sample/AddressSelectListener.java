/*
 * When a spinner entry is picked, copies that entry's receiver name, phone and address from
 * MyUserDuiHuan.addresslist into adUserName, adPhone and adAddress. It then shows them in the
 * three text views of the exchange's root view.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;

class AddressSelectListener implements AdapterView.OnItemSelectedListener
{
	final MyUserDuiHuan exchange;

	AddressSelectListener(MyUserDuiHuan exchange)
	{
		this.exchange=exchange;
	}

	@Override
	public void onItemSelected(AdapterView<?> cparent, View cview,int cposition, long cid)
	{
		// The spinner position indexes addresslist directly, so both must hold entries in the same
		// order; a missing key makes toString() throw.
		Map<String, Object> map=exchange.addresslist.get(cposition);
		//保存新选中的收货地址信息
		exchange.adUserName=map.get("userName").toString();
		exchange.adPhone=map.get("userPhone").toString();
		exchange.adAddress=map.get("realAddress").toString();
		//重新设置界面的文本内容
		TextView nametextView=(TextView)exchange.getView().findViewById(R.id.im_to_name);
		nametextView.setText(exchange.adUserName);
		TextView phonetextView=(TextView)exchange.getView().findViewById(R.id.im_to_phone);
		phonetextView.setText(exchange.adPhone);
		TextView addrtextView=(TextView)exchange.getView().findViewById(R.id.im_to_address);
		addrtextView.setText(exchange.adAddress);
	}

	@Override
	public void onNothingSelected(AdapterView<?> cparent)
	{
		
	}
}
