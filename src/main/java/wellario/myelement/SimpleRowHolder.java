/*
 * Bundles a container, an icon, a content layout and a title view for one row; it holds fields
 * only.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SimpleRowHolder {
    public RelativeLayout container;
    public ImageView icon;
    public RelativeLayout contentLayout;
    public TextView titleView;
}
