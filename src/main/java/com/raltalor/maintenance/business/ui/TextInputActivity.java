package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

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
		// Runs after mContent is found, so subclasses may call setContentHint here.
		initView();
	}

	/**
	 * Left empty: subclasses set the title through setTitle(String).
	 */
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
		// Trimmed, so text of only spaces counts as empty.
		return mContent.getText().toString().trim();
	}

	// Posts the text under the name; on success shows the message and closes with RESULT_OK. Empty text is refused.
	protected void postContent(String url, String name, final int successRes) {
		if (getContent().length() == 0) {
			ToastUtils.show(this, R.string.text_input_empty);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(name, getContent());
		// Dismissed in both callbacks.
		CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, getClass().getName());
		ApiUtils.post(this, url, params, BaseResult.class, new Response.Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult response) {
				CustomDialogFragment.dismissDialog();
				// On failure the screen stays open with the text kept; checkResponse has shown the
				// message.
				if (O2OUtils.checkResponse(TextInputActivity.this, response)) {
					ToastUtils.show(TextInputActivity.this, successRes);
					setResult(RESULT_OK);
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CustomDialogFragment.dismissDialog();
				ToastUtils.show(TextInputActivity.this, R.string.msg_error);
			}
		});
	}

	protected abstract void initView();

	protected abstract void onCommit();
}
