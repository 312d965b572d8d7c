/*
 * Shows a list of strings with one caller-supplied row layout, writing each string into the
 * my_list_textid text view, which that layout must contain.
 */
package com.example.zhiyong.EasySearchNews;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyPageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public MyPageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
         helper.setText(R.id.my_list_textid,item);
    }
}
