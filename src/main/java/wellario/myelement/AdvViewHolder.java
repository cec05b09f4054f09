package wellario.myelement;

import android.widget.TextView;

/**
 * Container of one ad row's child views (layout aditem); every field is null until assigned.
 */
public class AdvViewHolder {
	public TextView titleView;
	public TextView stateView;
	public TextView timeView;
	public TextView backmsgView;
	public TextView infoView;
	public TextView editView;
}
