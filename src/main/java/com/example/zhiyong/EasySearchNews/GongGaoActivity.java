/*
 * Shows a pull-to-refresh list of notices, fetched by a POST request that carries the stored
 * mobile number. onCreate wires the back button, attaches a GongGaoAdapter over the list field to
 * the XRecyclerView, and loads once; each pull-down refresh calls initData again. initData shows a
 * progress dialog and posts the request. Its success handler rebuilds the list from the "data"
 * array; both handlers dismiss the dialog and end the refresh indicator.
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
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.GongGaoAdapter;
import com.example.zhiyong.EasySearchNews.model.GongGaoItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//公告列表
public class GongGaoActivity extends BaseActivity {

    /**
     * Closes the screen after hiding the soft keyboard.
     */
    RelativeLayout relativeLayoutBackBtn;

    private XRecyclerView recyclerView;
    /**
     * Given to the adapter in onCreate; later it is only cleared and refilled, never reassigned.
     */
    private List<GongGaoItem> list=new ArrayList<>();
    private GongGaoAdapter adapter;

    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl=new NetWorkUrl();
    public MyOkHttp mMyOkhttp=new MyOkHttp();


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggao);

        relativeLayoutBackBtn=findViewById(R.id.ggBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any open keyboard using this window's token before finishing.
                InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });

        recyclerView=findViewById(R.id.gg_recyclerView);
        adapter=new GongGaoAdapter(this,list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Load-more is off, so the empty onLoadMore is not used and pull-down refresh is the only
        // reload path.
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

        // First load; refresh reuses the same method.
        initData();
    }

    private void initData() {

        // A fresh dialog per call, stored in the field the handlers dismiss.
        dialog =ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String,String> actInfoMap=new HashMap<>();
        Bundle extras=getIntent().getExtras();

        // Uses the "first" preference file; with no stored "mobile", an empty string is posted.
        spf=getSharedPreferences("first",MODE_PRIVATE);

        actInfoMap.put("mobile",spf.getString("mobile",""));

        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/companyList")
                .params(actInfoMap)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        dialog.dismiss();

                        Log.e("公告",response.toString());

                        // Cleared before parsing so a refresh replaces the rows. An absent "data"
                        // array results in an empty list; 4 returned objects produce 4 rows.
                        list.clear();

                        JSONArray array=response.optJSONArray("data");
                        if(array!=null)
                        {
                            for(int i=0;i<array.length();i++)
                            {
                                JSONObject object=array.optJSONObject(i);
                                GongGaoItem item=new GongGaoItem();
                                // Notices use "newid", not "id", as their key; optString returns
                                // "" for any missing field.
                                item.newid=object.optString("newid");
                                item.title=object.optString("title");
                                // The full content is stored with each row, in addition to its
                                // title.
                                item.content=object.optString("content");

                                list.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Stops the pull-down indicator after the adapter is notified.
                        recyclerView.refreshComplete();

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        dialog.dismiss();
                        // Also ends the refresh on failure, so the list does not stay in its
                        // loading state; the previous rows remain.
                        recyclerView.refreshComplete();
                        Toast.makeText(GongGaoActivity.this,"服务器链接失败",Toast.LENGTH_SHORT).show();

                    }

                });
    }
}
