// Stand-in for the app's backend server (the real one can't be had): shopping with coins.
package wellario.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shops, goods (hpdtType "1") and vouchers (hpdtType "2") users exchange coins for, their orders
 * and the users' collections (MyMerchantDetail, MyUserPdtList, MyUserPdtInfo, MyUserQuanList,
 * MyUserQuanInfo, MyUserDuiHuan, MyUserOrderList and its details, MyUserCollection).
 * Tables: merchants (shId), products (apId; hpdtState "1" is on sale), orders (h_ordCode), ledger;
 * addresses and ads/answers are read only. An order takes the coins and the stock when placed; one
 * that owes cash waits in state "1" until the payment is reported: xiaOrderSuccess confirms it
 * (goods "2", vouchers "5"), xiaOrderBack cancels it ("4") and gives coins and stock back. Goods
 * then go 2 -> 3 (shipped by the shop) -> 6 (received), vouchers 5 -> 6 (used).
 */
public class ShopApi implements Api {

	/** Every merchant field the app reads from parent.familys, with its value when absent. */
	private static final String[] MERCHANT = {
		"shId", "0", "merchantId", "0", "userId", "0", "name", "", "description", "", "phone", "", "address", "",
		"district", "0", "pointx", "0", "pointy", "0", "shLogo", "0", "merMemo", "0", "slName", "", "slLogo", "0",
		"brXuan", "", "wxAccount", "", "shouchang", "0", "hpdtType", "1", "shLev", "1"
	};
	/** Every product field the app reads from a list row. */
	private static final String[] PRODUCT = {
		"apId", "0", "hpdtId", "0", "shId", "0", "hpdtType", "1", "hpdtName", "", "hpdtPrice", "0", "hpdtCoins", "0",
		"moneyPercent", "0", "hpdtBgImg", "0", "hpdtImgs", "0", "hpdtMemo", "", "hpdtCls", "0", "canPdtNum", "0",
		"showPdtNum", "0", "havePdtNum", "0", "bindNum", "0", "bindCoins", "0", "shouchang_hpdt", "0",
		"userPerNum", "999999", "wlPrice", "0", "wlAdd", "0", "updateTime", ""
	};
	/** The list endpoints embed familys in this many rows; the app looks the rest up with /findUserMerchants. */
	private static final int FAMILYS_IN_ROWS = 10;

	public void register(Backend b) {
		b.on("findUserHotHuanList", this::shopGoods);
		b.on("findLessUserHuanList", this::goods);
		b.on("findUserMerchants", this::merchants);
		b.on("findLessUserQuanList", r -> vouchers(r, false));
		b.on("findUserQuanList", r -> vouchers(r, true));
		b.on("user_collect_ap", this::collectProduct);
		b.on("user_collect_merchant", this::collectMerchant);
		b.on("xiaHOrder", this::placeOrder);
		b.on("xiaOrderSuccess", this::paid);
		b.on("xiaOrderBack", this::unpaid);
		b.on("getUserOrderList", r -> orders(r, "1"));
		b.on("getUserQuanOrderList", r -> orders(r, "2"));
		b.on("updateUserShouHuo", this::finishOrder);
		b.on("find_adv_collection", this::collections);
		b.on("delColAdv", r -> uncollect(r, "userColAdv", "apId"));
		b.on("delColAnswer", r -> uncollect(r, "userColAnswer", "apId"));
		b.on("delColHpdt", r -> uncollect(r, "userColHpdt", "apId"));
		b.on("delColMer", r -> uncollect(r, "userColMer", "shId"));
	}

