package wellario.mydb;

import java.util.HashMap;

/**
 * 请求参数表. 单例保存"当前"表:
 * createParams/newParams/buildParams/getParamMap 新建一张表并设为当前;
 * 其余名字都返回当前表(UI线程上填好, 后台线程里用另一个名字取回).
 * create()是独立的对象, 不影响当前表.
 */
public class RequestParams {

	private static final RequestParams instance = new RequestParams();
	private HashMap params = new HashMap();

	public static RequestParams getInstance() {
		return instance;
	}

	public static RequestParams create() {
		return new RequestParams();
	}

	public synchronized HashMap toMap() {
		return params;
	}

	private synchronized HashMap newMap() {
		params = new HashMap();
		return params;
	}

	// 新表
	public HashMap createParams() { return newMap(); }
	public HashMap newParams() { return newMap(); }
	public HashMap buildParams() { return newMap(); }
	public HashMap getParamMap() { return newMap(); }

	// 当前表
	public HashMap getParams() { return toMap(); }
	public HashMap getSignedParams() { return toMap(); }
	public HashMap getRequestMap() { return toMap(); }
	public HashMap getPostMap() { return toMap(); }
	public HashMap getPostParams() { return toMap(); }
	public HashMap lastParams() { return toMap(); }
	public HashMap getLastParams() { return toMap(); }
	public HashMap createLoginParams() { return toMap(); }
	public HashMap createUpdateParams() { return toMap(); }
	public HashMap createPlainParams() { return toMap(); }
	public HashMap newHashParams() { return toMap(); }
	public HashMap newSignedParams() { return toMap(); }
	public HashMap buildPasswordParams() { return toMap(); }
}
