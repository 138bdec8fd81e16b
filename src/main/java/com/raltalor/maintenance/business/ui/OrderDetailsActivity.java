/*
 * Loads one order by the id passed in the launching intent, then builds a two-page tab pager of
 * fragments for it and a bottom bar of up to two buttons chosen by the order's status. onCreate
 * reads the id, inflates the layout and starts the details request; only a checked response with
 * non-null data reaches setViewData, which wires the pager and calls initButton. A click maps the
 * current status to a target status and posts it through commitData, whose response goes to
 * refreshViewData; status 105 instead opens a picker activity whose returned order goes to the
 * same refresh. mOrderInfo is the state every step reads, and clicks do nothing until it is set.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.result.OrderInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

/**
 * 订单详情，根据订单状态显示底部操作按钮
 */
public class OrderDetailsActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {
    /**
     * Defaults to 0 when the intent carries no "orderId" extra, and is sent as is in the details
     * request.
     */
    private int orderId = 0;
    /**
     * Null until the details request succeeds; replaced by each status update or picker result,
     * and read by initButton, onCommit and onCancel.
     */
    private OrderInfo mOrderInfo;

    private Button mBtnCancel, mBtnCommit;
    /**
     * Made visible at the start of each initButton call and hidden again only for statuses that
     * have no action.
     */
    private View mLlBottomContainer;

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Request code for the picker started from onCommit; onActivityResult accepts any request code
     * and acts on RESULT_OK with an order in the "data" extra.
     */
    private final int REQUEST_CODE = 0x102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getIntExtra("orderId", 0);
        initView();
        loadData();
        setTitleListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_order_detail);
        mBtnCancel = mViewFinder.find(R.id.btn_cancel);
        mBtnCommit = mViewFinder.find(R.id.btn_commit);
        mLlBottomContainer = mViewFinder.find(R.id.ll_bottom_container);
    }

    protected void loadData() {
        // With no network only a toast is shown, and the page keeps no pager and no buttons.
        if (NetworkUtils.isNetworkAvaiable(this)) {
            // The loading dialog is shown before posting, and each callback dismisses it, on
            // success and on error alike.
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, OrderDetailsActivity.class.getName());
            ApiUtils.post(this, "https://api.repair-service.example/staff/v1/order.details", getLoadParams(), OrderInfoResult.class,
                    new Response.Listener<OrderInfoResult>() {
                @Override
                public void onResponse(OrderInfoResult response) {
                    CustomDialogFragment.dismissDialog();
                    // checkResponse decides whether the result counts as success; a success whose
                    // data is null leaves the page empty, as a failure does.
                    if (O2OUtils.checkResponse(OrderDetailsActivity.this, response)) {
                        mOrderInfo = response.data;
                        if (mOrderInfo != null) {
                            setViewData();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogFragment.dismissDialog();
                    ToastUtils.show(OrderDetailsActivity.this, R.string.label_check_mobile);
                }
            });
        } else {
            ToastUtils.show(this, R.string.label_check_mobile);
        }
    }

    /**
     * Body for the details call: just the intent's order id as decimal text, so 42 becomes "42".
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", String.valueOf(orderId));
        return data;
    }

    /**
     * getItem reads mOrderInfo when the pager asks for pages, so this runs only after the loaded
     * order has been stored.
     */
    private void setViewData() {
        mViewPager = mViewFinder.find(R.id.viewpager);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.margin_small));
        mPagerSlidingTabStrip = mViewFinder.find(R.id.tabs);
        // The tab strip reads its labels through the pager's adapter, so the adapter has to be set
        // on the pager before this call.
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        initButton();
    }

    /**
     * Reapplied after every status change, so each branch sets the visibility of every button it
     * uses. Example: status 105 shows both buttons, after which onCancel posts 305 and onCommit
     * opens the picker.
     */
    protected void initButton() {
        mLlBottomContainer.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so repeated refreshes do not stack
        // click handlers.
        mBtnCancel.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);

        switch (mOrderInfo.status) {
            case 99:
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCancel.setText("拒绝订单");
                mBtnCommit.setText("接收订单");
                break;
            case 102:
            case 103:
            case 104:
                mBtnCancel.setVisibility(View.GONE);
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCommit.setText("开始服务");
                break;
            case 105:
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCancel.setText("订单挂起");
                mBtnCommit.setText("选择收费项目");
                break;
            case 107:
            case 306:
                mBtnCancel.setVisibility(View.GONE);
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCommit.setText("保修开始服务");
                break;
            case 108:
                mBtnCancel.setVisibility(View.GONE);
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCommit.setText("订单挂起");
                break;
            case 305:
                mBtnCancel.setVisibility(View.GONE);
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCommit.setText("继续服务");
                break;
            // Any status without a case here, such as 304 sent by onCancel, has no action and
            // hides the whole bar.
            default:
                mLlBottomContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setTitle(TextView title, ImageButton left, View right) {
        title.setText(R.string.order_detail);
    }

    /**
     * Two fixed pages, each built from the mOrderInfo current when it is created; later orders
     * reach built pages only through initViewData in refreshViewData.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        String[] title = {"订单确认", "服务内容"};
        /**
         * Kept so refreshViewData can push a new order into pages that are already built; set as
         * each page is instantiated, including pages restored with a recreated activity.
         */
        public OrderContentFragment mContentFragment;
        public OrderServiceListFragment mServiceListFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount keeps the pager within those two.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    mContentFragment = OrderContentFragment.newInstance(mOrderInfo);
                    fragment = mContentFragment;
                    break;
                case 1:
                    mServiceListFragment = OrderServiceListFragment.newInstance(mOrderInfo);
                    fragment = mServiceListFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored page is reused without getItem, so it is kept here as well.
            Object fragment = super.instantiateItem(container, position);
            // Every position other than 0 is cast to the service list page, which matches getItem
            // as long as there are two titles.
            if (position == 0) {
                mContentFragment = (OrderContentFragment) fragment;
            } else {
                mServiceListFragment = (OrderServiceListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so a new page needs both a title and a
            // getItem case.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    @Override
    public void onClick(View v) {
        if (mOrderInfo != null) {
            switch (v.getId()) {
                case R.id.btn_commit:
                    onCommit();
                    break;
                case R.id.btn_cancel:
                    onCancel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the displayed status to the one to post, matching initButton's labels: 99 to 103,
     * 102/103/104 to 105, 107/306 to 108, 108 to 305, 305 to 105. Status 105 opens
     * ClassificationListActivity with the order id instead of posting, and any other status posts
     * nothing.
     */
    private void onCommit() {
        int status;
        switch (mOrderInfo.status) {
            case 99:
                status = 103;
                break;
            case 102:
            case 103:
            case 104:
                status = 105;
                break;
            case 105:
                Intent intent = new Intent(this, ClassificationListActivity.class);
                intent.putExtra("data", mOrderInfo.id);
                startActivityForResult(intent, REQUEST_CODE);
                return;
            case 107:
            case 306:
                status = 108;
                break;
            case 108:
                status = 305;
                break;
            case 305:
                status = 105;
                break;
            default:
                return;
        }
        commitData(status);
    }

    /**
     * Only statuses 99 and 105 show the cancel button, and only they post: 99 sends 304 and 105
     * sends 305.
     */
    private void onCancel() {
        int status;
        switch (mOrderInfo.status) {
            case 99:
                status = 304;
                break;
            case 105:
                status = 305;
                break;
            default:
                return;
        }
        commitData(status);
    }

    /**
     * Buttons are refreshed first, then the order is pushed into whichever pages the adapter has
     * built; with no adapter only the buttons change.
     */
    protected void refreshViewData(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        initButton();
        if (mViewPagerAdapter != null) {
            if (mViewPagerAdapter.mContentFragment != null) {
                mViewPagerAdapter.mContentFragment.initViewData(mOrderInfo);
            }
            if (mViewPagerAdapter.mServiceListFragment != null) {
                mViewPagerAdapter.mServiceListFragment.initViewData(mOrderInfo);
            }
        }
    }

    /**
     * 修改订单状态
     *
     * @param status 目标状态
     */
    protected void commitData(int status) {
        // Without a network only a toast is shown and the displayed status is left as it was.
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.label_check_mobile);
        } else {
            HashMap<String, String> data = new HashMap<String, String>();
            // Uses the id of the loaded order rather than the intent's orderId.
            data.put("orderId", String.valueOf(mOrderInfo.id));
            data.put("status", String.valueOf(status));

            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, OrderDetailsActivity.class.getName());
            ApiUtils.post(this, "https://api.repair-service.example/staff/v1/order.updatestatus", data, OrderInfoResult.class,
                    new Response.Listener<OrderInfoResult>() {
                @Override
                public void onResponse(OrderInfoResult response) {
                    CustomDialogFragment.dismissDialog();
                    // A checked success without data leaves the screen unchanged.
                    if (O2OUtils.checkResponse(OrderDetailsActivity.this, response) && response.data != null) {
                        refreshViewData(response.data);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogFragment.dismissDialog();
                    ToastUtils.show(OrderDetailsActivity.this, R.string.label_check_mobile);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's order arrives as a Serializable under "data"; a missing intent or a null
        // extra leaves the view as it is.
        if (resultCode == RESULT_OK && data != null) {
            OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("data");
            if (orderInfo != null) {
                refreshViewData(orderInfo);
            }
        }
    }
}
