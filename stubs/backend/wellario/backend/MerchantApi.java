// Stand-in for the app's backend server (the real one can't be had): the shop endpoints (merchants, their goods and vouchers, orders seen from the shop, shipping).
package wellario.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user registers one shop (merchants: shId, owner userId; the user's shId then names it), edits
 * it, sets its kind once (hpdtType "1" goods / "2" vouchers) and sends its three licences for
 * review (shLev "-1" uncertified, "0" in review, above 0 approved). The shop's goods and vouchers
 * are rows of products (hpdtState "0" saved or submitted, waiting for review, "1" published,
 * "8" rejected with backmsg, "2" off, "3" done). Orders (made by the shopping endpoints) are
 * listed by shop and shipped (2 -> 3). The platform's reviews are no part of the app: approve,
 * approveProduct and rejectProduct stand for them.
 */
public class MerchantApi implements Api {

	/** The shop's licence fields, in the order of the file parts licence0..2. */
	static final String[] LICENCES = {"yinye_licence", "sw_licence", "ruzhu_office"};

	public void register(Backend b) {
		b.on("shiFamilyUpdate", this::update);
		b.on("shiFamilyUpdateType", this::updateType);
		b.on("shiFamilyLicence", this::licence);
		b.on("kanPdtUpdate", this::pdtUpdate);
		b.on("findKanPdtList", this::pdtList);
		b.on("getOrderList", this::orderList);
		b.on("realFaHuo", this::faHuo);
	}

	/** The platform approves the shop's certification (for tests and the seed's stead). */
	public static void approve(Store s, String shId) {
		synchronized (s) {
			merchant(s, shId).put("shLev", "1");
		}
	}

	/** The platform approves a submitted product: it goes on sale ("1"). */
	public static void approveProduct(Store s, String apId) {
		synchronized (s) {
			s.find("products", "apId", apId).put("hpdtState", "1");
		}
	}

	/** The platform rejects a product: it goes to the shop's "8" list with the reason. */
	public static void rejectProduct(Store s, String apId, String backmsg) {
		synchronized (s) {
			Map<String, Object> p = s.find("products", "apId", apId);
			p.put("hpdtState", "8");
			p.put("backmsg", backmsg);
		}
	}

	static Map<String, Object> merchant(Store s, String shId) {
		Map<String, Object> m = s.find("merchants", "shId", shId);
		if (m == null) {
			throw new ApiError("店铺不存在");
		}
		return m;
	}

	/** Registers the user's shop (shId "0"; a user who has one edits it) or edits the shop shId. */
	Object update(Req r) {
		Map<String, Object> m = null;
		if (r.get("shId").isEmpty() || r.get("shId").equals("0")) {
			Map<String, Object> u = r.store.user(r.need("userId"));
			if (!u.get("shId").equals("0")) {
				m = merchant(r.store, (String) u.get("shId"));
			}
		} else {
			m = merchant(r.store, r.get("shId"));
		}
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		for (String k : new String[] {"name", "shCls", "phone", "description", "district", "address"}) {
			f.put(k, r.need(k));
		}
		for (String k : new String[] {"payType", "wxAccount", "brXuan", "pointx", "pointy"}) {
			f.put(k, r.get(k).isEmpty() ? "0" : r.get(k));
		}
		if (!r.files.containsKey("shlogo") && (m == null || m.get("shLogo").equals("0"))) {
			throw new ApiError("请上传店铺图标");
		}
		if (m == null) {
			m = newMerchant(r.store, r.store.user(r.get("userId")));
			r.store.table("merchants").add(m);
			r.store.user(r.get("userId")).put("shId", m.get("shId"));
		}
		m.putAll(f);
		Map<String, Object> cls = r.store.find("classes", "id", r.get("shCls"));
		m.put("clsName", cls == null ? "" : cls.get("name"));
		String logo = r.saveImage("shlogo");
		if (logo != null) {
			m.put("shLogo", logo);
		}
		m.put("merMemo", images(r, r.get("merMemo"), "merimg"));
		return m;
	}

	/** Seven comma positions ("0" empty) where the file part prefix+i replaces position i. */
	static String images(Req r, String sent, String prefix) {
		String[] old = (sent + ",0,0,0,0,0,0,0").split(",");
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			String img = r.saveImage(prefix + i);
			all.append(i > 0 ? "," : "").append(img != null ? img : old[i].isEmpty() ? "0" : old[i]);
		}
		return all.toString();
	}

	private static Map<String, Object> newMerchant(Store s, Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("shId", s.newId("merchants", "shId"));
		m.put("merchantId", u.get("userId"));
		m.put("userId", u.get("userId"));
		String[] pairs = {"shLev", "-1", "hpdtType", "0", "slName", "普通商家", "slLogo", "0", "shLogo", "0",
			"shouchang", "0", "yuXinFen", "0", "yuAdvDou", "0", "boingAdv", "0", "overAdv", "0", "allBoAdv", "0",
			"yinye_licence", "0", "sw_licence", "0", "ruzhu_office", "0"};
		for (int i = 0; i < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
		}
		m.put("csTime", Store.now());
		return m;
	}

	/** The shop's kind is chosen once. */
	Object updateType(Req r) {
		Map<String, Object> m = merchant(r.store, r.need("shId"));
		String type = r.need("hpdtType");
		if (!type.equals("1") && !type.equals("2")) {
			throw new ApiError("请选择行业性质");
		}
		if (!m.get("hpdtType").equals("0") && !m.get("hpdtType").equals(type)) {
			throw new ApiError("行业性质已设置，不能修改");
		}
		m.put("hpdtType", type);
		return m;
	}

	/** The three licence pictures (file parts licence0..2, or the ones sent before); the shop goes to review. */
	Object licence(Req r) {
		Map<String, Object> m = merchant(r.store, r.need("shId"));
		if (Integer.parseInt((String) m.get("shLev")) > 0) {
			throw new ApiError("店铺已通过认证");
		}
		for (int i = 0; i < LICENCES.length; i++) {
			String img = r.saveImage("licence" + i);
			if (img != null) {
				m.put(LICENCES[i], img);
			}
		}
		for (String k : LICENCES) {
			if (m.get(k).equals("0")) {
				throw new ApiError("请上传营业执照，税务登记证和办公场所照片");
			}
		}
		m.put("shLev", "0");
		return m;
	}

	/** Adds (hpdtId "0") or edits a good or voucher of the shop (its kind is the shop's hpdtType). */
	Object pdtUpdate(Req r) {
		Map<String, Object> m = merchant(r.store, r.need("shId"));
		if (Integer.parseInt((String) m.get("shLev")) < 0) {
			throw new ApiError("亲你未通过商家认证");
		}
		if (m.get("hpdtType").equals("0")) {
			throw new ApiError("请选择行业性质");
		}
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		for (String k : new String[] {"hpdtName", "hpdtPrice", "hpdtCoins", "hpdtMemo", "hpdtCls", "userPerNum"}) {
			f.put(k, r.need(k));
		}
		Map<String, Object> p;
		if (r.need("hpdtId").equals("0")) {
			p = new LinkedHashMap<String, Object>();
			p.put("apId", r.store.newId("products", "apId"));
			p.put("hpdtId", p.get("apId"));
			p.put("shId", m.get("shId"));
			p.put("hpdtType", m.get("hpdtType"));
			for (String k : new String[] {"canPdtNum", "showPdtNum", "havePdtNum", "bindNum", "bindCoins", "shouchang_hpdt", "moneyPercent"}) {
				p.put(k, "0");
			}
		} else {
			p = r.store.find("products", "apId", r.get("hpdtId"));
			if (p == null || !p.get("shId").equals(m.get("shId"))) {
				throw new ApiError("商品不存在");
			}
		}
		p.putAll(f);
		p.put("wlPrice", r.get("wlPrice").isEmpty() ? "0" : r.get("wlPrice"));
		p.put("wlAdd", r.get("wlAdd").isEmpty() ? "0" : r.get("wlAdd"));
		Map<String, Object> cls = r.store.find("classes", "id", r.get("hpdtCls"));
		p.put("clsName", cls == null ? "" : cls.get("name"));
		String all = images(r, r.get("allImgs"), "hpdt");
		List<String> imgs = new ArrayList<String>();
		for (String img : all.split(",")) {
			if (!img.equals("0")) {
				imgs.add(img);
			}
		}
		p.put("allImgs", all);
		p.put("hpdtBgImg", imgs.isEmpty() ? "0" : imgs.get(0));
		p.put("hpdtImgs", imgs.isEmpty() ? "0" : String.join(",", imgs));
		p.put("hpdtState", "0");
		p.put("backmsg", "");
		p.put("updateTime", Store.now());
		if (r.get("hpdtId").equals("0")) {
			r.store.table("products").add(p);
		}
		return p;
	}

	/** The shop's goods or vouchers in one state, newest first, by page. */
	Object pdtList(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : r.store.table("products")) {
			if (p.get("shId").equals(r.need("shId")) && p.get("hpdtState").equals(r.need("hpdtState"))) {
				rows.add(p);
			}
		}
		return page(r, rows);
	}

	/** The shop's orders of one kind, newest first, by page, with the buyer's name and phone. */
	Object orderList(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : r.store.table("orders")) {
			if (r.need("shId").equals(o.get("shId")) && r.need("hpdtType").equals(o.get("hpdtType"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(o);
				Map<String, Object> u = r.store.find("users", "userId", String.valueOf(o.get("userId")));
				row.putIfAbsent("userName", u == null ? "" : u.get("userNickName"));
				row.putIfAbsent("userPhone", u == null ? "" : u.get("userPhone"));
				rows.add(row);
			}
		}
		return page(r, rows);
	}

	private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> rows) {
		Collections.reverse(rows);
		int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
		int num = r.get("pageNum").isEmpty() ? 10 : Integer.parseInt(r.get("pageNum"));
		int from = Math.min((page - 1) * num, rows.size());
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(from + num, rows.size())));
	}

	/** Ships an ordered good: the courier's data go on the order, which turns "3" (已发货). */
	Object faHuo(Req r) {
		Map<String, Object> o = r.store.find("orders", "h_ordCode", r.need("h_ordCode"));
		if (o == null) {
			throw new ApiError("订单不存在");
		}
		if (o.get("h_ordState").equals("3") && r.get("wlSn").equals(o.get("wlSn"))) {
			return null;	// the same request again
		}
		if (!o.get("h_ordState").equals("2")) {
			throw new ApiError("该订单不能发货");
		}
		Map<String, Object> wl = r.store.find("logistics", "fastId", r.need("wlType"));
		o.put("wlType", r.get("wlType"));
		o.put("wlName", wl == null ? "" : wl.get("fastName"));
		o.put("wlUser", r.need("wlUser"));
		o.put("wlSn", r.need("wlSn"));
		o.put("h_ordState", "3");
		o.put("h_ordLastTime", Store.now());
		return null;
	}
}
