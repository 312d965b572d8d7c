/*
 * Fills item_huiyuan_leve rows from a list of UserLvItem, one row per entry. Binding writes the
 * item's name, des and con into the title, description and content TextViews. The adapter has no
 * click handling, so rows are display only.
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
import com.example.zhiyong.EasySearchNews.model.UserLvItem;

import java.util.List;

public class HuiYuanLeveAdapter extends RecyclerView.Adapter<HuiYuanLeveAdapter.ViewAHolder> {

    private Context context;
    private List<UserLvItem> list;
    public HuiYuanLeveAdapter(Context context, List<UserLvItem> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public HuiYuanLeveAdapter.ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_huiyuan_leve,viewGroup,false);
        ViewAHolder viewAHolder=new ViewAHolder(view);
        return viewAHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HuiYuanLeveAdapter.ViewAHolder viewHolder, int i) {


        // Reads the entry at this position each time a row is bound, so edits to the list show up
        // once the adapter is notified.
        UserLvItem item=list.get(i);
        viewHolder.item_leve_tv_title.setText(item.name);
        viewHolder.item_leve_tv_des.setText(item.des);
        // All three fields are set on every bind, so a recycled row is fully overwritten with the
        // new item's text.
        viewHolder.item_leve_tv_con.setText(item.con);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Caches the three text views of item_huiyuan_leve, looked up once when the row is created.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {


        private TextView item_leve_tv_title;
        private TextView item_leve_tv_des;
        private TextView item_leve_tv_con;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_leve_tv_title=itemView.findViewById(R.id.item_leve_tv_title);
            item_leve_tv_des=itemView.findViewById(R.id.item_leve_tv_des);
            item_leve_tv_con=itemView.findViewById(R.id.item_leve_tv_con);

        }
    }
}
