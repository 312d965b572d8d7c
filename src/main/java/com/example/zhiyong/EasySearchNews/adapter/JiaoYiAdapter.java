/*
 * Shows one trade row per JiaoYiItem. Each row carries the item's username, trans_num,
 * trans_total, usd, a star rating from str, and an avatar loaded with Glide. The buy area of each
 * row routes taps to the static JiaoYiFragment.jiaoYiF, which receives the item's orderid. That
 * static field is the only link between this adapter and the fragment; the adapter holds no
 * reference of its own.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.Fragment.JiaoYiFragment;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.JiaoYiItem;
import com.example.zhiyong.EasySearchNews.view.RatingBar;

import java.util.List;

public class JiaoYiAdapter extends RecyclerView.Adapter<JiaoYiAdapter.ViewAHolder> {

    private Context context;
    private List<JiaoYiItem> list;
    public JiaoYiAdapter(Context context, List<JiaoYiItem> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public JiaoYiAdapter.ViewAHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_jiaoyi,viewGroup,false);
        ViewAHolder viewAHolder=new ViewAHolder(view);
        return viewAHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull JiaoYiAdapter.ViewAHolder viewHolder, int i) {


        // item is final, so the buy listener captures this exact JiaoYiItem, and its orderid stays
        // fixed until the row is bound again.
        final JiaoYiItem item=list.get(i);
       viewHolder.item_jiaoyi_tv_username.setText(item.username);


        viewHolder.item_jiaoyi_tv_trans_num.setText(item.trans_num);
        viewHolder.item_jiaoyi_tv_trans_total.setText(item.trans_total);
        // Clickability is set on every bind, new or recycled, before the item's star value is
        // applied.
        viewHolder.item_jiaoyi_star.setClickable(false);
        viewHolder.item_jiaoyi_star.setStar(item.str);
        viewHolder.item_jiaoyi_tv_usd.setText(item.usd);
        // The item's url is appended to a fixed server base. Glide circle-crops the image and
        // shows myhoder both while loading and if the load fails.
        String imgUrl= "https://news-server.example/"+item.url;
        Glide.with(context).load(imgUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.myhoder).error(R.mipmap.myhoder))
                .into(viewHolder.item_jiaoyi_img);

        viewHolder.item_jiaoyi_layout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check means a tap does nothing whenever no fragment instance is stored
                // in the static field.
                if(JiaoYiFragment.jiaoYiF!=null){
                    JiaoYiFragment.jiaoYiF.buy(item.orderid);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Holds the buy area, avatar, price, star bar, name and two count views of item_jiaoyi. They
     * are found once per row so rebinding only sets values.
     */
    public static class ViewAHolder extends RecyclerView.ViewHolder {


        private LinearLayout item_jiaoyi_layout_buy;
        private ImageView item_jiaoyi_img;
        private TextView item_jiaoyi_tv_usd;
        private RatingBar item_jiaoyi_star;
        private TextView item_jiaoyi_tv_username;
        private TextView item_jiaoyi_tv_trans_num;
        private TextView item_jiaoyi_tv_trans_total;

        public ViewAHolder(@NonNull View itemView) {
            super(itemView);
            item_jiaoyi_layout_buy=itemView.findViewById(R.id.item_jiaoyi_layout_buy);
            item_jiaoyi_img=itemView.findViewById(R.id.item_jiaoyi_img);
            item_jiaoyi_tv_usd=itemView.findViewById(R.id.item_jiaoyi_tv_usd);
            item_jiaoyi_star=itemView.findViewById(R.id.item_jiaoyi_star);
            item_jiaoyi_tv_username=itemView.findViewById(R.id.item_jiaoyi_tv_username);
            item_jiaoyi_tv_trans_num=itemView.findViewById(R.id.item_jiaoyi_tv_trans_num);
            item_jiaoyi_tv_trans_total=itemView.findViewById(R.id.item_jiaoyi_tv_trans_total);

        }
    }
}
