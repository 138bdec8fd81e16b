/*
 * Shows orders in three swipeable tabs. Each tab is an OrderListFragment created with index 0, 1
 * or 2 and labelled by the matching entry in title. initView gives the pager its adapter before
 * binding the tab strip, because the strip reads the page count and titles from that adapter.
 */
package com.raltalor.maintenance.business.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.raltalor.maintenance.business.R;
import com.zongyou.library.app.BaseFragment;

/**
 * 订单信息Fragment
 */
public class OrderContainerFragment extends BaseFragment {
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;

	/**
	 * 构造方法
	 */
	public static OrderContainerFragment newInstance() {
		return new OrderContainerFragment();
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_order_container, container, false);
	}

	@Override
	protected void initView() {
		mViewPager = mViewFinder.find(R.id.viewpager);
		// Pages are managed through getFragmentManager, the manager this fragment itself belongs
		// to.
		mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
		mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.margin_small));

		mPagerSlidingTabStrip = mViewFinder.find(R.id.tabs);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {
		OrderListFragment mUnfinishedFragment;
		OrderListFragment mFinishedFragment;
		OrderListFragment mCancelledFragment;

		String[] title = new String[]{"待完成", "已完成", "退定订单"};

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			switch (position) {
				case 0:
					mUnfinishedFragment = OrderListFragment.newInstance(0);
					frag = mUnfinishedFragment;
					break;
				case 1:
					mFinishedFragment = OrderListFragment.newInstance(1);
					frag = mFinishedFragment;
					break;
				case 2:
					mCancelledFragment = OrderListFragment.newInstance(2);
					frag = mCancelledFragment;
					break;
			}
			return frag;
		}

		@Override
		public int getCount() {
			// The page count comes from title, so adding a tab also needs a matching case in
			// getItem.
			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}
}
