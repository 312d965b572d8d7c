/*
 * Abstract adapter for RiLi rows in item_riqi layouts. Each bind shows the last '-'-separated part
 * of days, and is_sign decides whether the signed marker or the clickable layout is visible. For
 * an unsigned entry whose is_today is "1", the layout shows a fixed label, and a tap forwards
 * taskid, task_log_id and days to buqian, which a subclass must implement. Flags are compared as
 * strings, so any value other than "1", including "0", counts as not set.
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
import com.example.zhiyong.EasySearchNews.model.RiLi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class RiLiAdapter extends RecyclerView.Adapter<RiLiAdapter.ViewAHolder> {

    private Context context;
    private List<RiLi> list;

    public RiLiAdapter(Context context, List<RiLi> list) {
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
        final RiLi item = list.get(position);

        // days must be non-null because equals is called on it. An empty value skips the split.
        // For example, "x-y-07" splits into three parts and index length-1 picks "07", while a
        // value with no '-' yields one part, the whole string.
        if (!item.days.equals("")){
            String[] split = item.days.split("-");
            holder.item_riqi_tv_xingqi.setText(split[split.length-1]);
            holder.item_riqi_tv_jin.setText(split[split.length-1]);
        }else {
            holder.item_riqi_tv_xingqi.setText("");
            holder.item_riqi_tv_hao.setText("");
        }
        // The color is set on every bind, so a recycled row never keeps a different color.
        holder.item_riqi_tv_hao.setTextColor(context.getResources().getColor(R.color.blue7caffb));

        SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // is_sign and is_today must be non-null because equals is called on them. Visibility is
        // set in both branches, so a recycled row never keeps the previous item's state.
        if (item.is_sign.equals("1")){
            holder.item_riqi_linelayout.setVisibility(View.INVISIBLE);
            holder.item_riqi_tv_jin.setVisibility(View.VISIBLE);
        }else {
            holder.item_riqi_tv_jin.setVisibility(View.INVISIBLE);
            holder.item_riqi_linelayout.setVisibility(View.VISIBLE);
            if (item.is_today.equals("1")){
                holder.item_riqi_tv_hao.setText("补签");
            }else {
                holder.item_riqi_tv_hao.setText("");
            }
        }

        // The listener is replaced on every bind. A tap does nothing unless is_today is "1", even
        // though the layout is visible for every unsigned row.
        holder.item_riqi_linelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.is_today.equals("1")){
                    buqian(item.taskid,item.task_log_id,item.days);
                }
            }
        });
    }

    /**
     * Implemented by the adapter's owner to act on a tapped day. It is called from the click
     * listener with the tapped item's own taskid, task_log_id and days.
     */
    public abstract void buqian(String taskid, String task_log_id, String days);
    @Override
    public int getItemCount() {
        return list.size();
    }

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
