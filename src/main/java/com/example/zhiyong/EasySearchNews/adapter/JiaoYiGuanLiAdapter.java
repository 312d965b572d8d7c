/*
 * Binds each JiaoYiItem in the list to one item_jiaoyi row, showing user name, counts, rating,
 * amount, a round avatar and a status badge. onCreateViewHolder inflates the row, and ViewAHolder
 * looks up its views once. onBindViewHolder then fills the views and wires two tap targets. A row
 * tap goes to the abstract onChoose, so a subclass must supply it. A tap on the buy area, only for
 * status "下架", calls xiajia on the static JiaoYiGuanLiActivity.jiaoYiGuanLiA when that field is
 * set.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.JiaoYiGuanLiActivity;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.JiaoYiItem;
import com.example.zhiyong.EasySearchNews.view.RatingBar;

import java.util.List;

/**
 * 交易管理列表适配器
 */
public abstract class JiaoYiGuanLiAdapter extends RecyclerView.Adapter<JiaoYiGuanLiAdapter.ViewAHolder>{
    /**
     * Used both to inflate rows and as the Glide request context.
     */
    private Context context;
    /**
     * Held as passed and read by position, so the owner must notify the adapter after changing it.
     */
    private List<JiaoYiItem> list;
    public JiaoYiGuanLiAdapter(Context context, List<JiaoYiItem> list) {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_jiaoyi, viewGroup, false);
        ViewAHolder holder = new ViewAHolder(inflate);
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewAHolder viewAHolder, int i) {
        // Declared final so the two click listeners below can capture this row's item.
        final JiaoYiItem item = list.get(i);
        viewAHolder.item_jiaoyi_tv_username.setText(item.username);
        viewAHolder.item_jiaoyi_tv_trans_num.setText(item.trans_num);
        viewAHolder.item_jiaoyi_tv_trans_total.setText(item.trans_total);
        viewAHolder.item_jiaoyi_star.setStar(item.str);
        viewAHolder.item_jiaoyi_tv_usd.setText(item.usd);
        // The avatar URL is a fixed base address plus item.url. CircleCrop makes the image round,
        // and myhoder shows while it loads and if loading fails.
        Glide.with(context).load("https://app-host.example/" + item.url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())//圆形 CircleCrop
                        .placeholder(R.mipmap.myhoder)
                        .error(R.mipmap.myhoder))
                .into(viewAHolder.item_jiaoyi_img);
        viewAHolder.item_jiaoyi_tv_goumai.setText(item.status);
        // status must be non-null because equals is called on it. Every branch sets a background,
        // so a recycled holder never keeps the previous row's badge.
        if(item.status.equals("待付款")){
            //蓝色
            viewAHolder.item_jiaoyi_tv_goumai.setBackgroundResource(R.drawable.bg_circle_blue_7daef8_20);
        }else if(item.status.equals("已完成")){
            //黄色
            viewAHolder.item_jiaoyi_tv_goumai.setBackgroundResource(R.drawable.bg_circle_yellow_20);
            // For "已完成" the two text fields set at the top are overwritten: trans_num now shows
            // trans_total, and trans_total shows the service charge with a "手续费:" prefix. Both
            // fields are set again on every bind, so a recycled row taking another branch shows
            // the plain values again.
            viewAHolder.item_jiaoyi_tv_trans_num.setText(item.trans_total);
            viewAHolder.item_jiaoyi_tv_trans_total.setText("手续费:"+item.service_charge);
        }else  if(item.status.equals("下架")){
            //蓝色
            viewAHolder.item_jiaoyi_tv_goumai.setBackgroundResource(R.drawable.bg_circle_blue_7daef8_20);
        }else  if(item.status.equals("已下架")){
            //深蓝色
            viewAHolder.item_jiaoyi_tv_goumai.setBackgroundResource(R.drawable.bg_circle_blue_3a5780_20);
        }else {
            //蓝色
            viewAHolder.item_jiaoyi_tv_goumai.setBackgroundResource(R.drawable.bg_circle_blue_7daef8_20);
        }
        // Listeners are replaced on every bind, so a recycled holder always acts on the item it
        // currently shows.
        viewAHolder.item_jygl_rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the whole row are ignored for "已下架" and "下架". Any other status passes
                // orderid and is_state to onChoose.
                if (!item.status.equals("已下架")&&!item.status.equals("下架")) {
                    onChoose(item.orderid,item.is_state);
                }

            }
        });
        //申请下架
        viewAHolder.item_jiaoyi_layout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status "下架" reacts to this tap; every other status does nothing here.
                if(item.status.equals("下架")){
                    //下架
                    if(null!=JiaoYiGuanLiActivity.jiaoYiGuanLiA){
                        // The activity is reached through its static field. When that field is
                        // null, the tap is dropped without any feedback.
                        JiaoYiGuanLiActivity.jiaoYiGuanLiA.xiajia(item.orderid);
                    }
                }
            }
        });
    }
    /**
     * Receives the tapped row's orderid and is_state; the subclass decides what follows.
     */
    public abstract void onChoose(String orderid, int is_state);

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return list.size();
    }

    /**
     * Caches the row's view references so findViewById runs only once per inflated row.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_jygl_rlayout;
        private LinearLayout item_jiaoyi_layout_buy;
        private ImageView item_jiaoyi_img;
        private TextView item_jiaoyi_tv_usd;
        private RatingBar item_jiaoyi_star;
        private TextView item_jiaoyi_tv_username;
        private TextView item_jiaoyi_tv_trans_num;
        private TextView item_jiaoyi_tv_trans_total;
        private TextView item_jiaoyi_tv_goumai;
        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_jygl_rlayout = itemView.findViewById(R.id.item_jygl_rlayout);
            item_jiaoyi_layout_buy =itemView.findViewById(R.id.item_jiaoyi_layout_buy);
            item_jiaoyi_img =itemView.findViewById(R.id.item_jiaoyi_img);
            item_jiaoyi_tv_usd =itemView.findViewById(R.id.item_jiaoyi_tv_usd);
            item_jiaoyi_star =itemView.findViewById(R.id.item_jiaoyi_star);
            item_jiaoyi_tv_username =itemView.findViewById(R.id.item_jiaoyi_tv_username);
            item_jiaoyi_tv_trans_num =itemView.findViewById(R.id.item_jiaoyi_tv_trans_num);
            item_jiaoyi_tv_trans_total =itemView.findViewById(R.id.item_jiaoyi_tv_trans_total);
            item_jiaoyi_tv_goumai =itemView.findViewById(R.id.item_jiaoyi_tv_goumai);

        }
    }
}
