/*
 * Shows one status tab of the order list, with pull-to-refresh, paging on scroll, and a tap that
 * opens order details for rows with a positive id. initView loads nothing. A refresh runs on every
 * onResume, the first time setUserVisibleHint reports the fragment visible while its view is
 * shown, on a pull, and on a push notice with type "3" caught by OrderReceiver. Only the status-0
 * tab registers that receiver. All of these paths go through loadData and checkLoadState, which
 * share the in-flight flag mLoadMore and the page counter mPage.
 */
package com.raltalor.maintenance.business.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.OrderListContainerAdapter;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.result.OrderListResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.RefreshLayoutUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.LogUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page size assumed by the load-more check; a reply shorter than this ends paging.
	 */
	public static final int PAGE_SIZE = 20;

	private ListView mListView;

	private OrderListContainerAdapter mAdapter;
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	private int mPage = 1;

	private List<OrderInfo> mListDatas = new ArrayList<OrderInfo>();
	protected boolean mLoadMore = false;
	/**
	 * Order status sent with every request; read from the arguments in initView, and 0 until then.
	 */
	private int mStatus = 0;
	/**
	 * Keeps setUserVisibleHint from starting more than one load over the fragment's life.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Non-null only on the status-0 tab, after onActivityCreated has registered it.
	 */
	private BroadcastReceiver mOrderReceiver;

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_tab_indicator, container, false);
	}

	@Override
	protected void initView() {
		// The arguments must be set, as newInstance does; a missing key reads as status 0.
		mStatus = getArguments().getInt("data");
		mListView = mViewFinder.find(R.id.order_listview);
		mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
		mAdapter = new OrderListContainerAdapter(mFragmentActivity, mListDatas);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mViewFinder.find(android.R.id.empty));
		RefreshLayoutUtils.initSwipeRefreshLayout(mFragmentActivity, mSwipeRefreshLayout, this, true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose id is 0 or below are not opened.
				if (mListDatas != null && mListDatas.size() > 0 && mListDatas.get(position).id > 0) {
					Intent intent = new Intent(mFragmentActivity, OrderDetailsActivity.class);
					intent.putExtra("orderId", mListDatas.get(position).id);
					mFragmentActivity.startActivity(intent);
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	protected void loadData(final boolean isRefresh) {
		// A refused request also stops the spinner, because a pull gesture shows it before
		// onRefresh is called.
		if (!checkLoadState(isRefresh)) {
			mSwipeRefreshLayout.setRefreshing(false);
			return;
		} else {
			String url = "https://api.repair-service.example/staff/v1/order.lists";
			ApiUtils.post(mFragmentActivity, url, getLoadParams(), OrderListResultInfo.class,
					new Response.Listener<OrderListResultInfo>() {
						@Override
						public void onResponse(OrderListResultInfo response) {
							// The flag is cleared before the response is checked, so a rejected
							// reply still unblocks later loads.
							mLoadMore = false;
							mSwipeRefreshLayout.setRefreshing(false);
							if (O2OUtils.checkResponse(mFragmentActivity, response)) {
								if (!ArraysUtils.isEmpty(response.data)) {
									if (isRefresh) {
										mListDatas.clear();
									} else {
										mLoadMore = false;
									}
									mListDatas.addAll(response.data);
									mAdapter.setListData(mListDatas);
									mAdapter.notifyDataSetChanged();
								} else {
									// an empty refresh leaves no orders of this status
									if (isRefresh) {
										mListDatas.clear();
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
							// the failed page is asked for again by the next scroll
							if (!isRefresh) {
								mPage--;
							}
						}
					});
		}
	}

	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		// status selects the tab's orders; page is the value checkLoadState just set.
		data.put("status", String.valueOf(mStatus));
		data.put("page", String.valueOf(mPage));
		return data;
	}

	protected boolean checkLoadState(boolean isRefresh) {
		boolean isLoading = false;
		// Every refused path here hides the spinner, including the in-flight case, so a pull
		// during a running load does not leave it spinning.
		if (mLoadMore) {
			mSwipeRefreshLayout.setRefreshing(false);
		} else if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
			mSwipeRefreshLayout.setRefreshing(false);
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
		return isLoading;
	}

	/**
	 * The status goes into the arguments under "data", the key initView reads back.
	 */
	public static OrderListFragment newInstance(int status) {
		final OrderListFragment orderListFragment = new OrderListFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("data", status);
		orderListFragment.setArguments(bundle);

		return orderListFragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is shown, so a hint that arrives earlier loads
		// nothing and leaves mHasLoadedOnce unset; onResume still refreshes in that case.
		if (isVisible()) {
			if (isVisibleToUser) {
				if (!mHasLoadedOnce) {
					loadData(true);
					mHasLoadedOnce = true;
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the status-0 tab registers for push notifications, once: a recreated view keeps the
		// receiver that onDestroy unregisters. The category restricts delivery to this app's package.
		if (mStatus == 0 && mOrderReceiver == null) {
			mOrderReceiver = new OrderReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
			intentFilter.addCategory(getActivity().getApplication().getPackageName());
			getActivity().registerReceiver(mOrderReceiver, intentFilter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume; if a load is already running, checkLoadState drops this
		// one.
		loadData(true);
	}

	@Override
	public void onDestroy() {
		// Only the tab that registered the receiver unregisters it.
		if (mOrderReceiver != null) {
			mFragmentActivity.unregisterReceiver(mOrderReceiver);
		}
		super.onDestroy();
	}

	// 再来一单 接收刷新消息
	class OrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A notice without extras carries no type and is ignored.
			String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);

			// Only notification-received broadcasts that carry extras are parsed.
			if (extras != null && JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				try {
					JSONObject jsonObject = new JSONObject(extras);
					// type defaults to empty, so a payload without it never matches.
					String type = "";
					if (jsonObject.has("type")) {
						type = jsonObject.getString("type");
					}
					// Only type "3" starts a refresh; any other type is ignored.
					if (type.equals("3")) {
						// 重刷列表
						loadData(true);
					}
				} catch (JSONException e) {
					// Extras that are not valid JSON are logged and otherwise ignored.
					LogUtils.e("push receiver", e);
				}
			}
		}
	}

}
