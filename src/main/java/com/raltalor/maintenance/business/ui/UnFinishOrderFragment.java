/*
 * Loads the order schedule from the server when the view is set up and shows it as one tab page
 * per day in a ViewPager under a sliding tab strip. The response replaces list, and initViewData
 * then builds the pager adapter, which reads list live for its page count, tab titles and pages.
 * Each page is an SOrderListFragment holding that day's orders, and the back and next arrows step
 * one page within bounds. getDay turns each day string into the tab label.
 */
package com.raltalor.maintenance.business.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.OrderDayScheduleInfo;
import com.raltalor.maintenance.business.model.result.OrderScheduleListResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UnFinishOrderFragment extends BaseFragment implements
		View.OnClickListener {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	/**
	 * Shared with MyPagerAdapter; it is replaced only by a non-empty response.
	 */
	private List<OrderDayScheduleInfo> list = new ArrayList<OrderDayScheduleInfo>();

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_unfinish_order, container,
				false);
	}

	@Override
	protected void initView() {
		mViewFinder.find(R.id.iv_back).setRotation(180);
		// The arrows, tabs and pager are wired only after data arrives, in initViewData.
		loadData();
	}

	protected void initViewData() {
		// With no days nothing is wired, so the arrow clicks that use adapter and pager cannot
		// fire before the adapter exists.
		if(ArraysUtils.isEmpty(list)) return;

		setViewClickListener(R.id.iv_back, this);
		setViewClickListener(R.id.iv_next, this);
		tabs = mViewFinder.find(R.id.tabs);
		pager = mViewFinder.find(R.id.pager);

		adapter = new MyPagerAdapter(getFragmentManager());
		pager.setAdapter(adapter);

		// 4 dp converted to pixels for this screen, e.g. 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0, true);
	}

	protected void loadData() {
		if (!checkLoadState()) {
			return;
		}
		CustomDialogFragment.show(getFragmentManager(), R.string.msg_loading,
				LeaveTimeActivity.class.getName());
		ApiUtils.post(mFragmentActivity, "http://api.service.example/staff/v1/order.schedule",
				getLoadParams(), OrderScheduleListResult.class,
				new Response.Listener<OrderScheduleListResult>() {
					@Override
					public void onResponse(OrderScheduleListResult response) {
						// The loading dialog is dismissed after both branches; an empty day list
						// only shows a toast and leaves the pager unset.
						if (O2OUtils.checkResponse(mFragmentActivity, response)) {
							if(ArraysUtils.isEmpty(response.data)){
								ToastUtils.show(mFragmentActivity, R.string.common_not_more);
							}else{
								list = response.data;
								initViewData();
							}							
						}
						CustomDialogFragment.dismissDialog();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						CustomDialogFragment.dismissDialog();
						ToastUtils.show(mFragmentActivity, R.string.msg_error);
					}
				});

	}

	/**
	 * The only request parameter is type "1".
	 */
	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("type", "1");
		return data;
	}

	/**
	 * Returns false, after a toast, when there is no network, so loadData sends nothing.
	 */
	protected boolean checkLoadState() {
		boolean isLoadData = true;
		if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			isLoadData = false;
			ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
		}
		return isLoadData;
	}

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getDay(list.get(position).day);
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own copy of that day's order list.
            return SOrderListFragment.newInstance(new ArrayList<>(list.get(position).list));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild its pages on notifyDataSetChanged, so
            // reloaded data replaces the old pages.
            return POSITION_NONE;
        }
    }

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The bounds keep the index within 0 to count − 1, so the arrows stop at the first and
			// last day.
			if (adapter.getCount() > 0 && pager.getCurrentItem() > 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}
			break;
		case R.id.iv_next:
			if (adapter.getCount() > 0
					&& pager.getCurrentItem() < adapter.getCount() -1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The day (yyyyMMdd) counted in whole days from today; a value that does not parse as
	 * yyyyMMdd returns the "未知" default.
	 */
	public String getDay(String day) {
		String ret = "未知";
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyyMMdd");

		try {
			Date today = sdf.parse(sdf.format(new Date()));
			Date date = sdf.parse(day);
			// Both dates are midnights, so the gap is whole days; rounding absorbs a
			// daylight-saving hour, e.g. a 23-hour gap gives 0.958, which rounds to 1.
			long days = Math.round((date.getTime() - today.getTime()) / (24 * 3600 * 1000.0));
			if (days == 0) {
				ret = "今天";
			} else if(days == 1) {
				ret = "明天";
			} else if(days == 2) {
				ret = "后天";
			} else {
				// Past days and days three or more ahead are labelled by day of month followed by
				// "号".
				SimpleDateFormat format = new SimpleDateFormat("dd号");
				ret = format.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
