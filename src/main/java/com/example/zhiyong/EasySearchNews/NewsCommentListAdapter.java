/*
 * Binds each CommentsPraiseDtoOut.DataBean to one comment row: the content and add time go into
 * two text views, and the image URL from getAlipay_voucher loads into the head image through
 * Glide.
 */
package com.example.zhiyong.EasySearchNews;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsCommentListAdapter extends BaseQuickAdapter<CommentsPraiseDtoOut.DataBean, BaseViewHolder> {
    public NewsCommentListAdapter(int layoutResId, @Nullable List<CommentsPraiseDtoOut.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsPraiseDtoOut.DataBean item) {
        helper.setText(R.id.commentContentTextViewId, item.getCon())
                .setText(R.id.commentDetailTextViewId, item.getAddtime());
        // The myhoder image is shown while loading and also when the load fails, so the view is
        // never left blank.
        Glide.with(mContext).load(item.getAlipay_voucher()).apply(new RequestOptions().placeholder(R.mipmap.myhoder).error(R.mipmap.myhoder)).into((ImageView) helper.getView(R.id.headImageViewId));
    }
}
