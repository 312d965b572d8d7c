/*
 * Binds news list entries to three row layouts in a multi-type list. The constructor registers a
 * layout for each type constant from MultipleItem. convert fills each row according to the entry's
 * type string "1", "2" or "3": it sets the title, comment count and time, then loads up to three
 * cover images with Glide.
 */
package com.example.zhiyong.EasySearchNews;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.zhiyong.EasySearchNews.model.HomeModel;

import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<HomeModel.DataBean.NewsListBean, BaseViewHolder> {


    public MultipleItemQuickAdapter(List<HomeModel.DataBean.NewsListBean> data) {
        super(data);
        // Each type constant is tied to one layout; the base adapter inflates the layout whose key
        // matches the entry's item type.
        addItemType(MultipleItem.FIRST_TYPE,R.layout.list_item_one);
        addItemType(MultipleItem.NORMAL_TYPE,R.layout.list_item_two);
        addItemType(MultipleItem.SECOND_TYPE,R.layout.list_item_three);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModel.DataBean.NewsListBean item) {
        // Child click listeners are registered for the root ids of all three layouts on every row,
        // whatever its type, so a click on any of them reaches the adapter's child click handling.
        helper.addOnClickListener(R.id.layoutoneid)
                .addOnClickListener(R.id.layoutThreeId)
                .addOnClickListener(R.id.layouttwoid);
        // Dispatches on the type string, not on the int item type; a value other than "1", "2" or
        // "3" leaves the row with only its click listeners set.
        switch (item.getType()) {
            case "1":
                // The comment count is shown with "评" appended, e.g. an eval of 12 displays as
                // "12评".
                helper.setText(R.id.mainTitleId,item.getTitle())
                        .setText(R.id.mianpinglun,item.getEval()+"评")
                        .setText(R.id.mainTime,item.getTimes());
                // Rows are recycled, so the image is cleared first; otherwise a row whose entry
                // lacks a single picture could still show the previous entry's image.
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.list_item_one_image));
                // Only an entry with exactly one picture gets an image; with zero or several
                // pictures the cleared view stays empty.
                if (item.getTitlepic().size() == 1){
                    Glide.with(mContext).load(item.getTitlepic().get(0)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_item_one_image));
                }
                break;

            case "2":
                helper.setText(R.id.tv_list_title,item.getTitle())
                        .setText(R.id.tv_pinglun,item.getEval()+"评")
                        .setText(R.id.tv_time,item.getTimes());
                // Same pattern as case "1", with a different placeholder drawable and different
                // view ids.
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.tv_listimage_item));
                if (item.getTitlepic().size() == 1){
                    Glide.with(mContext).load(item.getTitlepic().get(0)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder1)
                            .error(R.mipmap.placehoder1)).into((ImageView) helper.getView(R.id.tv_listimage_item));
                }
                break;

            case "3":
                helper.setText(R.id.tv_list_item_two,item.getTitle())
                        .setText(R.id.list_two_pinglun,item.getEval()+"评")
                        .setText(R.id.list_two_time,item.getTimes());
                // All three image slots are cleared so that slots beyond the picture count stay
                // empty, e.g. with two pictures the third view shows nothing.
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.list_image_one));
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.list_image_two));
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.list_image_three));
                if (item.getTitlepic().size() == 1){
                    Glide.with(mContext).load(item.getTitlepic().get(0)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_image_one));
                }else if (item.getTitlepic().size() == 2){
                    Glide.with(mContext).load(item.getTitlepic().get(0)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_image_one));
                    Glide.with(mContext).load(item.getTitlepic().get(1)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_image_two));
                }else if (item.getTitlepic().size() == 3){
                    // With more than three pictures none of the branches match, and all three
                    // slots stay empty.
                    Glide.with(mContext).load(item.getTitlepic().get(0)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_image_one));
                    Glide.with(mContext).load(item.getTitlepic().get(1)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_image_two));
                    Glide.with(mContext).load(item.getTitlepic().get(2)).apply((new RequestOptions()).placeholder(R.mipmap.placehoder2)
                            .error(R.mipmap.placehoder2)).into((ImageView) helper.getView(R.id.list_image_three));
                }
                break;

        }

    }
}
