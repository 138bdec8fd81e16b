/*
 * Binds a grid of check items and draws each one in one of three panels: unchecked, checked
 * without photos, or checked with at least one local photo. Callers add or remove entries through
 * addItem and removeItem, and both redraw the grid at once.
 */
package com.raltalor.maintenance.business.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.OrderServiceExpandInfo;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

public class CheckPhotoGridAdapter extends CommonAdapter<OrderServiceExpandInfo> {

    public CheckPhotoGridAdapter(Context context, List<OrderServiceExpandInfo> datas) {
        super(context, datas, R.layout.item_check_photo);
    }

    /**
     * Appends at the end and redraws. Duplicate items are allowed.
     */
    public void addItem(OrderServiceExpandInfo value) {
        mDatas.add(value);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. With three items, pos 3 or -1 removes nothing and skips
     * the redraw.
     */
    public void removeItem(int pos) {
        if (pos >= 0 && mDatas.size() > pos) {
            mDatas.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(ViewHolder helper, OrderServiceExpandInfo item, int position) {
        // Any failure, such as an item without expandGoods, is printed and swallowed. The row then
        // keeps whatever was bound to it before.
        try {
            helper.setText(R.id.tv_type1, item.expandGoods.name);
            helper.setText(R.id.tv_type2, item.expandGoods.name);
            helper.setText(R.id.tv_type3, item.expandGoods.name);

            if (!item.isChecked) {
                helper.setViewVisible(R.id.ll_state_1, View.VISIBLE);
                helper.setViewVisible(R.id.ll_state_2, View.INVISIBLE);
                helper.setViewVisible(R.id.ll_state_3, View.INVISIBLE);
            } else {
                helper.setViewVisible(R.id.ll_state_1, View.INVISIBLE);
                // A checked item with a null or empty localImages list shows the second panel.
                // Otherwise it shows the third.
                if (ArraysUtils.isEmpty(item.localImages)) {
                    helper.setViewVisible(R.id.ll_state_2, View.VISIBLE);
                    helper.setViewVisible(R.id.ll_state_3, View.INVISIBLE);
                } else {
                    helper.setViewVisible(R.id.ll_state_3, View.VISIBLE);
                    helper.setViewVisible(R.id.ll_state_1, View.INVISIBLE);
                    helper.setViewVisible(R.id.ll_state_2, View.INVISIBLE);

                    // The first path is decoded from disk on every bind. If it cannot be decoded,
                    // createFromPath returns null and the image is cleared.
                    ImageView iv = helper.getView(R.id.iv_photo);
                    iv.setImageDrawable(Drawable.createFromPath(item.localImages.get(0)));

                    // The label counts every photo, e.g. 4 for four paths, though only the first
                    // is drawn.
                    helper.setText(R.id.tv_pic_num, String.valueOf(item.localImages.size()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
