/*
 * Pages order schedule rows into a list, refreshing when created and on a pull, and appending a
 * page when the list is scrolled to its end. initView sets up the views and listeners and fires
 * the first refresh. loadData gates each request through checkLoadState, posts getLoadParams, and
 * hands non-empty replies to initListData. The shared state is mLoadMore, which blocks overlapping
 * requests until a callback clears it, and mPage, which is advanced before sending and moved back
 * if a load-more fails.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.OrderListAdapter;
import com.raltalor.maintenance.business.model.OrderScheduleInfo;
import com.raltalor.maintenance.business.model.StatisticsdetailInfo;
import com.raltalor.maintenance.business.model.result.OrderHistoryListResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.RefreshLayoutUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged order schedule list requested with type 2; a row opens the old order details.
 */
public class OrderHistoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page size assumed by the load-more check; a reply shorter than this leaves a count that is
	 * no longer a multiple of it, which ends paging.
	 */
	public static final int PAGE_SIZE = 20;

	private ListView order_listview;

	private OrderListAdapter mAdapter;
	/**
	 * Rows shown by the adapter; changed in place by initListData and by the empty-refresh branch,
	 * each followed by notifyDataSetChanged.
	 */
	private List<StatisticsdetailInfo> mList = new ArrayList<StatisticsdetailInfo>();
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	private int mPage = 1;

	protected boolean mLoadMore = false;

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_order_list, container, false);
	}

	@Override
	protected void initView() {
		order_listview = mViewFinder.find(R.id.order_listview);
		mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
		mAdapter = new OrderListAdapter(mFragmentActivity, mList);
		order_listview.setAdapter(mAdapter);
		order_listview.setEmptyView(mViewFinder.find(android.R.id.empty));
		RefreshLayoutUtils.initSwipeRefreshLayout(mFragmentActivity, mSwipeRefreshLayout, this, true);
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception while reading the row or starting the screen is printed and
				// swallowed, so a tap leaves the fragment running.
				try {
					Intent intent = new Intent(mFragmentActivity, OrderDetailsOldActivity.class);
					intent.putExtra("orderId", mList.get(position).id);
					mFragmentActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) { // 滚到顶底
																		// 	加载更多
					if (mAdapter.getCount() >= PAGE_SIZE && mAdapter.getCount() % PAGE_SIZE == 0) {
						loadData(false);
					}
				}
			}
		});
		// The first load is a refresh, so it sends page 1 and shows the spinner.
		loadData(true);
	}

	/**
	 * A refresh replaces the rows; a next page adds to them.
	 */
	protected void initListData(List<OrderScheduleInfo> list, boolean isRefresh) {
		if (isRefresh) {
			mList.clear();
		}
		mList.addAll(list);
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	protected void loadData(final boolean isRefresh) {
		if (checkLoadState(isRefresh)) {
			String url = "https://api.repair-service.example/staff/v1/order.schedule";
			ApiUtils.post(mFragmentActivity, url, getLoadParams(), OrderHistoryListResultInfo.class,
					new Response.Listener<OrderHistoryListResultInfo>() {
						@Override
						public void onResponse(OrderHistoryListResultInfo response) {
							// The flag is cleared before the response is checked, so a rejected
							// reply still allows the next request.
							mLoadMore = false;
							mSwipeRefreshLayout.setRefreshing(false);
							if (O2OUtils.checkResponse(mFragmentActivity, response)) {
								// A null data object or an empty list are both treated as no more
								// rows.
								if (response.data != null && !ArraysUtils.isEmpty(response.data.list)) {
									initListData(response.data.list, isRefresh);
									mAdapter.notifyDataSetChanged();
								} else {
									// On a refresh, an empty reply clears the old rows so stale
									// orders don't stay on screen; on a load-more, the rows are
									// kept and only the toast appears.
									if (isRefresh) {
										mList.clear();
										mAdapter.notifyDataSetChanged();
									}
									ToastUtils.show(mFragmentActivity, R.string.common_not_more);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadMore = false;
							mSwipeRefreshLayout.setRefreshing(false);
							if (!isRefresh) {
								mPage--;
							}
							// Every failure, whether refresh or load-more, shows a generic error
							// toast.
							ToastUtils.show(mFragmentActivity, R.string.msg_error);
						}
					});
		}
	}

	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		// type is fixed at 2 for this list; only page changes between requests.
		data.put("type", String.valueOf(2));
		data.put("page", String.valueOf(mPage));
		return data;
	}

	/**
	 * mPage is changed only when a request is actually allowed; refresh resets it to 1, load-more
	 * increments it before sending and a failed load-more moves it back.
	 */
	protected boolean checkLoadState(boolean isRefresh) {
		boolean isLoading = false;
		// A request already in flight makes this return false without touching mPage or the
		// spinner.
		if (!mLoadMore) {
			if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
				ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
			} else {
				mLoadMore = true;
				isLoading = true;
				if (isRefresh) {
					mSwipeRefreshLayout.setRefreshing(true);
					mPage = 1;
				} else {
					mPage++;
				}
			}
		}
		return isLoading;
	}
}
