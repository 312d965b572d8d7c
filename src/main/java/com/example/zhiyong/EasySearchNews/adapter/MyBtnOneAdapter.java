/*
 * Feeds an AdapterView with MyBtn entries, each drawn as an icon and a title from the item_my
 * layout. getView reuses a recycled row when one is passed in, reading its cached ViewHolder from
 * the view tag. Otherwise it inflates a new row and tags it.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.MyBtn;

import java.util.List;

public class MyBtnOneAdapter extends BaseAdapter {
    private Context context;
    private List<MyBtn>oneList;
    public MyBtnOneAdapter(Context context, List<MyBtn>oneList) {
        this.context = context;
        this.oneList = oneList;
    }

    @Override
    public int getCount() {
        return oneList.size();
    }

    @Override
    public Object getItem(int i) {
        return oneList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than entries.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder  = null;
        // A null view means there is no row to recycle. A new row is inflated, and its holder is
        // stored as the tag so later reuse skips findViewById.
        if(view==null){
            // Inflating with a null parent ignores the layout params on the item_my root.
            view = LayoutInflater.from(context).inflate(R.layout.item_my,null);
            holder =new ViewHolder();
            holder.item_img_my_btn =view.findViewById(R.id.item_img_my_btn);
            holder.item_tv_my_btn =view.findViewById(R.id.item_tv_my_btn);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // imgId is used as a drawable resource id.
        holder.item_img_my_btn.setImageResource(oneList.get(i).imgId);
        holder.item_tv_my_btn.setText(oneList.get(i).title);
        return view;
    }
    private class ViewHolder{
        private ImageView item_img_my_btn;
        private TextView item_tv_my_btn;
    }
}
