/*
 * Shows a candy total and a pull-to-refresh list of candy detail entries for the mobile number
 * saved in the "first" SharedPreferences. onCreate wires the back button, the total text view and
 * the list, then loads once; each pull-down refresh reloads. The response carries an object under
 * "data" whose "candy" string fills the total and whose "list" array becomes the rows. dialog, spf
 * and mMyOkhttp are not declared in this class, so they are fields inherited from BaseActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.TangGuoAdapter;
import com.example.zhiyong.EasySearchNews.model.TangGuoItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TangGuoActivity extends BaseActivity {
    RelativeLayout relativeLayoutBackBtn;
    private XRecyclerView recyclerView;
    private TangGuoAdapter adapter;
    private List<TangGuoItem> list = new ArrayList<>();
    /**
     * Holds the total from the latest response that contained "data"; a response without "data"
     * leaves the previous total on screen.
     */
    private TextView tv_tg_zhi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tangguo);

        relativeLayoutBackBtn = findViewById(R.id.tgdBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });
        tv_tg_zhi = findViewById(R.id.tv_tg_zhi);
        recyclerView = findViewById(R.id.tg_recyclerView);
        adapter = new TangGuoAdapter(TangGuoActivity.this, list);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Only refresh is used, so onLoadMore below stays empty.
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
        // First load at creation; later loads come from the refresh listener.
        initData();
    }

    private void initData() {
        dialog = ProgressDialog.show(this,  "提示", "加载中");
        dialog.setIndeterminate(true);
        // The user can dismiss the spinner with back, but the request keeps running and its
        // callbacks still call dismiss.
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        // An empty string is sent when no mobile has been stored.
        String mobile = spf.getString("mobile", "");
        map.put("mobile", mobile);
        mMyOkhttp.post().url("https://server.example/index.php/Api/My/candyDetail")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("糖果明细", response.toString());
                        // Cleared first, so a response without "data" or "list" ends with no rows,
                        // while the total text is only touched when "data" exists.
                        list.clear();
                        // Here "data" is an object, not an array:
                        // {"data":{"candy":"12","list":[{"addtime":"t","des":"d","nums":"3"}]}}
                        // sets the total to "12" and adds one row.
                        JSONObject resultMain = response.optJSONObject("data");
                        if (resultMain != null) {
                            // optString returns an empty string when "candy" is missing, which
                            // blanks the total.
                            tv_tg_zhi.setText(resultMain.optString("candy"));
                            JSONArray resultMain1 = resultMain.optJSONArray("list");
                            if (resultMain1 != null) {
                                for (int index = 0; index < resultMain1.length(); index++) {
                                    JSONObject result = resultMain1.optJSONObject(index);
                                    TangGuoItem myItem = new TangGuoItem();
                                    // Each row copies addtime, des and nums as strings; missing
                                    // keys become empty strings.
                                    myItem.addtime = result.optString("addtime");

                                    myItem.des = result.optString("des");
                                    myItem.nums = result.optString("nums");
                                    list.add(myItem);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Stops the refresh header animation; the failure path does the same.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, final String error_msg) {
                        dialog.dismiss();
                        // On failure both the old rows and the old total stay on screen.
                        recyclerView.refreshComplete();
                        Toast.makeText(TangGuoActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
