/*
 * Bundles the title, subtitle, value, icon, progress bar and row layout views of one row; it holds
 * fields only and has no behavior.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressRowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public ImageView icon;
    public ProgressBar progressBar;
    public RelativeLayout rowLayout;
}
