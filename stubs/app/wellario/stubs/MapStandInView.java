// Stand-in for the AMap map view (its MapView needs a GL renderer and native libraries that can't run here).
package wellario.stubs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A plain view in place of the map: north up, its centre at the given position (the device's
 * fix), DEGREES_PER_PIXEL apart (about 11 m a pixel). A tap becomes the position under the finger,
 * handed to the click listener as AMap's OnMapClickListener would; the markers it is given are
 * drawn as dots.
 */
public class MapStandInView extends View {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public static final double DEGREES_PER_PIXEL = 0.0001;

	private LatLng center;
	private Collection markers = new ArrayList();
	private OnMapClickListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapStandInView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(LatLng center) {
		this.center = center;
		invalidate();
	}

	/** The markers to draw (a live collection: call invalidate after changing it). */
	public void setMarkers(Collection markers) {
		this.markers = markers;
		invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && center != null && listener != null) {
			listener.onMapClick(new LatLng(center.latitude + (getHeight() / 2f - e.getY()) * DEGREES_PER_PIXEL,
					center.longitude + (e.getX() - getWidth() / 2f) * DEGREES_PER_PIXEL));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xe8, 0xef, 0xe0));
		paint.setColor(Color.rgb(0xc8, 0xd0, 0xc0));
		for (int i = 0; i < getWidth(); i += 40) {
			canvas.drawLine(i, 0, i, getHeight(), paint);
		}
		for (int i = 0; i < getHeight(); i += 40) {
			canvas.drawLine(0, i, getWidth(), i, paint);
		}
		if (center == null) {
			return;
		}
		paint.setColor(Color.rgb(0x4a, 0x90, 0xe2));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 8, paint);
		paint.setColor(Color.rgb(0xd9, 0x53, 0x4f));
		for (Object o : markers) {
			LatLng p = ((Marker) o).getPosition();
			canvas.drawCircle(getWidth() / 2f + (float) ((p.longitude - center.longitude) / DEGREES_PER_PIXEL),
					getHeight() / 2f - (float) ((p.latitude - center.latitude) / DEGREES_PER_PIXEL), 10, paint);
		}
	}
}
