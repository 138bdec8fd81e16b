/*
 * Supplies a two-page review pager: position 0 is the good-review list, any other position the
 * middle-review list, with matching tab titles.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalor.maintenance.business.R;

/**
 * The customer reviews pages: good ratings first, then middle ratings.
 */
public class EvaluationFragmentAdapetr extends FragmentPagerAdapter {

	private Context mContext;

	public EvaluationFragmentAdapetr(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built here; FragmentPagerAdapter only asks for one when it holds
		// none for that position.
		return position == 0 ? new GoodEvaluationFragment() : new EvaluationMiddleListFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(position == 0 ? R.string.reviews_good : R.string.reviews_middle);
	}
}
