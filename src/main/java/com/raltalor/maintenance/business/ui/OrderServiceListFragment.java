/*
 * Lists the goods of one order that newInstance passes in as a serializable argument. initView
 * finds the list and hands that argument to initViewData. initViewData builds a new
 * ServiceUnitListAdapter on each call and shows or hides the header views depending on whether any
 * rows exist.
 */
package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.ServiceUnitListAdapter;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;

import java.util.ArrayList;

public class OrderServiceListFragment extends BaseFragment {

    private ListView mListView;
    private ServiceUnitListAdapter mServiceUnitListAdapter;

    public static OrderServiceListFragment newInstance(OrderInfo orderInfo) {
        OrderServiceListFragment fragment = new OrderServiceListFragment();
        Bundle args = new Bundle();
        // The order is stored under "data", the key initView reads back.
        args.putSerializable("data", orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_order_service_list, container, false);
    }

    @Override
    protected void initView() {
        mListView = mViewFinder.find(R.id.lv_list);
        mListView.setEmptyView(mViewFinder.find(android.R.id.empty));
        initViewData((OrderInfo) getArguments().getSerializable("data"));
    }

    public void initViewData(OrderInfo orderInfo) {
        // A null order or empty goods falls back to an empty list, so the adapter is never built
        // on a null list.
        if (orderInfo != null && !ArraysUtils.isEmpty(orderInfo.goods)) {
            mServiceUnitListAdapter = new ServiceUnitListAdapter(getActivity(), orderInfo.goods);
        } else {
            mServiceUnitListAdapter = new ServiceUnitListAdapter(getActivity(), new ArrayList<>());
        }
        mListView.setAdapter(mServiceUnitListAdapter);
        boolean isEmpty = (mServiceUnitListAdapter.getCount() <= 0);
        // INVISIBLE hides the header line and header row when there are no goods, while keeping
        // their space in the layout.
        mViewFinder.find(R.id.line_head).setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        mViewFinder.find(R.id.ll_head).setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }
}
