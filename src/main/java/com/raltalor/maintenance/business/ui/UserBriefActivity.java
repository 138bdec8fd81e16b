/*
 * Edits a short text: the screen prefills the field from the "data" extra, and commit returns the
 * field's text in a "data" extra with RESULT_OK, then closes.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;

public class UserBriefActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {
    private int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_brief);

        initView();

        setTitleListener(this);
    }

    private void initView() {
        String brief = getIntent().getStringExtra("data");
        EditText et = mViewFinder.find(R.id.et_brief);
        // A null or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(brief)) {
            et.setText(brief);
        }

        setViewClickListener(R.id.btn_commit, this);
    }

    @Override
    public void setTitle(TextView title, ImageButton left, View right) {
        title.setText(R.string.user_brief_edit_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                Intent intent = new Intent();
                // The text is returned as typed, even when empty; leaving without commit sets no
                // result.
                intent.putExtra("data", ((EditText)mViewFinder.find(R.id.et_brief)).getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
