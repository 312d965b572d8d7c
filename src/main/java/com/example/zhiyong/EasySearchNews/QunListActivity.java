/*
 * Lists the official groups. onCreate binds a RecyclerView to a QunAdapter over a list and posts
 * the stored mobile to QQLIST once. On success it appends one QunItem per data entry, carrying
 * only its title, and then refreshes the view. A progress dialog covers the request, and both
 * callbacks dismiss it.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.QunAdapter;
import com.example.zhiyong.EasySearchNews.model.QunItem;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//官方群列表
public class QunListActivity extends BaseActivity {
    private QunAdapter adapter;
    /**
     * The adapter shares this list, so adding to it here and then notifying is how rows appear.
     */
    private List<QunItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_list);
        findViewById(R.id.qunBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.qun_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QunAdapter(this, list);
        recyclerView.setAdapter(adapter);
        dialog = ProgressDialog.show(this, "提示", "加载中");
        spf = getSharedPreferences("first", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // Empty string if no mobile was saved by LogonActivity; the request is still sent.
        params.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post().url(NetWorkUrl.QQLIST).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                JSONArray array = response.optJSONArray("data");
                // With no data array, optJSONArray returns null and the loop runs zero times,
                // which shows an empty list.
                for (int i = 0; array != null && i < array.length(); i++) {
                    QunItem item = new QunItem();
                    // Only the title is read and other keys of the entry are ignored; a missing
                    // title becomes an empty string.
                    item.title = array.optJSONObject(i).optString("title");
                    list.add(item);
                }
                // One full refresh after all entries have been added.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                // The list stays empty after a failure.
                Toast.makeText(QunListActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
