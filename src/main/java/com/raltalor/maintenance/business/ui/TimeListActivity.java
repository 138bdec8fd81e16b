/*
 * Fetches the staff member's service time entries and shows them through TimeListAdapter,
 * collecting the weekdays of every entry into allweek for the add screen. onCreate sets the layout
 * and title listener, builds the list, then requests once. Each later RESULT_OK from the add
 * screen repeats the same request. The request posts no parameters. A response replaces both the
 * rows and allweek, while an error only closes the loading dialog.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.TimeListAdapter;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.StimelistsInfo;
import com.raltalor.maintenance.business.model.request.StimelistsRequest;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the staff member's service times. The title bar's add button opens TimesettingsActivity
 * with the days the entries already use; a saved entry reloads the list.
 */
public class TimeListActivity extends BaseActivity implements BaseActivity.TitleListener {

    private ListView severce_time_list;
    private TimeListAdapter adapter;
    private List<StimelistsInfo> listdata = new ArrayList<>();
    /**
     * Weekday values from all entries, duplicates kept. It is null until the first response, so an
     * early tap on add sends a null extra.
     */
    private List<String> allweek;
    private View mEmptyView;

    @Override
    public void setTitle(TextView title, ImageButton left, View right) {
        title.setText(R.string.time_list_txt);
        ((TextView) right).setText(R.string.time_list_add);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeListActivity.this, TimesettingsActivity.class);
                // The cast holds because loaddata always assigns allweek a new ArrayList.
                intent.putStringArrayListExtra("allweeks", (ArrayList<String>) allweek);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only the result code decides whether to reload.
        if (resultCode == RESULT_OK) {
            loaddata();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_list_layout);
        setTitleListener(this);
        initView();
        loaddata();
    }

    private void initView() {
        severce_time_list = (ListView) findViewById(R.id.severce_time_list);
        adapter = new TimeListAdapter(this, listdata);
        mEmptyView = findViewById(android.R.id.empty);
        // The empty view stays visible until rows arrive.
        severce_time_list.setEmptyView(mEmptyView);
        severce_time_list.setAdapter(adapter);
    }


    private void loaddata() {
        if (NetworkUtils.isNetworkAvaiable(this)) {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LeaveTimeActivity.class.getName());
            ApiUtils.post(this, "http://api.service.example/staff/v1/staffstime.lists", null, StimelistsRequest.class,
                    new Response.Listener<StimelistsRequest>() {

                        @Override
                        public void onResponse(StimelistsRequest response) {
                            CustomDialogFragment.dismissDialog();
                            // The field now points at the response's list instead of the one the
                            // adapter was built with. The adapter receives it through
                            // setnotifyDataSetChanged below.
                            listdata = response.data;
                            allweek = new ArrayList<>();
                            // The null check in the condition lets a response without data leave
                            // allweek empty rather than throw.
                            for (int i = 0; listdata != null && i < listdata.size(); i++) {
                                // Each entry's whole week list is appended, so a day used by two
                                // entries appears twice.
                                allweek.addAll(listdata.get(i).week);
                            }
                            adapter.setnotifyDataSetChanged(listdata);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the earlier rows and allweek stay as they were.
                            CustomDialogFragment.dismissDialog();
                        }
                    });
        } else {
            // With no network only the toast appears; no dialog and no request.
            ToastUtils.show(this, R.string.label_check_mobile);
        }
    }


}
