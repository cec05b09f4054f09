/*
 * Keeps weak references to registered objects. When a delayed call fires, it picks the most
 * recently registered object that is still live and whose own class declares a method with that
 * name, then calls it through HttpUtils.invokeMethodByName. The lookup happens when the call runs,
 * not when it is posted.
 */
package wellario.bus;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wellario.common.HttpUtils;

/**
 * MessageBus和DelayedEventBus共用的按名调用.
 * 投递时才选目标: 最近注册、仍然存活、且自身类声明了该方法的对象.
 * 只保存弱引用, 已回收的登记随手清掉.
 */
class TargetRegistry {

	private static final String TAG = "MessageBus";
	/**
	 * Ordered oldest to newest, and find walks it from the end.
	 */
	private final List<WeakReference<Object>> targets = new ArrayList<WeakReference<Object>>();

	// 重复注册时移到最后(最近)
	synchronized void register(Object obj) {
		Iterator<WeakReference<Object>> it = targets.iterator();
		while (it.hasNext()) {
			Object o = it.next().get();
			if (o == null || o == obj) {
				// Collected entries are dropped here as well, so the list does not keep dead
				// references.
				it.remove();
			}
		}
		targets.add(new WeakReference<Object>(obj));
	}

	// delayMs毫秒后在handler的线程上调用; args为null表示无参
	void post(Handler handler, int delayMs, final String method, final Object[] args) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The target is chosen only now, so an object registered after the post but before
				// the delay ends gets the call.
				call(method, args);
			}
		}, delayMs);
	}

	void call(String method, Object[] args) {
		Object target = find(method);
		if (target == null) {
			Log.w(TAG, "no live target for " + method);
			return;
		}
		try {
			// Only methods declared by the target's own class are searched, matching declares, so
			// an inherited method is never called.
			HttpUtils.invokeMethodByName(target.getClass().getDeclaredMethods(), target, method, args);
		} catch (Exception e) {
			// 目标自己的异常不外抛, 与各调用方一致
			Log.w(TAG, method + " failed", e);
		}
	}

	synchronized Object find(String method) {
		// Counting down keeps the indexes still to visit valid when remove(i) shifts later
		// entries.
		for (int i = targets.size() - 1; i >= 0; i--) {
			Object o = targets.get(i).get();
			if (o == null) {
				targets.remove(i);
			} else if (isLive(o) && declares(o, method)) {
				return o;
			}
		}
		return null;
	}

	// Fragment要已添加且有视图(被回退栈盖住的界面视图已销毁, 跳过); Activity未结束; 其他对象总是存活
	private static boolean isLive(Object o) {
		if (o instanceof Fragment) {
			Fragment f = (Fragment) o;
			return f.isAdded() && f.getView() != null;
		}
		if (o instanceof Activity) {
			return !((Activity) o).isFinishing();
		}
		return true;
	}

	private static boolean declares(Object o, String method) {
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				return true;
			}
		}
		return false;
	}
}
