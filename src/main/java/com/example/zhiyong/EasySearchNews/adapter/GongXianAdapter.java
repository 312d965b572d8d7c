/*
 * Shows one RecyclerView row per GongXianItem using item_gongxian. Binding puts des in the title
 * view, addtime in the time view and nums in the number view. The list reference is kept as given,
 * so the row count is whatever size that list has when the RecyclerView asks.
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
import com.example.zhiyong.EasySearchNews.model.GongXianItem;

import java.util.List;

public class GongXianAdapter extends RecyclerView.Adapter<GongXianAdapter.ViewAHolder> {

    private Context context;
    private List<GongXianItem> list;
    public GongXianAdapter(Context context, List<GongXianItem> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public GongXianAdapter.ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gongxian,viewGroup,false);
        ViewAHolder viewAHolder=new ViewAHolder(view);
        return viewAHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GongXianAdapter.ViewAHolder viewHolder, int i) {


        GongXianItem item=list.get(i);
        // The title view shows des; GongXianItem has no separate title field read here.
        viewHolder.item_gxian_tv_title.setText(item.des);
        viewHolder.item_gxian_tv_time.setText(item.addtime);
        // nums goes into the number view through setText, the same way HuoYueDuAdapter fills this
        // layout.
        viewHolder.item_gxian_tv_number.setText(item.nums);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Caches the three item_gongxian text views; HuoYueDuAdapter has an identical holder for the
     * same layout.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {


        private TextView item_gxian_tv_title;
        private TextView item_gxian_tv_time;
        private TextView item_gxian_tv_number;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_gxian_tv_title=itemView.findViewById(R.id.item_gxian_tv_title);
            item_gxian_tv_time=itemView.findViewById(R.id.item_gxian_tv_time);
            item_gxian_tv_number=itemView.findViewById(R.id.item_gxian_tv_number);

        }
    }
}
