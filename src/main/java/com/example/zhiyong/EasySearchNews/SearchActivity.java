/*
 * Searches news by keyword. The button trims the input and either prompts for text or calls
 * search, which posts the stored mobile and the key to USERSEARCH. The HomeModel reply, mapped
 * with Gson, replaces the shown results on state "200"; any other state clears them and shows the
 * server message. The data list is shared with a MultipleItemQuickAdapter, and tapping a child
 * view of a result opens VideoDetailActivity with that entry's id and classid.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.model.HomeModel;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//首页的搜索页面：按关键字搜索新闻
public class SearchActivity extends BaseActivity {
    EditText searchEditText;
    MultipleItemQuickAdapter adapter;
    /**
     * Backs the adapter, and positions from click callbacks index into this list.
     */
    List<HomeModel.DataBean.NewsListBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.searchBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText = findViewById(R.id.searchEditId);
        RecyclerView recyclerView = findViewById(R.id.searchRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultipleItemQuickAdapter(data);
        recyclerView.setAdapter(adapter);
        //点击搜索结果，和首页一样打开新闻详情
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, VideoDetailActivity.class);
                // The position indexes data directly, so it is only correct while data matches
                // what the adapter shows.
                intent.putExtra("articleID", data.get(position).getId());
                intent.putExtra("classid", data.get(position).getClassid());
                startActivity(intent);
            }
        });
        findViewById(R.id.searchBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only whitespace counts as empty; for example, "  " trims to "" and
                // shows the prompt.
                if (searchEditText.getText().toString().trim().equals("")) {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed text is sent, so " news " searches for "news".
                    search(searchEditText.getText().toString().trim());
                }
            }
        });
    }

    private void search(String key) {
        dialog = ProgressDialog.show(this, "提示", "加载中...");
        // The mobile comes from the "first" preferences file that LogonActivity fills.
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", spf.getString("mobile", ""));
        params.put("key", key);
        mMyOkhttp.post().url(NetWorkUrl.USERSEARCH).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // The whole reply is mapped, so state and message can be checked before data is
                // read.
                HomeModel dto = new Gson().fromJson(response.toString(), HomeModel.class);
                // Cleared before the state is checked, so a failed search shows no stale results
                // from the previous search.
                data.clear();
                if (dto.getState().equals("200")) {
                    data.addAll(dto.getData().getNews_list());
                } else {
                    Toast.makeText(SearchActivity.this, dto.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches, so the cleared or refilled list is shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                // Unlike a reply with a state other than "200", a transport failure leaves the
                // previous results in place.
                Toast.makeText(SearchActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
