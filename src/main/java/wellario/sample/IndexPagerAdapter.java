package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager adapter over the array index.pageViews. destroyItem removes by position, so the array must
 * stay unchanged while pages are attached.
 */
class IndexPagerAdapter  extends PagerAdapter 
{  
	final MyAppIndex index;
	  IndexPagerAdapter(MyAppIndex index){
          this.index=index;
        }
    /** 
     * Callback to inform a PagerAdapter that you are about to remove an item 
     * @param pager The ViewPager containing the item that will be removed. 
     * @param position The index of the item to destroy. 
     * @param view The View of the item to destroy. 
     */  
    @Override  
    public void destroyItem(View pager, int position, Object view) {  
        ((ViewPager) pager).removeView(index.pageViews[position]);  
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
        // The page count is the array length, and IndexPageListener lights one dot per page from
        // index.yuandian.
        return  index.pageViews.length;
    }  
  
    /**  
     * Adds the page for the given position to the ViewPager.  
     * @param view, the ViewPager container  
     * @param position the ordinal position of the item in the adapter you should instantiate  
     * @return object represents the new page at given position  
     */  
    @Override  
    public Object instantiateItem(View view, int position) {  
       ((ViewPager) view).addView( index.pageViews[position]);  
       // The page view doubles as its own key object, which isViewFromObject relies on.
       return  index.pageViews[position];  
    }  
  
    /** 
     * Determines whether a page View is associated with a specific key object. 
     * @param view the page View to check for association with object 
     * @param object the object to check for association with view 
     * @return true if view is associated with the key object object 
     */  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
         // The identity comparison matches instantiateItem returning the view itself.
         return view == object;  
    }  
  
    /** 
     * Called when the ViewPager checks whether an item's position has changed 
     */  
    @Override  
    public int getItemPosition(Object object) {  
         // The default keeps POSITION_UNCHANGED, so existing pages are not recreated on
         // notifyDataSetChanged.
         return super.getItemPosition(object);  
    }  
  
    @Override  
    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
          
    }  
  
    @Override  
    public Parcelable saveState() {  
         // No state is saved, and restoreState is empty to match.
         return null;  
    }  
  
    @Override  
    public void startUpdate(View arg0)  
    {  
          
    }  
}
