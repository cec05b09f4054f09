/*
 * Bundles view references for a row split into a left and a right half, with top and bottom
 * layouts; it has no behavior, and fields stay null until assigned.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ExpandableRowHolder {
    public LinearLayout topLayout;
    public RelativeLayout leftLayout;
    public ImageView leftIcon;
    public ProgressBar leftProgress;
    public ImageView leftBadge;
    public TextView leftTitle;
    public TextView leftSubtitle;
    public TextView leftValue;
    public TextView leftNote;
    public LinearLayout bottomLayout;
    /**
     * The right fields mirror the left ones one for one: a layout, an icon, a progress bar, a
     * badge and four texts.
     */
    public RelativeLayout rightLayout;
    public ImageView rightIcon;
    public ProgressBar rightProgress;
    public ImageView rightBadge;
    public TextView rightTitle;
    public TextView rightSubtitle;
    public TextView rightValue;
    public TextView rightNote;
}
