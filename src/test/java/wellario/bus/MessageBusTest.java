/*
 * Checks the delayed post of MessageBus, called from a worker thread with a delay, a method name
 * and an argument. Of three registered objects, only the fragment that is still attached and
 * declares refresh is expected to be called, and the call must run on the main looper. It must
 * also not run before the full delay has passed. Robolectric's ShadowLooper steps the main
 * looper's clock so the 500 ms boundary can be checked one millisecond at a time.
 */
package wellario.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

	/**
	 * Records its argument and whether it ran on the main thread, so the test can tell which
	 * instance was called and on which thread.
	 */
	public static class Screen extends Fragment {
		String got;
		boolean onUiThread;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// A bare FrameLayout lets the fragment be added to android.R.id.content without any
			// layout resource.
			return new FrameLayout(getActivity());
		}

		public void refresh(String v) {
			got = v;
			onUiThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Test
	public void callsTheLiveScreenThatDeclaresTheMethodAfterItsDelay() throws Exception {
		FragmentActivity act = Robolectric.setupActivity(FragmentActivity.class);
		Screen live = new Screen();
		Screen gone = new Screen();
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).add(android.R.id.content, gone).commit();
		act.getSupportFragmentManager().executePendingTransactions();
		MessageBus.getInstance().register(live);
		MessageBus.getInstance().register(gone);
		MessageBus.getInstance().register(new Object());	// the newest, but it has no refresh
		// gone stays registered with the bus but is detached from the activity, so it is expected
		// to receive nothing.
		act.getSupportFragmentManager().beginTransaction().remove(gone).commit();
		act.getSupportFragmentManager().executePendingTransactions();
		Thread worker = new Thread(() -> MessageBus.getInstance().post(500, "refresh", "x"));	// as background tasks post
		worker.start();
		// Joining makes sure post has returned before the main looper is advanced, so the delayed
		// call is already queued.
		worker.join();
		// At 499 ms nothing has run; one more millisecond reaches the 500 ms delay.
		ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
		assertNull(live.got);
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals("x", live.got);
		assertTrue(live.onUiThread);
		assertNull(gone.got);
	}
}
