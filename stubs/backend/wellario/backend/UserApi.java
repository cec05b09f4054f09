// Stand-in for the app's backend server (the real one can't be had): the endpoints of the user's own screens.
package wellario.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile and avatar, password, shipping addresses, notices with read marks, feedback to the
 * platform and questions to merchants (MyUserInfo, MyRePassword, MyUserAddressList/MyUserAddress,
 * MyMessageNotice/MyMessageDetail, MyIdearList/MyIdear, MyIdearList2/MyAddShIdear/MyChatList2).
 * Tables: addresses (adId), notices (noticeId), ideas (ideaId; a platform reply is backTime and
 * backContent), shquestions (idearId; backContent is the JSON text of the reply thread, each
 * reply's time in seconds), merchants (read only).
 */
public class UserApi implements Api {

	public void register(Backend b) {
		b.on("usersUpdate", this::updateUser);
		b.on("updatePassword", this::updatePassword);
		b.on("findShouAddressList", r -> page(r, mine(r, "addresses", "userId", r.need("userId"))));
		b.on("updateMyAddress", this::updateAddress);
		b.on("delShouAddress", this::deleteAddress);
		b.on("findNoticeList", this::notices);
		b.on("updateHaveLookNotice", this::lookNotice);
		b.on("findIdearList", r -> page(r, mine(r, "ideas", "userId", r.need("userId"))));
		b.on("updateIdear", this::addIdea);
		b.on("findIdearList2_shFamily", r -> page(r, mine(r, "shquestions", "shId", r.need("shId"))));
		b.on("findIdearList2_user", this::userQuestions);
		b.on("updateShIdear", this::addQuestion);
		b.on("updateBackShIdear", this::reply);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The table's records whose field equals value, in the table's order (oldest first). */
	private static List<Map<String, Object>> mine(Req r, String table, String field, String value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : r.store.table(table)) {
			if (value.equals(row.get(field))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Page page (from 1) of pageNum rows; [] past the end. */
	private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> rows) {
		int size = Integer.parseInt(r.need("pageNum"));
		int from = (Integer.parseInt(r.need("page")) - 1) * size;
		return from >= rows.size() ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** Multipart: area, and the picture in part u_logo when one is sent; the whole user back. */
	Object updateUser(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		u.put("userAreaCode", r.need("userAreaCode"));
		u.put("userAreaStr", r.get("userAreaStr"));
		String face = r.saveImage("u_logo");
		if (face != null) {
			u.put("userFace", face);
		}
		return u;
	}

	Object updatePassword(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		if (!u.get("userPass").equals(r.get("oldpassword"))) {
			throw new ApiError("旧密码不正确");
		}
		u.put("userPass", r.need("newpassword"));
		return null;
	}

	/** adId "0" adds an address, another adId changes the user's own one. */
	Object updateAddress(Req r) {
		String userId = r.need("userId");
		Map<String, Object> u = r.store.user(userId);
		Map<String, Object> a;
		if (r.need("adId").equals("0")) {
			a = new LinkedHashMap<String, Object>();
			a.put("adId", r.store.newId("addresses", "adId"));
			a.put("userId", userId);
			r.store.table("addresses").add(a);
		} else {
			a = address(r);
		}
		a.put("userName", r.need("userName"));
		a.put("userPhone", r.need("userPhone"));
		a.put("realAddress", r.need("realAddress"));
		a.put("emsCode", r.get("emsCode"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("userdata", u);
		o.put("addrdata", a);
		return o;
	}

	private static Map<String, Object> address(Req r) {
		Map<String, Object> a = r.store.find("addresses", "adId", r.need("adId"));
		if (a == null || !a.get("userId").equals(r.need("userId"))) {
			throw new ApiError("地址不存在");
		}
		return a;
	}

	Object deleteAddress(Req r) {
		r.store.table("addresses").remove(address(r));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("userdata", r.store.user(r.need("userId")));
		return o;
	}

	/** Newest first; a row's id is its noticeId. */
	Object notices(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : r.store.table("notices")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(n);
			row.put("id", n.get("noticeId"));
			rows.add(0, row);
		}
		return page(r, rows);
	}

	/** The user's lookNoticeStr (a JSON object of read notice ids) gains noticeId; havenew tells whether unread ones remain. */
	Object lookNotice(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		String noticeId = r.need("noticeId");
		if (r.store.find("notices", "noticeId", noticeId) == null) {
			throw new ApiError("公告不存在");
		}
		JSONObject look = JSON.parseObject((String) u.get("lookNoticeStr"));
		look.put(noticeId, now("yyyy-MM-dd HH:mm:ss"));
		u.put("lookNoticeStr", look.toJSONString());
		String newdata = "0";
		for (Map<String, Object> n : r.store.table("notices")) {
			if (!look.containsKey(n.get("noticeId"))) {
				newdata = "1";
			}
		}
		Map<String, Object> havenew = new LinkedHashMap<String, Object>();
		havenew.put("newdata", newdata);
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("backUser", u);
		o.put("havenew", havenew);
		return o;
	}

	/** The new feedback row, as /findIdearList gives it (no reply yet). */
	Object addIdea(Req r) {
		Map<String, Object> i = new LinkedHashMap<String, Object>();
		i.put("ideaId", r.store.newId("ideas", "ideaId"));
		i.put("userId", r.store.user(r.need("userId")).get("userId"));
		i.put("userNickName", r.get("userNickName"));
		i.put("memo", r.need("memo"));
		i.put("updateTime", now("yyyy-MM-dd HH:mm"));
		i.put("backTime", "");
		i.put("backContent", "");
		r.store.table("ideas").add(i);
		return i;
	}

	/** The merchant record, or what the question knows of it when the merchant is gone. */
	private static Map<String, Object> merchant(Req r, String shId, Object shName) {
		Map<String, Object> m = r.store.find("merchants", "shId", shId);
		if (m == null) {
			m = new LinkedHashMap<String, Object>();
			m.put("shId", shId);
			m.put("name", shName);
		}
		return m;
	}

	/** The user's questions, each with its merchant (familys) as JSON text, so the app needs no /findUserMerchants. */
	Object userQuestions(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : page(r, mine(r, "shquestions", "userId", r.need("userId")))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(q);
			row.put("familys", JSON.toJSONString(merchant(r, (String) q.get("shId"), q.get("shName"))));
			rows.add(row);
		}
		return rows;
	}

	Object addQuestion(Req r) {
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("idearId", r.store.newId("shquestions", "idearId"));
		q.put("userId", r.store.user(r.need("userId")).get("userId"));
		q.put("userNickName", r.get("userNickName"));
		q.put("shId", r.need("shId"));
		q.put("shName", r.get("shName"));
		q.put("content", r.need("content"));
		q.put("addTime", now("yyyy-MM-dd HH:mm"));
		q.put("backContent", "[]");
		r.store.table("shquestions").add(q);
		return null;
	}

	/** userType "0": the merchant replies, "1": the asker; the whole thread back. */
	Object reply(Req r) {
		Map<String, Object> q = r.store.find("shquestions", "idearId", r.need("idearId"));
		if (q == null || !q.get("shId").equals(r.need("shId")) || !q.get("userId").equals(r.need("userId"))) {
			throw new ApiError("该咨询不存在");
		}
		JSONObject one = new JSONObject(true);
		one.put("replycontent", r.need("replycontent"));
		one.put("now", now("yyyy-MM-dd HH:mm"));
		one.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		one.put("userType", r.need("userType"));
		JSONArray thread = JSON.parseArray((String) q.get("backContent"));
		thread.add(one);
		q.put("backContent", thread.toJSONString());
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("backContent", thread);
		return o;
	}
}
