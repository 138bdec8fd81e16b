/*
 * Lets the user choose half-hour service slots and weekdays, then submits them as a new schedule
 * entry or as an update to the one passed in. onCreate builds the 48 slots, marks those already in
 * the "weekstime" extra, wires the views and shows the weekday labels. Tapping the week row opens
 * WeekActivity for a result, and onActivityResult swaps in the returned weekday codes. The commit
 * button collects the checked slots, checks that weekdays and slots are both chosen, and posts an
 * update when an entry exists or an add otherwise. A successful reply sets RESULT_OK and closes
 * the screen.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.Hand.InterFace;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.TimeGridViewAdapter;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.SeverceTimeInfo;
import com.raltalor.maintenance.business.model.StimelistsInfo;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimesettingsActivity extends BaseActivity implements BaseActivity.TitleListener{
	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.time_settings_txt);
	}
	private TextView monday_text;
	private TextView tuesday_text;
	private TextView wednesday_text;
	private TextView thursday_text;
	private TextView friday_text;
	private TextView saturday_text;
	private TextView sunday_text;
	private Button addweek_bt;
	private GridView time_gview;
	private RelativeLayout time_layout;
	
    /**
     * The 48 half-hour slots; the grid adapter is given this same list object, so the isChick
     * flags read at submit time are the ones on these entries.
     */
    private List<SeverceTimeInfo> severceTimeInfos;
    private TimeGridViewAdapter adapter;
    private StimelistsInfo stimelistsInfo;
    
    /**
     * Weekday codes where "1".."6" are Monday to Saturday and "0" is Sunday (see setWeekType); an
     * empty list blocks submission.
     */
    private List<String> weeklist = new ArrayList<String>();
    
    /**
     * Request code for WeekActivity, matched again in onActivityResult.
     */
    private int requestWeek=2;
    /**
     * Passed on unchanged to WeekActivity each time the week row is tapped.
     */
    private List<String> allweek = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_setting_layout);
		setTitleListener(this);
		allweek = getIntent().getStringArrayListExtra("allweeks");
		stimelistsInfo = (StimelistsInfo)getIntent().getSerializableExtra("weekstime");
		// listData must run before changerType, which marks entries in severceTimeInfos, and
		// before initView, which hands the list to the adapter.
		listData();
		if(stimelistsInfo!=null){
			changerType();
		}
		initView();

		// setWeekType needs the TextViews found in initView, so it runs after it.
		if(stimelistsInfo!=null){
			weeklist = stimelistsInfo.week;
			setWeekType();
		}
	}

	/**
	 * Marks every slot whose "HH:mm" text equals one of the saved hours; for example a saved
	 * "09:00" marks index 18, since 18 × 30 minutes is 9 hours. Hours that match no slot are
	 * ignored.
	 */
	private void changerType(){
		if(stimelistsInfo.hours!=null&&stimelistsInfo.hours.size()>0){
			for(int i=0;i<severceTimeInfos.size();i++){
				for(int j=0;j<stimelistsInfo.hours.size();j++){
					if(stimelistsInfo.hours.get(j).equals(severceTimeInfos.get(i).getHours())){
						severceTimeInfos.get(i).isChick = true;
					}
				}
			}
		}
	}
	
	
    // One entry per half hour of the day, formatted as HH:mm
    private void listData(){
        severceTimeInfos = new ArrayList<SeverceTimeInfo>();
        for(int i=0;i<24*2;i++){
        	SeverceTimeInfo severceTimeInfo = new SeverceTimeInfo();
        	// Slot i is i half-hours past the epoch; i = 3 gives 5,400,000 ms, formatted in GMT as
        	// "01:30".
        	severceTimeInfo.setHours(DateUtil.formatGMTDate("HH:mm", i * 1800 * 1000));
        	severceTimeInfos.add(severceTimeInfo);
        }
    }
	private void initView(){
        monday_text = (TextView) findViewById(R.id.monday_text);
        tuesday_text = (TextView) findViewById(R.id.tuesday_text);
        wednesday_text = (TextView) findViewById(R.id.wednesday_text);
        thursday_text = (TextView) findViewById(R.id.thursday_text);
        friday_text = (TextView) findViewById(R.id.friday_text);
        saturday_text = (TextView) findViewById(R.id.saturday_text);
        sunday_text = (TextView) findViewById(R.id.sunday_text);
        addweek_bt = (Button) findViewById(R.id.addweek_bt);
        time_gview = (GridView) findViewById(R.id.time_gview);
        time_layout = (RelativeLayout) findViewById(R.id.time_layout);
        
        adapter = new TimeGridViewAdapter(this, severceTimeInfos);
        time_gview.setAdapter(adapter);
        // A transparent selector hides the grid's default press highlight.
        time_gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        
        time_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimesettingsActivity.this,WeekActivity.class);
				intent.putStringArrayListExtra("allweeks", (ArrayList<String>) allweek);
				startActivityForResult(intent, requestWeek);
			}
		});  
        addweek_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hours of the checked slots, in grid order from 00:00 upward.
				List<String> list = new ArrayList<String>();
				for(int i=0;i<severceTimeInfos.size();i++){
					if(severceTimeInfos.get(i).isChick){
						list.add(severceTimeInfos.get(i).hours);
					}
				}
				// Weekdays are checked before slots, so with both empty only the weekday message
				// shows.
				if(weeklist.size()<1){
					ToastUtils.show(TimesettingsActivity.this, R.string.week_set_repetition);
				}else
				if(list.size()<1){
					ToastUtils.show(TimesettingsActivity.this, R.string.time_set_repetition);
				}else
				if(stimelistsInfo!=null){
					updata(list);
				}else{
					adddata(list);
				}
			}
		});
	}
	
    /**
     * Body for the add request: the chosen hours and the weekday codes.
     */
    private Map<String, Object> getParams(List<String> list) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("hours", list);
        params.put("weeks", weeklist);
        return params;
    }
	
	private void adddata(List<String> list){
	  	if (NetworkUtils.isNetworkAvaiable(this)) {
			CustomDialogFragment.show(getSupportFragmentManager(),
					R.string.msg_loading, LeaveTimeActivity.class.getName());
			// The server message is shown on every reply, but only a success code sets RESULT_OK
			// and finishes; otherwise the screen stays open with the selection intact. A network
			// error only closes the loading dialog.
			ApiUtils.post(this, "http://api.service.example/staff/v1/staffstime.add",
					getParams(list), BaseResult.class, new Response.Listener<BaseResult>() {

						@Override
						public void onResponse(BaseResult response) {
							CustomDialogFragment.dismissDialog();
                           ToastUtils.show(TimesettingsActivity.this, response.msg);
                   		   if(response.code==InterFace.ResponseCode.SUCCESS.code){
                   			 TimesettingsActivity.this.setResult(RESULT_OK);
                   			 finish();
                   		   }
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError err) {
							CustomDialogFragment.dismissDialog();

						}
					});
		} else {
			ToastUtils.show(this, R.string.label_check_mobile);
		}
	}
	
    /**
     * Same body as getParams plus the id of the entry being edited; it is reached only when
     * stimelistsInfo is non-null.
     */
    private Map<String, Object> updataParams(List<String> list) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("hours", list);
        params.put("weeks", weeklist);
        params.put("id", stimelistsInfo.id);
        return params;
    }
	
	private void updata(List<String> list){
	  	if (NetworkUtils.isNetworkAvaiable(this)) {
			CustomDialogFragment.show(getSupportFragmentManager(),
					R.string.msg_loading, LeaveTimeActivity.class.getName());
			ApiUtils.post(this, "http://api.service.example/staff/v1/staffstime.update",
					updataParams(list), BaseResult.class, new Response.Listener<BaseResult>() {

						@Override
						public void onResponse(BaseResult response) {
							CustomDialogFragment.dismissDialog();
                           ToastUtils.show(TimesettingsActivity.this, response.msg);
                   		   if(response.code==InterFace.ResponseCode.SUCCESS.code){
                   			 TimesettingsActivity.this.setResult(RESULT_OK);
                   			 finish();
                   		   }
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError err) {
							CustomDialogFragment.dismissDialog();

						}
					});
		} else {
			ToastUtils.show(this, R.string.label_check_mobile);
		}
	}
	
	/**
	 * Hides all seven labels, then shows one per code; for example ["1", "0"] leaves only Monday
	 * and Sunday visible. Unknown codes are skipped, and duplicates are harmless.
	 */
	private void setWeekType(){
        monday_text.setVisibility(View.GONE);
        tuesday_text.setVisibility(View.GONE);
        wednesday_text.setVisibility(View.GONE);
        thursday_text.setVisibility(View.GONE);
        friday_text.setVisibility(View.GONE);
        saturday_text.setVisibility(View.GONE);
        sunday_text.setVisibility(View.GONE);
        for(int i=0;i<weeklist.size();i++){
        	if(weeklist.get(i).equals("1")){
        		monday_text.setVisibility(View.VISIBLE);
        	}else
        	if(weeklist.get(i).equals("2")){
        		tuesday_text.setVisibility(View.VISIBLE);
        	}else
        	if(weeklist.get(i).equals("3")){
        		wednesday_text.setVisibility(View.VISIBLE);
        	}else
        	if(weeklist.get(i).equals("4")){
        		thursday_text.setVisibility(View.VISIBLE);
        	}else
        	if(weeklist.get(i).equals("5")){
        		friday_text.setVisibility(View.VISIBLE);
        	}else
        	if(weeklist.get(i).equals("6")){
        		saturday_text.setVisibility(View.VISIBLE);
        	}else
        	if(weeklist.get(i).equals("0")){
        		sunday_text.setVisibility(View.VISIBLE);
        	}
        		
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from WeekActivity replaces weeklist; a cancelled pick keeps the
		// previous weekdays and labels.
		if(requestCode == requestWeek && resultCode == RESULT_OK){
        	weeklist = data.getStringArrayListExtra("weeks");
        	setWeekType();
        } 
	}
}
