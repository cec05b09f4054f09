package wellario.stubs;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay payment service (no payment SDK or Alipay app here). It plays the
 * cashier for an order string (out_trade_no="..."&subject="..."&total_fee="...") and hands back
 * the result string the SDK gives: resultStatus={...};result={...};memo={...}. A billing stand-in
 * answers unpaid: by default the user leaves the cashier without paying (6001). Only a test's own
 * call to answerPaid(true) makes it pay (9000).
 */
public class PayStandIn {

	private static boolean paid = false;

	public static void answerPaid(boolean pay) {
		paid = pay;
	}

	/** Runs on a worker thread, as the SDK's pay does. */
	public static String pay(Activity activity, String orderInfo) {
		String tradeNo = field(orderInfo, "out_trade_no");
		String fee = field(orderInfo, "total_fee");
		if (tradeNo == null || fee == null || !fee.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(fee) <= 0) {
			return "resultStatus={4001};result={};memo={订单参数错误}";
		}
		if (!paid) {
			return "resultStatus={6001};result={};memo={用户中途取消}";
		}
		return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
	}

	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		return m.find() ? m.group(2) : null;
	}
}
