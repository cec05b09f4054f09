/*
 * Bundles references to the text, image, layout and progress views of one detail row; it has no
 * behavior, and every field stays null until a caller assigns it.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DetailRowHolder {
    public TextView titleView;
    public TextView infoView;
    public TextView subtitleView;
	public ImageView icon;
	public TextView priceView;
	public TextView timeView;
	public RelativeLayout footerLayout;
	public RelativeLayout actionLayout;
	public TextView statusView;
	public TextView countView;
	public ProgressBar progressBar;
}
