package wellario.sample;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 价格(元，可带角分)变化时按 dic.yuan_to_coins 写出对应的金币数(四舍五入)
 */
class PriceTextWatcher implements TextWatcher {
	final MyFragmentBase add;
	final TextView coins;
	PriceTextWatcher(MyFragmentBase add,TextView coins){
		this.add=add;
		this.coins=coins;
	}
	@Override
	public void afterTextChanged(Editable s) {
		try{
			int rate=new Float((String)add.parent.dic.get("yuan_to_coins")).intValue();
			coins.setText(String.valueOf(Math.round(rate*Double.parseDouble(s.toString()))));
		}catch(Exception e){
			coins.setText("");
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
