package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * 商家图片翻页，界面没有需要跟随页码的控件
 */
class PageChangeListener implements OnPageChangeListener {
	final MyMerchantImages images;
	PageChangeListener(MyMerchantImages images){
		this.images=images;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
	}
}
