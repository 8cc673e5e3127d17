/*
 * Forwards a ViewPager's page-change events to the owning banner holder's indicator, folding each
 * pager position into the range of the adapter's banner list with a modulo. After a page is
 * selected it hands the holder to the holder's page-selected callback, if one is set. Scroll-state
 * changes also re-arm the holder's auto-scroll when one is running.
 */
package app.banner;

import functions.ResultCallback;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public final class PagerPageChangeListener implements OnPageChangeListener {
	public final BannerViewHolder owner;

	public PagerPageChangeListener(BannerViewHolder bannerViewHolder) {
		this.owner = bannerViewHolder;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int
			positionOffsetPixels) {
		// The modulo maps pager positions onto banner indices: position 7 with 3 banners reaches
		// the indicator as 1. The banner list must not be empty, because a size of 0 makes the
		// modulo throw ArithmeticException.
		owner.indicator.onPageScrolled(position % owner.adapter.getBanners().size(),
				positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		owner.indicator.onPageSelected(position % owner.adapter.getBanners().size());

		ResultCallback callback = owner.pageSelectedCallback;
		if (callback != null) {
			callback.invoke(
					owner
			);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		owner.indicator.onPageScrollStateChanged(state);

		// Restarts a running auto-scroll's countdown; one the owner stopped stays stopped.
		owner.setAutoScroll(owner.getAutoScrollFuture() != null);
	}
}
