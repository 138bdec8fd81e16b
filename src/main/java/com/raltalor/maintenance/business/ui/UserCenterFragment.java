package com.raltalor.maintenance.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.ConfigInfo;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.MessageStatusInfo;
import com.raltalor.maintenance.business.model.result.MsgStatusResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.app.DeviceUtils;
import com.zongyou.library.app.upgrade.DownloadCompleteReceiver;
import com.zongyou.library.app.upgrade.UpgradeManager;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

/**
 * Account tab: shows the cached staff profile, flags a newer app version and unread messages, and
 * routes each row tap to its screen.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    private final int REQUEST_EDIT_USER = 0x203;
    private ConfigInfo mConfig;
    /**
     * Set only after the user starts an upgrade download. It is registered on the host activity,
     * so it must be unregistered there before the fragment is destroyed.
     */
    DownloadCompleteReceiver mDownloadCompleteReceiver;

    @Override
    public void onDestroy() {
        // Null until an upgrade has been started; unregistering a receiver that was never
        // registered throws.
        if (mDownloadCompleteReceiver != null) {
            mFragmentActivity.unregisterReceiver(mDownloadCompleteReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setViewClickListener(int id, View.OnClickListener click) {
        mViewFinder.find(id).setOnClickListener(click);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    protected void initView() {

        // Each id here needs a matching case in onClick; an id without one falls to the default
        // branch and does nothing.
        setViewClickListener(R.id.layout_about_us, this);
        setViewClickListener(R.id.layout_check_ver, this);
        setViewClickListener(R.id.layout_message, this);
        setViewClickListener(R.id.logout_btn, this);
        setViewClickListener(R.id.layout_opinion, this);
        setViewClickListener(R.id.layout_time_settings, this);
        setViewClickListener(R.id.layout_permanent_setting, this);
        setViewClickListener(R.id.layout_consumption_setting, this);
        setViewClickListener(R.id.layout_user_info, this);
        setViewClickListener(R.id.layout_help, this);

        // init user info
        try {
            // Any exception while reading the cached profile is swallowed, leaving the header
            // views as laid out.
            NetworkImageView iv = mViewFinder.find(R.id.iv_user_head);
            LocalUserInfo user = PreferenceUtils.getObject(getActivity(), LocalUserInfo.class);
            if (user.staff != null) {
                iv.setImageUrl(user.staff.avatar, RequestManager.getImageLoader());

                TextView nameView = mViewFinder.find(R.id.tv_user_name);
                nameView.setText(user.staff.name);
                TextView phoneView = mViewFinder.find(R.id.tv_user_phone);
                phoneView.setText(user.staff.mobile);

            }
        } catch (Exception e) {

        }

        // new version
        mConfig = PreferenceUtils.getObject(mFragmentActivity, ConfigInfo.class);
        // The badge shows only when the configured version string differs from the installed
        // versionName. Missing config or an empty version leaves it hidden. This is plain string
        // equality, so "1.2" and "1.2.0" count as different.
        if (mConfig != null && !TextUtils.isEmpty(mConfig.appVersion) && !DeviceUtils.getPackageInfo(mFragmentActivity).versionName.equals(mConfig.appVersion)) {
            mViewFinder.find(R.id.iv_new_ver).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_info:
                Intent userIntent = new Intent(mFragmentActivity, NewUserEditActivity.class);
                // The result comes back in onActivityResult under REQUEST_EDIT_USER so the avatar
                // can be refreshed.
                startActivityForResult(userIntent, REQUEST_EDIT_USER);
                break;
            case R.id.layout_time_settings:

                Intent tIntent = new Intent(mFragmentActivity, TimeListActivity.class);
                startActivity(tIntent);
                break;
            case R.id.layout_permanent_setting:
                Intent pIntent = new Intent(mFragmentActivity, AddressAddActivity.class);
                startActivity(pIntent);
                break;
            case R.id.layout_consumption_setting:

                Intent addrIntent = new Intent(mFragmentActivity, WebViewActivity.class);
                LocalUserInfo user = PreferenceUtils.getObject(getActivity(), LocalUserInfo.class);
                String token = PreferenceUtils.getValue(mFragmentActivity, "token", "");
                // The district page needs both the login token and the staff id in its query.
                // Without either, a toast is shown and nothing opens.
                if (user == null || user.staff == null || TextUtils.isEmpty(token)) {
                    ToastUtils.show(mFragmentActivity, R.string.msg_bad_params);
                } else {
                    // For example, token "abc" and staff id 42 give ...index?token=abc&staffId=42.
                    String addr = String.format("https://staff.repair.example/district/index?token=%s&staffId=%d", token, user.staff.id);
                    addrIntent.putExtra("url", addr);
                    startActivity(addrIntent);
                }
                break;
            case R.id.layout_message:
                Intent messageIntent = new Intent(getActivity(), MessgaeActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.layout_about_us:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://staff.repair.example/More/staffaboutus");
                startActivity(intent);
                break;

            case R.id.layout_check_ver:
                // Same test as the badge in initView, but this one also needs a download URL. With
                // no config, no URL or the same version, only the up-to-date toast shows.
                if (mConfig == null || TextUtils.isEmpty(mConfig.appDownUrl) || DeviceUtils.getPackageInfo(mFragmentActivity).versionName.equals(mConfig.appVersion)) {
                    ToastUtils.show(mFragmentActivity, "恭喜您使用的是最新版");
                    break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mFragmentActivity, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.upgrade).setMessage(mConfig.upgradeInfo).setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download title is the app name with the new version appended.
                        long downloadId = UpgradeManager.updgrade(mFragmentActivity, Uri.parse(mConfig.appDownUrl), getString(R.string.app_name) + mConfig.appVersion, mConfig.upgradeInfo);
                        // A repeated upgrade tap replaces the earlier receiver. It is unregistered
                        // first, so only one is ever registered and onDestroy has just one to
                        // remove.
                        if (mDownloadCompleteReceiver != null) {
                            mFragmentActivity.unregisterReceiver(mDownloadCompleteReceiver);
                        }
                        mDownloadCompleteReceiver = new DownloadCompleteReceiver(downloadId);
                        mFragmentActivity.registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    }
                });

                // A forced upgrade gets no ignore button and, below, is not cancellable, so the
                // dialog closes only through upgrading.
                if (!mConfig.forceUpgrade) {
                    builder.setNegativeButton(R.string.upgrade_ignore, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                builder.setCancelable(!mConfig.forceUpgrade);
                builder.create().show();
                break;
            case R.id.layout_help:
                Intent intentHelp = new Intent(getActivity(), WebViewActivity.class);
                intentHelp.putExtra("url", "http://staff.repair.example/More/detail?code=2");
                intentHelp.putExtra("title", this.getResources().getString(R.string.use_help));
                startActivity(intentHelp);
                break;
            case R.id.layout_opinion:
                Intent opinionIntent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(opinionIntent);
                break;
            case R.id.logout_btn:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        new AlertDialog.Builder(mFragmentActivity, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.tip).setMessage(R.string.msg_tip_logout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastUtils.show(mFragmentActivity, R.string.msg_success_logout);

                // The login screen is started before the host activity finishes.
                O2OUtils.reidrectLogin(getActivity());
                getActivity().finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Fetches the unread flag and toggles the dot. A failed request leaves the dot as it was.
     */
    private void loadMessageFlag() {
        ApiUtils.post(mFragmentActivity, "http://api.repair.example/staff/v1/user.msgStatus", null, MsgStatusResultInfo.class, new Response.Listener<MsgStatusResultInfo>() {

            @Override
            public void onResponse(MsgStatusResultInfo response) {
                if (O2OUtils.checkResponse(mFragmentActivity, response)) {
                    MessageStatusInfo statusInfo = response.data;
                    if (statusInfo != null) {
                        // INVISIBLE keeps the dot's space in the layout, so the row does not shift
                        // when it toggles.
                        mViewFinder.find(R.id.iv_new_msg).setVisibility(statusInfo.hasNewMessage ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the dot updates after returning from the message screen.
        loadMessageFlag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the header unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_USER:
                    LocalUserInfo user = PreferenceUtils.getObject(getActivity(), LocalUserInfo.class);
                    // Only the avatar is reloaded here; name and phone are set in initView only.
                    if (user.staff != null) {
                        NetworkImageView iv = mViewFinder.find(R.id.iv_user_head);
                        iv.setImageUrl(user.staff.avatar, RequestManager.getImageLoader());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
