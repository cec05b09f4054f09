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
 * district), the user's own shop, whether unread notices exist, the goods and vouchers placed in
 * the home positions (table positions: advpos "101".."105" and apId; shown while on sale) and the
 * referral earnings (users.upUserId chains, ledger coins rows with du = the level). Rows of
 * products and shops are those of ShopApi.
 */
public class HomeApi implements Api {

	static final String[] DU_NAMES = {"一度人脉", "二度人脉", "三度人脉", "四度人脉", "五度人脉"};

	public void register(Backend b) {
		b.on("getIndexTopFlush", this::banners);
		b.on("getIndexMerchant", r -> merchants(r.store, r.need("areaCode")));
		b.on("getIndexMerchantNoDistance", r -> merchants(r.store, null));
		b.on("findShFamily", r -> MerchantApi.merchant(r.store, r.need("shId")));
		b.on("findHaveNewNotice", this::haveNewNotice);
		b.on("findAdvPositionList", this::positionList);
		b.on("findDuData", this::duData);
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
				o.putAll(ShopApi.productRow(r.store, r.store.find("products", "apId", (String) b.get("apId")), true));
			} else if (type.equals("2")) {
				o.putAll(ShopApi.merchant(r.store, b.get("shId")));
			}
			o.putAll(b);
			list.add(o);
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("toplist", list);
		return o;
	}

	/** The certified shops of the district areaCode, or of all districts (areaCode null). */
	static Object merchants(Store s, String areaCode) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.table("merchants")) {
			Map<String, Object> row = ShopApi.merchant(s, m.get("shId"));
			if ((areaCode == null || areaCode.equals(m.get("district"))) && Integer.parseInt((String) row.get("shLev")) > 0) {
				list.add(row);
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

	/** hpdtType "1": goods placed at advpos (table positions: advpos, apId); "4": vouchers (products of hpdtType "2") placed there. */
	Object positionList(Req r) {
		String advpos = r.need("advpos");
		String type = r.need("hpdtType").equals("4") ? "2" : "1";
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> at : r.store.table("positions")) {
			Map<String, Object> p = r.store.find("products", "apId", (String) at.get("apId"));
			if (advpos.equals(at.get("advpos")) && p != null && type.equals(p.get("hpdtType")) && "1".equals(p.get("hpdtState"))) {
				list.add(ShopApi.productRow(r.store, p, true));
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
