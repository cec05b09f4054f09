/*
 * Handles the payment result message. For what == 1 it parses msg.obj as a PayResult and, by its
 * status, calls MySynTaskRequestFregment on MyUserDuiHuan with "flushBackHOrder" and either
 * "xiaOrderSuccess" or "xiaOrderBack".
 */
package wellario.sample;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import wellario.alipay_tool.PayResult;

@SuppressLint("HandlerLeak")
class DuiHuanPayHandler extends Handler
{
	final MyUserDuiHuan exchange;

	DuiHuanPayHandler(MyUserDuiHuan exchange)
	{
		this.exchange=exchange;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:{// 支付结果
				PayResult payResult=new PayResult((String) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo=payResult.getResult();// 同步返回需要验证的信息
				String resultStatus=payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if(TextUtils.equals(resultStatus, "9000"))
				{
					exchange.MySynTaskRequestFregment(exchange.parent,exchange, false, null, "flushBackHOrder", "xiaOrderSuccess");
				}
				else
				{
					// Status "8000" takes the same "xiaOrderSuccess" request as "9000"; every
					// other status, null included, goes to "xiaOrderBack".
					if(TextUtils.equals(resultStatus, "8000"))
					{
						exchange.MySynTaskRequestFregment(exchange.parent,exchange, false, null, "flushBackHOrder", "xiaOrderSuccess");
					}
					else
					{
						exchange.MySynTaskRequestFregment(exchange.parent,exchange, false, null, "flushBackHOrder", "xiaOrderBack");
					}
				}
				break;}
			default:
				break;
		}
	}
}
