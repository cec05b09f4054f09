package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager adapter over the array adv.myviews, one fixed view per position. destroyItem removes by
 * position, so the array must stay unchanged while pages are attached.
 */
class AdvPagerAdapter  extends PagerAdapter {  
	final MyAdvAdd adv;
	AdvPagerAdapter(MyAdvAdd adv){
		super();
		this.adv=adv;
	}
    /** 
     * Callback to inform a PagerAdapter that you are about to remove an item 
     * @param pager The ViewPager containing the item that will be removed. 
     * @param position The index of the item to destroy. 
     * @param view The View of the item to destroy. 
     */  
    @Override  
    public void destroyItem(View pager, int position, Object view) {  
        ((ViewPager) pager).removeView( adv.myviews[position]);  
    }  
  
    /** 
     * Called when a change in the shown pages has been completed. 
     * @param container The ViewPager containing the item that has been adjusted. 
     */  
    @Override  
    public void finishUpdate(View container) {  
          
    }  
      
    /**  
     * Return the number of views available.  
     */  
    @Override  
    public int getCount() {  
        // The page count is the array length, so adv.myviews must be set before the pager asks for
        // it.
        return  adv.myviews.length;
    }  
  
    /**  
     * Adds the page for the given position to the ViewPager.  
     * @param view, the ViewPager container  
     * @param position the ordinal position of the item in the adapter you should instantiate  
     * @return object represents the new page at given position  
     */  
    @Override  
    public Object instantiateItem(View view, int position) {  
       ((ViewPager) view).addView( adv.myviews[position]);  
       // The page view itself serves as the key object that isViewFromObject receives.
       return  adv.myviews[position];  
    }  
  
    /** 
     * Determines whether a page View is associated with a specific key object. 
     * @param view the page View to check for association with object 
     * @param object the object to check for association with view 
     * @return true if view is associated with the key object object 
     */  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
         // The identity comparison works because instantiateItem returns the view itself as the
         // key.
         return view == object;  
    }  
  
    /** 
     * Called when the ViewPager checks whether an item's position has changed 
     */  
    @Override  
    public int getItemPosition(Object object) {  
         // The default is POSITION_UNCHANGED, so notifyDataSetChanged does not recreate pages that
         // are already attached.
         return super.getItemPosition(object);  
    }  
  
    @Override  
    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
          
    }  
  
    @Override  
    public Parcelable saveState() {  
         // No pager state is saved, so restoreState has nothing to read.
         return null;  
    }  
  
    @Override  
    public void startUpdate(View arg0)  
    {  
          
    }
  
}
