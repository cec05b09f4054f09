/*
 * Checks that PullDownView, with auto-fetch-more on, calls onMore only once the list has been
 * scrolled to its last row. layout gives the view a fixed 320×480 size and runs pending
 * main-looper work, so that rows are laid out and scroll callbacks have fired before each
 * assertion.
 */
package wellario.sample.pull;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

	/**
	 * JUnit makes a new instance for each test, so the count starts at 0.
	 */
	private int more = 0;

	@Test
	public void callsOnMoreAtTheEndOfItsList() {
		Activity act = Robolectric.setupActivity(Activity.class);
		PullDownView v = new PullDownView(act);
		v.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {
			}

			public void onMore() {
				more++;
			}
		});
		v.enableAutoFetchMore(true, 1);
		// Fifty rows are more than the first layout shows, so the end is not yet reached and
		// onMore stays at 0.
		String[] rows = new String[50];
		Arrays.fill(rows, "row");
		v.getListView().setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		layout(v);
		assertEquals(0, more);
		// Row 49 is the last row; laying out again brings it into view, which gives exactly one
		// onMore.
		v.getListView().setSelection(49);
		layout(v);
		assertEquals(1, more);
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 480);
		// Runs callbacks posted during layout before the count is read.
		ShadowLooper.idleMainLooper();
	}
}
