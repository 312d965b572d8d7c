/*
 * Lists XinShouItem titles using the same item_getting_started layout and view ids as the other
 * getting-started list. Tapping a row opens GettingStartedInfoActivity with only the item's id as
 * the "id" extra; the title is shown in the row but not passed on. The listener is replaced on
 * each bind, so recycled rows never keep a stale target.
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

import com.example.zhiyong.EasySearchNews.GettingStartedInfoActivity;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.XinShouItem;

import java.util.List;

public class GettingStartedConAdapter extends RecyclerView.Adapter<GettingStartedConAdapter.ItemHolder> {

    private Context context;
    private List<XinShouItem> list;

    public GettingStartedConAdapter(Context context, List<XinShouItem> list) {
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
        // list.get(i) is evaluated when the row is tapped, so the id sent is the one at index i in
        // the list at that moment.
        itemHolder.item_xsrm_rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,GettingStartedInfoActivity.class);
                intent.putExtra("id",list.get(i).id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the RelativeLayout that takes taps and the title TextView, found once when the row is
     * inflated.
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
