/*
 * Tracks the page selected in the index ViewPager. It stores the page index in index.moveindex and
 * redraws the dot images in index.yuandian to match.
 */
package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class IndexPageListener  implements OnPageChangeListener
{
	final MyAppIndex index;
	  IndexPageListener(MyAppIndex index){
          this.index=index;
        }
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	// Highlights the dot of the selected page
	@Override
	public void onPageSelected(int moveindex) {

		index.moveindex=moveindex;
		// Every dot is reset on each call. The selected one gets wheel_gray_dot and the rest
		// wheel_bg. A page index beyond yuandian highlights no dot.
		for(int i=0;i<index.yuandian.length;i++){
			if(i==moveindex){
				index.yuandian[i].setImageResource(R.drawable.wheel_gray_dot);
			}else{
				index.yuandian[i].setImageResource(R.drawable.wheel_bg);
			}
		}
	}
	
}
