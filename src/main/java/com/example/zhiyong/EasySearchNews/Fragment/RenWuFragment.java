/*
 * Shows a task screen with a header of three featured tasks above a vertical list of RenWuItem
 * entries, and fills both from a single POST of the stored mobile number. initView sets up the
 * list and its refresh listener, adds the header, and then calls initData. The response handler
 * writes the header texts and saves each featured task's tid and type_id into fields. The click
 * handler later reads those fields to open RenWuDetailActivity for the tapped header.
 * Pull-to-refresh reruns initData, which replaces the list contents in place.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseFragment;
import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.RenWuDetailActivity;
import com.example.zhiyong.EasySearchNews.adapter.RenWuAdapter;
import com.example.zhiyong.EasySearchNews.model.RenWuItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RenWuFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout layout_candy_renwu;
    private LinearLayout layout_candy_sanshi;
    private XRecyclerView recyclerView;
    private RenWuAdapter adapter;
    /**
     * Shared by reference with the adapter; the response handler clears it and refills it rather
     * than replacing it.
     */
    private List<RenWuItem> list = new ArrayList<>();
    private View headerView;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    public ProgressDialog dialog;
    private TextView header_renwu_tv_title1;
    private TextView header_renwu_tv_des1;
    private TextView header_renwu_tv_type1;
    private TextView header_renwu_tv_type2;
    private TextView header_renwu_tv_des2;
    private TextView header_renwu_tv_title2;
    private TextView header_renwu_tv_type3;
    private TextView header_renwu_tv_des3;
    private TextView header_renwu_tv_title3;
    private LinearLayout header_renwu_layout3;
    private LinearLayout header_renwu_layout2;
    private RelativeLayout header_renwu_layout1;
    private TextView header_renwu_tv_duihuan;
    /**
     * These six fields start as empty strings, so tapping a header before the first response
     * arrives opens the detail screen with empty id and type_id values.
     */
    private String tid1 = "";
    private String tid2 = "";
    private String tid3 = "";
    private String type_id1 = "";
    private String type_id2 = "";
    private String type_id3 = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_renwu, container, false);
        initView();
        return view;
    }


    private void initView() {
        layout_candy_renwu = view.findViewById(R.id.layout_candy_renwu);
        layout_candy_renwu.setOnClickListener(this);

        layout_candy_sanshi = view.findViewById(R.id.layout_candy_sanshi);
        layout_candy_sanshi.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.renwu_recyclerView);
        adapter = new RenWuAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshProgressStyle(22);//设置刷新样式
        recyclerView.setLoadingMoreProgressStyle(7);//设置加载更多的样式
        // Loading more is disabled and onLoadMore does nothing, so only pull-to-refresh reloads
        // data.
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The header text views have to exist before any response is handled, because the success
        // handler writes to them directly; that is why setHeaderView runs before initData.
        setHeaderView();
        initData();
    }

    private void setHeaderView() {
        // The header is inflated without a parent; addHeaderView then attaches it to the recycler
        // view.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.renwu_header_layout, null);
        header_renwu_layout1 = headerView.findViewById(R.id.header_renwu_layout1);
        // All three header layouts report to onClick, where each one is mapped to its own tid and
        // type_id pair.
        header_renwu_layout1.setOnClickListener(this);

        header_renwu_layout2 = headerView.findViewById(R.id.header_renwu_layout2);
        header_renwu_layout2.setOnClickListener(this);

        header_renwu_layout3 = headerView.findViewById(R.id.header_renwu_layout3);
        header_renwu_layout3.setOnClickListener(this);

        header_renwu_tv_title1 = headerView.findViewById(R.id.header_renwu_tv_title1);
        header_renwu_tv_des1 = headerView.findViewById(R.id.header_renwu_tv_des1);
        header_renwu_tv_type1 = headerView.findViewById(R.id.header_renwu_tv_type1);

        header_renwu_tv_type2 = headerView.findViewById(R.id.header_renwu_tv_type2);
        header_renwu_tv_des2 = headerView.findViewById(R.id.header_renwu_tv_des2);
        header_renwu_tv_title2 = headerView.findViewById(R.id.header_renwu_tv_title2);

        header_renwu_tv_type3 = headerView.findViewById(R.id.header_renwu_tv_type3);
        header_renwu_tv_des3 = headerView.findViewById(R.id.header_renwu_tv_des3);
        header_renwu_tv_title3 = headerView.findViewById(R.id.header_renwu_tv_title3);
        recyclerView.addHeaderView(headerView);
    }

    private void initData() {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);// 设置进度条是否不明确
        dialog.setCancelable(true);// 设置进度是否可以按退回键取消
        Map map = new HashMap();
        // If no mobile is stored, the request is sent with an empty string as the mobile.
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile",""));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/Task/taskList")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("任务", response.toString());
                        // Clearing first keeps repeated refreshes from piling duplicate rows into
                        // the list.
                        list.clear();
                        JSONObject jsonObject = response.optJSONObject("data");
                        // optString gives an empty string for a missing key, so a missing header
                        // field shows as blank text.
                        header_renwu_tv_title1.setText(jsonObject.optString("title1"));
                        header_renwu_tv_des1.setText(jsonObject.optString("des1"));
                        header_renwu_tv_type1.setText(jsonObject.optString("type1"));

                        header_renwu_tv_title2.setText(jsonObject.optString("title2"));
                        header_renwu_tv_des2.setText(jsonObject.optString("des2"));
                        header_renwu_tv_type2.setText(jsonObject.optString("type2"));

                        header_renwu_tv_title3.setText(jsonObject.optString("title3"));
                        header_renwu_tv_des3.setText(jsonObject.optString("des3"));
                        header_renwu_tv_type3.setText(jsonObject.optString("type3"));

                        // Saved for later so onClick can pass the matching pair to jump without
                        // needing the response again.
                        tid1 = jsonObject.optString("tid1");
                        tid2 = jsonObject.optString("tid2");
                        tid3 = jsonObject.optString("tid3");
                        type_id1 = jsonObject.optString("type_id1");
                        type_id2 = jsonObject.optString("type_id2");
                        type_id3 = jsonObject.optString("type_id3");
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // A response without a list array leaves the list empty, because it was
                        // already cleared above.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(RenWuItem.from(jsonArray.optJSONObject(i)));
                            }
                        }


                        adapter.notifyDataSetChanged();
                        // refreshComplete is called on both outcomes, so the pull-to-refresh
                        // indicator stops whether the request succeeds or fails.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        recyclerView.refreshComplete();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // layout_candy_renwu registers this listener but has no case here, so taps on it do
        // nothing; layout_candy_sanshi only shows a "not open yet" toast.
        switch (v.getId()) {
            case R.id.layout_candy_sanshi:
                Toast.makeText(getActivity(), "暂未开放,敬请期待", Toast.LENGTH_SHORT).show();
                break;

            case R.id.header_renwu_layout1:
                jump(tid1, type_id1);
                break;

            case R.id.header_renwu_layout2:
                jump(tid2, type_id2);
                break;

            case R.id.header_renwu_layout3:
                jump(tid3, type_id3);
                break;
        }
    }

    private void jump(String tid, String type_id) {
        // Always sends type 0, with the header's tid as "id" and its type_id as "type_id".
        startActivity(new Intent(getActivity(), RenWuDetailActivity.class).putExtra("type", 0).putExtra("id", tid).putExtra("type_id", type_id));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jieshou(List<String> strList) {

    }
}
