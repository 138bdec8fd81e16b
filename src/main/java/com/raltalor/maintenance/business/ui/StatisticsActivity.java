/*
 * Shows a paged list of income statistics, either overall or for one month passed as the "month"
 * extra. loadData(true) runs on creation and on pull-to-refresh, resetting to page 1 and replacing
 * the rows. loadData(false) runs from the scroll listener and appends the next page.
 * checkLoadState guards both paths through mLoadMore, so one request runs at a time, and it sets
 * mPage before getLoadParams reads it. Without a month the title bar offers a button to
 * StatisticsMonthActivity. With a six-character month the title shows that month.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class StatisticsActivity extends BaseActivity implements BaseActivity.TitleListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private OrderListAdapter mAdapter;
    private ListView statistce_listview;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a request starts and cleared in its success or error callback; while it is set, new
     * loads are refused.
     */
    protected boolean mLoadMore = false;

    /**
     * Rows behind mAdapter; replaced by the response list on refresh and appended to for later
     * pages.
     */
    private List<StatisticsdetailInfo> list = new ArrayList<>();
    /**
     * 1-based page number sent to the server. It goes up before a next-page request and back down
     * if that request fails.
     */
    private int mPage = 1;
    private String month = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent; TextUtils.isEmpty treats null and "" alike in the
        // checks below.
        month = getIntent().getStringExtra("month");
        initView();
        setTitleListener(this);
    }

    private void initView() {
        setContentView(R.layout.fragment_order_list);
        statistce_listview = mViewFinder.find(R.id.order_listview);
        mSwipeRefreshLayout = mViewFinder.find(R.id.swipe_container);
        mAdapter = new OrderListAdapter(this, list);
        statistce_listview.setAdapter(mAdapter);
        statistce_listview.setEmptyView(mViewFinder.find(android.R.id.empty));
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        statistce_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        statistce_listview.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // load the next page once the end is reached and the last page was full
                if (!mLoadMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // A count of 20, 40 and so on means every page so far came back full. For
                    // example, 35 rows means the last page held 15, so nothing more is requested.
                    // Zero rows fail the >= 20 test.
                    if (mAdapter.getCount() >= 20 && mAdapter.getCount() % 20 == 0) {
                        loadData(false);
                    }

                }
            }
        });
        // The first page loads with the refresh spinner showing.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                Intent intent = new Intent(this, StatisticsMonthActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onRefresh() {
        loadData(true);

    }

    @Override
    public void setTitle(TextView title, ImageButton left, View right) {
        // Without a month the right view acts as a text button. A month of six characters is split
        // after the fourth, giving the first four, 年, the last two, 月. Any other length leaves the
        // default title and no button.
        if (TextUtils.isEmpty(month)) {
            title.setText(R.string.income_statistics);
            ((TextView) right).setText(R.string.statistics_month);
            right.setOnClickListener(this);
        } else {
            if (month.length() == 6) {
                title.setText(month.substring(0, 4) + "年" + month.substring(4) + "月");
            }
        }


    }


    /**
     * "page" is always sent; "month" is sent only when set, so the overall statistics leave it
     * out.
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<>();
        data.put("page", String.valueOf(mPage));
        if (!TextUtils.isEmpty(month)) {
            data.put("month", month);
        }
        return data;
    }

    /**
     * Returns true only when no request is running and the network is up. It then marks one as
     * running and sets mPage to 1 for a refresh or one higher otherwise. With no network it shows
     * a toast and returns false, leaving mPage and the spinner as they were.
     */
    protected boolean checkLoadState(boolean isRefresh) {
        boolean result = false;
        if (!mLoadMore) {
            if (!NetworkUtils.isNetworkAvaiable(this)) {//判断网络是否可用
                ToastUtils.show(this, R.string.msg_error_network);
            } else {
                mLoadMore = true;
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPage = 1;
                } else {
                    // Rolled back if this request fails, so the next scroll asks for the same page.
                    mPage++;
                }
                result = true;
            }
        }
        return result;
    }

    protected void loadData(final boolean isRefresh) {
        if (checkLoadState(isRefresh)) {
            ApiUtils.post(this, "http://api.service.example/staff/v1/statistics.detail", getLoadParams(), StatisticsdetailResultInfo.class, new Response.Listener<StatisticsdetailResultInfo>() {

                @Override
                public void onResponse(StatisticsdetailResultInfo response) {
                    // Flag and spinner are reset first, so any response, even one the check
                    // rejects, lets the next load start.
                    mLoadMore = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (O2OUtils.checkResponse(StatisticsActivity.this, response)) {
                        if (!ArraysUtils.isEmpty(response.data)) {
                            if (isRefresh) {
                                // Refresh takes the response's own list as the field, so later
                                // pages are appended into that same list object.
                                list = response.data;
                            } else {
                                list.addAll(response.data);
                            }
                            mAdapter.setList(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty refresh clears the rows; an empty next page leaves them.
                            if (isRefresh) {
                                list.clear();
                                mAdapter.setList(list);
                                mAdapter.notifyDataSetChanged();
                            }
                            // This toast shows for both an empty refresh and an empty next page.
                            ToastUtils.show(StatisticsActivity.this, R.string.common_not_more);
                        }

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadMore = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Only a next-page failure steps mPage back, e.g. a failed page 3 returns it
                    // to 2. A failed refresh keeps page 1 and the old rows.
                    if (!isRefresh) {
                        mPage--;
                    }
                }
            });
        }

    }

}
