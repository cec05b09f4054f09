/*
 * Dialog key listener that consumes every back-key event and closes the owner's view alert when
 * the key is released. Other keys return false, so the dialog handles them itself.
 */
package wellario.mydialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 可取消的视图弹窗: 按返回键时关闭它(Alerts.hideMyViewAlert), 返回键不再往下传.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {

	final Alerts owner;

	BackKeyListener(Alerts alerts) {
		owner = alerts;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// 按下和抬起都消费, 抬起时关闭
		if (event.getAction() == KeyEvent.ACTION_UP) {
			owner.hideMyViewAlert();
		}
		return true;
	}
}
