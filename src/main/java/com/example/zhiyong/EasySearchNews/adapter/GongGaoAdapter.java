/*
 * Shows GongGaoItem titles in a RecyclerView, reusing the item_getting_started layout and its view
 * ids. Tapping a row opens GongGaoInfoActivity and passes the item's newid under the "id" key.
 * This is the same key the getting-started adapters use for their own ids.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.GongGaoInfoActivity;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.GongGaoItem;

import java.util.List;

public class GongGaoAdapter extends RecyclerView.Adapter<GongGaoAdapter.ItemHolder> {

    private Context context;
    private List<GongGaoItem> list;

    public GongGaoAdapter(Context context, List<GongGaoItem> list) {
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_getting_started,viewGroup,false);
        ItemHolder itemHolder=new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, final int i) {

        itemHolder.item_xsrm_tv_title.setText(list.get(i).title);
        itemHolder.item_xsrm_rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // putExtra returns the same Intent, which allows building and starting it in one
                // expression; newid is looked up at tap time from index i.
                context.startActivity(new Intent(context,GongGaoInfoActivity.class).putExtra("id",list.get(i).newid));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Finds the tap target and title view once per inflated row; the ids match
     * item_getting_started, which this adapter shares with other lists.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_xsrm_rlayout;
        private TextView item_xsrm_tv_title;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            item_xsrm_rlayout=itemView.findViewById(R.id.item_xsrm_rlayout);
            item_xsrm_tv_title=itemView.findViewById(R.id.item_xsrm_tv_title);
        }
    }
}
