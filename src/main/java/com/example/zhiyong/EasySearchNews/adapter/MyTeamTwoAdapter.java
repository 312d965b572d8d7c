/*
 * Renders the second level of the team tree inside a MyListView. Each MyTeamItemTwo row shows its
 * title and a toggle icon, and nests a third-level list through MyTeamThreeAdapter. As at the
 * first level, the item's isCheck flag holds the collapsed state, and a header tap flips the flag
 * and redraws this list. getView reuses recycled rows through a ViewHolder stored in the view tag.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.MyTeamItemTwo;
import com.example.zhiyong.EasySearchNews.view.MyListView;

import java.util.List;

public class MyTeamTwoAdapter extends BaseAdapter {
    private Context context;
    private List<MyTeamItemTwo> list;
    public MyTeamTwoAdapter(Context context, List<MyTeamItemTwo> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder =null;
        // With no row to recycle, getView inflates one with a null parent, finds its views and
        // stores the holder as the tag for later reuse.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_my_team_two,null);
            holder =new ViewHolder();
            holder.item_team_layout =view.findViewById(R.id.item_team_layout);
            holder.img_team_zhan =view.findViewById(R.id.img_team_zhan);
            holder.item_team_tv_user =view.findViewById(R.id.item_team_tv_user);
            holder.sanji_listview =view.findViewById(R.id.sanji_listview);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Every field is set on each call, so a reused row never shows stale text or a stale
        // toggle state.
        holder.item_team_tv_user.setText(list.get(position).title);
        //是否收起
        if(list.get(position).isCheck){
            holder.img_team_zhan.setImageResource(R.mipmap.tuandui_right);
            holder.sanji_listview.setVisibility(View.GONE);

        }else{
            holder.img_team_zhan.setImageResource(R.mipmap.tuandui_icon2);
            holder.sanji_listview.setVisibility(View.VISIBLE);
        }
        //显示三级
        MyTeamThreeAdapter myTeamThreeAdapter = new MyTeamThreeAdapter(context,list.get(position).list);
        // A fresh third-level adapter is set on every getView call, so a reused row never lists
        // another item's children.
        holder.sanji_listview.setAdapter(myTeamThreeAdapter);

        // The listener is replaced on each call and captures this call's position.
        holder.item_team_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the tapped entry's flag, so true (collapsed) becomes false (expanded)
                // and the reverse.
                if(list.get(position).isCheck){
                    list.get(position).isCheck = false;
                }else{
                    list.get(position).isCheck = true;
                }
                // Redraws this level's rows, and the tapped row picks up its new flag.
                notifyDataSetChanged();
            }
        });
        return view;
    }
    private class ViewHolder{
        private  TextView item_team_tv_user;
        private LinearLayout item_team_layout;
        private  ImageView img_team_zhan;
        private MyListView sanji_listview;
    }
}
