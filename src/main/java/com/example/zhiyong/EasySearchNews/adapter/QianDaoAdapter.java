/*
 * Shows check-in tasks as QianDaoItem rows of the item_qiandao layout, with the is_sign string
 * deciding the look. For "未签到" the row gets the bg_circle_f5f5f5_3 background, shows sign_type and
 * sign_time, and picks an icon by task_type. Any other value gets the bg_clrcle_blue_97befc_3
 * background, the qian4 icon and the text "签到成功". A tap logs the item's mid and position, and only
 * while is_sign is still "未签到" it opens RenWuQianDaoDetailActivity with mid and taskid extras.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.RenWuQianDaoDetailActivity;
import com.example.zhiyong.EasySearchNews.model.QianDaoItem;

import java.util.List;

public class QianDaoAdapter extends RecyclerView.Adapter<QianDaoAdapter.ViewAHolder> {
    private Context context;
    private List<QianDaoItem> list;

    public QianDaoAdapter(Context context, List<QianDaoItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_qiandao, viewGroup, false);
        ViewAHolder holder = new ViewAHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAHolder viewAHolder, final int i) {
        // is_sign and task_type must be non-null because equals is called on them.
        final QianDaoItem item = list.get(i);
        viewAHolder.item_qiandao_tv_title.setText(item.title);
        //未签到
        if (item.is_sign.equals("未签到")) {
            viewAHolder.item_qiandao_layout.setBackgroundResource(R.drawable.bg_circle_f5f5f5_3);
            // Two spaces separate type and time; for example, sign_type "A" and sign_time "08:00"
            // show as "A  08:00".
            viewAHolder.item_qiandao_tv_time.setText(item.sign_type + "  " + item.sign_time);
            //按任务类型显示图标
            if (item.task_type.equals("1")) {
                // task_type "1" through "11" select qd_icon1 through qd_icon11. Any other value
                // leaves the current image untouched.
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon1);
            } else if (item.task_type.equals("2")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon2);
            } else if (item.task_type.equals("3")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon3);
            } else if (item.task_type.equals("4")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon4);
            } else if (item.task_type.equals("5")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon5);
            } else if (item.task_type.equals("6")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon6);
            } else if (item.task_type.equals("7")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon7);
            } else if (item.task_type.equals("8")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon8);
            } else if (item.task_type.equals("9")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon9);
            } else if (item.task_type.equals("10")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon10);
            } else if (item.task_type.equals("11")) {
                viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qd_icon11);
            }
        } else {
            // Any is_sign value other than exactly "未签到" is treated as signed here.
            viewAHolder.item_qiandao_layout.setBackgroundResource(R.drawable.bg_clrcle_blue_97befc_3);
            viewAHolder.item_qiandao_img.setImageResource(R.mipmap.qian4);
            viewAHolder.item_qiandao_tv_time.setText("签到成功");
        }
        viewAHolder.item_qiandao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler rereads the list at the position captured at bind time, not the item
                // captured above, and writes both values at error level.
                Log.e("签到点击数据mid", list.get(i).mid);
                Log.e("签到点击数据position", i + "");
                // Taps on signed rows are ignored; only unsigned rows open the detail page, which
                // receives the row's mid and taskid.
                if(list.get(i).is_sign.equals("未签到")){
                //跳转任务签到详情页面
                context.startActivity(new Intent(context, RenWuQianDaoDetailActivity.class)
                        .putExtra("mid", list.get(i).mid)
                        .putExtra("taskid", list.get(i).taskid));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return list.size();
    }

    /**
     * Caches the row layout, icon and two text views, found once per inflated row.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_qiandao_layout;
        private ImageView item_qiandao_img;
        private TextView item_qiandao_tv_title, item_qiandao_tv_time;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_qiandao_layout = itemView.findViewById(R.id.item_qiandao_layout);
            item_qiandao_img = itemView.findViewById(R.id.item_qiandao_img);
            item_qiandao_tv_title = itemView.findViewById(R.id.item_qiandao_tv_title);
            item_qiandao_tv_time = itemView.findViewById(R.id.item_qiandao_tv_time);
        }
    }
}
