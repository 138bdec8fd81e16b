package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;

/**
 * One text box and a commit button under the default title bar; subclasses set the title and
 * hint in initView() and send the text in onCommit().
 */
public abstract class TextInputActivity extends BaseActivity implements BaseActivity.TitleListener {
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_input);
		setTitleListener(this);
		mContent = mViewFinder.find(R.id.text_input_content);
		setViewClickListener(R.id.text_input_commit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCommit();
			}
		});
		initView();
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
	}

	// Shown in the custom title bar, not the window's own title.
	public void setTitle(String title) {
		setViewText(R.id.title, title);
	}

	protected void setContentHint(String hint) {
		mContent.setHint(hint);
	}

	protected String getContent() {
		return mContent.getText().toString().trim();
	}

	protected abstract void initView();

	protected abstract void onCommit();
}
