/*
 * Lists the staff member's leave periods: onCreate wires a list whose rows show each period's
 * begin and end time plus an empty view, then loadData posts staffleave.lists behind a loading
 * dialog and appends the returned periods to mList, the adapter's backing list.
 */
package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.LeaveTimeInfo;
import com.raltalor.maintenance.business.model.request.LeaveTimeRequest;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.TimestampUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff member's leave times, each from its start to its end.
 */
public class LeaveTimeActivity extends BaseActivity implements BaseActivity.TitleListener {

	/**
	 * The adapter draws from this very list, so adding to it and calling notifyDataSetChanged
	 * updates the screen.
	 */
	private List<LeaveTimeInfo> mList = new ArrayList<LeaveTimeInfo>();
	private CommonAdapter<LeaveTimeInfo> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_time);
		setTitleListener(this);
		mAdapter = new CommonAdapter<LeaveTimeInfo>(this, mList, R.layout.item_leave_time) {
			@Override
			public void convert(ViewHolder helper, LeaveTimeInfo item, int position) {
				helper.setText(R.id.tv_begin_time, TimestampUtil.getFormatStringJia8(item.beginTime));
				helper.setText(R.id.tv_end_time, TimestampUtil.getFormatStringJia8(item.endTime));
			}
		};
		ListView listView = mViewFinder.find(android.R.id.list);
		// The empty view stands in while mList is empty, including during loading and after a
		// failed or offline load.
		listView.setEmptyView(mViewFinder.find(android.R.id.empty));
		listView.setAdapter(mAdapter);
		loadData();
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.leave_title);
	}

	private void loadData() {
		// Offline, no request is sent and the list stays empty.
		if (!NetworkUtils.isNetworkAvaiable(this)) {
			ToastUtils.show(this, R.string.msg_error_network);
			return;
		}
		CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading,
				LeaveTimeActivity.class.getName());
		ApiUtils.post(this, "http://api.service.example/staff/v1/staffleave.lists", null,
				LeaveTimeRequest.class, new Response.Listener<LeaveTimeRequest>() {
					@Override
					public void onResponse(LeaveTimeRequest response) {
						// The dialog is closed first on both the reply and the error path.
						CustomDialogFragment.dismissDialog();
						if (O2OUtils.checkResponse(LeaveTimeActivity.this, response) && response.data != null) {
							// Appends rather than replaces; loadData runs only from onCreate, so
							// entries are not doubled.
							mList.addAll(response.data);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CustomDialogFragment.dismissDialog();
						ToastUtils.show(LeaveTimeActivity.this, R.string.msg_error);
					}
				});
	}
}
