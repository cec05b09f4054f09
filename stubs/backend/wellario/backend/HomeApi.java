// Stand-in for the app's backend server (the real one can't be had): the home screen's endpoints.
package wellario.backend;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen (MyAppIndex) and what it opens: banners (table toplist: bind_type, bind_img and
 * apId, shId or htmlcontent, areaCode "0" for every area), the shops of an area (merchants by
 * district), the user's own shop, whether unread notices exist, the products and vouchers placed in
 * the home positions (products.advpos "101".."105", on sale: hpdtState "1") and the referral
 * earnings (users.upUserId chains, ledger coins rows with du = the level).
 */
public class HomeApi implements Api {

	static final String[] DU_NAMES = {"一度人脉", "二度人脉", "三度人脉", "四度人脉", "五度人脉"};

	public void register(Backend b) {
		b.on("getIndexTopFlush", this::banners);
		b.on("getIndexMerchant", r -> merchants(r.store, r.need("areaCode")));
		b.on("getIndexMerchantNoDistance", r -> merchants(r.store, null));
		b.on("findShFamily", r -> shop(r.store, r.need("shId")));
		b.on("findHaveNewNotice", this::haveNewNotice);
		b.on("findAdvPositionList", this::positionList);
		b.on("findDuData", this::duData);
	}

	/** The shop record; an error reply when there is none. */
	static Map<String, Object> shop(Store s, String shId) {
		Map<String, Object> m = s.find("merchants", "shId", shId);
		if (m == null) {
			throw new ApiError("商家不存在");
		}
		return m;
	}

	/** A product or voucher as the lists show it: its shop's name, address and position, and familys (the shops, JSON). */
	static Map<String, Object> product(Store s, Map<String, Object> p) {
		Map<String, Object> o = new LinkedHashMap<String, Object>(p);
		Map<String, Object> m = shop(s, (String) p.get("shId"));
		for (String k : new String[] {"name", "address", "pointx", "pointy", "merMemo"}) {
			o.put(k, m.get(k));
		}
		List<Map<String, Object>> familys = new ArrayList<Map<String, Object>>();
		familys.add(m);
		o.put("familys", JSON.toJSONString(familys));
		return o;
	}

	Object banners(Req r) {
		String area = r.get("appAreaCode");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : r.store.table("toplist")) {
			Object at = b.get("areaCode");
			if (at != null && !at.equals("0") && !at.equals(area)) {
				continue;
			}
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			String type = (String) b.get("bind_type");
			if (type.equals("1") || type.equals("4")) {
				o.putAll(product(r.store, r.store.find("products", "apId", (String) b.get("apId"))));
			} else if (type.equals("2")) {
				o.putAll(shop(r.store, (String) b.get("shId")));
			}
			o.putAll(b);
			list.add(o);
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("toplist", list);
		return o;
	}

	/** The shops of the district areaCode, or all shops (areaCode null). */
	static Object merchants(Store s, String areaCode) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.table("merchants")) {
			if (areaCode == null || areaCode.equals(m.get("district"))) {
				list.add(m);
			}
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("fujin_merchant", list);
		return o;
	}

	/** newdata "1" when a notice's id is not a key of the user's lookNoticeStr (the notices read). */
	Object haveNewNotice(Req r) {
		String look = r.get("lookNoticeStr");
		Map<String, Object> read = JSON.parseObject(look.isEmpty() ? "{}" : look);
		String newdata = "0";
		for (Map<String, Object> n : r.store.table("notices")) {
			if (!read.containsKey(String.valueOf(n.get("noticeId")))) {
				newdata = "1";
			}
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("newdata", newdata);
		return o;
	}

	/** hpdtType "1": goods placed at advpos; "4": vouchers (products of hpdtType "2") placed there. */
	Object positionList(Req r) {
		String advpos = r.need("advpos");
		String type = r.need("hpdtType").equals("4") ? "2" : "1";
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : r.store.table("products")) {
			if (advpos.equals(p.get("advpos")) && type.equals(p.get("hpdtType")) && "1".equals(p.get("hpdtState"))) {
				list.add(product(r.store, p));
			}
		}
		return list;
	}

	/** Five levels: friends whose referrer chain reaches the user in 1..5 steps, and the coins credited from each level. */
	Object duData(Req r) {
		r.store.user(r.need("userId"));
		List<String> level = new ArrayList<String>();
		level.add(r.get("userId"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int du = 1; du <= DU_NAMES.length; du++) {
			List<String> next = new ArrayList<String>();
			for (Map<String, Object> u : r.store.table("users")) {
				if (level.contains(u.get("upUserId"))) {
					next.add((String) u.get("userId"));
				}
			}
			level = next;
			double coins = 0;
			for (Map<String, Object> l : r.store.table("ledger")) {
				if (r.get("userId").equals(l.get("userId")) && "coins".equals(l.get("kind")) && String.valueOf(du).equals(l.get("du"))) {
					coins += Double.parseDouble((String) l.get("money"));
				}
			}
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("duData", DU_NAMES[du - 1]);
			o.put("friendNum", String.valueOf(level.size()));
			o.put("coinsNum", String.valueOf((long) coins));
			list.add(o);
		}
		return list;
	}
}
