/*
 * Shows the user's makeup-sign card records. onCreate wires a RecyclerView to a CardJiLuAdapter
 * over a shared list and posts the stored mobile to REPCARDLIST once. On success it appends one
 * CardJiLuItem per array entry and refreshes the view. The progress dialog opened before the
 * request is dismissed in both callbacks.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.CardJiLuAdapter;
import com.example.zhiyong.EasySearchNews.model.CardJiLuItem;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//补签卡记录：补签卡的购买和使用
public class BuQianJiLuActivity extends BaseActivity {
    private CardJiLuAdapter adapter;
    /**
     * The adapter holds this same list, so adding rows here and calling notifyDataSetChanged is
     * enough to show them.
     */
    private List<CardJiLuItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buqian_jilu);
        findViewById(R.id.bqjlBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.bqjl_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardJiLuAdapter(this, list);
        recyclerView.setAdapter(adapter);
        dialog = ProgressDialog.show(this, "提示", "加载中");
        // "first" is the preferences file that LogonActivity fills after login; the mobile is read
        // from there.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // Empty string if no mobile was saved; the request is still sent.
        params.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post().url(NetWorkUrl.REPCARDLIST).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                JSONArray array = response.optJSONArray("data");
                // A missing or non-array data key makes optJSONArray return null, and the null
                // check then skips the loop, leaving the list empty. Any field missing from an
                // entry becomes an empty string through optString.
                for (int i = 0; array != null && i < array.length(); i++) {
                    CardJiLuItem item = new CardJiLuItem();
                    item.type = array.optJSONObject(i).optString("type");
                    item.des = array.optJSONObject(i).optString("des");
                    item.addtime = array.optJSONObject(i).optString("addtime");
                    list.add(item);
                }
                // A single refresh after all entries have been appended; the request runs once per
                // onCreate, so the list is not cleared first.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Only a toast is shown; the list stays as it was.
                dialog.dismiss();
                Toast.makeText(BuQianJiLuActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
