/*
 * Supplies a ListView with exactly one row; the first time that row is requested it inflates the
 * famitem layout and has the owning MyFamilyInfo fill its text and size its logo cells, and later
 * calls return the view they are given.
 */
package wellario.sample.shFamily;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class FamilyInfoAdapter extends BaseAdapter {

	final MyFamilyInfo familyInfo;

	FamilyInfoAdapter(MyFamilyInfo familyInfo) {
		this.familyInfo = familyInfo;
	}

	@Override
	public int getCount() {
		// The single row holds the whole detail screen, so position is never consulted.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			try {
				convertView = LayoutInflater.from(familyInfo.parent).inflate(com.wellario.dymoney.R.layout.famitem, null);
				familyInfo.initDetailLayout(convertView);
				familyInfo.initLogoWidth(convertView);
			} catch (Exception e) {
			}
		}
		return convertView;

	}
}
