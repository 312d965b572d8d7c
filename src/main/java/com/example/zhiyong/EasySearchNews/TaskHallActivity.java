/*
 * Shows the exchangeable tasks as a vertical list. The list is fetched once when the screen opens
 * by posting the stored mobile number to the task-list endpoint. The activity owns one list
 * instance and hands the same instance to the adapter, so the reply handler refills that list in
 * place and then tells the adapter to redraw.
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
import com.example.zhiyong.EasySearchNews.adapter.RenWuAdapter;
import com.example.zhiyong.EasySearchNews.model.RenWuItem;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//任务大厅：可以兑换的任务，点击打开任务详情
public class TaskHallActivity extends BaseActivity {
    private RenWuAdapter adapter;
    /**
     * The adapter reads this same object, so it is only ever cleared and refilled, never replaced.
     */
    private List<RenWuItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ((TextView) findViewById(R.id.taskListTitleId)).setText("任务大厅");
        findViewById(R.id.taskListBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.taskListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RenWuAdapter(this, list);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the request starts, so the reply can fill the list at any
        // time after this.
        initData();
    }

    private void initData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post().url(NetWorkUrl.TASKLIST).params(map).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // Clearing first means the list holds only the latest reply, with no duplicates
                // from an earlier load.
                list.clear();
                // The tasks sit under data.list in the reply. When that array is missing, the loop
                // body never runs and the list stays empty.
                JSONArray jsonArray = response.optJSONObject("data").optJSONArray("list");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    // RenWuItem.from turns each JSON object into one row.
                    list.add(RenWuItem.from(jsonArray.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                // On failure the list is left as it was, which is empty on the first load.
                Toast.makeText(TaskHallActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
