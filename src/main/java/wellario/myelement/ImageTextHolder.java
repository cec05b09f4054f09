/*
 * Bundles the text, icon, badge and extra-layout views of an image-and-text row; it is a plain
 * field container with no behavior.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageTextHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView timeView;
    public TextView noteView;
    public ImageView icon;
    public ImageView badge;
    public LinearLayout extraLayout;
}
