/*
 * Shows one RecyclerView row per CardJiLuItem. Each new holder inflates item_card_jilu. Binding
 * copies the item's type, addtime and des into three TextViews. The adapter keeps the caller's
 * list reference instead of its own copy, so the count and contents follow that list once the
 * adapter is notified of changes.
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
import com.example.zhiyong.EasySearchNews.model.CardJiLuItem;

import java.util.List;

public class CardJiLuAdapter extends RecyclerView.Adapter<CardJiLuAdapter.ViewAHolder> {

    private Context context;
    private List<CardJiLuItem> list;
    public CardJiLuAdapter(Context context, List<CardJiLuItem> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public CardJiLuAdapter.ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params to
        // the row, and the RecyclerView still does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_jilu,viewGroup,false);
        ViewAHolder viewAHolder=new ViewAHolder(view);
        return viewAHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardJiLuAdapter.ViewAHolder viewHolder, int i) {


        // Position i runs from 0 to getItemCount() minus one, so list.get stays in range as long
        // as the list is not changed without notifying the adapter.
        CardJiLuItem item=list.get(i);
        viewHolder.item_jilu_tv_type.setText(item.type);
        viewHolder.item_jilu_tv_time.setText(item.addtime);
        viewHolder.item_jilu_tv_des.setText(item.des);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Caches the three text views found once per inflated row, so rebinding a recycled row does no
     * further findViewById lookups.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {


        private TextView item_jilu_tv_type;
        private TextView item_jilu_tv_time;
        private TextView item_jilu_tv_des;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_jilu_tv_type=itemView.findViewById(R.id.item_jilu_tv_type);
            item_jilu_tv_time=itemView.findViewById(R.id.item_jilu_tv_time);
            item_jilu_tv_des=itemView.findViewById(R.id.item_jilu_tv_des);

        }
    }
}
