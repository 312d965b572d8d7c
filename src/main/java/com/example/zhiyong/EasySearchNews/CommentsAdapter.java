/*
 * Fills each article comment row with the nickname, time, like count, text and a reply-count
 * label, and loads the avatar through Glide. Two flags set the like icon and the reply button's
 * visibility, and in both the string "2" marks the set case.
 */
package com.example.zhiyong.EasySearchNews;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentsAdapter extends BaseQuickAdapter<ArticleDetailDtoOut.DataBean.CommentBean, BaseViewHolder> {

    public CommentsAdapter(int layoutResId, @Nullable List<ArticleDetailDtoOut.DataBean.CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetailDtoOut.DataBean.CommentBean item) {

        // Taps on these three views reach the adapter's item-child click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.commentSelecLinearLayoutId);
        helper.addOnClickListener(R.id.commentMoreBtnId);

        helper.addOnClickListener(R.id.commentZanBtnRelativeLayoutd);

        // For example, a recount of 5 gives "    查看5条回复    ", with four spaces of padding on each
        // side.
        String countstr = "    查看"+item.getComment_recount()+"条回复"+"    ";
        helper.setText(R.id.commentNameTextViewId,item.getNickname())
                .setText(R.id.commentTimeTextViewId,item.getTimes())
                .setText(R.id.commentZanCountTextViewId,item.getComment_count())
                .setText(R.id.commentContentTextViewId,item.getCon())
              .setText(R.id.commentMoreBtnId,countstr);

        // One placeholder image covers both the loading state and the failed-load state.
        Glide.with(mContext).load(item.getAlipay_voucher()).apply(new RequestOptions().placeholder(R.mipmap.myhoder).error(R.mipmap.myhoder)).into((ImageView) helper.getView(R.id.commentHeadViewImageViewId));

        // Any value other than "2" falls through to the gray icon.
        if (item.getIs_comment().equals("2")){
            helper.setImageResource(R.id.commentZanBtnImageViewId,R.mipmap.zanred);
        }else {
            helper.setImageResource(R.id.commentZanBtnImageViewId,R.mipmap.zangray);
        }

        // The reply button is shown only when is_more is exactly "2".
        if (item.getIs_more().equals("2")){
            helper.setVisible(R.id.commentMoreBtnId,true);
        }else {
            helper.setVisible(R.id.commentMoreBtnId,false);
        }

    }
}
