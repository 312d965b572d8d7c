/*
 * Renders the first level of a collapsible team tree. Each MyTeamItem row shows its title and a
 * toggle icon, and embeds a MyListView that lists the item's own children through
 * MyTeamTwoAdapter. The isCheck flag on each item holds the collapsed state. Tapping the row
 * header flips the flag and rebinds the rows, which swaps the icon and shows or hides the child
 * list. Because the state lives in the items, it survives scrolling and holder recycling.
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
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.MyTeamItem;
import com.example.zhiyong.EasySearchNews.view.MyListView;

import java.util.List;

public class MyTeamAdapter extends RecyclerView.Adapter<MyTeamAdapter.ItemHolder> {
    private Context context;
    private List<MyTeamItem> list;

    public MyTeamAdapter(Context context, List<MyTeamItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_team, viewGroup, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, final int i) {
        itemHolder.item_team_tv_user.setText(list.get(i).title);
        //isCheck 为 true 时收起二级列表
        if (list.get(i).isCheck) {
            // In the collapsed state the tuandui_right icon shows and the children are set to
            // GONE, so the nested list takes no space.
            itemHolder.img_team_zhan.setImageResource(R.mipmap.tuandui_right);
            itemHolder.erji_listview.setVisibility(View.GONE);
        } else {
            itemHolder.img_team_zhan.setImageResource(R.mipmap.tuandui_icon2);
            itemHolder.erji_listview.setVisibility(View.VISIBLE);
        }
        // A new child adapter is built on every bind, so the nested list always shows this item's
        // own children, even in a recycled holder.
        MyTeamTwoAdapter myTeamTwoAdapter = new MyTeamTwoAdapter(context, list.get(i).list);
        itemHolder.erji_listview.setAdapter(myTeamTwoAdapter);
        // The listener captures the position i from this bind.
        itemHolder.item_team_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isCheck, so false (expanded) becomes true (collapsed) and the reverse.
                if (list.get(i).isCheck) {
                    list.get(i).isCheck = false;
                } else {
                    list.get(i).isCheck = true;
                }
                // notifyDataSetChanged rebinds every row, not only the tapped one, and each row
                // rereads its own flag.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the header, toggle icon and nested list views of a first-level row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView item_team_tv_user;
        private LinearLayout item_team_layout;
        private ImageView img_team_zhan, item_team_img;
        private MyListView erji_listview;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            item_team_tv_user = itemView.findViewById(R.id.item_team_tv_user);
            item_team_layout = itemView.findViewById(R.id.item_team_layout);
            img_team_zhan = itemView.findViewById(R.id.img_team_zhan);
            item_team_img = itemView.findViewById(R.id.item_team_img);
            erji_listview = itemView.findViewById(R.id.erji_listview);
        }
    }
}
