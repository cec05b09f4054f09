/*
 * Bundles five text views, an icon and a progress bar for one row; it holds fields only and has no
 * behavior.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressTextHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView timeView;
    public TextView noteView;
    public ImageView icon;
    public ProgressBar progressBar;
}
