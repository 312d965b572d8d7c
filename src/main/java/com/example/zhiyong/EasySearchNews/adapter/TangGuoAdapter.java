/*
 * Binds TangGuoItem records to item_gongxian rows, showing des as the title, addtime as the time
 * and nums as the number. The list passed in is used by reference both for binding and for the row
 * count.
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
import com.example.zhiyong.EasySearchNews.model.TangGuoItem;

import java.util.List;

public class TangGuoAdapter extends RecyclerView.Adapter<TangGuoAdapter.ViewAHolder> {

    private Context context;
    private List<TangGuoItem> list;

    public TangGuoAdapter(Context context, List<TangGuoItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gongxian,parent,false);
        ViewAHolder holder = new ViewAHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder holder, int position) {
        final TangGuoItem item = list.get(position);

        // Each field is shown as given, without formatting the time or the number.
        holder.item_gxian_tv_title.setText(item.des);
        holder.item_gxian_tv_time.setText(item.addtime);
        holder.item_gxian_tv_number.setText(item.nums);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three item_gongxian text views once per inflated row, so recycled rows skip the
     * lookups.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {

        private TextView item_gxian_tv_title;
        private TextView item_gxian_tv_time;
        private TextView item_gxian_tv_number;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_gxian_tv_title = itemView.findViewById(R.id.item_gxian_tv_title);
            item_gxian_tv_time = itemView.findViewById(R.id.item_gxian_tv_time);
            item_gxian_tv_number = itemView.findViewById(R.id.item_gxian_tv_number);
        }
    }
}
