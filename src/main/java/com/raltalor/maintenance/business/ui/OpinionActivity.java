/*
 * Feedback screen on TextInputActivity: initView fills in the title and hint, and commit posts the
 * trimmed text as the "content" field.
 */
package com.raltalor.maintenance.business.ui;

import com.raltalor.maintenance.business.R;

/**
 * Sends the staff's feedback text.
 */
public class OpinionActivity extends TextInputActivity {

	@Override
	protected void initView() {
		setTitle(getString(R.string.opinion_title));
		setContentHint(getString(R.string.opinion_hint));
	}

	@Override
	protected void onCommit() {
		postContent("http://api.service.example/staff/v1/feedback.add", "content", R.string.opinion_success);
	}
}
