/*
 * Shows RenWuItem rows in item_renwu layouts. Text fields are bound either directly or after a
 * fixed label, and the item's image is loaded with Glide from a fixed host plus its url. Tapping
 * the row's LinearLayout opens RenWuDetailActivity with type 0 and the item's id and type_id as
 * extras. Binding and clicking both read from the list supplied to the constructor, which is kept
 * by reference.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.RenWuDetailActivity;
import com.example.zhiyong.EasySearchNews.model.RenWuItem;

import java.util.List;

public class RenWuAdapter extends RecyclerView.Adapter<RenWuAdapter.ViewAHolder> {

    private Context context;
    private List<RenWuItem> list;

    public RenWuAdapter(Context context, List<RenWuItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_renwu,parent,false);
        ViewAHolder holder = new ViewAHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture this position's item.
        // Each bind installs a fresh listener, which replaces the one left on a recycled row.
        final RenWuItem item = list.get(position);

        //显示内容
        holder.item_renwu_tv_titles.setText(item.title);
        holder.item_renwu_tv_des.setText(item.des);
        holder.item_renwu_tv_type.setText(item.type);
        // String concatenation lets this line and the next two show values of any type after their
        // fixed label prefix.
        holder.item_renwu_tv_active.setText("活跃度："+item.active);
        holder.item_renwu_tv_get_candy.setText("奖励糖果："+item.get_candy);
        holder.item_renwu_tv_buy_candy.setText("兑换所需："+item.buy_candy);


        //加载图片
        Glide.with(context).load("https://img-host.example/" + item.url).into(holder.item_renwu_img);


        holder.item_rw_linlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // putExtra returns the same Intent, so the chain builds one Intent that carries
                // all three extras into the launch.
                context.startActivity(new Intent(context,RenWuDetailActivity.class)
                        .putExtra("type",0)
                        .putExtra("id",item.id)
                        .putExtra("type_id",item.type_id));

            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the click container, the image and the text views found by id in item_renwu.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_rw_linlayout;
        private ImageView item_renwu_img;
        private TextView item_renwu_tv_type;
        private TextView item_renwu_tv_titles;
        private TextView item_renwu_tv_active;
        private TextView item_renwu_tv_buy_candy;
        private TextView item_renwu_tv_get_candy;
        private TextView item_renwu_tv_des;
        private TextView item_renwu_tv_duihuan;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_rw_linlayout = itemView.findViewById(R.id.item_rw_linlayout);
            item_renwu_img = itemView.findViewById(R.id.item_renwu_img);
            item_renwu_tv_type = itemView.findViewById(R.id.item_renwu_tv_type);
            item_renwu_tv_titles = itemView.findViewById(R.id.item_renwu_tv_titles);
            item_renwu_tv_active = itemView.findViewById(R.id.item_renwu_tv_active);
            item_renwu_tv_buy_candy = itemView.findViewById(R.id.item_renwu_tv_buy_candy);
            item_renwu_tv_get_candy = itemView.findViewById(R.id.item_renwu_tv_get_candy);
            item_renwu_tv_des = itemView.findViewById(R.id.item_renwu_tv_des);
            item_renwu_tv_duihuan = itemView.findViewById(R.id.item_renwu_tv_duihuan);
        }
    }
}
