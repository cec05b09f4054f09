/*
 * Holds one shared parameter map. createParams swaps in a fresh HashMap and returns it, and toMap
 * and getParams return whichever map was swapped in last. A caller must therefore fill and read
 * the map before anyone calls createParams again.
 */
package wellario.mydb;

import java.util.HashMap;

/**
 * 请求参数表. 单例保存"当前"表:
 * createParams新建一张表并设为当前;
 * getParams返回当前表(UI线程上填好, 后台线程里取回).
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

	// 新表
	public synchronized HashMap createParams() {
		params = new HashMap();
		return params;
	}

	// 当前表
	public HashMap getParams() {
		return toMap();
	}
}
