/*
 * Selection listener tied to a MyUserPdtList; both callbacks do nothing, so selecting an item
 * changes nothing.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class PdtListSelectListener implements AdapterView.OnItemSelectedListener
{
	final MyUserPdtList list;
	PdtListSelectListener(MyUserPdtList list)
	{
		this.list=list;
	}
	@Override
	public void onItemSelected(AdapterView<?> cparent, View view, int cposition,long cid)
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> cparent){}
}
