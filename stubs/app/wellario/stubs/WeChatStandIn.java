package wellario.stubs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the WeChat sign-in service (no WeChat SDK or app here). It plays the WeChat app's
 * part of an auth request and hands back the account signed in to WeChat on this device: by
 * default one made once per install; a test may choose another with setAccount.
 */
public class WeChatStandIn {

	private static Map account = null;

	public static void setAccount(String unionid, String nickname, String headimgurl) {
		account = new HashMap();
		account.put("unionid", unionid);
		account.put("nickname", nickname);
		account.put("headimgurl", headimgurl);
	}

	public static Map auth(Context context) {
		if (account == null) {
			SharedPreferences prefs = context.getSharedPreferences("wechat_standin", 0);
			String unionid = prefs.getString("unionid", null);
			if (unionid == null) {
				unionid = "wx" + UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("unionid", unionid).commit();
			}
			setAccount(unionid, "微信用户", "");
		}
		return account;
	}
}
