/*
 * Calls methods by name after a delay on the thread of a given Looper, choosing the target through
 * a TargetRegistry when the delay ends. The singleton keeps the Looper from the first
 * getInstance(Looper) call, and Loopers passed later are ignored.
 */
package wellario.bus;

import android.os.Handler;
import android.os.Looper;

/**
 * 与MessageBus相同的按名延时调用, 但在创建时给的Looper(LooperThread的后台线程)上执行.
 */
public class DelayedEventBus {

	private static DelayedEventBus instance = null;
	private final Handler handler;
	private final TargetRegistry targets = new TargetRegistry();

	private DelayedEventBus(Looper looper) {
		handler = new Handler(looper);
	}

	// 第一次调用时用该looper创建
	public static synchronized DelayedEventBus getInstance(Looper looper) {
		if (instance == null) {
			instance = new DelayedEventBus(looper);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(Looper) has run once.
	 */
	public static synchronized DelayedEventBus getInstance() {
		return instance;
	}

	public void register(Object obj) {
		targets.register(obj);
	}

	public void post(int delayMs, String method, Object... args) {
		targets.post(handler, delayMs, method, args);
	}
}
