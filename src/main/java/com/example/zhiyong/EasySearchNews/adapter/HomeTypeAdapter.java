/*
 * Draws a row of category tabs from HomeModel class-list beans. Each bean whose isCheck() is true
 * is shown in blue with its underline view visible; the rest are shown in black with the underline
 * hidden. A tap passes the bean's class type to the abstract onCheck, so a subclass decides what
 * selecting a tab does. The adapter itself never changes any bean's check flag. To move the
 * highlight, the caller must update isCheck on the beans and notify the adapter so the rows
 * rebind.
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
import com.example.zhiyong.EasySearchNews.model.HomeModel;

import java.util.List;

public abstract class HomeTypeAdapter extends RecyclerView.Adapter<HomeTypeAdapter.ViewAHolder> {

    private Context context;
    private List<HomeModel.DataBean.ClassListBean> list;
    public HomeTypeAdapter(Context context, List<HomeModel.DataBean.ClassListBean> list) {
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public HomeTypeAdapter.ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_type,viewGroup,false);
        ViewAHolder viewAHolder=new ViewAHolder(view);
        return viewAHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeTypeAdapter.ViewAHolder viewHolder, int i) {
        // item is final so the click listener below can capture the bean bound to this row.
        final HomeModel.DataBean.ClassListBean item=list.get(i);
         viewHolder.item_home_tv_type.setText(item.getClass_name());

         // Both branches set the color and the underline, so a recycled row never keeps the state
         // of its previous tab.
         if(item.isCheck()){
             viewHolder.item_home_tv_type.setTextColor(context.getResources().getColor(R.color.blue7caffb));
             viewHolder.item_home_line_type.setVisibility(View.VISIBLE);
         }else{
             viewHolder.item_home_tv_type.setTextColor(context.getResources().getColor(R.color.black_333333));
             // INVISIBLE rather than GONE keeps the underline's space, so checked and unchecked
             // tabs take the same height.
             viewHolder.item_home_line_type.setVisibility(View.INVISIBLE);
         }
         viewHolder.item_home_type_linelayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                // Delivers class_type, not the position or the name, so the subclass gets the type
                // string of the tapped bean.
                onCheck(item.getClass_type());
             }
         });

    }

    /**
     * Called on the main thread from a row tap with the tapped bean's class type; implementations
     * usually update check flags and refresh the list.
     */
    public abstract void onCheck(String type);

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Holds the tap area, the label and the TextView used as the underline, found once per
     * inflated item_home_type row.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_home_type_linelayout;
        private TextView item_home_tv_type;
        private TextView item_home_line_type;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_home_type_linelayout=itemView.findViewById(R.id.item_home_type_linelayout);
            item_home_tv_type=itemView.findViewById(R.id.item_home_tv_type);
            item_home_line_type=itemView.findViewById(R.id.item_home_line_type);

        }
    }
}
