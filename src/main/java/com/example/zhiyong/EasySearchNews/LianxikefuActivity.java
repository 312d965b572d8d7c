/*
 * Lists customer-service contact entries fetched from the server in a divided vertical list.
 * onCreate wires the adapter to the data list and calls getListData once. getListData posts with
 * no parameters, parses the reply with Gson into LianxikefuDtoOut, and on state "200" appends its
 * entries and notifies the adapter; any other state shows the server message. The back area simply
 * finishes the activity.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LianxikefuActivity extends BaseActivity {
    RecyclerView recyclerView;
    LianxikefuAdapter adapter;
    /**
     * Shared with the adapter; after a successful load it holds LianxikefuDtoOut.DataBean items.
     */
    List data =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianxikefu);

        recyclerView=findViewById(R.id.scrollView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //添加Android自带的分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each row inflates lianxikefu_layout and shows one entry's wx_one text.
        adapter=new LianxikefuAdapter(R.layout.lianxikefu_layout, data);


        RelativeLayout relativeLayout = findViewById(R.id.lianxikefuBackBtn);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView.setAdapter(adapter);
        getListData();
    }

    /**
     * Fetches the contact list; both callbacks dismiss the progress dialog before handling the
     * result.
     */
    public void getListData(){
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url = "https://api.example/index.php/Api/User/myServes";
        Intent intent                 = this.getIntent();
        Bundle bundle                 = intent.getExtras();
        // The request carries no parameters.
        mMyOkhttp.post()
                .url(url)
                .params(null)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        dialog.dismiss();
                        Log.e("评论详情", jsonObject.toString());
                        // Gson maps the JSON object to LianxikefuDtoOut; state is compared as a
                        // string, so "200" matches but a numeric 200 would be read as "200" only
                        // after Gson converts it.
                        LianxikefuDtoOut dtoOut = new Gson().fromJson(jsonObject.toString(), LianxikefuDtoOut.class);
                        if (dtoOut.getState().equals("200")) {
                            // Appends without clearing, so every extra call to getListData adds
                            // the entries again.
                            data.addAll(dtoOut.getData());
                            adapter.notifyDataSetChanged();
                        } else if (dtoOut.getState().equals("400")) {
                            Toast.makeText(LianxikefuActivity.this, dtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LianxikefuActivity.this, dtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, String error_msg) {
                        Log.e("评论详情 error", error_msg.toString());
                        dialog.dismiss();
                        Toast.makeText(LianxikefuActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
