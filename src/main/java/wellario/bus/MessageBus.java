package wellario.bus;

import android.os.Handler;
import android.os.Looper;

/**
 * 按方法名在UI线程上延时调用(延时单位毫秒).
 * 目标在投递时选定: 最近注册、仍然存活、且自身类声明了该方法的对象.
 * 各种方法名(send/post/sendMessage...)都是同一个操作, 形如(delayMs, method, args...).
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

	public static MessageBus getBusFru() {
		return instance;
	}

	public static MessageBus getApiClient() {
		return instance;
	}

	public void register(Object obj) {
		targets.register(obj);
	}

	private void dispatch(int delayMs, String method, Object[] args) {
		// 单个null(MyNotification)表示无参调用
		if (args != null && args.length == 1 && args[0] == null) {
			args = null;
		}
		targets.post(handler, delayMs, method, args);
	}

	public void send(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendNow(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void post(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postMessage(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendMessage(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postDelayed(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postDelayedWithArgs(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postMethod(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postMethodWithArgs(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postSingle(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postStatus(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postCall(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postCallWithArgs(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postToActivity(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postToActivityWithCallback(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void postToFragment(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendAlert(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendMessageWithData(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendMessageWithText(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendMessageWithTwoArgs(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendToActivity(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendToFragment(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendToFragmentWithArgs(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendWithExtra(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void sendWithFlag(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
	public void triggerMethod(int delayMs, String method, Object... args) { dispatch(delayMs, method, args); }
}
