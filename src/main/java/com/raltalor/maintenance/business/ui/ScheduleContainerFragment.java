/*
 * Shows a staff schedule as a grid of days above a list of the selected day's orders. initView
 * calls loadData(0). The first successful response builds the day grid from its times and selects
 * position 0. Each response's orders are shown, and non-empty lists are cached in mListMap under
 * the day's date string. Tapping another day shows its cached list or requests that date. Tapping
 * an order opens OrderDetailsActivity. The grid adapter is created once, so later responses change
 * only the list.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.ScheduleDateAdapter;
import com.raltalor.maintenance.business.adapter.OrderListContainerAdapter;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.ScheduleDayInfo;
import com.raltalor.maintenance.business.model.result.ScheduleResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleContainerFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private GridView mGridView;
    private ListView mListView;
    private ScheduleDateAdapter mScheduleDateAdapter;
    private OrderListContainerAdapter mScheduleListAdapter;
    /**
     * Orders per day, keyed by String.valueOf of the day's date. Only non-empty lists are stored,
     * so an empty day is requested again each time it is picked.
     */
    private Map<String, List<OrderInfo>> mListMap;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule_container, container, false);
    }

    @Override
    protected void initView() {
        mGridView = mViewFinder.find(R.id.gv_date);
        mListView = mViewFinder.find(R.id.lv_list);
        // The empty view shows whenever the list adapter has no rows, including before the first
        // response arrives.
        mListView.setEmptyView(mViewFinder.find(android.R.id.empty));
        mListView.setOnItemClickListener(this);
        mListMap = new HashMap<>();
        // Date 0 asks for the default day, and the response handler files that list under the
        // first entry of times.
        loadData(0);
    }

    /**
     * Does work only while no grid adapter exists. The given info's times become the days, and
     * calls after that leave the grid as it is.
     */
    protected void initGridDate(ScheduleDayInfo info) {
        if (mScheduleDateAdapter == null) {
            mScheduleDateAdapter = new ScheduleDateAdapter(getActivity(), info.times);
            mGridView.setAdapter(mScheduleDateAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the already selected day does nothing once its orders are cached, so
                    // it neither reloads nor rebuilds the list; a day whose load failed is asked again.
                    ScheduleDayInfo.TimeInfo timeInfo = mScheduleDateAdapter.getItem(position);
                    if (mScheduleDateAdapter.getLastPositon() != position
                            || !mListMap.containsKey(String.valueOf(timeInfo.date))) {
                        // The selection moves before the request, so the grid marks the new day
                        // while its orders are loading.
                        mScheduleDateAdapter.setLastPositon(position);
                        if (mListMap.containsKey(String.valueOf(timeInfo.date))) {
                            initList(mListMap.get(String.valueOf(timeInfo.date)));
                        } else {
                            loadData(timeInfo.date);
                        }
                    }
                }
            });
            // Marks the first day as selected, which matches the list loaded for date 0.
            mScheduleDateAdapter.setLastPositon(0);
        }

    }

    /**
     * Gives a new adapter a fresh ArrayList copy, never the cached list itself. Null or empty
     * input yields an empty list.
     */
    protected void initList(List<OrderInfo> list) {
        List<OrderInfo> datas;
        if (ArraysUtils.isEmpty(list)) {
            datas = new ArrayList<>();
        } else {
            datas = new ArrayList<>(list);
        }
        mScheduleListAdapter = new OrderListContainerAdapter(getActivity(), datas);
        mListView.setAdapter(mScheduleListAdapter);
    }

    protected void loadData(long date) {
        // The visible rows are cleared before the network check, so the old day's orders vanish
        // even if no request is sent or it fails.
        if (mScheduleListAdapter != null) {
            mScheduleListAdapter.clear();
        }
        if (NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
            CustomDialogFragment.show(getFragmentManager(), R.string.msg_loading, ScheduleContainerFragment.class.getName());
            HashMap<String, String> data = new HashMap<>();
            // The date is sent as its decimal string, e.g. 0 becomes "0".
            data.put("date", String.valueOf(date));
            ApiUtils.post(this.mFragmentActivity, "http://api.service.example/staff/v1/order.wapsorderlists", data,
                    ScheduleResultInfo.class, new Response.Listener<ScheduleResultInfo>() {

                        @Override
                        public void onResponse(ScheduleResultInfo response) {
                            CustomDialogFragment.dismissDialog();
                            if (O2OUtils.checkResponse(mFragmentActivity, response)) {
                                if (response.data != null) {
                                    // Only the first successful response builds the grid.
                                    if (mScheduleDateAdapter == null) {
                                        initGridDate(response.data);
                                    }
                                    // Exceptions while caching are swallowed so the list below is
                                    // still shown. Examples are a null echoed date, or an empty
                                    // times list on the first load that makes get(0) throw.
                                    try {
                                        if (!ArraysUtils.isEmpty(response.data.list)) {
                                            // date "0" is the first load: cache it under the first listed day
                                            if (response.data.date.equals("0")) {
                                                mListMap.put(String.valueOf(response.data.times.get(0).date), response.data.list);
                                            } else {
                                                // Later loads are cached under the date string the
                                                // server echoes back. The tap handler looks them up
                                                // by String.valueOf(timeInfo.date), so the two must
                                                // match for a cache hit.
                                                mListMap.put(response.data.date, response.data.list);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Runs even for an empty list, which leaves no rows and brings
                                    // up the empty view.
                                    initList(response.data.list);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // After a failure the list stays cleared and nothing is cached, so
                            // tapping the same day asks again.
                            ToastUtils.show(getActivity(), R.string.msg_error);
                            CustomDialogFragment.dismissDialog();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before any list is loaded mScheduleListAdapter is null. The exception is swallowed, so
        // the tap does nothing.
        try {
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            // The tapped order's id is passed under "orderId".
            intent.putExtra("orderId", mScheduleListAdapter.getItem(position).id);
            startActivity(intent);
        } catch (Exception e) {
        }
    }
}
