/*
 * Shows the home news feed: a horizontal row of category tabs above a vertical, pull-to-refresh
 * list of news items, plus buttons that post an event, open search or show a toast. getData posts
 * the stored mobile number and the selected class_type to the index endpoint. It appends the
 * returned news_list to data and rebuilds the tab list top from class_list, marking the tab whose
 * type matches class_type. Choosing a tab or pulling to refresh clears data first, while loading
 * more keeps it, so new results are appended.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhiyong.EasySearchNews.Base.BaseFragment;
import com.example.zhiyong.EasySearchNews.MultipleItemQuickAdapter;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.SearchActivity;
import com.example.zhiyong.EasySearchNews.VideoDetailActivity;
import com.example.zhiyong.EasySearchNews.adapter.HomeTypeAdapter;
import com.example.zhiyong.EasySearchNews.model.HomeModel;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 说明：首页
 */

public class Fragment1 extends BaseFragment {

    private  RecyclerView mRecyclerView;
    private RecyclerView home_top_recy;
    private HomeTypeAdapter typeAdapter;
    /**
     * Category tabs backing typeAdapter; refilled from class_list on each successful response,
     * with every entry's check flag recomputed against class_type.
     */
    private List<HomeModel.DataBean.ClassListBean> top = new ArrayList<>();
    /**
     * Selected category sent as the class_type parameter; set by a tab's onCheck and kept across
     * refresh and load-more, so both query the same category.
     */
    private String class_type = "";
    RecyclerView recyclerView;
    MultipleItemQuickAdapter adapter;
    /**
     * News items handed to MultipleItemQuickAdapter; item clicks index into this list by adapter
     * position, so it must stay in step with what the adapter shows.
     */
    List<HomeModel.DataBean.NewsListBean> data = new ArrayList<>();
    RelativeLayout shangchengRelativeLayout;
    RoundTextView searchBtn;
    private RefreshLayout mRefreshLayout;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment1,container,false);

        RelativeLayout chongzhiBtn = view.findViewById(R.id.chongzhiBtnID);
        chongzhiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted as a sticky event, so EventBus keeps it and also delivers it to
                // subscribers that register after this click.
                EventBus.getDefault().postSticky("chongzhifreshData");
            }
        });

        searchBtn = view.findViewById(R.id.sousuobtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout tuijian = view.findViewById(R.id.tuijianBtnId);
        tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"暂未开放,敬请期待",Toast.LENGTH_SHORT).show();
            }
        });

        shangchengRelativeLayout = view.findViewById(R.id.mainShangchengId);
        shangchengRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"商城暂未开放,敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        home_top_recy = view.findViewById(R.id.home_top_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        home_top_recy.setLayoutManager(linearLayoutManager);
        // Overrides onCheck so that picking a tab stores its id, drops the current items and
        // reloads, leaving only the new category's results in the list.
        typeAdapter = new HomeTypeAdapter(getActivity(), top) {
            @Override
            public void onCheck(String class_type_id) {
                class_type = class_type_id;
                data.clear();
                getData();
            }
        };
        home_top_recy.setAdapter(typeAdapter);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager1);//这里用线性显示 类似于listview
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MultipleItemQuickAdapter(data);
        recyclerView.setAdapter(adapter);
        // A child-view click opens the detail screen for the item at that position, passing its id
        // and classid as strings under the extra keys articleID and classid.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("position", position + "");
                Intent intent = new Intent(getActivity(),VideoDetailActivity.class);
                HomeModel.DataBean.NewsListBean newsListBean = data.get(position);
                intent.putExtra("articleID",newsListBean.getId().toString());
                intent.putExtra("classid",newsListBean.getClassid().toString());
                startActivity(intent);
            }
        });

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Refresh clears before reloading; finishRefresh runs right after the request is
                // queued, so the indicator closes without waiting for the response.
                data.clear();
                getData();
                refreshlayout.finishRefresh();
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Nothing is cleared here, and the request carries the same mobile and class_type
                // as a refresh, so whatever the server returns is appended after the current
                // items.
                getData();
                refreshlayout.finishLoadMore();
            }
        });
        // Initial load with the current selection, run each time the view is created.
        getData();
        return view;
    }

    public void getData()
    {
        // Cancelable progress dialog, dismissed in both the success and the failure callback.
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url="https://news-api.example/index.php/Api/Index/index";
        // The mobile value saved in the first preferences file is sent with every request; if none
        // is saved, the default empty string is sent.
        spf = getActivity().getSharedPreferences("first",Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile","");

        Map<String,String> paramsDtoin = new HashMap<>();
        paramsDtoin.put("mobile",mobile);
        paramsDtoin.put("class_type",class_type);
        Log.e("首页数据 dtoin ",paramsDtoin.toString());

        // Asynchronous POST tagged with this fragment; the handler below runs after getData has
        // already returned.
        mMyOkhttp.post().url(url).params(paramsDtoin)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        dialog.dismiss();
                        Log.e("首页数据 --- ", response.toString());

                        // Only state 200 appends news; 400 and any other state show the server
                        // message and leave data unchanged.
                        HomeModel dto = new Gson().fromJson(response.toString(), HomeModel.class);
                        if(dto.getState().equals("200")){
                            data.addAll(dto.getData().getNews_list());
                            adapter.notifyDataSetChanged();
                        }else if(dto.getState().equals("400")){
                            Toast.makeText(getActivity(),dto.getMessage(),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),dto.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        // This runs whatever the state: the tab list is replaced with class_list,
                        // and the tabs whose class_type equals the current selection are checked.
                        // For example, with class_type "3" and tabs typed "1", "3" and "5", only
                        // the middle tab is checked.
                        top.clear();
                        top.addAll(dto.getData().getClass_list());
                        for (int i = 0;i < top.size(); i++){
                            if(top.get(i).getClass_type().equals(class_type)){
                                top.get(i).setCheck(true);
                            }else{
                                top.get(i).setCheck(false);
                            }
                        }
                        typeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        dialog.dismiss();
                        // On failure the dialog closes and a fixed toast appears; data and top
                        // keep their previous contents.
                        Toast.makeText(getActivity(),"服务器链接失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Main-thread subscriber for List<Integer> events; its body takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<Integer> message) {
    }

    /**
     * Only the super call runs, so returning to this tab does not reload the feed; loading happens
     * on view creation, on a tab choice and in the refresh listeners.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }
}
