/*
 * Feeds an AdapterView with one view per CircleBtn, showing its imgId drawable above or beside its
 * title text. getView reuses a view passed in for recycling and reads its cached ViewHolder from
 * the tag. When no view is passed in, it inflates item_circle_btn and stores a new holder in the
 * tag, so every view it returns carries a holder.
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
import com.example.zhiyong.EasySearchNews.model.CircleBtn;

import java.util.List;

public class CircleBtnAdapter extends BaseAdapter {

    private Context context;
    private List<CircleBtn> list;
    public CircleBtnAdapter(Context context, List<CircleBtn> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an item's id changes if it moves within the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means nothing can be recycled; the holder saved with setTag below is what
        // later calls get back through getTag.
        if(view==null){
            // Inflated with a null parent, so the root element's layout params in item_circle_btn
            // are not resolved against the parent.
            view=LayoutInflater.from(context).inflate(R.layout.item_circle_btn,null);
            viewHolder=new ViewHolder();
            viewHolder.item_cirlce_img=view.findViewById(R.id.item_cirlce_img);
            viewHolder.item_cirlce_tv_title=view.findViewById(R.id.item_cirlce_tv_title);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        // Image and title are set on every call, reuse included, so a recycled view never shows
        // the previous item's content.
        viewHolder.item_cirlce_img.setImageResource(list.get(i).imgId);
        viewHolder.item_cirlce_tv_title.setText(list.get(i).title);

        return view;
    }

    private class ViewHolder {
        private ImageView item_cirlce_img;
        private TextView item_cirlce_tv_title;
    }
}
