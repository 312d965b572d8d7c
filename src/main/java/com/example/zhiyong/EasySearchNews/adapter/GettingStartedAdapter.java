/*
 * Lists XinShouItem titles in a RecyclerView and opens GettingStartedConActivity when a row is
 * tapped. The item's id and title are passed as the "id" and "title" extras. Rows come from
 * item_getting_started, and the holder finds the clickable RelativeLayout and the title TextView
 * once. A new listener replaces the old one on every bind, so a recycled row always acts for the
 * position it was last bound to.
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

import com.example.zhiyong.EasySearchNews.GettingStartedConActivity;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.XinShouItem;

import java.util.List;

public class GettingStartedAdapter extends RecyclerView.Adapter<GettingStartedAdapter.ItemHolder> {

    private Context context;
    private List<XinShouItem> list;

    public GettingStartedAdapter(Context context, List<XinShouItem> list) {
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
        // The listener calls list.get(i) at tap time, not at bind time, so it uses whatever entry
        // sits at that index when the user taps.
        itemHolder.item_xsrm_rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both extras are read from the same list entry, so the opened screen receives an
                // id and title that belong together.
                Intent intent=new Intent(context,GettingStartedConActivity.class);
                intent.putExtra("id",list.get(i).id);
                intent.putExtra("title",list.get(i).title);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's tap target and title view; the same view ids are used by the other adapters
     * that inflate item_getting_started.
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
