/*
 * Lets the signed-in staff member edit their avatar, name and brief, then sends the changes to the
 * server. The LocalUserInfo saved in preferences is loaded at creation and fills the form. Tapping
 * the avatar opens a camera-or-gallery popup. CropHelper results pass through onActivityResult to
 * onPhotoCropped, which shows the image and keeps its file path in the image view's tag. Save
 * first uploads a tagged file through OSSUtils, whose callbacks post to handler, which then calls
 * update with the uploaded URL. Without a tag, update runs with an empty avatar. On an accepted
 * response the returned staff record replaces the stored one, and the activity returns RESULT_OK
 * and finishes.
 */
package com.raltalor.maintenance.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.result.StaffResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.OSSUtils;
import com.zongyou.library.app.CustomDialogFragment;
import com.zongyou.library.bitmap.crop.CropHandler;
import com.zongyou.library.bitmap.crop.CropHelper;
import com.zongyou.library.bitmap.crop.CropParams;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.StringUtil;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户编辑
 */
public class NewUserEditActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TitleListener, CropHandler {
    /**
     * Loaded from preferences in onCreate. Its staff field feeds the form and is replaced and
     * saved back after a successful update.
     */
    private LocalUserInfo mUser;
    private EditText mNickName;
    private EditText mEditBrief;
    private NetworkImageView image;
    private Button save;
    private ImageSwitcherPopupWindow mPopupWindow;
    private CropParams mCropParams;

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper. what -1
     * carries the failed key and message for a toast, and -2 carries the uploaded URL for update;
     * other codes do nothing. msg.obj must be non-null, since toString runs before what is
     * checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String info = msg.obj.toString();
            if (msg.what == -1) {
                // error
                ToastUtils.show(NewUserEditActivity.this, "2131493020" + info);
            } else if (msg.what == -2) {
                // success
                update(info);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_more_personcenter);
        this.setTitleListener(this);
        // Must come before initViews, because initViewData reads mUser.staff right away.
        mUser = PreferenceUtils.getObject(this, LocalUserInfo.class);
        // Prepares OSSUtils before the save button can call OSSUtils.save.
        OSSUtils.init(this);
        initViews();
    }

    private void initViews() {
        mCropParams = new CropParams();
        // The cropped avatar is requested at 200 by 200 pixels.
        mCropParams.outputX = 200;
        mCropParams.outputY = 200;
        image = (NetworkImageView) findViewById(R.id.head1);
        image.setOnClickListener(this);
        save = mViewFinder.find(R.id.personal_save);
        save.setOnClickListener(this);
        mNickName = mViewFinder.find(R.id.personal_name);
        mEditBrief = mViewFinder.find(R.id.epersonal_brief);
        // The header row and the avatar image both open the same photo-source popup.
        setViewClickListener(R.id.headportrait_ll, this);
        initViewData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photograph: // 照相
                mPopupWindow.dismiss();
                // The camera writes its photo to mCropParams.uri.
                Intent captureIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
                startActivityForResult(captureIntent, CropHelper.REQUEST_CAMERA);
                break;
            case R.id.photo_album: // 相册
                mPopupWindow.dismiss();
                Intent galleryIntent = CropHelper.buildGalleryIntent();
                startActivityForResult(galleryIntent, CropHelper.REQUEST_GALLERY);
                break;
            case R.id.head1:
            case R.id.headportrait_ll: // 修改头像
                // The popup is built on first use and then reused for later taps.
                if (mPopupWindow == null) {
                    mPopupWindow = new ImageSwitcherPopupWindow(this, this,
                            NewUserEditActivity.class.getName());
                }
                mPopupWindow.show(v);
                break;
            case R.id.personal_save: // 保存修改
                // Only onPhotoCropped sets this tag, so a non-null tag means a newly cropped photo
                // is waiting to be uploaded.
                if(image.getTag() != null ) {
                    // Shows the waiting dialog. It is dismissed in onFailure or by update's
                    // outcomes.
                    CustomDialogFragment.getInstance(getSupportFragmentManager(), NewUserEditActivity.class.getName());
                    OSSUtils.save(image.getTag().toString(), new SaveCallback() {
                        @Override
                        public void onProgress(String key, int currentSize, int totalSize) {
                        }
                        @Override
                        public void onFailure(String key, OSSException ossException) {
                            Message msg = new Message();
                            msg.what = -1;
                            // The toast text joins the object key and the exception message.
                            msg.obj = key + ossException.getMessage();
                            handler.sendMessage(msg);
                            CustomDialogFragment.dismissDialog();
                        }
                        @Override
                        public void onSuccess(String url) {
                            // The dialog stays up here; update dismisses it once the profile
                            // request ends or finds nothing to send.
                            Message msg = new Message();
                            msg.what = -2;
                            msg.obj = url;
                            handler.sendMessage(msg);
                        }
                    });
                }else{
                    // No new photo, so update sends only the text fields.
                    update("");
                }

                break;
            default:
                break;
        }
    }

    // 初始化页面数据
    private void initViewData() {
        image.setImageUrl(mUser.staff.avatar, RequestManager.getImageLoader());
        mNickName.setText(mUser.staff.name);
        mEditBrief.setText(mUser.staff.brief);
    }

    /**
     * 更新个人信息
     */
    private void update(String thumb) {
        // Nothing is sent and no request is made while the network is unavailable.
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.msg_error_network);
            return;
        }
        // 简介
        String editBrief = mEditBrief.getText().toString();
        String nickname = mNickName.getText().toString();
        // With brief, name and avatar all empty there is nothing to send, so the dialog is closed
        // and the user is told.
        if (TextUtils.isEmpty(editBrief) && TextUtils.isEmpty(nickname) && TextUtils.isEmpty(thumb)) {
            com.raltalor.maintenance.business.fragment.CustomDialogFragment.dismissDialog();
            ToastUtils.show(this, R.string.msg_no_update);
            return;
        }
        // Only non-empty values become request fields. For example, name "abc", an empty brief and
        // thumb "" give {name=abc}.
        Map<String, String> map = new HashMap<String, String>();
        if(StringUtil.hasText(thumb)){
            map.put("avatar", thumb);
        }
        if (!TextUtils.isEmpty(editBrief)) {
            map.put("brief", editBrief);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put("name", nickname);
        }
        ApiUtils.post(this, "http://api.service.example/staff/v1/staff.update", map,
                StaffResultInfo.class, new Response.Listener<StaffResultInfo>() {
                    @Override
                    public void onResponse(StaffResultInfo info) {
                        // The new data is applied only when O2OUtils.checkResponse accepts the
                        // result.
                        if (O2OUtils.checkResponse(NewUserEditActivity.this, info)) {
                            ToastUtils.show(NewUserEditActivity.this, R.string.msg_succ_update);
                            // Saving the returned staff record keeps the preferences copy in step
                            // with the server. initViewData then refreshes the form from it.
                            mUser.staff = info.data;
                            PreferenceUtils.setObject(NewUserEditActivity.this, mUser);
                            initViewData();
                            setResult(RESULT_OK);
                            finishActivity();
                        }
                        // Runs whether or not the response was accepted, so the waiting dialog
                        // always closes.
                        com.raltalor.maintenance.business.fragment.CustomDialogFragment.dismissDialog(); // 取消弹出等待框
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.raltalor.maintenance.business.fragment.CustomDialogFragment.dismissDialog(); // 取消弹出等待框
                        ToastUtils.show(NewUserEditActivity.this, R.string.msg_failed_update);
                    }
                });
    }

    /**
     * onActivityResult 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful gallery, camera and crop results go to CropHelper, which reports back
        // through this class's CropHandler methods.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CropHelper.REQUEST_GALLERY:
                case CropHelper.REQUEST_CROP:
                case CropHelper.REQUEST_CAMERA:
                    CropHelper.handleResult(this, requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void setTitle(TextView view, ImageButton imageButton, View rightView) {
        view.setText(R.string.user_edit_title);
    }

    @Override
    protected void onDestroy() {
        // Removes the cached crop file for the shared URI when the screen goes away.
        if (mCropParams != null) {
            CropHelper.clearCachedCropFile(mCropParams.uri);
        }
        super.onDestroy();
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        image.setImageURI(uri);
        // The file path kept in the tag is what the save button uploads.
        image.setTag(uri.getPath());
    }

    @Override
    public void onCropCancel() {}

    @Override
    public void onCropFailed(String message) {}

    @Override
    public CropParams getCropParams() {
        // CropHelper reads these params, set up in initViews, for output size and file location.
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
