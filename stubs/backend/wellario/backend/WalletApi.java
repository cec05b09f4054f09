// Stand-in for the app's backend server (the real one can't be had): the wallet endpoints (ledgers and cash withdrawal).
package wellario.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The coin and cash ledgers (MyUserShouZhi, MyUserShouZhiMoney) and withdrawing cash
 * (MyReadyCash). Table ledger holds one row per credit or spending {userId, kind "coins"/"money",
 * mtype "0" income / "1" spending, money, memo, updateTime}; whoever credits or spends adds it
 * (record). Table withdrawals holds the requests {txId, userId, txState "0" 提现中 / "1" 提现成功 /
 * "2" 提现失败, txMoney, txTime, backMsg, account}; the payout itself is the platform's.
 */
public class WalletApi implements Api {

	/** The smallest withdrawal, as MyReadyCash checks it too. */
	static final BigDecimal MIN_CASH = new BigDecimal(100);

	public void register(Backend b) {
		b.on("findInOutData", r -> ledger(r, "coins"));
		b.on("findInOutMoneyData", r -> ledger(r, "money"));
		b.on("findTxRecord", this::txRecord);
		b.on("sendmessage4", this::sendCashCode);
		b.on("readyCashData", this::readyCash);
	}

	/** Adds a ledger row for the user: kind "coins" or "money", mtype "0" income or "1" spending. */
	public static Map<String, Object> record(Store s, String userId, String kind, String mtype, String money, String memo) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("kind", kind);
		row.put("mtype", mtype);
		row.put("money", money);
		row.put("memo", memo);
		row.put("updateTime", Store.now());
		s.table("ledger").add(row);
		return row;
	}

	/** The user's rows of one kind and mtype, newest first, one page of pageNum rows. */
	Object ledger(Req r, String kind) {
		String userId = r.store.user(r.need("userId")).get("userId").toString();
		String mtype = r.need("mtype");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : r.store.table("ledger")) {
			if (userId.equals(row.get("userId")) && kind.equals(row.get("kind")) && mtype.equals(row.get("mtype"))) {
				rows.add(0, row);
			}
		}
		return page(r, rows);
	}

	private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> rows) {
		int page = Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")));
		int size = Math.max(1, Integer.parseInt(r.get("pageNum").isEmpty() ? "10" : r.get("pageNum")));
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** The user's requests, newest first, and whether one may be made now: not while one is pending. */
	Object txRecord(Req r) {
		String userId = r.store.user(r.need("userId")).get("userId").toString();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String can = "1";
		for (Map<String, Object> tx : r.store.table("withdrawals")) {
			if (userId.equals(tx.get("userId"))) {
				rows.add(0, tx);
				if ("0".equals(tx.get("txState"))) {
					can = "0";
				}
			}
		}
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("ti_xian_record", page(r, rows));
		o.put("can_ti_xian", can);
		return o;
	}

	/** The code can't be sent by SMS here: it stays in the store (Store.smsCode), as AccountApi's. */
	Object sendCashCode(Req r) {
		String phone = r.need("regphone");
		if (r.store.userByPhone(phone) == null) {
			throw new ApiError("该手机号尚未注册");
		}
		r.store.newSmsCode(phone);
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("time", "60");
		return o;
	}

	/**
	 * Checks the code sent to userPhone, then records the request as 提现中 and holds the amount
	 * from yuMoney (a spending row of the cash ledger). The code works once.
	 */
	Object readyCash(Req r) {
		Map<String, Object> u = r.store.user(r.need("userId"));
		String phone = r.need("userPhone");
		String code = r.need("cash_verify");
		if (!phone.equals(u.get("userPhone")) || !code.equals(r.store.smsCode(phone))) {
			throw new ApiError("无效的验证码");
		}
		String account = r.need("ailpay_account");
		BigDecimal amount;
		try {
			amount = new BigDecimal(r.need("get_cash_amount"));
		} catch (NumberFormatException e) {
			throw new ApiError("请将信息填写完整");
		}
		BigDecimal balance = new BigDecimal(u.get("yuMoney").toString());
		if (amount.compareTo(MIN_CASH) < 0) {
			throw new ApiError("必须要满100元才能提现");
		}
		if (amount.compareTo(balance) > 0) {
			throw new ApiError("余额不足");
		}
		r.store.useSmsCode(phone, code);
		u.put("yuMoney", balance.subtract(amount).stripTrailingZeros().toPlainString());
		Map<String, Object> tx = new LinkedHashMap<String, Object>();
		tx.put("txId", r.store.newId("withdrawals", "txId"));
		tx.put("userId", u.get("userId"));
		tx.put("txState", "0");
		tx.put("txMoney", amount.stripTrailingZeros().toPlainString());
		tx.put("txTime", Store.now());
		tx.put("backMsg", "");
		tx.put("account", account);
		r.store.table("withdrawals").add(tx);
		record(r.store, u.get("userId").toString(), "money", "1", tx.get("txMoney").toString(), "提现");
		return null;
	}
}
