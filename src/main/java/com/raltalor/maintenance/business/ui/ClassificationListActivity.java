/*
 * Lets staff pick goods by category and submit them as an order for the order id passed in the
 * "data" intent extra. initData loads the categories, then wires three lists: categories, the
 * selected category's goods with a search header, and a cart popup backed by the shared expands
 * list. Both goods adapters report quantity changes through GoodsCountLitener callbacks, which add
 * or drop cart lines and call setShopTextCount to recompute the badge, total and order button. The
 * cart, clear and order handlers use expands and the adapters, which exist only after initData's
 * response brings at least one category. Placing the order posts the cart with its total and
 * returns the server's data as the activity result.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.ClassGoodsListAdapter;
import com.raltalor.maintenance.business.adapter.ClassListAdapter;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.GoodsType;
import com.raltalor.maintenance.business.model.GoodsTypeResult;
import com.raltalor.maintenance.business.model.OrderGoods;
import com.raltalor.maintenance.business.model.result.OrderInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.DoubleUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationListActivity extends BaseActivity {
    private ListView class_list, goods_list, shopping_goods_list;
    /**
     * orderId defaults to 0 when the extra is missing; typeId is the category id sent with
     * searches and stamped on new cart lines.
     */
    private int orderId, typeId;
    private ClassGoodsListAdapter classgoodsAdapter, shopgoodsAdapter;
    private ClassListAdapter classAdapter;
    private TextView round_text, chick_order, allprice_other, chick_order2, allprice, allprice2, allprice_other2;
    private RelativeLayout round, shopping_cart_layout, pop_layout;
    /**
     * Tracks whether pop_layout (the cart popup) is shown, so the back button and cart bar can
     * close it instead of leaving or reopening.
     */
    private boolean showPop = false;
    private int selectedCount = 0;
    /**
     * Index in goodsTypesList of the category shown in the goods list; search results replace the
     * entry at this index.
     */
    private int positionClass = 0;
    private EditText edit_text;
    private ImageView search_image;
    private List<GoodsType> goodsTypesList;
    private LayoutInflater mLayoutInflater;
    private View headView;
    /**
     * Cart lines, matched by name; also the backing list of shopgoodsAdapter, so adding or
     * removing here changes what the popup shows.
     */
    private List<OrderGoods> expands;
    /**
     * Total last computed by setShopTextCount, sent as totalPrice when the order is created.
     */
    private double price = 0;
    private static final String TAG = ClassificationListActivity.class.getName();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classification_list_layout);
        orderId = getIntent().getIntExtra("data", 0);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_image);
        inittitle();
        // init must run before initData, since initData and its callbacks write into the views
        // that init looks up.
        init();
        initData();
    }

    /**
     * The title back button closes the cart popup first when it is open, and only finishes the
     * activity when it is closed.
     */
    private void inittitle() {
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!showPop) {
                    finish();
                } else {
                    pop_layout.setVisibility(View.GONE);
                    showPop = false;
                }
            }
        });
    }

    private void init() {
        class_list = (ListView) findViewById(R.id.class_list);
        goods_list = (ListView) findViewById(R.id.goods_list);
        round_text = (TextView) findViewById(R.id.round_text);
        chick_order = (TextView) findViewById(R.id.chick_order);
        allprice_other = (TextView) findViewById(R.id.allprice_other);
        chick_order2 = (TextView) findViewById(R.id.chick_order2);
        allprice = (TextView) findViewById(R.id.allprice);
        allprice2 = (TextView) findViewById(R.id.allprice2);
        allprice_other2 = (TextView) findViewById(R.id.allprice_other2);
        shopping_goods_list = (ListView) findViewById(R.id.shopping_goods_list);
        round = (RelativeLayout) findViewById(R.id.round);
        shopping_cart_layout = (RelativeLayout) findViewById(R.id.shopping_cart_layout);
        pop_layout = (RelativeLayout) findViewById(R.id.pop_layout);
        // The cart bar toggles the popup only when the cart has lines; the popup adapter is
        // refreshed before showing so it reflects quantities changed in the goods list.
        shopping_cart_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (expands != null && expands.size() > 0) {
                    if (!showPop) {
                        if (shopgoodsAdapter != null) {
                            shopgoodsAdapter.notifyDataSetChanged();
                        }
                        pop_layout.setVisibility(View.VISIBLE);
                        showPop = true;
                    } else {
                        pop_layout.setVisibility(View.GONE);
                        showPop = false;
                    }
                }
            }
        });
        // A tap that reaches pop_layout itself closes the popup.
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                pop_layout.setVisibility(View.GONE);
                showPop = false;
            }
        });

        // Clears the cart: each line's num is zeroed before the list is cleared, because the same
        // objects may still sit in the goods list and must show zero there too.
        chick_order2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                for (int i = 0; i < expands.size(); i++) {
                    expands.get(i).num = 0;
                }
                classAdapter.notifyDataSetChanged();
                classgoodsAdapter.notifyDataSetChanged();
                expands.clear();
                round.setVisibility(View.GONE);
                pop_layout.setVisibility(View.GONE);
                showPop = false;
                setShopTextCount();
                shopgoodsAdapter.notifyDataSetChanged();
            }
        });
        // Ordering is ignored for an empty cart, matching the gray button state that
        // setShopTextCount sets.
        chick_order.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (expands != null && expands.size() > 0) {
                    createData();
                }
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Stamps the order id on every cart line (field orederId), then builds the request; goods is
     * passed as the list itself, e.g. orderId 42 and price 35.5 become "42" and "35.5".
     */
    private Map<String, Object> getCreateParams() {
        for (int i = 0; i < expands.size(); i++) {
            expands.get(i).orederId = orderId;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", String.valueOf(orderId));
        params.put("totalPrice", String.valueOf(price));
        params.put("goods", expands);
        return params;
    }

    /**
     * On a response that passes O2OUtils.checkResponse, returns response.data as RESULT_OK when
     * present and closes via finishActivity; a null data still closes without setting a result.
     * Request errors and no network only show a toast, keeping the cart.
     */
    private void createData() {
        if (NetworkUtils.isNetworkAvaiable(this)) {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, TAG);
            ApiUtils.post(getApplicationContext(), "https://api.repairshop.example/staff/v1/order.create", getCreateParams(),
                    OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
                        @Override public void onResponse(OrderInfoResult response) {
                            CustomDialogFragment.dismissDialog();
                            if (O2OUtils.checkResponse(ClassificationListActivity.this, response)) {
                                if (response.data != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("data", response.data);
                                    setResult(RESULT_OK, intent);
                                }
                                finishActivity();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError volleyError) {
                            CustomDialogFragment.dismissDialog();
                            ToastUtils.show(ClassificationListActivity.this, R.string.msg_error);
                        }
                    });
        } else {
            ToastUtils.show(this, R.string.msg_error_network);
        }
    }

    /**
     * Search parameters are the current category's typeId and the keyword exactly as typed,
     * including an empty one.
     */
    private Map<String, String> getParams(String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("typeId", String.valueOf(typeId));
        params.put("keyword", keyword);
        return params;
    }

    private void searchData(String keyword) {
        if (NetworkUtils.isNetworkAvaiable(this)) {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, TAG);
            ApiUtils.post(getApplicationContext(), "https://api.repairshop.example/staff/v1/order.goodslists", getParams(keyword),
                    GoodsTypeResult.class, new Response.Listener<GoodsTypeResult>() {
                        @Override public void onResponse(GoodsTypeResult response) {
                            CustomDialogFragment.dismissDialog();
                            if (O2OUtils.checkResponse(getApplicationContext(), response)) {
                                // Only the first returned category is used; it replaces the
                                // category at positionClass so switching away and back keeps the
                                // filtered goods.
                                if (response.data != null && response.data.size() > 0) {
                                    goodsTypesList.remove(positionClass);
                                    goodsTypesList.add(positionClass, response.data.get(0));
                                    // Goods already in the cart show (and count on) their cart line.
                                    List<OrderGoods> found = response.data.get(0).goods;
                                    // Each found good whose name matches a cart line is swapped
                                    // for that line, so the list shows the cart quantity and later
                                    // changes act on the cart object; if several lines share a
                                    // name, the last one wins.
                                    for (int i = 0; i < found.size(); i++) {
                                        for (OrderGoods line : expands) {
                                            if (line.name.equals(found.get(i).name)) {
                                                found.set(i, line);
                                            }
                                        }
                                    }
                                    // The keyword is saved on the category so selecting it again
                                    // restores the search box text.
                                    goodsTypesList.get(positionClass).search =
                                            edit_text.getText().toString();
                                    classgoodsAdapter.setList(goodsTypesList.get(positionClass).goods);
                                } else {
                                    ToastUtils.show(ClassificationListActivity.this,
                                            R.string.msg_error_nodata);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError volleyError) {
                            CustomDialogFragment.dismissDialog();
                            ToastUtils.show(ClassificationListActivity.this, R.string.msg_error);
                        }
                    });
        } else {
            ToastUtils.show(this, R.string.msg_error_network);
        }
    }

    private void initData() {
        // Initial labels before any data: the first three characters of each label are colored
        // shallow_white and the rest keep the view's color; setShopTextCount rebuilds them the
        // same way.
        SpannableStringBuilder ssb = new SpannableStringBuilder("共计￥0元");
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shallow_white)), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allprice.setText(ssb);
        allprice2.setText(ssb);
        // selectedCount is 0 here, so the initial label reads zero items.
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(getString(R.string.selectde, selectedCount));
        ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shallow_white)), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allprice_other.setText(ssb1);
        allprice_other2.setText(ssb1);
        if (NetworkUtils.isNetworkAvaiable(this)) {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, TAG);
            // The first load posts with no parameters; the returned list supplies every category
            // and its goods.
            ApiUtils.post(getApplicationContext(), "https://api.repairshop.example/staff/v1/order.goodslists", null,
                    GoodsTypeResult.class, new Response.Listener<GoodsTypeResult>() {
                        @Override public void onResponse(GoodsTypeResult response) {
                            CustomDialogFragment.dismissDialog();
                            if (O2OUtils.checkResponse(getApplicationContext(), response)) {
                                goodsTypesList = response.data;
                                // With an empty or null list nothing below is wired, so the
                                // adapters, header and expands stay null.
                                if (goodsTypesList != null && goodsTypesList.size() > 0) {
                                    classAdapter = new ClassListAdapter(ClassificationListActivity.this,
                                            goodsTypesList);
                                    // The first category starts selected and its id becomes
                                    // typeId.
                                    classAdapter.setchickType(0);
                                    typeId = goodsTypesList.get(0).id;
                                    class_list.setAdapter(classAdapter);
                                    // Selecting a category highlights it, restores its saved
                                    // keyword (or clears the box) and shows its goods.
                                    class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                            typeId = goodsTypesList.get(position).id;
                                            classAdapter.setchickType(position);
                                            // Guard against taps before classgoodsAdapter exists;
                                            // positionClass is updated only inside it.
                                            if (classgoodsAdapter != null && goodsTypesList != null) {
                                                positionClass = position;
                                                if (goodsTypesList.get(positionClass).search != null) {
                                                    edit_text.setText(goodsTypesList.get(positionClass).search);
                                                } else {
                                                    edit_text.setText("");
                                                }
                                                classgoodsAdapter.setList(goodsTypesList.get(position).goods);
                                            }
                                        }
                                    });
                                    classgoodsAdapter = new ClassGoodsListAdapter(ClassificationListActivity.this,
                                            goodsTypesList.get(0).goods);
                                    mLayoutInflater = getLayoutInflater();
                                    // The header holds the search box and button and is inflated
                                    // without a parent.
                                    headView = mLayoutInflater.inflate(R.layout.list_head_view, null);
                                    search_image = (ImageView) headView.findViewById(R.id.search_image);
                                    edit_text = (EditText) headView.findViewById(R.id.edit_text);
                                    search_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // typeId is reset from positionClass so the search
                                            // targets the category on screen.
                                            typeId = goodsTypesList.get(positionClass).id;
                                            searchData(edit_text.getText().toString());
                                        }
                                    });
                                    // Header is added before setAdapter, which older Android
                                    // versions require, and made non-selectable so it is not
                                    // treated as a goods item.
                                    goods_list.addHeaderView(headView, null, false);
                                    goods_list.setAdapter(classgoodsAdapter);
                                    // Goods list callbacks receive the OrderGoods whose quantity
                                    // changed; getgoodscount adds it to the cart on first change,
                                    // deletegoodscount drops it once num is 0.
                                    classgoodsAdapter.OnGoodsCountLitener(
                                            new ClassGoodsListAdapter.GoodsCountLitener() {
                                                @Override public void getgoodscount(OrderGoods goodsinfo) {
                                                    // A cart line with the same name means the item is
                                                    // already in the cart, so only the totals and
                                                    // category badges are refreshed; e.g. a second tap
                                                    // on the same good finds it here and returns.
                                                    for (int i = 0; i < expands.size(); i++) {
                                                        if (expands.get(i).name.equals(goodsinfo.name)) {
                                                            classAdapter.notifyDataSetChanged();
                                                            setShopTextCount();
                                                            return;
                                                        }
                                                    }
                                                    // New cart lines record the category they were
                                                    // picked from.
                                                    goodsinfo.typeId = typeId;
                                                    expands.add(goodsinfo);
                                                    // Always true right after the add; the badge is
                                                    // shown as soon as the cart has a line.
                                                    if (expands.size() > 0) {
                                                        round.setVisibility(View.VISIBLE);
                                                        setShopTextCount();
                                                    }
                                                    classAdapter.notifyDataSetChanged();
                                                }

                                                // A line is removed (by equals) only when its
                                                // quantity reached 0; hiding the badge follows once
                                                // the cart is empty.
                                                @Override public void deletegoodscount(OrderGoods goodsinfo) {
                                                    if (goodsinfo.num == 0) {
                                                        expands.remove(goodsinfo);
                                                    }
                                                    if (expands.size() == 0) {
                                                        round.setVisibility(View.GONE);
                                                    }
                                                    setShopTextCount();
                                                    classAdapter.notifyDataSetChanged();
                                                }
                                            });
                                    // The cart list and popup adapter are created here, after the
                                    // goods callbacks are registered but before the user can
                                    // trigger them.
                                    expands = new ArrayList<OrderGoods>();
                                    shopgoodsAdapter = new ClassGoodsListAdapter(ClassificationListActivity.this,
                                            expands);
                                    shopping_goods_list.setAdapter(shopgoodsAdapter);
                                    // Popup callbacks act on lines already in the cart, so an
                                    // increase only refreshes all three adapters and the totals.
                                    shopgoodsAdapter.OnGoodsCountLitener(
                                            new ClassGoodsListAdapter.GoodsCountLitener() {
                                                @Override public void getgoodscount(OrderGoods goodsinfo) {
                                                    setShopTextCount();
                                                    shopgoodsAdapter.notifyDataSetChanged();
                                                    classAdapter.notifyDataSetChanged();
                                                    classgoodsAdapter.notifyDataSetChanged();
                                                }

                                                @Override public void deletegoodscount(OrderGoods goodsinfo) {
                                                    if (goodsinfo.num == 0) {
                                                        expands.remove(goodsinfo);
                                                    }
                                                    // Removing the last line also closes the popup,
                                                    // since there is nothing left to show.
                                                    if (expands.size() == 0) {
                                                        round.setVisibility(View.GONE);
                                                        pop_layout.setVisibility(View.GONE);
                                                        showPop = false;
                                                    }
                                                    setShopTextCount();
                                                    shopgoodsAdapter.notifyDataSetChanged();
                                                    classAdapter.notifyDataSetChanged();
                                                    classgoodsAdapter.notifyDataSetChanged();
                                                }
                                            });
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError volleyError) {
                            CustomDialogFragment.dismissDialog();
                            ToastUtils.show(ClassificationListActivity.this, R.string.msg_error);
                        }
                    });
        } else {
            ToastUtils.show(this, R.string.msg_error_network);
        }
    }

    /**
     * Recomputes the badge count and total from every cart line; e.g. lines with num 2 at price
     * 12.5 and num 1 at price 3 give shopnum 3 and total 28.0, which the label shows as 28.0 since
     * the double is concatenated directly.
     */
    public void setShopTextCount() {
        int shopnum = 0;
        double total = 0;
        for (int i = 0; i < expands.size(); i++) {
            shopnum += expands.get(i).num;
            total = DoubleUtil.add(total, DoubleUtil.mul(expands.get(i).num, expands.get(i).price));
        }
        round_text.setText(shopnum + "");
        // Stored for getCreateParams, so the submitted total is the one last shown.
        price = total;
        SpannableStringBuilder ssb = new SpannableStringBuilder("共计￥" + total + "元");
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shallow_white)), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allprice.setText(ssb);
        allprice2.setText(ssb);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(getString(R.string.selectde, shopnum));
        ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shallow_white)), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allprice_other.setText(ssb1);
        allprice_other2.setText(ssb1);
        // The order button turns red with the place-order text only while the cart has lines, and
        // gray with the select text otherwise.
        if (expands.size() > 0) {
            chick_order.setBackgroundResource(R.drawable.corners_order_red);
            chick_order.setTextColor(getResources().getColor(R.color.white));
            chick_order.setText(R.string.place_orders);
        } else {
            chick_order.setBackgroundResource(R.drawable.corners_order_gray);
            chick_order.setTextColor(getResources().getColor(R.color.gray_text));
            chick_order.setText(R.string.select);
        }
    }
}
