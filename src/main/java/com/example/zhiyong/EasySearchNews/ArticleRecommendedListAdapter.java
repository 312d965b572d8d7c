/*
 * Binds the recommended-article entries of an article detail reply to rows of
 * list_recommended_layout, filling in the title and time text of each row.
 */
package com.example.zhiyong.EasySearchNews;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//文章详情页的推荐文章列表
public class ArticleRecommendedListAdapter extends BaseQuickAdapter<ArticleDetailDtoOut.DataBean.RecomBean, BaseViewHolder> {

    public ArticleRecommendedListAdapter(@Nullable List<ArticleDetailDtoOut.DataBean.RecomBean> data) {
        // Passes the row layout and the list to BaseQuickAdapter, which creates one row per entry.
        super(R.layout.list_recommended_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetailDtoOut.DataBean.RecomBean item) {
        // Registering the row container as a child-click view sends taps to the adapter's
        // item-child click listener, not the plain item click listener.
        helper.addOnClickListener(R.id.recommendedLayoutId);
        helper.setText(R.id.recommendedTitleId, item.getTitle())
                .setText(R.id.recommendedTimeId, item.getTimes());
    }
}
