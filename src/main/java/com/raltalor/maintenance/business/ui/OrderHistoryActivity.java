/*
 * Shows a paged list of statistics detail rows, optionally for a month passed in the launching
 * intent, with pull-to-refresh and a next page fetched when the list is scrolled to its end.
 * onCreate reads the month, and initView wires the list, the refresh layout and the scroll
 * listener, then starts the first refresh. Every request goes through loadData, which asks
 * checkLoadState whether it may start and which page to send, then posts getLoadParams. mLoadMore
 * is the shared in-flight flag: checkLoadState sets it, both response callbacks clear it, and no
 * second request starts while it is set. The rows live in list, which is changed in place and
 * followed by notifyDataSetChanged.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.OrderListAdapter;
import com.raltalor.maintenance.business.model.StatisticsdetailInfo;
import com.raltalor.maintenance.business.model.result.StatisticsdetailResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.RefreshLayoutUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity implements BaseActivity.TitleListener,
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private ListView order_listview;

	private OrderListAdapter mAdapter;
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Page number of the most recent request; starts at 1 and is moved only by checkLoadState and
	 * by a failed load-more.
	 */
	private int mPage = 1;

	private List<StatisticsdetailInfo> list = new ArrayList<StatisticsdetailInfo>();

	/**
	 * True while a request is in flight; the scroll listener and checkLoadState both refuse to
	 * start another one while it is set.
	 */
	protected boolean mLoadMore = false;
	/**
	 * Month sent with every request; it is "0" when the intent carries no month.
	 */
	String month = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		month = getIntent().getStringExtra("month");
		setContentView(R.layout.fragment_order_list);
		setTitleListener(this);

		// Without a month, the title's right button stays visible and leads to
		// StatisticsMonthActivity; with a month it is hidden, so it can't be tapped.
		if (month == null) {
			month = "0";
		} else {
			mTitleRight.setVisibility(View.GONE);
		}
		initView();
	}

	private void initView() {
		order_listview = mViewFinder.find(R.id.order_listview);
		mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
		mAdapter = new OrderListAdapter(this, list);
		order_listview.setAdapter(mAdapter);
		order_listview.setEmptyView(mViewFinder.find(android.R.id.empty));
		RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);

		order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) { // 滚到顶底
																		// 	加载更多
					if (mAdapter.getCount() >= 20
							&& mAdapter.getCount() % 20 == 0) {
						loadData(false);
					}
				}
			}
		});
		// The first load is a refresh, so it shows the spinner and sends page 1.
		loadData(true);
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.old_rder);
		((TextView) mTitleRight).setText(R.string.statistics_month);
		right.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	/**
	 * Refresh replaces the list and restarts at page 1. Load-more appends the next page. An empty
	 * result shows a "no more" toast, and on a refresh empties the list.
	 */
	protected void loadData(final boolean isRefresh) {
		if (checkLoadState(isRefresh)) {
			String url = "https://api.repair-service.example/staff/v1/statistics.detail";
			ApiUtils.post(this, url, getLoadParams(), StatisticsdetailResultInfo.class,
					new Response.Listener<StatisticsdetailResultInfo>() {
						@Override
						public void onResponse(StatisticsdetailResultInfo response) {
							// The flag and spinner are cleared before the response is checked, so
							// a rejected or empty reply still unblocks later requests.
							mLoadMore = false;
							mSwipeRefreshLayout.setRefreshing(false);
							if (O2OUtils.checkResponse(OrderHistoryActivity.this, response)) {
								if (!ArraysUtils.isEmpty(response.data)) {
									// A refresh replaces the rows; a load-more appends them after
									// the existing ones.
									if (isRefresh) {
										list.clear();
										list.addAll(response.data);
									} else {
										list.addAll(response.data);
									}
									mAdapter.notifyDataSetChanged();
								} else {
									if (isRefresh) {
										list.clear();
										mAdapter.notifyDataSetChanged();
									}
									ToastUtils.show(OrderHistoryActivity.this, R.string.common_not_more);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadMore = false;
							mSwipeRefreshLayout.setRefreshing(false);
							// Only a load-more advanced mPage before sending; a refresh already
							// set it to 1, so it is left alone.
							if (!isRefresh) {
								mPage--;
							}
						}
					});
		}
	}

	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("month", month);
		data.put("page", String.valueOf(mPage));
		return data;
	}

	/**
	 * Returns true only when a request may start. It sets the in-flight flag and moves the page
	 * counter before the request is sent; a failed load-more moves it back, so the next scroll
	 * asks for the same page again.
	 */
	protected boolean checkLoadState(boolean isRefresh) {
		boolean isLoading = false;
		if (!mLoadMore) {
			if (!NetworkUtils.isNetworkAvaiable(this)) {
				ToastUtils.show(this, R.string.msg_error_network);
			} else {
				mLoadMore = true;
				isLoading = true;
				if (isRefresh) {
					mSwipeRefreshLayout.setRefreshing(true);
					// Example: after page 3 was loaded, a refresh sends page 1, and the next
					// scroll to the end sends page 2.
					mPage = 1;
				} else {
					mPage++;
				}
			}
		}
		return isLoading;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    // This is reachable only when no month was passed, because the button is hidden otherwise.
	    case R.id.title_right:
		Intent intent = new Intent(this, StatisticsMonthActivity.class);
		startActivity(intent);
	    	break;

	    default:
		break;
	    }
	}
}
