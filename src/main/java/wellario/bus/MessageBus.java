/*
 * Singleton that calls methods by name after a delay on the main thread. register adds a target to
 * its TargetRegistry, and post schedules the call on a Handler bound to the main Looper.
 */
package wellario.bus;

import android.os.Handler;
import android.os.Looper;

/**
 * 按方法名在UI线程上延时调用(延时单位毫秒).
 * 目标在投递时选定: 最近注册、仍然存活、且自身类声明了该方法的对象.
 */
public class MessageBus {

	private static final MessageBus instance = new MessageBus();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TargetRegistry targets = new TargetRegistry();

	private MessageBus() {
	}

	public static MessageBus getInstance() {
		return instance;
	}

	public void register(Object obj) {
		targets.register(obj);
	}

	public void post(int delayMs, String method, Object... args) {
		// 单个null(MyNotification)表示无参调用
		if (args != null && args.length == 1 && args[0] == null) {
			// A post with no extra arguments passes an empty array, not null. Only a lone null
			// argument is turned into null.
			args = null;
		}
		targets.post(handler, delayMs, method, args);
	}
}
