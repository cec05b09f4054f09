// Stand-in for the app's backend server (the real one can't be had): the sign-in endpoints.
package wellario.backend;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signing in, registering, binding a phone to a WeChat user, SMS codes and password reset
 * (MyLogin, MyReg, MyUpdateReg, MyForgetPass). A code works once: a used one is refused as a
 * wrong one is.
 */
public class AccountApi implements Api {

	public void register(Backend b) {
		b.on("usersLogin", this::login);
		b.on("usersLogin2", this::wxLogin);
		b.on("sendmessage2", this::sendRegCode);
		b.on("sendmessage3", this::sendResetCode);
		b.on("usersRegister", r -> texts(signUp(r)));
		b.on("usersReSetPass", this::resetPass);
		b.on("usersBindRegister", this::bind);
	}

	/** What the app keeps after signing in: loginuser, bottomimg, toplist, newappip, xiaopng, shareip. */
	public static Map<String, Object> loginBundle(Store s, Map<String, Object> user) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("loginuser", user);
		o.put("bottomimg", s.object("bottomimg"));
		o.put("toplist", s.table("toplist"));
		o.putAll(s.object("appinfo"));
		return o;
	}

	/** MyReg reads the registration reply as HashMap<String, String>: its nested values go as JSON text. */
	private static Map<String, Object> texts(Map<String, Object> o) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : o.entrySet()) {
			t.put(e.getKey(), e.getValue() instanceof String ? e.getValue() : JSON.toJSONString(e.getValue()));
		}
		return t;
	}

	Object login(Req r) {
		Map<String, Object> u = r.store.userByPhone(r.need("userPhone"));
		if (u == null || !u.get("userPass").equals(r.need("userPass"))) {
			throw new ApiError("手机号或密码错误");
		}
		return loginBundle(r.store, u);
	}

	/** usertype "0": a user with a phone, signed in; "1": WeChat-only, the app opens MyUpdateReg; 777: unknown. */
	Object wxLogin(Req r) {
		String unionid = r.get("myunionid");
		Map<String, Object> u = unionid.isEmpty() || unionid.equals("0") ? null : r.store.find("users", "myunionid", unionid);
		if (u == null) {
			throw new ApiError(777, "该微信号尚未注册");
		}
		Map<String, Object> o;
		if (u.get("userPhone").equals("")) {
			o = new LinkedHashMap<String, Object>();
			o.put("usertype", "1");
			o.put("loginuser", u);
		} else {
			o = loginBundle(r.store, u);
			o.put("usertype", "0");
		}
		return o;
	}

	Object sendRegCode(Req r) {
		String phone = phone(r.need("regphone"));
		if (r.store.userByPhone(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		return sent(r.store, phone);
	}

	Object sendResetCode(Req r) {
		String phone = phone(r.need("regphone"));
		if (r.store.userByPhone(phone) == null) {
			throw new ApiError("该手机号尚未注册");
		}
		return sent(r.store, phone);
	}

	/** The code can't be sent by SMS here: it stays in the store (Store.smsCode) and the reply has the countdown only. */
	private static Map<String, Object> sent(Store s, String phone) {
		s.newSmsCode(phone);
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("time", "60");
		return o;
	}

	private static String phone(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new ApiError("无效的手机号码");
		}
		return phone;
	}

	private static void checkCode(Req r, String phone) {
		if (!r.store.useSmsCode(phone, r.need("checkCode"))) {
			throw new ApiError("无效的验证码");
		}
	}

	Map<String, Object> signUp(Req r) {
		String phone = phone(r.need("userPhone"));
		String pass = r.need("userPass");
		Map<String, Object> old = r.store.userByPhone(phone);
		if (old != null) {
			throw new ApiError("该手机号已注册");
		}
		checkCode(r, phone);
		String unionid = r.get("myunionid").isEmpty() ? "0" : r.get("myunionid");
		if (!unionid.equals("0") && r.store.find("users", "myunionid", unionid) != null) {
			throw new ApiError("该微信号已注册");
		}
		Map<String, String> f = new HashMap<String, String>();
		f.put("userPhone", phone);
		f.put("userPass", pass);
		f.put("userNickName", r.need("userNickName"));
		f.put("userAreaCode", r.need("userAreaCode"));
		f.put("userAreaStr", r.get("userAreaStr"));
		f.put("myunionid", unionid);
		f.put("userFace", r.get("userFace").isEmpty() ? "0" : r.get("userFace"));
		return loginBundle(r.store, r.store.addUser(f));
	}

	/** o2o is ignored by the app. */
	Object resetPass(Req r) {
		String phone = r.need("userPhone");
		String pass = r.need("userPass");
		Map<String, Object> u = r.store.userByPhone(phone);
		if (u == null) {
			throw new ApiError("该手机号尚未注册");
		}
		checkCode(r, phone);
		u.put("userPass", pass);
		return null;
	}

	/** Gives the WeChat-only user userId a phone, password and area. */
	Object bind(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		String phone = phone(r.need("userPhone"));
		String pass = r.need("userPass");
		if (u.get("userPhone").equals(phone) && u.get("userPass").equals(pass)) {
			return loginBundle(r.store, u);	// the same request again
		}
		if (!u.get("userPhone").equals("")) {
			throw new ApiError("该账号已绑定手机号");
		}
		if (r.store.userByPhone(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		checkCode(r, phone);
		u.put("userPhone", phone);
		u.put("userPass", pass);
		u.put("userAreaCode", r.need("userAreaCode"));
		u.put("userAreaStr", r.get("userAreaStr"));
		return loginBundle(r.store, u);
	}
}
