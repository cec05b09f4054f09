// Stand-in for the app's backend server (the real one can't be had): ads watched for coins, question ads answered for cash, collections and the answer profile.
package wellario.backend;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Earning (CoinsIndex, MoneyIndex, MyMerchantDetail's reward step, MyZhuanMoney7).
 * Table ads (apId): coin ads merchants place; advState "2" is running, advCls its category,
 * lookType "0" nationwide / "1" regions / "2" map points with lookAreaStr [{code,...}], bindCoins
 * the coins left, userLookNum how often one user may watch it (once a day). Table answers (aaId,
 * and the same apId for the collections): question ads with answerResult {title, key{"0".."3"},
 * result}, perLookByUser the cash for a right answer, userAnswerNum / userAnswerAllNum answers a
 * user may give a day / in all, limitDayPrice the cash paid a day (nowDay, nowDayPrice), dataCode
 * the profile answers (acIds) it is meant for ("" for everyone; within one acType any, across
 * acTypes all). Table advlooks {userId, apId, lookDay}: who watched what. Credits add ledger rows
 * (kind "coins"/"money", mtype "0"). Collecting an ad (user_collect_ap apType "2") is in ShopApi
 * with the products.
 */
public class AdsApi implements Api {

	public void register(Backend b) {
		b.on("findInitAdvDownList", r -> ads(r, "1"));
		b.on("findNextAdvDownList", r -> ads(r, r.need("page")));
		b.on("runLookingAdv", this::look);
		b.on("findInitAnswerDownList", r -> answers(r, "1"));
		b.on("findNextAnswerDownList", r -> answers(r, r.need("page")));
		b.on("runAnsweringAdv", this::answer);
		b.on("user_collect_answer", this::collectAnswer);
		b.on("usersUpdateAnswerSet", this::answerSet);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/**
	 * Running ads for the area (and categories, "0" = all) inside their daily hours (lookStartTime
	 * to lookEndTime, HH:mm:ss; an unset one leaves that end open) with coins left for a look;
	 * page p of pageNum (msgtype "2").
	 */
	Object ads(Req r, String page) {
		Set<String> cls = new HashSet<String>(Arrays.asList(r.get("advCls").split(",")));
		int cost = num(r.store.object("dic").get("look_adv_coins")).intValue();
		String now = Store.now().substring(11);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : r.store.table("ads")) {
			String to = (String) ad.getOrDefault("lookEndTime", "");
			if ("2".equals(ad.get("advState")) && inArea(ad, r.get("areaCode"))
					&& ((String) ad.getOrDefault("lookStartTime", "")).compareTo(now) <= 0 && (to.isEmpty() || to.compareTo(now) >= 0)
					&& (r.get("advCls").isEmpty() || cls.contains("0") || cls.contains(ad.get("advCls")))
					&& num(ad.get("bindCoins")).intValue() >= cost) {
				Map<String, Object> row = withShop(r.store, ad);
				if (row != null) {
					row.putIfAbsent("shouchang_adv", "0");
					rows.add(row);
				}
			}
		}
		return page(r, rows, page);
	}

	/** One look: the reward int(look_adv_coins × look_adv_percent / 100) to the user, look_adv_coins off the ad. */
	Object look(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> ad = r.store.find("ads", "apId", r.need("apId"));
		if (ad == null || !"2".equals(ad.get("advState"))) {
			throw new ApiError("该广告已结束");
		}
		String day = today();
		if (!day.equals(u.get("nowDay"))) {
			u.put("nowDay", day);
			u.put("nowGetCoins", "0");
		}
		if (num(u.get("nowGetCoins")).compareTo(limit(u, "coinsLimit", "300")) >= 0) {
			throw new ApiError("亲你今天赚的广告币已达上限，请明天继续努力");
		}
		int looks = 0;
		for (Map<String, Object> l : r.store.table("advlooks")) {
			if (l.get("userId").equals(u.get("userId")) && l.get("apId").equals(ad.get("apId"))) {
				if (day.equals(l.get("lookDay"))) {
					throw new ApiError("你今天已经看过这条广告");
				}
				looks++;
			}
		}
		if (ad.get("userLookNum") != null && looks >= num(ad.get("userLookNum")).intValue()) {
			throw new ApiError("你已看完这条广告的次数");
		}
		Map<String, Object> dic = r.store.object("dic");
		BigDecimal cost = num(dic.get("look_adv_coins"));
		int coins = cost.multiply(num(dic.get("look_adv_percent"))).divide(new BigDecimal(100)).intValue();
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		l.put("userId", u.get("userId"));
		l.put("apId", ad.get("apId"));
		l.put("lookDay", day);
		r.store.table("advlooks").add(l);
		u.put("yuCoins", add(u.get("yuCoins"), coins));
		u.put("nowGetCoins", add(u.get("nowGetCoins"), coins));
		WalletApi.record(r.store, (String) u.get("userId"), "coins", "0", String.valueOf(coins), "观看广告:" + ad.get("advName"));
		ad.put("bindCoins", add(ad.get("bindCoins"), cost.negate()));
		if (num(ad.get("bindCoins")).compareTo(cost) < 0) {
			ad.put("advState", "3");
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("backUser", u);
		o.put("backAdvState", ad.get("advState"));
		return o;
	}

	Object collectAnswer(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> a = r.store.find("answers", "aaId", r.need("aaId"));
		if (a == null) {
			throw new ApiError("广告不存在");
		}
		Map col = JSON.parseObject(String.valueOf(u.get("userColAnswer")), Map.class);
		if (!col.containsKey(a.get("aaId"))) {
			col.put(a.get("aaId"), Store.now());
			u.put("userColAnswer", JSON.toJSONString(col));
			a.put("shouchang_answer", add(a.get("shouchang_answer"), 1));
		}
		return u;
	}

	/** Running question ads for the area and the profile answers (dataCode), with their shop; page p (msgtype "2"). */
	Object answers(Req r, String page) {
		Set<String> mine = new HashSet<String>(Arrays.asList(r.get("dataCode").split(",")));
		String day = today();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : r.store.table("answers")) {
			if (!day.equals(a.get("nowDay"))) {
				a.put("nowDay", day);
				a.put("nowDayPrice", "0");
			}
			if ("2".equals(a.get("advState")) && inArea(a, r.get("areaCode")) && forProfile(r.store, a, mine)) {
				Map<String, Object> row = withShop(r.store, a);
				if (row != null) {
					rows.add(row);
				}
			}
		}
		return page(r, rows, page);
	}

	/** amType "0" right: perLookByUser to the user's cash; "1" wrong: only counted. Both count the day's and all answers. */
	Object answer(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		Map<String, Object> a = r.store.find("answers", "aaId", r.need("aaId"));
		if (a == null || !"2".equals(a.get("advState"))) {
			throw new ApiError("该广告已结束");
		}
		String day = today();
		if (!day.equals(u.get("nowDay2"))) {
			u.put("nowDay2", day);
			u.put("nowGetMoney", "0");
			u.put("nowLookAnswerStr", "{}");
		}
		if (!day.equals(a.get("nowDay"))) {
			a.put("nowDay", day);
			a.put("nowDayPrice", "0");
		}
		if (num(u.get("nowGetMoney")).compareTo(limit(u, "moneyLimit", "1")) >= 0) {
			throw new ApiError("亲你今天赚的现金已达上限，请明天继续努力");
		}
		if (num(u.get("totalZhuanMoney")).compareTo(num(u.get("nowLimitMoney"))) >= 0) {
			throw new ApiError("亲！ 投放到你的广告已看完，请明天再来");
		}
		String id = String.valueOf(a.get("aaId"));
		Map dayLooks = JSON.parseObject(String.valueOf(u.get("nowLookAnswerStr")), Map.class);
		Map allLooks = JSON.parseObject(String.valueOf(u.get("lookAnswerStr")), Map.class);
		if (!canAnswer(a, dayLooks.get(id), allLooks.get(id))) {
			throw new ApiError("你已答过这条广告");
		}
		dayLooks.put(id, add(dayLooks.get(id), 1));
		allLooks.put(id, add(allLooks.get(id), 1));
		u.put("nowLookAnswerStr", JSON.toJSONString(dayLooks));
		u.put("lookAnswerStr", JSON.toJSONString(allLooks));
		if (r.need("amType").equals("0")) {
			BigDecimal money = num(a.get("perLookByUser"));
			u.put("yuMoney", add(u.get("yuMoney"), money));
			u.put("nowGetMoney", add(u.get("nowGetMoney"), money));
			u.put("totalZhuanMoney", add(u.get("totalZhuanMoney"), money));
			a.put("nowDayPrice", add(a.get("nowDayPrice"), money));
			WalletApi.record(r.store, (String) u.get("userId"), "money", "0", String.valueOf(money), "答题赚现金:" + a.get("aaTitle"));
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("backUser", u);
		o.put("backAdvState", canAnswer(a, dayLooks.get(id), allLooks.get(id)) ? "2" : "3");
		return o;
	}

	private static boolean canAnswer(Map<String, Object> a, Object dayLooks, Object allLooks) {
		return num(dayLooks).compareTo(num(a.get("userAnswerNum"))) < 0
				&& num(allLooks).compareTo(num(a.get("userAnswerAllNum"))) < 0
				&& num(a.get("nowDayPrice")).compareTo(num(a.get("limitDayPrice"))) < 0;
	}

	/** The six profile answers (MyZhuanMoney0..7); the user back. */
	Object answerSet(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		for (String f : new String[]{"userZhiYe", "userXinBie", "userXinQus", "userQinGan", "userCar", "userOld"}) {
			u.put(f, r.need(f));
		}
		return u;
	}

	/** lookType "0" everywhere; otherwise a code of lookAreaStr must contain the area ("110000" holds "110101"); area "0" (no fix) only gets "0". */
	private static boolean inArea(Map<String, Object> ad, String area) {
		if (!"1".equals(ad.get("lookType")) && !"2".equals(ad.get("lookType"))) {
			return true;
		}
		if (area.isEmpty() || area.equals("0") || ad.get("lookAreaStr") == null) {
			return false;
		}
		for (Object o : JSON.parseArray(String.valueOf(ad.get("lookAreaStr")))) {
			String code = String.valueOf(((Map) o).get("code")).replaceAll("(00)+$", "");
			if (!code.isEmpty() && area.startsWith(code)) {
				return true;
			}
		}
		return false;
	}

	/** Every acType the ad names needs one of its acIds among the user's answers. */
	private static boolean forProfile(Store s, Map<String, Object> a, Set<String> mine) {
		Map<String, Boolean> types = new HashMap<String, Boolean>();
		for (String id : String.valueOf(a.getOrDefault("dataCode", "")).split(",")) {
			Map<String, Object> cls = id.isEmpty() ? null : s.find("answerCls", "acId", id);
			if (cls != null) {
				types.merge(String.valueOf(cls.get("acType")), mine.contains(id), Boolean::logicalOr);
			}
		}
		return !types.containsValue(false);
	}

	/** A copy of the ad with familys = [its shop], or null without a shop. */
	private static Map<String, Object> withShop(Store s, Map<String, Object> ad) {
		Map<String, Object> shop = s.find("merchants", "shId", String.valueOf(ad.get("shId")));
		if (shop == null) {
			return null;
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>(ad);
		row.put("familys", Arrays.asList(shop));
		return row;
	}

	private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> rows, String page) {
		int p = Integer.parseInt(page);
		int n = r.get("pageNum").isEmpty() ? 20 : Integer.parseInt(r.get("pageNum"));
		r.p = p;
		return new ArrayList<Map<String, Object>>(rows.subList(Math.min(rows.size(), (p - 1) * n), Math.min(rows.size(), p * n)));
	}

	/** ulRights' limit, or the app's own default. */
	private static BigDecimal limit(Map<String, Object> u, String key, String dflt) {
		Object v = JSON.parseObject(String.valueOf(u.get("ulRights"))).get(key);
		return num(v == null ? dflt : v);
	}

	static BigDecimal num(Object v) {
		return v == null || String.valueOf(v).isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v));
	}

	static String add(Object v, Object plus) {
		return num(v).add(num(plus)).stripTrailingZeros().toPlainString();
	}
}
