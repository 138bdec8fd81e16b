/*
 * Shows one message from the extras passed by the message lists, and tells the server it was read
 * each time the screen resumes. The extras are kept in bundle so that markRead can use the message
 * and staff ids later.
 */
package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.result.MessageInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.zongyou.library.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageInfoActivity extends BaseActivity implements BaseActivity.TitleListener {

	private TextView mTitle;
	private TextView mDate;
	private TextView mContent;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_message_info);
		setTitleListener(this);

		bundle = getIntent().getExtras();
		mTitle = (TextView) findViewById(R.id.tv_title);
		mDate = (TextView) findViewById(R.id.tv_date);
		mContent = (TextView) findViewById(R.id.tv_content);
		// sendTime is multiplied by 1000 before formatting, so a value of 60 becomes 60000.
		mDate.setText(DateUtil.UTC2GMT("yyyy-MM-dd HH:mm",
				(bundle.getLong("date") * 1000)));
		String contents = bundle.getString("content");
		// 添加首行缩进
		mContent.setText(getString(R.string.textview_first, contents));

		mTitle.setText(bundle.getString("title"));

	}

	@Override
	public void onResume() {
		super.onResume();

		markRead();

	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText("消息");
	}

	public void markRead() {

		Map<String, Integer> data = new HashMap<String, Integer>();
		// The keys read here, "staffid" and "id", match the ones the list screens put; a missing
		// int reads as 0.
		data.put("staffId", bundle.getInt("staffid"));
		data.put("id", bundle.getInt("id"));

		// Both callbacks are empty, so the outcome of the read request is never shown.
		ApiUtils.post(this, "https://api.service.example/staff/v1/msg.read", data,
				MessageInfoResult.class,
				new Response.Listener<MessageInfoResult>() {

					@Override
					public void onResponse(MessageInfoResult response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

}
