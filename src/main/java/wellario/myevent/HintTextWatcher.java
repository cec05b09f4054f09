/*
 * Shows the given hint label when the text becomes empty and hides it (GONE) otherwise. It only
 * reacts after a change, so the label's starting visibility is set by the caller.
 */
package wellario.myevent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 输入框为空时显示提示标签, 输入内容后隐藏(GONE).
 */
public class HintTextWatcher implements TextWatcher {

	private TextView hint;

	public HintTextWatcher(TextView hint) {
		this.hint = hint;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		hint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
	}
}
