/*
 * Parses a payment result string made of key={value} fields joined by semicolons. It keeps only
 * the resultStatus and result values. The constructor does all the parsing, so the getters just
 * return what it found, or null.
 */
package wellario.alipay_tool;

/**
 * 解析支付结果串: resultStatus={9000};result={...};memo={...}
 * 串为null或格式不对时, 对应字段为null.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// 只在"key={"前面的分号处切开, 值里的分号不动
		for (String field : rawResult.split(";(?=\\w+=\\{)")) {
			int eq = field.indexOf("={");
			if (eq < 0 || !field.endsWith("}")) {
				continue;
			}
			String key = field.substring(0, eq);
			// The value drops the key, the "={" and the last "}". For example,
			// "resultStatus={9000}" has eq 12, giving substring(14, 18), which is "9000". If a key
			// repeats, the last value wins.
			String value = field.substring(eq + 2, field.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
