/*
 * Shows the user's member level, current contribution value and a list of level entries from the
 * MyUserLv endpoint. onCreate binds the back button, two header TextViews and an XRecyclerView
 * backed by HuiYuanLeveAdapter over the list field, then calls initData. Pull-to-refresh calls
 * initData again. Each reply clears and refills that list in place, updates both headers, notifies
 * the adapter and ends the refresh animation, so the activity and the adapter keep sharing one
 * list object.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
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
import com.example.zhiyong.EasySearchNews.adapter.HuiYuanLeveAdapter;
import com.example.zhiyong.EasySearchNews.model.UserLvItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuiYuanLeveActivity extends BaseActivity {

    RelativeLayout relativeLayoutBackBtn;
    private XRecyclerView recyclerView;
    private HuiYuanLeveAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is only mutated and never reassigned.
     */
    private List<UserLvItem> list = new ArrayList<UserLvItem>();
    private TextView tv_leve_zhi;
    private TextView tv_dqgx_zhi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huiyuan_leve);

        relativeLayoutBackBtn=findViewById(R.id.hydjBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open soft keyboard before leaving the screen.
                InputMethodManager manager = ((InputMethodManager) getSystemService(HuiYuanLeveActivity.this.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });
        tv_leve_zhi = findViewById(R.id.tv_leve_zhi);
        tv_dqgx_zhi = findViewById(R.id.tv_dqgx_zhi);

        recyclerView =findViewById(R.id.leve_recyclerView);
        adapter =new HuiYuanLeveAdapter(this,list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);//设置进度条的样式
        recyclerView.setLoadingMoreProgressStyle(7);//设置加载更多的样式
        // Load-more is off, so refresh is the only reload path and onLoadMore stays empty.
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

        initData();
    }
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();

    /**
     * Shows a new cancelable progress dialog on every call and keeps it in the field for the
     * callbacks to dismiss. The mobile number comes from the "first" preferences file, and an
     * empty string is sent when none was stored.
     */
    private void initData(){

        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);// 设定显示Dialog显示进度方式 //false表示可明确进度 true表示不明确进度
        dialog.setCancelable(true);// 设定进度条是否可以按退回键取消  //true表示能够取消

        Map<String, String> maps = new HashMap<String, String>();
        Bundle extra = getIntent().getExtras();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        maps.put("mobile",spf.getString("mobile",""));


        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/MyUserLv")
                .params(maps)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("会员等级", response.toString());
                        // Clearing first means a reply without data shows an empty list instead of
                        // old entries.
                        list.clear();
                        JSONObject mDataDTO = response.optJSONObject("data");
                        // With no data object, the reply's message is toasted, the empty list is
                        // redrawn and the refresh spinner is stopped before returning; each exit
                        // from this callback ends the refresh.
                        if (mDataDTO == null) {
                            Toast.makeText(HuiYuanLeveActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                            return;
                        }


                        tv_leve_zhi.setText(mDataDTO.optString("lv_name"));

                        // Prefixed with a fixed label; e.g. contribution_value 120 shows the label
                        // followed by 120. A missing key leaves just the label, because optString
                        // falls back to an empty string.
                        tv_dqgx_zhi.setText("当前贡献值："+mDataDTO.optString("contribution_value"));

                        // A missing or non-array list skips the loop; otherwise each element
                        // becomes one UserLvItem with name, des and con copied as strings, kept in
                        // server order.
                        JSONArray jsonArray = mDataDTO.optJSONArray("list");
                        if(jsonArray!=null){
                            for (int i=0;i< jsonArray.length() ;i++)
                            {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                UserLvItem item = new UserLvItem();
                                item.name = jsonObject.optString("name");

                                item.des = jsonObject.optString("des");

                                item.con = jsonObject.optString("con");


                                list.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The status and error text are ignored; a fixed connection-failure toast
                        // is shown and the refresh indicator is still stopped.
                        dialog.dismiss();
                        recyclerView.refreshComplete();
                        Toast.makeText(HuiYuanLeveActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
