/*
 * Bundles the text, icon, progress and layout views of a media row, including its footer, action
 * and tag areas; it has no behavior, and each field is null until assigned.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MediaRowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView statusView;
    public ProgressBar progressBar;
    public RelativeLayout rootLayout;
    public ImageView icon;
    public TextView countView;
    public TextView footerView;
    public TextView tagView;
    public RelativeLayout footerLayout;
    public RelativeLayout actionLayout;
    public LinearLayout tagLayout;
}
