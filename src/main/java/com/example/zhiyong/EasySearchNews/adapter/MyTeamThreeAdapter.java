/*
 * A list adapter for the third level of the team view. Each row shows one item's title. Rows are
 * inflated from one layout and reused by the list.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.model.MyTeamItemThree;

import java.util.List;

/**
 * 我的团队，第三级好友列表
 */
public class MyTeamThreeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it appear after the owner calls
     * notifyDataSetChanged.
     */
    private List<MyTeamItemThree> list;

    public MyTeamThreeAdapter(Context context, List<MyTeamItemThree> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in for an id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only its text is reset, which avoids inflating a new layout
        // on every scroll.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_team_three, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.item_team_tv_user)).setText(list.get(position).title);
        return view;
    }
}
