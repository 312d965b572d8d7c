/*
 * Fills a list of QunItem rows inflated from item_qunn, writing only each item's title into a
 * single TextView. The caller's list is kept by reference, and its size is the row count.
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
import com.example.zhiyong.EasySearchNews.model.QunItem;

import java.util.List;

public class QunAdapter extends RecyclerView.Adapter<QunAdapter.ViewAHolder> {

    private Context context;
    private List<QunItem> list;

    public QunAdapter(Context context, List<QunItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qunn,parent,false);
        ViewAHolder holder = new ViewAHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder holder, int position) {
        final QunItem item = list.get(position);

        // TextView.setText treats null as empty text, so an item without a title binds as a blank
        // row.
        holder.item_qun_tv_title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the title view once per inflated row, so recycled rows reuse it.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {

        private TextView item_qun_tv_title;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);

            item_qun_tv_title = itemView.findViewById(R.id.item_qun_tv_title);

        }
    }
}
