/*
 * Binds each reply entry to a row. The row shows the getPer() text and a colon in a blue font,
 * then the getCon() text, and one child view is registered for taps.
 */
package com.example.zhiyong.EasySearchNews;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentDetailsListAdapter extends BaseQuickAdapter<CommentDetailsDtoOut.DataBean.CommentListBean,BaseViewHolder> {

    public CommentDetailsListAdapter(int layoutResId, @Nullable List<CommentDetailsDtoOut.DataBean.CommentListBean> data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, CommentDetailsDtoOut.DataBean.CommentListBean item) {
        // Taps on this view go to the adapter's item-child click listener, along with the row
        // position.
        helper.addOnClickListener(R.id.erjipinglundianjishijianId);


        // Html.fromHtml turns the font tag into a colour span. The getCon() text goes into the
        // markup as it is, so any tags in it are parsed too.
        helper.setText(R.id.erjipinglunxiagnqingId, Html.fromHtml(
                "<font color='#0091EA'>" +
                        item.getPer().toString() +
                        " : "+
                        "</font>"+
                        item.getCon().toString()));


    }
}
