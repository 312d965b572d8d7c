/*
 * Shows HuoYueDuItem records in rows inflated from item_gongxian, the same layout GongXianAdapter
 * uses. Binding puts des, addtime and nums into the title, time and number views. Because layout
 * and view ids match, both lists look the same and differ only in their item type.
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
import com.example.zhiyong.EasySearchNews.model.HuoYueDuItem;

import java.util.List;

public class HuoYueDuAdapter extends RecyclerView.Adapter<HuoYueDuAdapter.ViewAHolder> {

    private Context context;
    private List<HuoYueDuItem> list;
    public HuoYueDuAdapter(Context context, List<HuoYueDuItem> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public HuoYueDuAdapter.ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses item_gongxian, so any change to that layout or its ids affects this list and
        // GongXianAdapter together.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gongxian,viewGroup,false);
        ViewAHolder viewAHolder=new ViewAHolder(view);
        return viewAHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HuoYueDuAdapter.ViewAHolder viewHolder, int i) {


        HuoYueDuItem item=list.get(i);
        viewHolder.item_gxian_tv_title.setText(item.des);
        viewHolder.item_gxian_tv_time.setText(item.addtime);
        // nums is shown through setText in the number view, in the same way as in GongXianAdapter.
        viewHolder.item_gxian_tv_number.setText(item.nums);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Caches the three item_gongxian text views for one row, found once at creation.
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
