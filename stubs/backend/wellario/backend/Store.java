// Stand-in for the app's backend server (the real one can't be had): the in-memory state loaded from stubs/backend/seed.json.
package wellario.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every array in the seed file is a table (a list of records), every object a single record;
 * keys the seed lacks start empty. Records are maps whose scalars are strings, as the app needs.
 * Also keeps the SMS codes and the images: the uploaded ones and the seed ads' and banners' picture
 * (stubs/backend/seed/placeholder.png, "/img/placeholder.png"). Methods lock the store, as Backend does
 * around each handler, so tests may call them while the server runs.
 */
public class Store {

	/** How long an SMS code stays valid. */
	public static final long SMS_MILLIS = 5 * 60 * 1000;

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Map<String, Object>> objects = new HashMap<String, Map<String, Object>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Long> smsExpiry = new HashMap<String, Long>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	/** Reads the seed file (path relative to the working directory, the project root). */
	public static Store load(String seed) throws IOException {
		Store s = new Store();
		List<Path> files = new ArrayList<Path>();
		files.add(Path.of(seed));
		Path more = Path.of(seed).resolveSibling("seed");
		if (Files.isDirectory(more)) {
			try (java.util.stream.Stream<Path> list = Files.list(more)) {
				list.filter(f -> f.toString().endsWith(".json")).sorted().forEach(files::add);
			}
		}
		for (Path f : files) {
			s.read(JSON.parseObject(Files.readString(f)));
		}
		s.images.put("placeholder.png", Files.readAllBytes(more.resolve("placeholder.png")));
		for (Map<String, Object> u : s.table("users")) {
			for (Map.Entry<String, Object> d : newUser().entrySet()) {
				u.putIfAbsent(d.getKey(), d.getValue());
			}
		}
		return s;
	}

	/** Adds a seed file's tables and records (stubs/backend/seed.json, then stubs/backend/seed/*.json by name). */
	private void read(JSONObject all) {
		for (Map.Entry<String, Object> e : all.entrySet()) {
			if (e.getValue() instanceof JSONArray) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Object row : (JSONArray) e.getValue()) {
					rows.add(strings((JSONObject) row));
				}
				table(e.getKey()).addAll(rows);
			} else if (e.getValue() instanceof JSONObject) {
				objects.put(e.getKey(), strings((JSONObject) e.getValue()));
			}
		}
	}

	/** Numbers and booleans of the record's top level become strings. */
	private static Map<String, Object> strings(JSONObject row) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			r.put(e.getKey(), v instanceof Number || v instanceof Boolean ? v.toString() : v);
		}
		return r;
	}

	/** The table's live list of records (an empty one is made for an unknown name). */
	/** The time the stand-in stamps on what it writes. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
	}

	/** The live single record of that name (an empty one is made for an unknown name). */
	public synchronized Map<String, Object> object(String name) {
		return objects.computeIfAbsent(name, k -> new LinkedHashMap<String, Object>());
	}

	/** The first record of the table whose field equals value, or null. */
	public synchronized Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> r : table(table)) {
			if (value.equals(r.get(field))) {
				return r;
			}
		}
		return null;
	}

	/** A new id for the table: one more than the largest numeric idField in it or given before. */
	public synchronized String newId(String table, String idField) {
		int last = lastIds.getOrDefault(table, 0);
		for (Map<String, Object> r : table(table)) {
			try {
				last = Math.max(last, Integer.parseInt(String.valueOf(r.get(idField))));
			} catch (NumberFormatException e) {
				// a non-numeric id takes no part
			}
		}
		lastIds.put(table, last + 1);
		return String.valueOf(last + 1);
	}

	/** The whole user record (the app's parent.users); an error reply when there is none. */
	public synchronized Map<String, Object> user(String userId) {
		Map<String, Object> u = find("users", "userId", userId);
		if (u == null) {
			throw new ApiError("用户不存在");
		}
		return u;
	}

	/** The user with that phone, or null (WeChat-only users have the phone ""). */
	public synchronized Map<String, Object> userByPhone(String phone) {
		return phone.isEmpty() ? null : find("users", "userPhone", phone);
	}

	/** Adds a user: the defaults of newUser, then fields, then a new userId. */
	public synchronized Map<String, Object> addUser(Map<String, String> fields) {
		Map<String, Object> u = newUser();
		u.putAll(fields);
		u.put("userId", newId("users", "userId"));
		table("users").add(u);
		return u;
	}

	/** Every field the app reads from a user, with the value of a new user. */
	private static Map<String, Object> newUser() {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		String[] pairs = {
			"userId", "0", "userPhone", "", "userPass", "", "userNickName", "", "userFace", "0",
			"userAreaCode", "0", "userAreaStr", "", "shId", "0", "upUserId", "0", "myunionid", "0",
			"ulName", "普通会员", "ulLogo", "0", "ulRights", "{\"coinsLimit\":\"100\",\"moneyLimit\":\"10\"}",
			"yuCoins", "0", "useCoins", "0", "yuMoney", "0", "totalZhuanMoney", "0", "totalTiXuanMoney", "0",
			"nowDay", "", "nowGetCoins", "0", "nowDay2", "", "nowGetMoney", "0", "nowLimitMoney", "100",
			"userColAdv", "{}", "userColAnswer", "{}", "userColMer", "{}", "userColHpdt", "{}",
			"lookNoticeStr", "{}", "lookAnswerStr", "{}", "nowLookAnswerStr", "{}",
			"userZhiYe", "0", "userXinBie", "0", "userQinGan", "0", "userXinQus", "0", "userCar", "0", "userOld", "0"
		};
		for (int i = 0; i < pairs.length; i += 2) {
			u.put(pairs[i], pairs[i + 1]);
		}
		return u;
	}

	/** A 6-digit code for the phone, kept SMS_MILLIS; a still valid one is kept (a retried send gets the same). */
	public synchronized String newSmsCode(String phone) {
		if (smsCode(phone) == null) {
			smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			smsExpiry.put(phone, System.currentTimeMillis() + SMS_MILLIS);
		}
		return smsCodes.get(phone);
	}

	/** Whether code is the phone's valid SMS code; a code works once, so it is used up here. */
	public synchronized boolean useSmsCode(String phone, String code) {
		if (!code.equals(smsCode(phone))) {
			return false;
		}
		smsExpiry.remove(phone);
		return true;
	}

	/** The phone's valid SMS code, or null (for tests: the app never gets it). */
	public synchronized String smsCode(String phone) {
		Long until = smsExpiry.get(phone);
		return until != null && until > System.currentTimeMillis() ? smsCodes.get(phone) : null;
	}

	/** Stores an image; its path for the app ("/img/NAME", served by GET). */
	public synchronized String saveImage(String fileName, byte[] bytes) {
		String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String name = "img" + (images.size() + 1) + ext.toLowerCase();
		images.put(name, bytes);
		return "/img/" + name;
	}

	/** The stored image of that name ("img1.png"), or null. */
	public synchronized byte[] image(String name) {
		return images.get(name);
	}
}
