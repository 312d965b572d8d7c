/*
 * Shows SevenFriendItem entries in item_seven_friend rows, copying each item's title, regdate and
 * mobile into three TextViews. Rows have no click handling. The row count is the size of the
 * caller's list, which is kept by reference.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.SevenFriendItem;

import java.util.List;

public class SevenDaysFriendAdapter extends RecyclerView.Adapter<SevenDaysFriendAdapter.ItemHolder> {

    private Context context;
    private List<SevenFriendItem> list;

    public SevenDaysFriendAdapter(Context context, List<SevenFriendItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seven_friend,parent,false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // The item is fetched by position three times. The index is always in range here because
        // RecyclerView binds only positions below getItemCount.
        holder.item_seven_friend_tv_user.setText(list.get(position).title);
        holder.item_seven_friend_tv_time.setText(list.get(position).regdate);
        holder.item_seven_friend_tv_mobile.setText(list.get(position).mobile);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the user, time and mobile views found once per inflated row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView item_seven_friend_tv_user;
        private TextView item_seven_friend_tv_time;
        private TextView item_seven_friend_tv_mobile;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            item_seven_friend_tv_user = itemView.findViewById(R.id.item_seven_friend_tv_user);
            item_seven_friend_tv_time = itemView.findViewById(R.id.item_seven_friend_tv_time);
            item_seven_friend_tv_mobile = itemView.findViewById(R.id.item_seven_friend_tv_mobile);
        }
    }
}
