/*
 * Hosts the app's three main tabs and the shared title bar, and reports the device location to the
 * server. onCreate runs its steps in a fixed order: the custom title bar first, then push
 * registration, then the tab host, then location updates. Each tab click rewrites the title bar,
 * clears the fragment back stack and switches tab. Each successful location fix, requested every
 * ten minutes, is posted as a "lat,lng" string. The public title_right2 button is shared with
 * MessageFragment, which attaches its own delete handler to it.
 */
package com.raltalor.maintenance.business.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.raltalor.maintenance.business.Hand.InterFace;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.StaffInfo;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.zongyou.library.app.AppUtils;
import com.zongyou.library.platform.ZYPushConfig;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseActivity implements OnClickListener,
		TencentLocationListener {
	/**
	 * Kept from initLocation so onDestroy can unregister this activity as a listener.
	 */
	private TencentLocationManager mLocationManager;

	private FragmentTabHost mTabHost;
	private LayoutInflater mLayoutInflater;
	/**
	 * Tab labels and icons are read by index in getTabItemView. Both arrays must stay in the order
	 * the tabs are added in initTabSpec, and their length also drives the click-listener loop
	 * there.
	 */
	String mTabText[] = { "订单", "日程", "更多" };
	int mImageViewArray[] = { R.drawable.tab_order_selector,
			R.drawable.tab_schedule_selector, R.drawable.tab_more_selector };
	//标题
	private TextView mTitleTV;
	private TextView mTipTV;
	/**
	 * Public so a fragment hosted here can set its own click listener on this button; it is
	 * assigned in init, before any tab is added.
	 */
	public ImageButton title_right2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// init must come first, because it installs the custom title bar that the tab click
		// handlers later rewrite.
		init();
		JPinit();
		initTabSpec();
		initLocation();
	}

	// 做极光初始化
	private void JPinit() {

		ZYPushConfig.setDebugMode(false);
		ZYPushConfig.init(this);
		ZYPushConfig.setLatestNotificationNumber(getApplicationContext(), 1);// 后面这个是消息数量
		// Tags group devices for push targeting: every staff device gets "staff" and "android",
		// plus its province name when the stored profile has one.
		Set<String> tags = new HashSet<String>();
		tags.add("staff");// 用户
		tags.add("android");// 操作系统
		// This may be null when no profile has been saved; both uses below check for that.
		StaffInfo info = PreferenceUtils.getObject(this, StaffInfo.class);
		if (info != null && info.province != null
				&& !TextUtils.isEmpty(info.province.name)) {
			tags.add(info.province.name);// 省份标记
		}
		ZYPushConfig.initTags(this, tags);
		// The alias is built only for a positive id, so id 42 gives "staff_42".
		if (info != null && info.id > 0) {
			ZYPushConfig.initAlias(this, "staff_" + info.id);// 用户标记
		}
	}

	// 做初始化
	private void init() {

		setCustomTitle(R.layout.titlebar_main);
		setViewClickListener(R.id.title_right, this);
		setViewClickListener(R.id.title_right2, this);
		setViewClickListener(R.id.title_left, this);		
		setViewText(R.id.title, R.string.order);
		setViewText(R.id.title_right, R.string.schedule_tab_2);

		setViewVisible(R.id.title_left, View.INVISIBLE);
		setViewVisible(R.id.title_right, View.INVISIBLE);
		setViewVisible(R.id.title_right2, View.INVISIBLE);
		title_right2 = (ImageButton) findViewById(R.id.title_right2);
	}

	// 初始化选项卡
	private void initTabSpec() {
		mLayoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; tab fragments are placed in the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 订单
		TabSpec tabSpec = mTabHost.newTabSpec(
				OrderContainerFragment.class.getName()).setIndicator(
				getTabItemView(0));
		// Each tab's tag is its fragment class name, and its indicator comes from getTabItemView
		// with the matching array index.
		mTabHost.addTab(tabSpec, OrderContainerFragment.class, null);

		// 日程
		TabSpec scheduleTabSpec = mTabHost.newTabSpec(
				ScheduleContainerFragment.class.getName()).setIndicator(
				getTabItemView(1));
		mTabHost.addTab(scheduleTabSpec, ScheduleContainerFragment.class, null);

		// 更多
		TabSpec moreTabSpec = mTabHost.newTabSpec(
				UserCenterFragment.class.getName()).setIndicator(
				getTabItemView(2));
		mTabHost.addTab(moreTabSpec, UserCenterFragment.class, null);
		mTabHost.setCurrentTab(0);

		// 设置选项卡监听事件，用于设置中间界面显示的内容。
		int size = mTabText.length;
		// These listeners replace the tab widget's own click handling, so every tab change the
		// user makes goes through the switch below. getChildAt(i) relies on mTabText having one
		// entry per added tab.
		for (int i = 0; i < size; i++) {
			// A final copy, so that each anonymous listener captures the index of its own tab.
			final int tabIndex = i;
			mTabHost.getTabWidget().getChildAt(i)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (tabIndex) {
							case 0:
								setViewText(R.id.title, R.string.order);
								setViewVisible(R.id.title_left, View.INVISIBLE);
								setViewVisible(R.id.title_right,
										View.INVISIBLE);
								// GONE removes the button from the layout here, while the other
								// cases use INVISIBLE, which keeps its space.
								setViewVisible(R.id.title_right2,
										View.GONE);
								break;
							case 1:
								setViewText(R.id.title, R.string.schedule);
								setViewVisible(R.id.title_left, View.INVISIBLE);
								setViewVisible(R.id.title_right, View.INVISIBLE);
								setViewVisible(R.id.title_right2, View.INVISIBLE);
								break;
							case 2:
								setViewVisible(R.id.title_left, View.INVISIBLE);
								setViewVisible(R.id.title_right, View.GONE);
								setViewVisible(R.id.title_right2, View.INVISIBLE);
								setViewText(R.id.title, R.string.more);
								break;
							}
							// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so
							// screens pushed inside the previous tab are dropped before the
							// switch.
							getSupportFragmentManager().popBackStack(null,
									FragmentManager.POP_BACK_STACK_INCLUSIVE);
							mTabHost.setCurrentTab(tabIndex);
						}

					});
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		// Inflated without a parent because the indicator has none yet; the lint suppression above
		// covers this.
		View view = mLayoutInflater.inflate(R.layout.tab_item, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setBackgroundResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTabText[index]);

		return view;
	}

	@Override
	public void onClick(View v) {
		// title_right2 has no case here, so clicks on it that reach this method do nothing.
		switch (v.getId()) {
		// 请假
		case R.id.title_left:
			Intent intentLeave = new Intent(this, LeaveTimeActivity.class);
			startActivity(intentLeave);
			break;
		case R.id.title_right:
			Intent clsFy = new Intent(this, ClassificationListActivity.class);
			startActivity(clsFy);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this activity; it hands off to
		// AppUtils.startHome instead.
		AppUtils.startHome(this);
	}

	// 初始化位置
	private void initLocation() {

		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(0);
		// 设置定位周期(位置监听器回调周期),单位为毫秒
		request.setInterval(1000 * 60 * 10);

		// The interval set above is 1000 * 60 * 10 = 600000 ms, which is ten minutes between
		// callbacks.
		mLocationManager = TencentLocationManager
				.getInstance(getApplicationContext());
		// Per the comment below, a result of 0 means registration worked.
		int error = mLocationManager.requestLocationUpdates(request, this);
		switch (error) {
		// 0 表示注册成功，其他均无法定位
		case 0:
			break;
		default: {
			ToastUtils.show(getApplicationContext(),
					R.string.msg_error_location);
			// On failure a toast tells the user, and the listener is removed at once.
			mLocationManager.removeUpdates(this);
			break;

		}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops callbacks into a destroyed activity; initLocation always assigns mLocationManager
		// during onCreate.
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		switch (error) {
		case TencentLocation.ERROR_OK:
			/**
			 * 定位成功
			 */
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());
			// A fix at latitude 31.2 and longitude 121.5 yields "31.2,121.5".
			String mapPoint = latitude + "," + longitude;
			// 上传信息到服务器
			uploadAddr(mapPoint);
			break;
		// Failed fixes are ignored, and nothing is uploaded for them.
		default:

		}
	}

	@Override
	public void onStatusUpdate(String provider, int status, String reason) {
	}

	/**
	 * 服务端更新自动跟新位置
	 */
	public void uploadAddr(String mapPoint) {

		// Returns without a request when offline or when the point is empty.
		if (!NetworkUtils.isNetworkAvaiable(this)
				|| TextUtils.isEmpty(mapPoint)) {
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("mapPoint", mapPoint);

		ApiUtils.post(this, "https://api.service.example/staff/v1/staff.new_address",
				paramsMap, BaseResult.class,
				new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						// Failures are only logged, with the server message or a fallback text;
						// network errors in the listener below are ignored.
						if (response.code != InterFace.ResponseCode.SUCCESS.code) {
							Log.e("Main",
									TextUtils.isEmpty(response.msg) ? "上传地址失败"
											: response.msg);

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

}
