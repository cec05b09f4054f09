/*
 * Pages through the views held in MyMerchantImages.pageViews. A page is created by adding the
 * stored view to the ViewPager and destroyed by removing that same view, so the view itself is the
 * page key that isViewFromObject compares.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ImagePagerAdapter extends PagerAdapter
{
	final MyMerchantImages images;
	ImagePagerAdapter(MyMerchantImages images)
	{
		this.images=images;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) images.pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container)
	{
	}

	@Override
	public int getCount()
	{
		return images.pageViews.size();// 返回数量
	}

	@Override
	public int getItemPosition(Object object)
	{
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		View page=(View)images.pageViews.get(position);
		((ViewPager) container).addView(page);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// Nothing is saved, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
	}
}
