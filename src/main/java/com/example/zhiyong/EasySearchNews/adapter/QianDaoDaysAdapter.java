/*
 * Supplies a RecyclerView with one row per QianDaoDayItem by inflating the item_renwu layout and
 * caching three TextView lookups in the holder. The row count follows the list given to the
 * constructor. That list is kept by reference, so the caller must call the adapter's notify
 * methods after changing it.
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
import com.example.zhiyong.EasySearchNews.model.QianDaoDayItem;

import java.util.List;

public class QianDaoDaysAdapter extends RecyclerView.Adapter<QianDaoDaysAdapter.ViewAHolder> {

    private Context context;
    private List<QianDaoDayItem> list;

    public QianDaoDaysAdapter(Context context, List<QianDaoDayItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while the row
        // still gets the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_renwu,parent,false);
        ViewAHolder holder = new ViewAHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder holder, int position) {
        final QianDaoDayItem item = list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the three TextViews found once per inflated row, so binding a recycled row does not
     * repeat findViewById.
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
