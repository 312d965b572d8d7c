/*
 * Binds RiQi rows to item_riqi layouts, showing each item's hao and xingqi text and marking the
 * row whose dateStr equals today's date. Today's date is formatted on every bind as yyyy-MM-dd in
 * the device's default time zone, so dateStr must use exactly that pattern to match. The matching
 * row hides the layout and shows item_riqi_tv_jin, and every other row does the reverse.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.RiQi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RiQiAdapter extends RecyclerView.Adapter<RiQiAdapter.ViewAHolder> {

    private Context context;
    private List<RiQi> list;

    public RiQiAdapter(Context context, List<RiQi> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_riqi,parent,false);
        ViewAHolder holder = new ViewAHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder holder, int position) {
        final RiQi item = list.get(position);

        holder.item_riqi_tv_hao.setText(item.hao);
        holder.item_riqi_tv_xingqi.setText(item.xingqi);

        // The pattern pads month and day to two digits, so a dateStr written without padding, such
        // as single-digit days, never matches.
        SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // dateStr must be non-null because equals is called on it. The comparison is exact text,
        // so a row switches to the marked state only once the device clock reaches that day and
        // the row is bound again.
        if (item.dateStr.equals(sdf.format(date))){

            holder.item_riqi_linelayout.setVisibility(View.INVISIBLE);
            holder.item_riqi_tv_jin.setVisibility(View.VISIBLE);
        }else {
            holder.item_riqi_linelayout.setVisibility(View.VISIBLE);
            holder.item_riqi_tv_jin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Uses the same view ids as the RiLi holder, because both adapters inflate item_riqi.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_riqi_linelayout;
        private TextView item_riqi_tv_xingqi;
        private TextView item_riqi_tv_hao;
        private TextView item_riqi_tv_jin;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_riqi_linelayout = itemView.findViewById(R.id.item_riqi_linelayout);
            item_riqi_tv_xingqi = itemView.findViewById(R.id.item_riqi_tv_xingqi);
            item_riqi_tv_hao = itemView.findViewById(R.id.item_riqi_tv_hao);
            item_riqi_tv_jin = itemView.findViewById(R.id.item_riqi_tv_jin);
        }
    }
}
