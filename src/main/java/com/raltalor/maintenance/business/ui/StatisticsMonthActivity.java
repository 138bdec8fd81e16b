/*
 * Loads the staff member's monthly totals once in onCreate and lists them; tapping a row opens
 * StatisticsActivity for that month. mList is shared by the adapter and the click handler, so rows
 * appear only after the reply is appended to it and notifyDataSetChanged runs. Without a network a
 * message is shown and the list stays empty; a loading dialog covers the request and is dismissed
 * on both the success and the error path.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.StatisticsMonth;
import com.raltalor.maintenance.business.model.result.StatisticsMonthResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff member's months with their order count and income; a tap opens that month's
 * statistics (StatisticsActivity with "month" as yyyyMM).
 */
public class StatisticsMonthActivity extends BaseActivity implements BaseActivity.TitleListener,
		AdapterView.OnItemClickListener {

	/**
	 * Filled only from the server reply; the adapter wraps this same list, so it is changed in
	 * place, never replaced.
	 */
	private List<StatisticsMonth> mList = new ArrayList<StatisticsMonth>();
	private CommonAdapter<StatisticsMonth> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_month);
		setTitleListener(this);
		mAdapter = new CommonAdapter<StatisticsMonth>(this, mList, R.layout.item_statistics_month) {
			@Override
			public void convert(ViewHolder helper, StatisticsMonth item, int position) {
				// month is a yyyyMM string cut after the year, so "201503" shows as 2015年03月.
				helper.setText(R.id.tv_month, item.month.substring(0, 4) + "年" + item.month.substring(4) + "月");
				helper.setText(R.id.tv_num, item.num + "单");
				helper.setText(R.id.tv_total, "￥" + item.total + "元");
			}
		};
		ListView listView = mViewFinder.find(android.R.id.list);
		listView.setEmptyView(mViewFinder.find(android.R.id.empty));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		loadData();
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.statistics_month);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, StatisticsActivity.class);
		// Positions match mList because the adapter is built on it and the list has no header
		// rows.
		intent.putExtra("month", mList.get(position).month);
		startActivity(intent);
	}

	private void loadData() {
		if (!NetworkUtils.isNetworkAvaiable(this)) {
			ToastUtils.show(this, R.string.msg_error_network);
			return;
		}
		CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading,
				StatisticsMonthActivity.class.getName());
		// Null params still send a JSON body, holding just the token when one is stored, as
		// ApiUtils.post builds it.
		ApiUtils.post(this, "http://api.service.example/staff/v1/statistics.month", null,
				StatisticsMonthResult.class, new Response.Listener<StatisticsMonthResult>() {
					@Override
					public void onResponse(StatisticsMonthResult response) {
						CustomDialogFragment.dismissDialog();
						// A failed check has already shown the server's message; a null data field
						// is treated as no months.
						if (O2OUtils.checkResponse(StatisticsMonthActivity.this, response) && response.data != null) {
							mList.addAll(response.data);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CustomDialogFragment.dismissDialog();
						ToastUtils.show(StatisticsMonthActivity.this, R.string.msg_error);
					}
				});
	}
}
