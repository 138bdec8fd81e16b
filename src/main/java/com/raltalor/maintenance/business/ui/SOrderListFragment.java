/*
 * Shows one set of orders handed in through the fragment arguments. newInstance stores the list
 * under "data", initView reads it back into mList and binds that same list to the list view, and
 * onItemClick looks up the tapped position in mList to pass the order's id to
 * OrderDetailsActivity.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.OrderListContainerAdapter;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.zongyou.library.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's orders (a page of UnFinishOrderFragment); a tap opens the order's details.
 */
public class SOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private List<OrderInfo> mList;

	public static SOrderListFragment newInstance(ArrayList<OrderInfo> list) {
		SOrderListFragment fragment = new SOrderListFragment();
		Bundle args = new Bundle();
		// ArrayList is taken because putSerializable needs a Serializable, which the List
		// interface is not.
		args.putSerializable("data", list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_sorder_list, container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		// Read before the click listener is set, so onItemClick always has a list; with no orders
		// the empty view is shown instead of rows.
		mList = (List<OrderInfo>) getArguments().getSerializable("data");
		ListView listView = mViewFinder.find(android.R.id.list);
		listView.setEmptyView(mViewFinder.find(android.R.id.empty));
		listView.setAdapter(new OrderListContainerAdapter(mFragmentActivity, mList));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mFragmentActivity, OrderDetailsActivity.class);
		intent.putExtra("orderId", mList.get(position).id);
		startActivity(intent);
	}
}
