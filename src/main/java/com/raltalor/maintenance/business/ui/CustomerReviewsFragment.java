/*
 * Shows the signed-in staff member's review summary: a tab indicator over a ViewPager of
 * evaluation pages, plus avatar, name and good, neutral and bad review shares. inflateView
 * supplies the layout; initView binds the views and fills them from the LocalUserInfo stored in
 * preferences.
 */
package com.raltalor.maintenance.business.ui;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.viewpagerindicator.TabPageIndicator;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

/**
 * 客户评价
 */
public class CustomerReviewsFragment extends BaseFragment {
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private TextView mGoodNum, mNeutralNum, mBadNum, mName;
    private ProgressBar mGood, mNeutral, mBad;
    private NetworkImageView mAvatar;

    /**
     * 初始化FragmentView
     */
    @Override protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_customer_reviews, container, false);
    }

    /**
     * 初始化view
     */
    @Override protected void initView() {
        mIndicator = mViewFinder.find(R.id.id_indicator);
        mViewPager = mViewFinder.find(R.id.id_pager);
        // The pager gets its adapter before the indicator is attached, since the indicator builds
        // its tabs from the pager's adapter.
        mAdapter = new EvaluationFragmentAdapetr(getFragmentManager(), getActivity());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mGoodNum = mViewFinder.find(R.id.good_num);
        mNeutralNum = mViewFinder.find(R.id.neutral_num);
        mBadNum = mViewFinder.find(R.id.bad_num);
        mGood = mViewFinder.find(R.id.good_commen);
        mNeutral = mViewFinder.find(R.id.neutral_commen);
        mBad = mViewFinder.find(R.id.bad_commen);
        mAvatar = mViewFinder.find(R.id.cr_head);
        mName = mViewFinder.find(R.id.cr_name);
        // When the stored user has no staff record, the avatar, name, bars and labels keep their
        // layout defaults.
        LocalUserInfo userLoginBean = PreferenceUtils.getObject(getActivity(), LocalUserInfo.class);
        if (userLoginBean.staff != null) {
            int count = userLoginBean.staff.extend.commentTotalCount;
            int good = userLoginBean.staff.extend.commentGoodCount;
            int neutral = userLoginBean.staff.extend.commentNeutralCount;
            int bad = userLoginBean.staff.extend.commentBadCount;
            mAvatar.setImageUrl(userLoginBean.staff.avatar, RequestManager.getImageLoader());
            mName.setText(userLoginBean.staff.name);
            // percentages; no reviews yet means 0%
            int goodPercent = count > 0 ? good * 100 / count : 0;
            // Integer division truncates, e.g. count 8 and good 5 give 5 * 100 / 8 = 62, so the
            // three shares can add up to less than 100.
            int neutralPercent = count > 0 ? neutral * 100 / count : 0;
            int badPercent = count > 0 ? bad * 100 / count : 0;
            // the bars (max 100) show the same percentages
            mGood.setProgress(goodPercent);
            mNeutral.setProgress(neutralPercent);
            mBad.setProgress(badPercent);
            mGoodNum.setText(goodPercent + "%");
            mNeutralNum.setText(neutralPercent + "%");
            mBadNum.setText(badPercent + "%");
        }
    }
}
