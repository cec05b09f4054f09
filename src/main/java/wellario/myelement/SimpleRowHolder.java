package wellario.myelement;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Container of one row's child views; every field is null until assigned.
 */
public class SimpleRowHolder {
    public RelativeLayout rowLayout;
    public ImageView iconView;
    public RelativeLayout extraLayout;
    public TextView titleView;
}
