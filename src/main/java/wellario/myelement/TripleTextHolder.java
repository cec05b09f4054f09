/*
 * Bundles the three text views of one row; it holds fields only.
 */
package wellario.myelement;

import android.widget.TextView;

public class TripleTextHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
}
