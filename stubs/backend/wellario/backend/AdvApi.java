// Stand-in for the app's backend server (the real one can't be had): a shop's ads.
package wellario.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A shop writes an ad in three steps (MyAdvAdd): its content and pictures, its placement, and
 * the product it binds; then submits it. Ads are rows of table ads (apId = advId) with the
 * fields the app reads. advState: "0" draft, "1" submitted, "2" approved (what users watch in
 * CoinsIndex), "3" finished, "8" rejected with backmsg. The platform's review is not the app's:
 * a submitted ad stays "1" until a test (or the seed) sets "2", or "8" with a backmsg.
 * Submitting takes the bound coins' share (dic.adv_to_dou_percent, as the app counts it) from
 * the shop's yuAdvDou once: the ad keeps what it paid (advDou) and a resubmission takes only the
 * difference; a shop short of it is refused. Approving the ad (approve) adds its bound shares
 * (bindNum) to the product's bindNum and stock: canPdtNum (left) and showPdtNum (in all).
 */
public class AdvApi implements Api {

	public void register(Backend b) {
		b.on("adv_content_Update", this::content);
		b.on("adv_toufang_Update", this::placement);
		b.on("adv_bind_Update", this::bind);
		b.on("findWaitKanProduct", this::products);
		b.on("findMyAdvList", this::list);
	}

	/** The platform approves the submitted ad advId (for tests): the shares it binds join the product's stock. */
	public static void approve(Store s, String advId) {
		synchronized (s) {
			Map<String, Object> ad = s.find("ads", "apId", advId);
			Map<String, Object> p = s.find("products", "hpdtId", ad.get("bindPdt").toString());
			for (String k : new String[] {"bindNum", "canPdtNum", "showPdtNum"}) {
				p.put(k, String.valueOf(ShopApi.num(p.get(k)) + ShopApi.num(ad.get("bindNum"))));
			}
			ad.put("advState", "2");
		}
	}

	/** The shop's ad advId, or a new draft for advId "0". */
	private static Map<String, Object> draft(Req r) {
		String shId = r.need("shId");
		String advId = r.need("advId");
		if (advId.equals("0")) {
			Map<String, Object> ad = new LinkedHashMap<String, Object>();
			advId = r.store.newId("ads", "apId");
			String[] pairs = {
				"apId", advId, "advId", advId, "shId", shId, "advName", "", "advMemo", "", "advCls", "0", "clsName", "",
				"xuan_type", "0", "come_sel", "0", "yuan_price", "0", "ch_price", "0", "xuan_link", "",
				"advBgImg", "0", "advImgs", "0,0,0,0,0,0", "lookType", "0", "lookAreaStr", "[]", "lookStartTime", "",
				"lookEndTime", "", "userLookNum", "10", "bindPdt", "0", "bindNum", "1", "bindCoins", "0",
				"content1", "0", "toufang2", "0", "advState", "0", "backmsg", "", "shouchang_adv", "0"
			};
			for (int i = 0; i < pairs.length; i += 2) {
				ad.put(pairs[i], pairs[i + 1]);
			}
			r.store.table("ads").add(ad);
			return ad;
		}
		Map<String, Object> ad = r.store.find("ads", "apId", advId);
		if (ad == null || !shId.equals(ad.get("shId"))) {
			throw new ApiError("广告不存在");
		}
		if (ad.get("advState").equals("2") || ad.get("advState").equals("3")) {
			throw new ApiError("广告已通过审核，不能修改");
		}
		return ad;
	}

	/** Multipart: file adv{i} replaces slot i of allImgs (slot 0 is the background picture). */
	Object content(Req r) {
		Map<String, Object> ad = draft(r);
		String[] imgs = r.need("allImgs").split(",");
		for (int i = 0; i < imgs.length; i++) {
			String saved = r.saveImage("adv" + i);
			if (saved != null) {
				imgs[i] = saved;
			}
		}
		Map<String, Object> cls = r.store.find("classes", "id", r.need("advCls"));
		ad.put("advName", r.need("advName"));
		ad.put("advMemo", r.need("advMemo"));
		ad.put("advCls", r.get("advCls"));
		ad.put("clsName", cls == null ? "" : cls.get("name"));
		for (String f : new String[] {"xuan_type", "come_sel", "yuan_price", "ch_price", "xuan_link", "lookAreaStr"}) {
			ad.put(f, r.get(f));
		}
		ad.put("advBgImg", imgs[0]);
		ad.put("advImgs", String.join(",", Arrays.copyOfRange(imgs, 1, imgs.length)));
		ad.put("content1", "1");
		ad.put("advState", "0");
		return ad;
	}

	Object placement(Req r) {
		Map<String, Object> ad = draft(r);
		for (String f : new String[] {"lookStartTime", "lookEndTime", "lookAreaStr", "lookType", "userLookNum"}) {
			ad.put(f, r.get(f));
		}
		ad.put("toufang2", "1");
		ad.put("advState", "0");
		return ad;
	}

	/** advState "1" submits the ad for review. */
	Object bind(Req r) {
		Map<String, Object> ad = draft(r);
		Map<String, Object> pdt = r.store.find("products", "hpdtId", r.need("bindPdt"));
		if (pdt == null || !r.get("shId").equals(pdt.get("shId"))) {
			throw new ApiError("请先绑定商品");
		}
		boolean submit = r.get("advState").equals("1");
		if (submit && !(ad.get("content1").equals("1") && ad.get("toufang2").equals("1"))) {
			throw new ApiError("请将所有步骤保存完后在提交");
		}
		ad.put("bindPdt", r.get("bindPdt"));
		ad.put("bindNum", r.need("bindNum"));
		ad.put("bindCoins", r.need("bindCoins"));
		if (submit) {
			Map<String, Object> shop = r.store.find("merchants", "shId", r.get("shId"));
			int percent = (int) Float.parseFloat(r.store.object("dic").get("adv_to_dou_percent").toString());
			int cost = percent * Integer.parseInt(r.get("bindCoins")) / 100;
			int left = Integer.parseInt(shop.get("yuAdvDou").toString()) + Integer.parseInt(ad.getOrDefault("advDou", "0").toString()) - cost;
			if (left < 0) {
				throw new ApiError("广告豆余额不足");
			}
			shop.put("yuAdvDou", String.valueOf(left));
			ad.put("advDou", String.valueOf(cost));
			ad.put("advState", "1");
			ad.put("backmsg", "");
		}
		return ad;
	}

	/** The shop's products hpdtState for binding; with hpdtId, only the one already bound. */
	Object products(Req r) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : r.store.table("products")) {
			if (r.need("shId").equals(p.get("shId")) && (r.get("hpdtId").isEmpty()
					? r.get("hpdtState").equals(p.get("hpdtState")) : r.get("hpdtId").equals(p.get("hpdtId")))) {
				found.add(p);
			}
		}
		return found;
	}

	/**
	 * listAdvState "0" new (draft or submitted), "8" rejected, "3" finished; approved ones are
	 * "1" starting soon before today's lookStartTime, else "2" running.
	 */
	Object list(Req r) {
		String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : r.store.table("ads")) {
			if (!r.need("shId").equals(ad.get("shId"))) {
				continue;
			}
			String state = ad.get("advState").toString();
			if (state.equals("1")) {
				state = "0";
			} else if (state.equals("2") && ad.get("lookStartTime").toString().compareTo(now) > 0) {
				state = "1";
			}
			if (state.equals(r.need("listAdvState"))) {
				found.add(ad);
			}
		}
		return found;
	}
}
