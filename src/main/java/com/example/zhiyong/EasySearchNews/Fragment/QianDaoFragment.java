/*
 * Shows a check-in screen made of three parts: a seven-column strip of dates built from
 * UtilTime.set(), four summary counters, and a three-column grid of task items fetched by posting
 * the stored mobile number to the server. initView wires up the views and adapters, then calls
 * initData for the network part and initRiQi for the local dates. Pull-to-refresh and the static
 * qianDaoF callback both rerun initData. The response handler clears and refills the shared list
 * field in place before notifying the adapter. qianDaoF is assigned in onCreateView and cleared in
 * onDestroyView, so a reload can be requested from elsewhere only while this view exists.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseFragment;
import com.example.zhiyong.EasySearchNews.MuBiaoGuanLiActivity;
import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.adapter.QianDaoAdapter;
import com.example.zhiyong.EasySearchNews.adapter.RiQiAdapter;
import com.example.zhiyong.EasySearchNews.model.QianDaoDayItem;
import com.example.zhiyong.EasySearchNews.model.QianDaoItem;
import com.example.zhiyong.EasySearchNews.model.RiQi;
import com.example.zhiyong.EasySearchNews.utils.UtilTime;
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

public class QianDaoFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tv_mubiao_guanli;
    private RecyclerView day_recview;
    /**
     * Shared with riQiAdapter by reference, so initRiQi fills this list in place and then only has
     * to notify the adapter.
     */
    private List<RiQi> riQis = new ArrayList<>();
    private RiQiAdapter riQiAdapter;
    private LinearLayout layout_qd_ztg;
    private TextView tv_qd_ztg;
    private LinearLayout layout_qd_level;
    private TextView tv_qd_level;
    private LinearLayout layout_qd_hyd;
    private TextView tv_qd_hyd;
    private LinearLayout layout_qd_gxz;
    private TextView tv_qd_gxz;
    private XRecyclerView recyclerView;
    private QianDaoAdapter adapter;
    /**
     * A fresh dialog is assigned on every initData call, and each response handler dismisses
     * whatever dialog this field holds at that moment.
     */
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    private List<QianDaoDayItem> dayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_qiandao, container, false);
        initView();
        // Published through a static field so code outside this fragment can trigger refreshData,
        // which reruns initData on this instance.
        qianDaoF = new QianDaoF() {
            @Override
            public void refreshData() {
                initData();
            }
        };
        return view;
    }

    private void initView() {
        tv_mubiao_guanli = view.findViewById(R.id.tv_mubiao_guanli);
        tv_mubiao_guanli.setOnClickListener(this);

        day_recview = view.findViewById(R.id.day_recview);
        // Seven columns lay one week of dates out in a single row, matching the seven weekday
        // labels that initRiQi assigns by position.
        day_recview.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        riQiAdapter = new RiQiAdapter(getActivity(), riQis);
        day_recview.setAdapter(riQiAdapter);

        layout_qd_ztg = view.findViewById(R.id.layout_qd_ztg);
        layout_qd_ztg.setOnClickListener(this);
        tv_qd_ztg = view.findViewById(R.id.tv_qd_ztg);

        layout_qd_level = view.findViewById(R.id.layout_qd_level);
        layout_qd_level.setOnClickListener(this);
        tv_qd_level = view.findViewById(R.id.tv_qd_level);

        layout_qd_hyd = view.findViewById(R.id.layout_qd_hyd);
        layout_qd_hyd.setOnClickListener(this);
        tv_qd_hyd = view.findViewById(R.id.tv_qd_hyd);

        layout_qd_gxz = view.findViewById(R.id.layout_qd_gxz);
        layout_qd_gxz.setOnClickListener(this);
        tv_qd_gxz = view.findViewById(R.id.tv_qd_gxz);

        recyclerView = view.findViewById(R.id.qiandao_recyclerView);
        // list is declared further down, but field initializers run before onCreateView, so the
        // adapter receives the same non-null list the response handler later refills.
        adapter = new QianDaoAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshProgressStyle(22);//设置刷新样式
        recyclerView.setLoadingMoreProgressStyle(7);//设置加载更多的样式
        // Loading more is turned off and onLoadMore is empty, so pull-to-refresh is the only
        // gesture that loads data.
        recyclerView.setLoadingMoreEnabled(false);//永远不会加载更多

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // initData only enqueues the request, so initRiQi fills the date strip right away without
        // waiting for the server.
        initData();
        initRiQi();
    }

    private void initRiQi() {
        List<String> strList = UtilTime.set();
        for (int i = 0; i < strList.size(); i++) {
            String str = strList.get(i);
            // Each string must have at least three dash-separated parts, because the third part
            // becomes the day number; a string with fewer parts throws
            // ArrayIndexOutOfBoundsException.
            String[] strs = str.split("-");
            RiQi riQi = new RiQi();
            riQi.dateStr = strList.get(i);
            riQi.hao = strs[2];
            // The weekday label comes from the position in the list, not from the date itself:
            // index 0 is labelled 一 and index 6 is labelled 日, and any entry past index 6 keeps a
            // null xingqi.
            if (i == 0) {
                riQi.xingqi = "一";
            } else if (i == 1) {
                riQi.xingqi = "二";
            } else if (i == 2) {
                riQi.xingqi = "三";
            } else if (i == 3) {
                riQi.xingqi = "四";
            } else if (i == 4) {
                riQi.xingqi = "五";
            } else if (i == 5) {
                riQi.xingqi = "六";
            } else if (i == 6) {
                riQi.xingqi = "日";
            }
            riQis.add(riQi);
        }
        // One notify after the loop is enough because riQis was changed in place.
        riQiAdapter.notifyDataSetChanged();
    }

    private List<QianDaoItem> list = new ArrayList<>();

    private void initData() {
        // Because the dialog is cancelable, the back key only closes the dialog; the request still
        // completes and its handler still runs.
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);// 设置进度条是否不明确
        dialog.setCancelable(true);// 设置进度是否可以按退回键取消
        Map map = new HashMap<>();
        // If no mobile is stored, the request is sent with an empty string as the mobile.
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/Task/signList")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        // Clearing before parsing stops repeated refreshes from appending
                        // duplicate items.
                        list.clear();
                        Log.e("签到", response.toString());
                        JSONObject jsonObject = response.optJSONObject("data");
                        // optString returns an empty string for a missing key, so a missing
                        // counter shows as blank text.
                        tv_qd_ztg.setText(jsonObject.optString("candy"));
                        tv_qd_level.setText(jsonObject.optString("lv"));
                        tv_qd_hyd.setText(jsonObject.optString("active"));
                        tv_qd_gxz.setText(jsonObject.optString("contribution"));
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // If the response has no list array, the grid ends up empty, because the
                        // list was already cleared.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                QianDaoItem qianDaoItem = new QianDaoItem();
                                qianDaoItem.is_sign = object.optString("is_sign");
                                qianDaoItem.title = object.optString("title");
                                qianDaoItem.mid = object.optString("mid");
                                qianDaoItem.taskid = object.optString("taskid");
                                qianDaoItem.type_id = object.optString("type_id");
                                qianDaoItem.task_type = object.optString("task_type");
                                qianDaoItem.sign_type = object.optString("sign_type");
                                qianDaoItem.sign_time = object.optString("sign_time");
                                list.add(qianDaoItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // refreshComplete is called on both the success path and the failure path,
                        // so the pull-to-refresh indicator always stops.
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
        // Only the goal-management text has a case here; taps on the four counter layouts
        // registered in initView do nothing.
        switch (v.getId()) {
            case R.id.tv_mubiao_guanli:
                startActivity(new Intent(getActivity(), MuBiaoGuanLiActivity.class));
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    public static QianDaoF qianDaoF;

    /**
     * Clearing qianDaoF here means outside callers find null once the view is gone, instead of
     * reloading into views that were destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        qianDaoF = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jieshou(List<String> strList) {
    }

    /**
     * Callback type held in qianDaoF, whose implementation simply calls initData.
     */
    public interface QianDaoF {
        void refreshData();
    }
}
