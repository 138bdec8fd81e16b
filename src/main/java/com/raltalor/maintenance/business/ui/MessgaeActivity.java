/*
 * Shows the same paged message list as MessageFragment inside its own activity. Its title bar
 * comes from titlebar_image_button, and the right button there deletes the checked messages.
 * onResume reloads page 1, scrolling to the end of a full page loads the next page, and tapping a
 * row opens MessageInfoActivity. listData is shared with the adapter. mLoadMore is set when a list
 * request starts and cleared in both callbacks, which keeps list requests from overlapping.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.MessageAdapter;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.MessageInfo;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.model.result.MessageInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity form of the message list with its own title bar delete button; unlike MessageFragment
 * it sends no staffId.
 */
public class MessgaeActivity extends BaseActivity implements BaseActivity.TitleListener {
	private ListView mListview;
	private MessageAdapter messageAdapter;
	/**
	 * Backs the adapter directly, so changes appear only after notifyDataSetChanged.
	 */
	private List<MessageInfo> listData;
	private boolean mLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// setTitle below receives the right view from this layout and turns it into the delete
		// button.
		setTitleListener(this, R.layout.titlebar_image_button);

		initViews();
	}

	private void initViews() {
		mListview = (ListView) findViewById(R.id.message_lv);
		listData = new ArrayList<MessageInfo>();
		messageAdapter = new MessageAdapter(this, listData);
		ViewStub emptyView = mViewFinder.find(android.R.id.empty);
		mListview.setEmptyView(emptyView);
		mListview.setAdapter(messageAdapter);

		// 将条目点击事件
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LocalUserInfo user = PreferenceUtils.getObject(
						MessgaeActivity.this, LocalUserInfo.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", listData.get(position).title);
				bundle.putLong("date", listData.get(position).sendTime);
				bundle.putString("content", listData.get(position).content);
				bundle.putInt("id", listData.get(position).id);
				// These keys must match the ones MessageInfoActivity reads; staffid comes from the
				// stored user.
				bundle.putInt("staffid", user.staff.id);
				Intent intent = new Intent(MessgaeActivity.this,
						MessageInfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 滑到底部时加载下一页（上一页满 20 条时）
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// There is no mLoadMore check here, but getData returns at once while a request is
				// in flight. A count of 60 qualifies and asks for page 4; 59 does not.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && messageAdapter.getCount() >= 20
						&& messageAdapter.getCount() % 20 == 0) {
					getData(false);
				}
			}
		});
	}

	private void deleteMsg() {
		// 将删除的id封装到数组里
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).isChick) {
				ids.add(listData.get(i).id);
			}
		}

		// With nothing checked, the user gets a toast and no request is sent.
		if (ids.size() == 0) {
			ToastUtils.show(this, R.string.msg_select_is_null);
		} else {
			Map<String, List<Integer>> data = new HashMap<String, List<Integer>>();
			data.put("id", ids);

			// The dialog tag reuses MessageFragment's class name.
			CustomDialogFragment.show(getSupportFragmentManager(),
					R.string.msg_loading_delete,
					MessageFragment.class.getName());
			ApiUtils.post(this, "https://api.service.example/staff/v1/msg.delete", data,
					BaseResult.class, new Response.Listener<BaseResult>() {

						@Override
						public void onResponse(BaseResult response) {
							ToastUtils.show(MessgaeActivity.this, "删除成功");

							CustomDialogFragment.dismissDialog();

							// After deleting, page 1 is fetched again, which clears and rebuilds
							// the list.
							getData(true);

						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getData(true);

	}

	public void getData(final boolean isRefresh) {
		if (mLoadMore) {
			return;
		}

		// When offline, only a toast is shown and mLoadMore stays false.
		if (!NetworkUtils.isNetworkAvaiable(this)) {
			ToastUtils.show(this, R.string.msg_error_network);
			return;
		}

		Map<String, String> data = new HashMap<String, String>();
		// A refresh asks for page 1; a next page is derived from the loaded count, 20 items per page.
		data.put("page", String.valueOf(isRefresh ? 1 : listData.size() / 20 + 1));

		mLoadMore = true;
		CustomDialogFragment.show(getSupportFragmentManager(),
				R.string.msg_loading_get, MessageFragment.class.getName());
		ApiUtils.post(this, "https://api.service.example/staff/v1/msg.lists", data,
				MessageInfoResult.class,
				new Response.Listener<MessageInfoResult>() {

					@Override
					public void onResponse(MessageInfoResult response) {

						if (isRefresh) {
							listData.clear();
						}
						// Data is appended only when the response passes O2OUtils.checkResponse
						// and is not empty.
						boolean more = O2OUtils.checkResponse(MessgaeActivity.this,
								response) && !ArraysUtils.isEmpty(response.data);
						if (more) {
							listData.addAll(response.data);
						}
						// An empty next page leaves the list as it is, so that no new layout asks for it again.
						if (more || isRefresh) {
							// A refresh must notify even with no data, because the list was just
							// cleared.
							messageAdapter.notifyDataSetChanged();
						}

						CustomDialogFragment.dismissDialog();
						// Cleared in both callbacks, so scrolling or resuming can load again.
						mLoadMore = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CustomDialogFragment.dismissDialog();
						mLoadMore = false;
					}
				});
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		// The right view is cast to ImageButton to show the delete icon, and its click then runs
		// deleteMsg.
		title.setText(R.string.message);
		((ImageButton) right).setImageResource(R.drawable.msg_deletttttt);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMsg();
			}
		});

	}
}
