/*
 * Binds each LianxikefuDtoOut.DataBean to a row of the customer-service list, putting its wx_one
 * value into the detailID text view. BaseQuickAdapter supplies the view holder and row creation
 * from the given layout.
 */
package com.example.zhiyong.EasySearchNews;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LianxikefuAdapter extends BaseQuickAdapter<LianxikefuDtoOut.DataBean, BaseViewHolder> {
    public LianxikefuAdapter(int layoutResId, @Nullable List<LianxikefuDtoOut.DataBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, LianxikefuDtoOut.DataBean item) {
        // A null wx_one is passed straight to setText.
        helper.setText(R.id.detailID,item.getWx_one());
    }
}
