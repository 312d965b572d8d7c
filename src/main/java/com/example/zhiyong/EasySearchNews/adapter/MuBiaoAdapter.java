/*
 * Shows each MuBiaoItem as an item_mubiao_guanli row with title, days, description and an image
 * loaded by Glide. onCreateViewHolder inflates the row, and ViewAHolder caches its views.
 * onBindViewHolder fills the views and sets a row listener that passes the item's mid and title to
 * choose.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.MuBiaoItem;

import java.util.List;

/**
 * This adapter is abstract: the owner supplies choose to react to a row tap. The list is used as
 * passed in, not copied.
 */
public abstract class MuBiaoAdapter extends RecyclerView.Adapter<MuBiaoAdapter.ViewAHolder> {
    private Context context;
    private List<MuBiaoItem> list;

    public MuBiaoAdapter(Context context, List<MuBiaoItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_mubiao_guanli, viewGroup, false);
        ViewAHolder holder = new ViewAHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder viewAHolder, int i) {

        final MuBiaoItem item = list.get(i);
        viewAHolder.item_mubiao_tv_title.setText(item.title);
        viewAHolder.item_mubiao_tv_days.setText(item.days);
        viewAHolder.item_mubiao_tv_des.setText(item.des);
        // The image URL is the same fixed base address plus item.url. No crop is applied here, and
        // myhoder covers both loading and failure.
        Glide.with(context).load("https://app-host.example/" + item.url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.myhoder)
                        .error(R.mipmap.myhoder))
                .into(viewAHolder.item_mubiao_img);
        // The listener captures this bind's item, and each new bind replaces it, so a recycled
        // holder always reports the row it currently shows.
        viewAHolder.item_mubiao_rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(item.mid,item.title);
            }
        });
    }

    /**
     * Receives the tapped item's mid and title.
     */
    public abstract void choose(String mid, String title);

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return list.size();
    }


    /**
     * Holds the row's views, looked up once when the row is created.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_mubiao_rlayout;
        private ImageView item_mubiao_img;
        private TextView item_mubiao_tv_title, item_mubiao_tv_des, item_mubiao_tv_days;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_mubiao_rlayout = itemView.findViewById(R.id.item_mubiao_rlayout);
            item_mubiao_img = itemView.findViewById(R.id.item_mubiao_img);
            item_mubiao_tv_title = itemView.findViewById(R.id.item_mubiao_tv_title);
            item_mubiao_tv_des = itemView.findViewById(R.id.item_mubiao_tv_des);
            item_mubiao_tv_days = itemView.findViewById(R.id.item_mubiao_tv_days);
        }
    }
}
