/*
 * Shows the staff member's messages in a list paged 20 at a time. It reloads the first page on
 * every resume and fetches the next page when the list is scrolled to its end. listData is shared
 * with the adapter, so every response edits it and then notifies the adapter. The mLoadMore flag
 * is set when a list request starts and cleared in both callbacks, so only one list request runs
 * at a time. Deletion is driven by the host MainActivity's title_right2 button, which onAttach
 * wires to deleteMsg, and tapping an item opens MessageInfoActivity with that message's fields.
 */
package com.raltalor.maintenance.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements BaseActivity.TitleListener {

	private ListView mListview;

	private MessageAdapter messageAdapter;

	/**
	 * The same list instance the adapter reads; it is edited only by this fragment and its
	 * response callbacks.
	 */
	private List<MessageInfo> listData;

	/**
	 * True while a list request is in flight; both onScroll and getData check it.
	 */
	private boolean mLoadMore;
	private ImageView img;
	private ImageButton imgRight;

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_message, container, false);
	}

	@Override
	protected void initView() {

		mListview = mViewFinder.find(R.id.message_lv);
		listData = new ArrayList<MessageInfo>();
		messageAdapter = new MessageAdapter(mFragmentActivity, listData);
		ViewStub emptyView = mViewFinder.find(android.R.id.empty);
		// The ListView shows the empty-view stub whenever the adapter has no items.
		mListview.setEmptyView(emptyView);
		mListview.setAdapter(messageAdapter);

		// 将条目点击
		mListview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LocalUserInfo user = PreferenceUtils
								.getObject(mFragmentActivity,
										LocalUserInfo.class);
						Bundle bundle = new Bundle();
						bundle.putString("title",
								listData.get(position).title);
						bundle.putLong("date",
								listData.get(position).sendTime);
						bundle.putString("content",
								listData.get(position).content);
						bundle.putInt("id", listData.get(position).id);
						// These extras keys must match the ones MessageInfoActivity reads; staffid
						// comes from the stored user, not from the message.
						bundle.putInt("staffid", user.staff.id);
						Intent intent = new Intent(mFragmentActivity,
								MessageInfoActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		// 将滑动条滑到最底部时
		mListview
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

						if (mLoadMore) {
							return;
						}
						// Loads more only when the last row is visible and the count is a nonzero
						// multiple of 20, meaning the last page came back full: 40 items asks for
						// more, 35 does not.
						if (firstVisibleItem + visibleItemCount >= totalItemCount
								&& messageAdapter.getCount() >= 20
								&& messageAdapter.getCount() % 20 == 0) {
							getData(false);
						}
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity, whose init assigns title_right2 during
		// onCreate.
		MainActivity main = (MainActivity) activity;
		// 右按下删除消息
		main.title_right2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteMsg();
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

		Map<String, List<Integer>> data = new HashMap<String, List<Integer>>();
		data.put("id", ids);

		CustomDialogFragment.show(getFragmentManager(),
				R.string.msg_loading_delete, MessageFragment.class.getName());
		ApiUtils.post(mFragmentActivity, "https://api.service.example/staff/v1/msg.delete",
				data, BaseResult.class, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						ToastUtils.show(mFragmentActivity, "删除成功");

						CustomDialogFragment.dismissDialog();

						// After a delete, the first page is fetched again to replace the list.
						getData(true);

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads page 1 on every resume, including a return from MessageInfoActivity.
		getData(true);

	}

	public void getData(final boolean isRefresh) {
		if (mLoadMore) {
			return;
		}

		// When offline, a toast is shown and mLoadMore is left unchanged.
		if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
			ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
			return;
		}

		LocalUserInfo user = PreferenceUtils.getObject(mFragmentActivity,
				LocalUserInfo.class);
		Map<String, String> data = new HashMap<String, String>();
		data.put("staffId", "" + user.staff.id);
		// A refresh asks for page 1; otherwise the page comes from the current count: 20 gives page 2.
		data.put("page", String.valueOf(isRefresh ? 1 : listData.size() / 20 + 1));

		mLoadMore = true;
		CustomDialogFragment.show(getFragmentManager(),
				R.string.msg_loading_get, MessageFragment.class.getName());
		ApiUtils.post(mFragmentActivity, "https://api.service.example/staff/v1/msg.lists", data,
				MessageInfoResult.class,
				new Response.Listener<MessageInfoResult>() {

					@Override
					public void onResponse(MessageInfoResult response) {
						if (isRefresh) {
							// The list is cleared only once the response arrives, so the old rows
							// stay visible while loading.
							listData.clear();
						}
						// Rows are appended only when the response passes O2OUtils.checkResponse
						// and carries data; the adapter is notified in either case.
						if (O2OUtils.checkResponse(mFragmentActivity, response)
								&& !ArraysUtils.isEmpty(response.data)) {
							listData.addAll(response.data);
						}
						messageAdapter.notifyDataSetChanged();

						CustomDialogFragment.dismissDialog();
						// Released in both callbacks, so the next scroll or resume can start a
						// request.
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
		title.setText("消息");

	}

}