	private static Map<String, Object> with(Map<String, Object> row, String[] defaults) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < defaults.length; i += 2) {
			o.put(defaults[i], defaults[i + 1]);
		}
		o.putAll(row);
		return o;
	}

	static Map<String, Object> merchant(Store s, Object shId) {
		Map<String, Object> m = s.find("merchants", "shId", String.valueOf(shId));
		if (m == null) {
			throw new ApiError("商家不存在");
		}
		return with(m, MERCHANT);
	}

	/** A product row as the lists send it, with its shop's fields and familys (an array, or "0"). */
	static Map<String, Object> productRow(Store s, Map<String, Object> p, boolean familys) {
		Map<String, Object> o = with(p, PRODUCT);
		Map<String, Object> m = merchant(s, o.get("shId"));
		for (String k : new String[] {"name", "merMemo", "pointx", "pointy", "district", "shLogo"}) {
			o.put(k, m.get(k));
		}
		o.put("familys", familys ? Arrays.asList(m) : "0");
		return o;
	}

	private static Map<String, Object> product(Store s, String apId) {
		Map<String, Object> p = s.find("products", "apId", apId);
		if (p == null) {
			throw new ApiError("该商品不存在");
		}
		return p;
	}

	static int num(Object v) {
		try {
			return Integer.parseInt(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double money(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One page of rows (page from 1). */
	private static <T> List<T> page(Req r, List<T> all) {
		int size = Math.max(1, num(r.get("pageNum")));
		int from = (Math.max(1, num(r.get("page"))) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** Products on sale of that type, optionally of one shop; newest first. */
	private static List<Map<String, Object>> onSale(Store s, String type, String shId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.table("products")) {
			if ("1".equals(p.get("hpdtState")) && (type == null || type.equals(p.get("hpdtType")))
					&& (shId == null || shId.equals(p.get("shId")))) {
				l.add(0, p);
			}
		}
		return l;
	}

	Object shopGoods(Req r) {
		List<Map<String, Object>> o = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(r, onSale(r.store, null, r.need("shId")))) {
			o.add(productRow(r.store, p, true));
		}
		return o;
	}

	/** Goods by name (searchName) and classes (hpdtClsStr, comma ids; "" all). */
	Object goods(Req r) {
		List<String> cls = Arrays.asList(r.get("hpdtClsStr").split(","));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : onSale(r.store, "1", null)) {
			if (String.valueOf(p.get("hpdtName")).contains(r.get("searchName"))
					&& (r.get("hpdtClsStr").isEmpty() || cls.contains(String.valueOf(p.get("hpdtCls"))))) {
				found.add(p);
			}
		}
		List<Map<String, Object>> o = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(r, found)) {
			o.add(productRow(r.store, p, o.size() < FAMILYS_IN_ROWS));
		}
		return o;
	}

	/** {shId: [merchant]} for every shId asked. */
	Object merchants(Req r) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String shId : r.need("shIds").split(",")) {
			o.put(shId, Arrays.asList(merchant(r.store, shId)));
		}
		return o;
	}

	/** Vouchers of the shops in the areas areaCode (comma codes; "0" all). */
	Object vouchers(Req r, boolean allFamilys) {
		List<String> areas = Arrays.asList(r.need("areaCode").split(","));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : onSale(r.store, "2", null)) {
			if (areas.contains("0") || areas.contains(String.valueOf(merchant(r.store, p.get("shId")).get("district")))) {
				found.add(p);
			}
		}
		List<Map<String, Object>> o = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(r, found)) {
			o.add(productRow(r.store, p, allFamilys || o.size() < FAMILYS_IN_ROWS));
		}
		return o;
	}

	/** Adds key to the user's collection field (a JSON object kept as text); false if it was there. */
	private static boolean collect(Map<String, Object> u, String field, String key) {
		JSONObject col = JSON.parseObject(String.valueOf(u.get(field)));
		if (col.containsKey(key)) {
			return false;
		}
		col.put(key, Store.now());
		u.put(field, col.toJSONString());
		return true;
	}

	/** apType "1": a product (goods or voucher) into userColHpdt; "2": an ad (CoinsIndex) into userColAdv. */
	Object collectProduct(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		if (r.need("apType").equals("2")) {
			Map<String, Object> ad = r.store.find("ads", "apId", r.need("apId"));
			if (ad == null) {
				throw new ApiError("广告不存在");
			}
			if (collect(u, "userColAdv", r.need("apId"))) {
				ad.put("shouchang_adv", String.valueOf(num(ad.get("shouchang_adv")) + 1));
			}
			return u;
		}
		if (!r.need("apType").equals("1")) {
			throw new ApiError("不支持的收藏类型");
		}
		Map<String, Object> p = product(r.store, r.need("apId"));
		if (collect(u, "userColHpdt", r.need("apId"))) {
			p.put("shouchang_hpdt", String.valueOf(num(p.get("shouchang_hpdt")) + 1));
		}
		return u;
	}

	Object collectMerchant(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> m = r.store.find("merchants", "shId", r.need("shId"));
		if (m == null) {
			throw new ApiError("商家不存在");
		}
		if (collect(u, "userColMer", r.need("shId"))) {
			m.put("shouchang", String.valueOf(num(m.get("shouchang")) + 1));
		}
		return u;
	}

	private static void addCoins(Map<String, Object> u, int coins) {
		u.put("yuCoins", String.valueOf(num(u.get("yuCoins")) + coins));
		u.put("useCoins", String.valueOf(num(u.get("useCoins")) - coins));
	}

	/**
	 * apId, userId, duiNum, hpdtType; goods also adUserName, adUserPhone, adAddress (adMemo).
	 * Takes hpdtCoins x duiNum coins and the stock; the cash due is moneyPercent x duiNum plus the
	 * shipping (wlPrice once, or per item when wlAdd is "1"). Replies h_ordCode, h_ordState,
	 * payMoney, payInfo (the payment's order string) and backUser.
	 */
	Object placeOrder(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> p = with(product(r.store, r.need("apId")), PRODUCT);
		int n = num(r.need("duiNum"));
		boolean goods = p.get("hpdtType").equals("1");
		if (!"1".equals(p.get("hpdtState"))) {
			throw new ApiError("该商品已下架");
		}
		if (n < 1 || n > num(p.get("canPdtNum"))) {
			throw new ApiError("库存不足");
		}
		int had = 0;
		for (Map<String, Object> o : r.store.table("orders")) {
			if (o.get("userId").equals(u.get("userId")) && o.get("apId").equals(p.get("apId")) && !o.get("h_ordState").equals("4")) {
				had += num(o.get("h_pdtNum"));
			}
		}
		if (had + n > num(p.get("userPerNum"))) {
			throw new ApiError("每人限兑" + p.get("userPerNum") + "件");
		}
		if (goods && r.get("adAddress").isEmpty()) {
			throw new ApiError("请选择收货地址");
		}
		int coins = num(p.get("hpdtCoins")) * n;
		if (coins > num(u.get("yuCoins"))) {
			throw new ApiError("金币余额不足");
		}
		double cash = money(p.get("moneyPercent")) * n;
		if (goods) {
			cash += money(p.get("wlPrice")) * (p.get("wlAdd").equals("1") ? n : 1);
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		String id = r.store.newId("orders", "h_ordId");
		o.put("h_ordId", id);
		o.put("h_ordCode", "HD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
		o.put("h_ordState", cash > 0 ? "1" : goods ? "2" : "5");
		o.put("userId", u.get("userId"));
		o.put("userName", u.get("userNickName"));
		o.put("userPhone", u.get("userPhone"));
		for (String k : new String[] {"apId", "hpdtId", "shId", "hpdtType", "hpdtName", "hpdtPrice", "hpdtBgImg", "hpdtImgs",
				"hpdtCoins", "hpdtMemo", "moneyPercent"}) {
			o.put(k, p.get(k));
		}
		o.put("h_pdtNum", String.valueOf(n));
		o.put("h_ordCoins", String.valueOf(coins));
		o.put("h_ordMoney", String.format(Locale.ROOT, "%.2f", cash));
		o.put("adUserName", r.get("adUserName"));
		o.put("adUserPhone", r.get("adUserPhone"));
		o.put("adAddress", r.get("adAddress"));
		o.put("adMemo", r.get("adMemo"));
		o.put("h_ordLastTime", Store.now());
		r.store.table("orders").add(o);
		stock(r.store, o, -n);
		addCoins(u, -coins);
		WalletApi.record(r.store, (String) u.get("userId"), "coins", "1", String.valueOf(coins), "兑换" + p.get("hpdtName"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("h_ordCode", o.get("h_ordCode"));
		reply.put("h_ordState", o.get("h_ordState"));
		reply.put("payMoney", o.get("h_ordMoney"));
		reply.put("payInfo", cash > 0 ? "out_trade_no=\"" + o.get("h_ordCode") + "\"&subject=\"" + p.get("hpdtName")
				+ "\"&total_fee=\"" + o.get("h_ordMoney") + "\"" : "");
		reply.put("backUser", u);
		return reply;
	}

	/** Moves n items into (n > 0) or out of the product's stock. */
	private static void stock(Store s, Map<String, Object> order, int n) {
		Map<String, Object> p = s.find("products", "apId", String.valueOf(order.get("apId")));
		if (p != null) {
			p.put("canPdtNum", String.valueOf(num(p.get("canPdtNum")) + n));
			p.put("havePdtNum", String.valueOf(num(p.get("havePdtNum")) - n));
		}
	}

	/** The user's own order h_ordCode. */
	private static Map<String, Object> order(Req r, String userId) {
		Map<String, Object> o = r.store.find("orders", "h_ordCode", r.need("h_ordCode"));
		if (o == null || (userId != null && !o.get("userId").equals(userId))) {
			throw new ApiError("订单不存在");
		}
		return o;
	}

	/** The payment went through: the order waiting for it is confirmed. Replies the user. */
	Object paid(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> o = order(r, r.need("userId"));
		if (o.get("h_ordState").equals("1")) {
			o.put("h_ordState", o.get("hpdtType").equals("1") ? "2" : "5");
			o.put("h_ordLastTime", Store.now());
		} else if (o.get("h_ordState").equals("4")) {
			throw new ApiError("订单已取消");
		}
		return u;
	}

	/** The payment was not made: the order is cancelled, its coins and stock come back. Replies the user. */
	Object unpaid(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> o = order(r, r.need("userId"));
		if (o.get("h_ordState").equals("1")) {
			o.put("h_ordState", "4");
			o.put("h_ordLastTime", Store.now());
			stock(r.store, o, num(o.get("h_pdtNum")));
			addCoins(u, num(o.get("h_ordCoins")));
			WalletApi.record(r.store, (String) u.get("userId"), "coins", "0", String.valueOf(num(o.get("h_ordCoins"))), "订单取消退回" + o.get("hpdtName"));
		} else if (!o.get("h_ordState").equals("4")) {
			throw new ApiError("订单已支付");
		}
		return u;
	}

	/** The user's orders of that type (goods 2/3/6, vouchers 5/6), newest first; vouchers with their shop. */
	Object orders(Req r, String type) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : r.store.table("orders")) {
			if (o.get("userId").equals(r.need("userId")) && o.get("hpdtType").equals(type)
					&& Arrays.asList("2", "3", "5", "6").contains(o.get("h_ordState"))) {
				mine.add(0, o);
			}
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : page(r, mine)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(o);
			if (type.equals("2")) {
				Map<String, Object> m = merchant(r.store, o.get("shId"));
				for (String k : new String[] {"name", "merMemo", "pointx", "pointy"}) {
					row.put(k, m.get(k));
				}
				row.put("familys", Arrays.asList(m));
			}
			l.add(row);
		}
		return l;
	}

	/** Goods received (3 -> 6) or voucher used (5 -> 6); again on a finished order is fine. */
	Object finishOrder(Req r) {
		Map<String, Object> o = order(r, null);
		String st = String.valueOf(o.get("h_ordState"));
		if (st.equals("3") || st.equals("5")) {
			o.put("h_ordState", "6");
			o.put("h_ordLastTime", Store.now());
		} else if (!st.equals("6")) {
			throw new ApiError(st.equals("2") ? "商家尚未发货" : "该订单不能确认");
		}
		return null;
	}

	/** The rows of table whose key is in the user's collection field, with the collecting time. */
	private static List<Map<String, Object>> collected(Store s, Map<String, Object> u, String field, String table,
			String key, String timeKey) {
		JSONObject col = JSON.parseObject(String.valueOf(u.get(field)));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Object> e : col.entrySet()) {
			Map<String, Object> row = s.find(table, key, e.getKey());
			if (row != null) {
				Map<String, Object> o = new LinkedHashMap<String, Object>(row);
				o.put(timeKey, String.valueOf(e.getValue()));
				l.add(0, o);
			}
		}
		return l;
	}

	/** {advlist (ads apType "2", question ads "3" under the ads' field names), pdtlist (familys as JSON text), merlist}. */
	Object collections(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		List<Map<String, Object>> ads = collected(r.store, u, "userColAdv", "ads", "apId", "updateTime");
		for (Map<String, Object> a : ads) {
			a.put("apType", "2");
		}
		for (Map<String, Object> a : collected(r.store, u, "userColAnswer", "answers", "apId", "updateTime")) {
			a.put("apType", "3");
			a.put("advName", a.get("aaTitle"));
			a.put("advBgImg", a.get("aaBgImg"));
			a.put("advImgs", a.get("aaImgs"));
			a.put("shouchang_adv", a.get("shouchang_answer"));
			ads.add(a);
		}
		List<Map<String, Object>> pdts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : collected(r.store, u, "userColHpdt", "products", "apId", "updateTime")) {
			Map<String, Object> row = productRow(r.store, with(p, PRODUCT), true);
			row.put("familys", JSON.toJSONString(row.get("familys")));
			pdts.add(row);
		}
		List<Map<String, Object>> mers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : collected(r.store, u, "userColMer", "merchants", "shId", "csTime")) {
			mers.add(with(m, MERCHANT));
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("advlist", ads);
		o.put("pdtlist", pdts);
		o.put("merlist", mers);
		return o;
	}

	/** Removes the id (form field key) from the user's collection field; replies the user. */
	Object uncollect(Req r, String field, String key) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		JSONObject col = JSON.parseObject(String.valueOf(u.get(field)));
		if (col.remove(r.need(key)) == null) {
			throw new ApiError("该收藏已删除");
		}
		u.put(field, col.toJSONString());
		return u;
	}
}
