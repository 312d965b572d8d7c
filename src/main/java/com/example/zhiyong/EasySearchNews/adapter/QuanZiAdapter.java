/*
 * Binds each CircleItem to an item_circle row. Three text fields are copied straight into
 * TextViews. Two images are fetched with Glide by appending a path from the item to a fixed host
 * prefix. The avatar is cropped to a circle and the content image gets rounded corners, and each
 * image has its own placeholder shown while loading and on failure. The list is held by reference,
 * so the row count and contents follow the caller's list after a notify call.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.CircleItem;

import java.util.List;

public class QuanZiAdapter extends RecyclerView.Adapter<QuanZiAdapter.ViewAHolder> {

    private Context context;
    private List<CircleItem> list;


    public QuanZiAdapter(Context context, List<CircleItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle,parent,false);
        ViewAHolder holder = new ViewAHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder holder, int position) {
        final CircleItem item = list.get(position);

        holder.item_circle_tv_username.setText(item.username);
        holder.item_circle_tv_time.setText(item.addtime);
        holder.item_circle_tv_content.setText(item.content);

        // The avatar path comes from item.alipay_voucher. Placeholder and error use the same
        // drawable, so a failed load looks the same as a pending one. CircleCrop is applied as a
        // bitmap transform on top of those options.
        Glide.with(context).load("https://img-host.example/" + item.alipay_voucher)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.myhoder)
                        .error(R.mipmap.myhoder))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.item_circle_img_icon);

        // RoundedCorners takes its radius in pixels, so this corner radius is 20 px. A null url
        // still produces a request string ending in "null", and if that load fails the error
        // drawable is shown.
        Glide.with(context).load("https://img-host.example/" + item.url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanweitu)
                        .error(R.mipmap.zhanweitu))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))

                .into(holder.item_circle_img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the avatar, name, time, content and picture views of one row.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {

        private ImageView item_circle_img_icon;
        private TextView item_circle_tv_username;
        private TextView item_circle_tv_time;
        private TextView item_circle_tv_content;
        private ImageView item_circle_img;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_circle_img_icon = itemView.findViewById(R.id.item_circle_img_icon);
            item_circle_tv_username = itemView.findViewById(R.id.item_circle_tv_username);
            item_circle_tv_time = itemView.findViewById(R.id.item_circle_tv_time);
            item_circle_tv_content = itemView.findViewById(R.id.item_circle_tv_content);
            item_circle_img = itemView.findViewById(R.id.item_circle_img);
        }
    }
}
