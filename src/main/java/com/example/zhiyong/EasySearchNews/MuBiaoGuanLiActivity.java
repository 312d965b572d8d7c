/*
 * Shows a pull-to-refresh list of targets fetched for the stored mobile number, split across two
 * tabs. initData posts to the target-list endpoint. On success it sorts every returned item into
 * jieshulist when its days field is exactly "0天" and into jinxlist otherwise. It then copies
 * whichever list matches the visible tab underline into list, the list handed to the adapter.
 * Tapping a tab calls clearColor, which swaps the cached list into view without a new request.
 * Tapping an item opens RiLiActivity with that item's mid and title.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.MuBiaoAdapter;
import com.example.zhiyong.EasySearchNews.model.MuBiaoItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MuBiaoGuanLiActivity extends BaseActivity  implements View.OnClickListener{
    RelativeLayout relativeLayoutBackBtn;
    private XRecyclerView recyclerView;
    /**
     * Rows the adapter displays. It is only cleared and refilled in place, each time followed by
     * notifyDataSetChanged, so the adapter keeps working on this same object.
     */
    private List<MuBiaoItem> list = new ArrayList<>();
    /**
     * Cache of items whose days value is anything other than "0天", rebuilt on each successful
     * load.
     */
    private List<MuBiaoItem> jinxlist = new ArrayList<>();
    /**
     * Cache of items whose days value is exactly "0天", rebuilt on each successful load.
     */
    private List<MuBiaoItem> jieshulist = new ArrayList<>();
    private MuBiaoAdapter adapter;

    private LinearLayout layout_jinxingzhong;
    private LinearLayout layout_yijieshu;
    private TextView tv_jinxingzhong;
    private TextView tv_yijieshu;
    /**
     * The visibility of the two underline views is the tab selection state; onSuccess reads
     * line_yijieshu to decide which cache to show.
     */
    private TextView line_jinxingzhong;
    private TextView line_yijieshu;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mubiao_guanli);
        relativeLayoutBackBtn = findViewById(R.id.mbglBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before closing so it does not stay on screen after the
                // activity finishes.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });
        recyclerView = findViewById(R.id.mubiao_guanli_recyclerView);
        // choose is the adapter's callback for an item tap; the mid and title extras are what
        // RiLiActivity receives.
        adapter = new MuBiaoAdapter(this,list) {
            @Override
            public void choose(String mid,String title) {
                startActivity(new Intent(MuBiaoGuanLiActivity.this,RiLiActivity.class).putExtra("mid", mid).putExtra("title",title));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Only pull-to-refresh is used, which is why onLoadMore below is left empty.
        recyclerView.setLoadingMoreEnabled(false);

        layout_jinxingzhong = findViewById(R.id.layout_jinxingzhong);
        layout_jinxingzhong.setOnClickListener(this);
        layout_yijieshu = findViewById(R.id.layout_yijieshu);
        layout_yijieshu.setOnClickListener(this);
        tv_jinxingzhong = findViewById(R.id.tv_jinxingzhong);
        tv_yijieshu = findViewById(R.id.tv_yijieshu);
        line_jinxingzhong = findViewById(R.id.line_jinxingzhong);
        line_yijieshu = findViewById(R.id.line_yijieshu);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The first load runs at once; later loads come from pull-to-refresh, and both go through
        // initData.
        initData();

    }

    private void initData() {

        // The dialog is cancelable, so it can be dismissed by the back key while the request is
        // still running; both callbacks dismiss it again when the response arrives.
        dialog = ProgressDialog.show(MuBiaoGuanLiActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> params = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        // The mobile number saved in the "first" preferences is the only request parameter; if
        // none is stored, an empty string is sent.
        params.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp
                .post()
                .url("https://api.example/index.php/Api/Task/targetList")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("目标管理", response.toString());
                        // All three lists are emptied before parsing so repeated refreshes do not
                        // duplicate items; if the response has no data array, the screen ends up
                        // empty.
                        list.clear();
                        jinxlist.clear();
                        jieshulist.clear();
                        JSONArray dataArray = response.optJSONArray("data");
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.optJSONObject(i);
                                MuBiaoItem item = new MuBiaoItem();
                                item.mid = dataObject.optString("mid");
                                item.des = dataObject.optString("des");
                                item.title = dataObject.optString("title");
                                item.con = dataObject.optString("con");
                                item.days = dataObject.optString("days");
                                item.url = dataObject.optString("url");
                                // Split rule: days "0天" goes to jieshulist, while "5天" or an empty
                                // string from a missing field goes to jinxlist. The comparison is
                                // exact, so "0 天" would not match.
                                if (dataObject.optString("days").equals("0天")){
                                    jieshulist.add(item);
                                }else {
                                    jinxlist.add(item);
                                }
                            }
                        }
                        // The tab chosen before the refresh is kept: if the yijieshu underline is
                        // visible only jieshulist is shown, otherwise jinxlist.
                        list.addAll(line_yijieshu.getVisibility() == View.VISIBLE ? jieshulist : jinxlist);
                        adapter.notifyDataSetChanged();
                        // Stops the pull-to-refresh indicator; the failure path does the same, so
                        // the header stops spinning on either outcome.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure the lists keep their previous contents, so the last loaded
                        // data stays on screen.
                        dialog.dismiss();
                        recyclerView.refreshComplete();
                        Toast.makeText(MuBiaoGuanLiActivity.this, "服务器链接失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the two tab containers are registered with this listener.
        switch (v.getId()) {
            case R.id.layout_jinxingzhong:
                clearColor(0);
                break;
            case R.id.layout_yijieshu:
                clearColor(1);
                break;
        }
    }

    /**
     * 切换选中标签的颜色并刷新对应列表
     */
    private void clearColor(int i){
        // Any value other than 0 selects the yijieshu tab. No request is made; the view is filled
        // from the lists built by the last successful load, so before the first response both tabs
        // show nothing.
        if (i == 0){
            tv_jinxingzhong.setTextColor(getResources().getColor(R.color.blue7caffb));
            tv_yijieshu.setTextColor(getResources().getColor(R.color.sousuo));
            line_jinxingzhong.setVisibility(View.VISIBLE);
            line_yijieshu.setVisibility(View.INVISIBLE);
            list.clear();
            list.addAll(jinxlist);
        }else {
            tv_jinxingzhong.setTextColor(getResources().getColor(R.color.sousuo));
            tv_yijieshu.setTextColor(getResources().getColor(R.color.blue7caffb));
            line_jinxingzhong.setVisibility(View.INVISIBLE);
            line_yijieshu.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(jieshulist);
        }
        adapter.notifyDataSetChanged();

    }

}
