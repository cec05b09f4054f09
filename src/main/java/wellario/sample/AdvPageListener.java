/*
 * Keeps three views inside adv.getView() in step with the page selected in a ViewPager. Scroll and
 * scroll-state events are ignored.
 */
package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class AdvPageListener implements OnPageChangeListener
{
	final MyAdvAdd adv;
	  AdvPageListener(MyAdvAdd adv){
	              this.adv=adv;
	            }
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Only pages 0 to 2 are handled. Each shows exactly one of allquan1, allquan4 and
			// allquan6 and hides the other two, so page 1 shows allquan4. Any other page leaves
			// visibility unchanged.
			if(position==0)
			{
				adv.getView().findViewById(R.id.allquan1).setVisibility(View.VISIBLE);
				adv.getView().findViewById(R.id.allquan4).setVisibility(View.GONE);
				adv.getView().findViewById(R.id.allquan6).setVisibility(View.GONE);
			}
			else if(position==1)
			{
				adv.getView().findViewById(R.id.allquan1).setVisibility(View.GONE);
				adv.getView().findViewById(R.id.allquan4).setVisibility(View.VISIBLE);
				adv.getView().findViewById(R.id.allquan6).setVisibility(View.GONE);
			}
			else if(position==2)
			{
				adv.getView().findViewById(R.id.allquan1).setVisibility(View.GONE);
				adv.getView().findViewById(R.id.allquan4).setVisibility(View.GONE);
				adv.getView().findViewById(R.id.allquan6).setVisibility(View.VISIBLE);
			}
		}
	
}
