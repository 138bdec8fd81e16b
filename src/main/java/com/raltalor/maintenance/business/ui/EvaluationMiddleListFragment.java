/*
 * Shows a paged, pull-to-refresh list of order ratings for one rate type, which getRateType
 * supplies and subclasses override. initView binds the adapter to mDatas, adds a scroll listener
 * that asks for the next page near the bottom, and starts the first load. loadData posts the type
 * and page number and appends any returned ratings to mDatas. mLoadMore keeps page loads from
 * overlapping, and a refresh clears the list and starts again from page 1.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.Hand.InterFace;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.OrderRate;
import com.raltalor.maintenance.business.model.result.RateListResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.RefreshLayoutUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.StringUtil;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationMiddleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


	/**
	 * Backing list shared by the adapter and by the paging arithmetic; its size decides both the
	 * next page number and whether more pages are tried.
	 */
	private List<OrderRate> mDatas = new ArrayList<OrderRate>();
	private CommonAdapter<OrderRate> mAdapter;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * True while a next-page request is in flight; refreshes do not use it.
	 */
	private boolean mLoadMore;
	

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.common_refresh_empty, container, false);
	}

	@Override
	protected void initView() {
		mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
		RefreshLayoutUtils.initSwipeRefreshLayout(mFragmentActivity, mSwipeRefreshLayout, this, true);
		// Each row shows the masked mobile, the rating text and colour, the content, the creation
		// time, an optional reply, and a reply button.
		mAdapter = new CommonAdapter<OrderRate>(mFragmentActivity, mDatas, R.layout.item_customer_reviews) {
			@Override
			public void convert(ViewHolder helper, OrderRate item ,int position) {
				if(item.user!=null){
					helper.setText(R.id.customer_tv_mobile, StringUtil.mobileHide(item.user.mobile));
				}
				// The text colour is chosen from the rating result; a result matching none of the
				// three codes leaves the colour unchanged.
				if (InterFace.EVALUATE_STATE.UP.code.equals(item.result)) {
					((TextView) helper.getView(R.id.customer_tv_reviews)).setTextColor(getResources().getColor(R.color.pink));
				}else if (InterFace.EVALUATE_STATE.DOWN.code.equals(item.result)) {
					((TextView) helper.getView(R.id.customer_tv_reviews)).setTextColor(getResources().getColor(R.color.eva_down));
				}else if (InterFace.EVALUATE_STATE.MIDDLE.code.equals(item.result)) {
					((TextView) helper.getView(R.id.customer_tv_reviews)).setTextColor(getResources().getColor(R.color.eva_middle));	
				}
				// Rows are recycled, so the reply part is shown or hidden for each item.
				helper.getView(R.id.ll_sjhf).setVisibility(item.reply != null ? View.VISIBLE : View.GONE);
				if(item.reply != null)
				{
					helper.setText(R.id.customer_reply_content, item.reply);
					// Server times are in seconds, so they are multiplied by 1000 as a long before
					// formatting; for example, 1600000000 becomes 1600000000000 ms.
					helper.setText(R.id.customer_reply_time, DateUtil.UTC2GMT("yyyy-MM-dd HH:mm", item.replyTime * 1000l));
				}
				helper.setText(R.id.customer_tv_reviews, InterFace.EVALUATE_STATE.getType(item.result));
				helper.setText(R.id.customer_tv_content, item.content);
				helper.setText(R.id.customer_tv__time,
						DateUtil.UTC2GMT("yyyy-MM-dd HH:mm",
								item.createTime * 1000l));
				helper.getView(R.id.customer_btn_reply).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mFragmentActivity, ReplyAddActivity.class);
						// The reply screen gets the order id under the key "data".
						intent.putExtra("data", item.orderId);
						startActivity(intent);
					}
				});
			}
		};
		mListView = mViewFinder.find(android.R.id.list);
		// The empty view shows whenever the adapter has no rows, including after a refresh that
		// returns nothing.
		mListView.setEmptyView(mViewFinder.find(android.R.id.empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A next page is tried only when the last row is visible and the list is a
				// non-empty multiple of 20. With 40 rows it loads; with 35 rows the last page was
				// short, so it does not.
				if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount) && mDatas.size() >= 20 && mDatas.size()%20 == 0 && !mSwipeRefreshLayout.isRefreshing()) {
					// Set before the call so repeated onScroll events during the same request do
					// not start a second page load; the response and error callbacks, or a missing
					// network, clear it.
					mLoadMore = true;
					loadData(false);
				}
			}
		});
		loadData(true);
	}

	/**
	 * isRefresh true reloads page 1 into a cleared list; false appends the next page.
	 */
	private void loadData(final boolean isRefresh) {
		if (NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			if (isRefresh) {
				mDatas.clear();
			}
			final HashMap<String, String> data = new HashMap<String, String>(2);
			// The rate type selects which ratings this list shows.
			data.put("type", getRateType());
			// Pages are 20 rows and start at 1, so 40 loaded rows request page 40 / 20 + 1 = 3.
			data.put("page", String.valueOf(isRefresh ? 1 : mDatas.size() / 20 + 1));
			ApiUtils.post(mFragmentActivity, "https://api.service.example/staff/v1/rate.staff.lists", data, RateListResultInfo.class, new Response.Listener<RateListResultInfo>() {
				@Override
				public void onResponse(RateListResultInfo response) {
					// Both refresh and page loads end the spinner here.
					mSwipeRefreshLayout.setRefreshing(false);
					if (!isRefresh) {
						mLoadMore = false;
					}
					if (O2OUtils.checkResponse(mFragmentActivity, response)) {
						if (!ArraysUtils.isEmpty(response.data)) {
							mDatas.addAll(response.data);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty page shows a "no more" toast; a refresh still redraws so
							// the cleared list appears empty.
							ToastUtils.show(mFragmentActivity, R.string.common_not_more);
							if (isRefresh) {
								mAdapter.notifyDataSetChanged();
							}
						}
					} else if (isRefresh) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mSwipeRefreshLayout.setRefreshing(false);
					if (isRefresh) {
						mAdapter.notifyDataSetChanged();
					} else {
						mLoadMore = false;
					}
				}
			});
		} else {
			// Without a network nothing is sent and the list is left as it was, even on refresh.
			mSwipeRefreshLayout.setRefreshing(false);
			if (!isRefresh) {
				mLoadMore = false;
			}
			ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
		}
	}

	/**
	 * Default rate type; GoodEvaluationFragment overrides it.
	 */
	protected String getRateType() {
		return InterFace.EVALUATE_STATE.MIDDLE.code;
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

}
