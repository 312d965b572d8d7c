/*
 * Shows the signed-in user's trade orders in four tabs (buy 0, sell 1, in progress 2, ended 3) and
 * lets the user delist a sell order. Each tab tap, pull-to-refresh or delist success goes through
 * initData, which posts the stored mobile number to the tab's endpoint and rebuilds the shared
 * list the adapter draws from. cType holds the selected tab; onClick must set it before clearColor
 * starts the load, because responses for any other tab are thrown away. A static JiaoYiGuanLiA
 * hook, set in onCreate and cleared in onDestroy, lets other code trigger a delist or a reload.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.example.zhiyong.EasySearchNews.Fragment.JiaoYiFragment;
import com.example.zhiyong.EasySearchNews.adapter.JiaoYiGuanLiAdapter;
import com.example.zhiyong.EasySearchNews.model.JiaoYiItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiaoYiGuanLiActivity extends BaseActivity implements View.OnClickListener{

    //交易
    private LinearLayout layout_jygl_mai,layout_jygl_sale,layout_jygl_jxz,layout_jygl_yjs;
    /**
     * Tab labels, all reset to the plain color by clearColor before the selected one is
     * highlighted.
     */
    private TextView tv_jygl_mai,tv_jygl_sale,tv_jygl_jxz,tv_jygl_yjs;
    /**
     * Tab underlines; after clearColor with a tag of 0 to 3, only the selected tab's line is
     * visible.
     */
    private TextView line_jygl_mai,line_jygl_sale,line_jygl_jxz,line_jygl_yjs;

    private XRecyclerView recyclerView;
    private JiaoYiGuanLiAdapter adapter;
    /**
     * The same instance is handed to the adapter, so initData clears and refills it in place
     * rather than replacing it.
     */
    private List<JiaoYiItem> list = new ArrayList<>();
    /**
     * Replaced by every SaleUp or initData call; each response callback dismisses whatever dialog
     * this field holds when it arrives.
     */
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();

    private RelativeLayout relativeLayoutBackBtn;
    public MyOkHttp mMyOkhttp = new MyOkHttp();

    //买入0 卖出1 进行中2 已结束3
    private int cType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyi_guanli);

        relativeLayoutBackBtn = findViewById(R.id.jyglBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                JiaoYiGuanLiActivity.this.finish();
            }
        });

        recyclerView = findViewById(R.id.jy_guanli_recyclerView);
        // Tapping a row opens OrderDetailActivity with the row's order id and type as "id" and
        // "type" extras.
        adapter = new JiaoYiGuanLiAdapter(this, list) {
            @Override
            public void onChoose(String id,int type) {
                Intent intent = new Intent(JiaoYiGuanLiActivity.this,OrderDetailActivity.class);
                startActivity(intent.putExtra("id",id).putExtra("type",type));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingMoreEnabled(false); //不显示加载更多
        // Pull-to-refresh reloads whichever tab cType names; onLoadMore stays empty because
        // load-more is disabled just above.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(cType);
            }

            @Override
            public void onLoadMore() {

            }
        });

        layout_jygl_mai=findViewById(R.id.layout_jygl_mai);
        layout_jygl_mai.setOnClickListener(this);
        layout_jygl_sale=findViewById(R.id.layout_jygl_sale);
        layout_jygl_sale.setOnClickListener(this);
        layout_jygl_jxz=findViewById(R.id.layout_jygl_jxz);
        layout_jygl_jxz.setOnClickListener(this);
        layout_jygl_yjs=findViewById(R.id.layout_jygl_yjs);
        layout_jygl_yjs.setOnClickListener(this);

        tv_jygl_mai=findViewById(R.id.tv_jygl_mai);
        tv_jygl_sale=findViewById(R.id.tv_jygl_sale);
        tv_jygl_jxz=findViewById(R.id.tv_jygl_jxz);
        tv_jygl_yjs=findViewById(R.id.tv_jygl_yjs);

        line_jygl_mai=findViewById(R.id.line_jygl_mai);
        line_jygl_sale=findViewById(R.id.line_jygl_sale);
        line_jygl_jxz=findViewById(R.id.line_jygl_jxz);
        line_jygl_yjs=findViewById(R.id.line_jygl_yjs);


        // First load uses the buy endpoint, matching cType's starting value of 0.
        initData(0);

        // Publishes the static hook: xiajia passes an order id to SaleUp, and refresh reloads the
        // current tab.
        jiaoYiGuanLiA = new JiaoYiGuanLiA() {
            @Override
            public void xiajia(String order) {
                SaleUp(order);
            }

            @Override
            public void refresh() {
                initData(cType);
            }
        };
    }

    /**
     * Delists one order: posts the stored mobile number with orderid, then on success shows the
     * server's "message", reloads the current tab and refreshes the trading hall fragment if its
     * static instance exists.
     */
    private void SaleUp(String orderid){
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url = "https://api.example/index.php/Api/My/myOrderSaleUp";
        Map<String, String> parameter = new HashMap<>();
        // Mobile comes from the "first" preferences and is an empty string if it was never stored.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        String num = spf.getString("mobile","");
        parameter.put("mobile", num);
        parameter.put("orderid", orderid);
        mMyOkhttp.post()
                .url(url)
                .params(parameter)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("我的交易管理卖下架", response.toString());

                        Toast.makeText(JiaoYiGuanLiActivity.this,response.optString("message"),Toast.LENGTH_SHORT).show();
                        //刷新列表
                        initData(cType);
                        //刷新交易大厅
                        if(JiaoYiFragment.jiaoYiF != null){
                            JiaoYiFragment.jiaoYiF.refresh();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(JiaoYiGuanLiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads one tab. The type picks the endpoint, the stored mobile is the only parameter, and the
     * "data" array is mapped to JiaoYiItem objects in the shared list.
     */
    private void initData(int type){
        /**
         * 买入0 卖出1 进行中2 已结束3
         */
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url = "https://api.example/index.php/Api/My/myOrderBuy";
        // Any type outside 0 to 3 keeps the buy endpoint set on the line above.
        if(type == 0){
            url = "https://api.example/index.php/Api/My/myOrderBuy";
        }else if(type == 1){
            url = "https://api.example/index.php/Api/My/myOrderSale";
        }else if(type == 2){
            url = "https://api.example/index.php/Api/My/myOrderNow";
        }else if(type == 3){
            url = "https://api.example/index.php/Api/My/myOrderEnd";
        }

        Map<String, String> parameter = new HashMap<>();
        Intent intent                 = this.getIntent();
        Bundle bundle                 = intent.getExtras();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        String num = spf.getString("mobile","");
        parameter.put("mobile", num);


        // The callback keeps the tab this request was made for, so it can be compared with cType
        // when the response arrives.
        final int finalType = type;
        mMyOkhttp.post()
                .url(url)
                .params(parameter)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        if(finalType == 0) {
                            Log.e("我的交易管理买", response.toString());
                        }else if(finalType == 1){
                            Log.e("我的交易管理卖", response.toString());
                        }else if(finalType == 2){
                            Log.e("我的交易管理进行中", response.toString());
                        }else if(finalType == 3){
                            Log.e("我的交易管理已结束", response.toString());
                        }
                        // Drops stale responses. Example: the buy request (finalType 0) is still
                        // running when the user taps sell, so cType is 1. The buy response then
                        // returns here after dismissing the dialog and leaves the list and refresh
                        // state untouched.
                        if (finalType != cType) {
                            return;
                        }
                        // The list is cleared before parsing, so a response with no "data" array
                        // leaves the tab empty.
                        list.clear();

                        JSONArray json = response.optJSONArray("data");

                        if(json != null) {
                            for (int i = 0; i < json.length(); i ++) {
                                JSONObject item = json.optJSONObject(i);

                                JiaoYiItem jiaoyiItem = new JiaoYiItem();
                                jiaoyiItem.orderid = item.optString("orderid");
                                jiaoyiItem.username = item.optString("username");
                                jiaoyiItem.trans_num = item.optString("trans_num");
                                jiaoyiItem.trans_total = item.optString("trans_total");
                                // str defaults to 0, and is_state also yields 0 when the field is
                                // missing or not numeric.
                                jiaoyiItem.str = item.optInt("str",0);
                                jiaoyiItem.usd = item.optString("usd");
                                jiaoyiItem.url = item.optString("url");
                                jiaoyiItem.status = item.optString("status");
                                jiaoyiItem.is_state = item.optInt("is_state");
                                // Only the ended tab reads a service charge; every other tab
                                // stores an empty string.
                                if(finalType == 3) {
                                    jiaoyiItem.service_charge = item.optString("service_charge", "");
                                }else{
                                    jiaoyiItem.service_charge = "";
                                }

                                list.add(jiaoyiItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Stops the pull-to-refresh indicator. The failure path also calls this so
                        // the indicator does not keep spinning.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        recyclerView.refreshComplete();
                        Toast.makeText(JiaoYiGuanLiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each case sets cType before clearColor, so the response guard in initData accepts the
        // new tab's data.
        switch (v.getId()){
            case R.id.layout_jygl_mai:
                cType = 0;
                clearColor(cType);
                break;
            case R.id.layout_jygl_sale:
                cType = 1;
                clearColor(cType);
                break;
            case R.id.layout_jygl_jxz:
                cType = 2;
                clearColor(cType);
                break;
            case R.id.layout_jygl_yjs:
                cType = 3;
                clearColor(cType);
                break;

        }
    }

    /**
     * Non-null only while this activity is alive; other code can reach xiajia and refresh through
     * it.
     */
    public static JiaoYiGuanLiA jiaoYiGuanLiA;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the hook stops holders of the static reference from calling into this finished
        // activity.
        jiaoYiGuanLiA = null;
    }

    /**
     * The contract behind the static hook: xiajia delists the given order, refresh reloads the
     * current tab.
     */
    public interface  JiaoYiGuanLiA {
        void xiajia(String order);
        void refresh();
    }
    /**
     * Dims all four labels and hides all underlines, then highlights the tag's tab and loads it.
     * Tapping the tab already shown therefore reloads it too.
     */
    private void clearColor(int tag){
        tv_jygl_mai.setTextColor(getResources().getColor(R.color.sousuo));
        tv_jygl_sale.setTextColor(getResources().getColor(R.color.sousuo));
        tv_jygl_jxz.setTextColor(getResources().getColor(R.color.sousuo));
        tv_jygl_yjs.setTextColor(getResources().getColor(R.color.sousuo));

        line_jygl_mai.setVisibility(View.INVISIBLE);
        line_jygl_sale.setVisibility(View.INVISIBLE);
        line_jygl_jxz.setVisibility(View.INVISIBLE);
        line_jygl_yjs.setVisibility(View.INVISIBLE);

        // A tag outside 0 to 3 leaves every tab dimmed and loads nothing.
        if(tag == 0){
            tv_jygl_mai.setTextColor(getResources().getColor(R.color.blue7caffb));
            line_jygl_mai.setVisibility(View.VISIBLE);
            initData(0);
        }else if(tag == 1){
            tv_jygl_sale.setTextColor(getResources().getColor(R.color.blue7caffb));
            line_jygl_sale.setVisibility(View.VISIBLE);
            initData(1);
        }else if(tag == 2){
            tv_jygl_jxz.setTextColor(getResources().getColor(R.color.blue7caffb));
            line_jygl_jxz.setVisibility(View.VISIBLE);
            initData(2);
        }else if(tag == 3){
            tv_jygl_yjs.setTextColor(getResources().getColor(R.color.blue7caffb));
            line_jygl_yjs.setVisibility(View.VISIBLE);
            initData(3);
        }

    }

}
