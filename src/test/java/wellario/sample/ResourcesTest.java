package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource pipeline: aapt's R and resource package reach Robolectric, and the numeric ids the
 * code uses as literals still name the views they meant.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void layoutInflatesWithItsViews() {
		View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_jict_common, null);
		((TextView) v.findViewById(R.id.mymsg)).setText("ok");
		assertNotNull(v.findViewById(R.id.witem1));
		assertNotNull(v.findViewById(R.id.witem2));
	}

	@Test
	public void literalIdsKeepTheirValues() {
		assertEquals(2131165737, R.id.quan_title);
		assertEquals(2130837539, R.drawable.btnjiao2);
		assertEquals(2131165559, R.id.menu_home);
	}
}
