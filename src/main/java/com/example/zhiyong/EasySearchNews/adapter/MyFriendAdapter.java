/*
 * Lists SevenFriendItem entries in a RecyclerView, one item_seven_friend row each, showing the
 * title, regdate and mobile fields as plain text. onCreateViewHolder inflates a row, and
 * ItemHolder finds its three text views once. onBindViewHolder only copies fields by position, and
 * there is no click handling.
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

/**
 * 七日好友
 */
public class MyFriendAdapter extends RecyclerView.Adapter<MyFriendAdapter.ItemHolder> {
    private Context context;
    private List<SevenFriendItem> list;

    public MyFriendAdapter(Context context, List<SevenFriendItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seven_friend, viewGroup, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        // Each field is read through list.get(i); the item is displayed and never changed.
        itemHolder.item_seven_friend_tv_user.setText(list.get(i).title);
        itemHolder.item_seven_friend_tv_time.setText(list.get(i).regdate);
        itemHolder.item_seven_friend_tv_mobile.setText(list.get(i).mobile);
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return list.size();
    }

    /**
     * Keeps the three text views found once per inflated row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView
                item_seven_friend_tv_user, item_seven_friend_tv_time,item_seven_friend_tv_mobile;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            item_seven_friend_tv_user = itemView.findViewById(R.id.item_seven_friend_tv_user);
            item_seven_friend_tv_time = itemView.findViewById(R.id.item_seven_friend_tv_time);
            item_seven_friend_tv_mobile = itemView.findViewById(R.id.item_seven_friend_tv_mobile);
        }
    }
}
