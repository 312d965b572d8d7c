/*
 * Shows the user's own exchange records in the same list layout as the task hall, under a
 * different title. It posts the stored mobile number to the send-log endpoint once on open. It
 * then turns each record into a TangGuoItem inside the shared list and notifies the adapter.
 * Fields are copied one by one here rather than through a factory.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.TangGuoAdapter;
import com.example.zhiyong.EasySearchNews.model.TangGuoItem;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//任务记录：自己兑换的任务和它们的状态
public class TaskRecordActivity extends BaseActivity {
    private TangGuoAdapter adapter;
    /**
     * This is the same instance passed to TangGuoAdapter, so it is refilled in place and never
     * reassigned.
     */
    private List<TangGuoItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ((TextView) findViewById(R.id.taskListTitleId)).setText("任务记录");
        findViewById(R.id.taskListBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.taskListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TangGuoAdapter(this, list);
        recyclerView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post().url(NetWorkUrl.TASKSENDLOG).params(map).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // Clearing before adding keeps the rows to exactly those in this reply.
                list.clear();
                // Here the records form the data array itself rather than a nested list. A missing
                // array leaves the list empty.
                JSONArray jsonArray = response.optJSONArray("data");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    TangGuoItem item = new TangGuoItem();
                    // The record's fields are stored under the item's own names: title goes to des
                    // and state goes to nums. The adapter shows them from those fields.
                    item.des = object.optString("title");
                    item.addtime = object.optString("addtime");
                    item.nums = object.optString("state");
                    list.add(item);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                // A failed request keeps whatever rows were there, which is none on the first
                // load.
                Toast.makeText(TaskRecordActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
