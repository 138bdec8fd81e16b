package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;

/**
 * Shows the page of the "url" extra under the title of the optional "title" extra.
 */
public class WebViewActivity extends BaseActivity implements BaseActivity.TitleListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setTitleListener(this);
		WebView webView = mViewFinder.find(R.id.web_view);
		// The service's pages (the district map among them) run scripts and link inside the app.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links in this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		String text = getIntent().getStringExtra("title");
		// A missing or empty title falls back to the app name.
		title.setText(TextUtils.isEmpty(text) ? getString(R.string.app_name) : text);
	}
}
