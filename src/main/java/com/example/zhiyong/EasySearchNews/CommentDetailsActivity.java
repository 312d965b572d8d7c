/*
 * Shows one comment with its replies, and lets the user reply either to the comment or to a single
 * reply. onCreate binds the header views and the buttons, builds the reply list, and then calls
 * getListData. getListData posts userid and comment_id from the launching intent, plus the stored
 * mobile number, to the myComment endpoint. The response is parsed with Gson into
 * CommentDetailsDtoOut and kept in dtoOut. The bottom button reads dtoOut to open
 * ArticleCommentDialogActivity with status "1", while a child-view tap on a reply row opens it
 * with status "2" and that reply's own fields.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//评论详情页面
public class CommentDetailsActivity extends BaseActivity {
    RecyclerView recyclerView;
    CommentDetailsListAdapter adapter;
    /**
     * Shared with the adapter; getListData clears and refills it in place.
     */
    List<CommentDetailsDtoOut.DataBean.CommentListBean> data = new ArrayList<>();
    RelativeLayout backBtn;
    ImageView headImageView;
    TextView nameTextView;
    TextView timeTextView;
    TextView detailsTextView;
    RoundTextView bomBtn;
    /**
     * Null until the first response is parsed; the bottom button checks it before use.
     */
    CommentDetailsDtoOut dtoOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        backBtn = findViewById(R.id.pinglunxiangqingBackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headImageView = findViewById(R.id.yijipinglunheadImageView);
        nameTextView = findViewById(R.id.yijipinglunyonghumingTextView);
        timeTextView = findViewById(R.id.yijipinglunshijianTextView);
        detailsTextView = findViewById(R.id.yijipinglunneirong);
        //底部回复按钮事件
        bomBtn = findViewById(R.id.pinglunxiagnqingdibuhuifuId);
        bomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come before a response arrives, or when the response held no
                // data object.
                if (dtoOut == null || dtoOut.getData() == null) {
                    return;
                }
                Intent intent = new Intent(CommentDetailsActivity.this, ArticleCommentDialogActivity.class);
                intent.putExtra("userid", dtoOut.getData().getUserid().toString());
                // For the top-level comment the "username" extra is filled from the author's
                // mobile; for a reply it is filled from per.
                intent.putExtra("username", dtoOut.getData().getMobile().toString());
                intent.putExtra("comment_id", dtoOut.getData().getComment_id().toString());
                intent.putExtra("status", "1" .toString());//主动回复
                startActivity(intent);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentDetailsListAdapter(R.layout.comment_details_list_layout, data);
        //子项点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // position is used directly as an index into data, the same list the adapter
                // displays.
                CommentDetailsDtoOut.DataBean.CommentListBean listBean = data.get(position);
                Intent intent = new Intent(CommentDetailsActivity.this, ArticleCommentDialogActivity.class);
                intent.putExtra("userid", listBean.getUserid().toString());
                intent.putExtra("username", listBean.getPer().toString());
                intent.putExtra("comment_id", listBean.getComment_id().toString());
                intent.putExtra("status", "2" .toString());//被动回复
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // This replaces the layout manager set above. Because canScrollVertically returns false,
        // the list does not scroll by itself; nested scrolling is turned off on the next line as
        // well.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        getListData();
    }

    /**
     * Expects the launching intent to carry extras holding comment_id and userid; the request and
     * the UI update happen asynchronously.
     */
    public void getListData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Bundle bundle = getIntent().getExtras();

        String comment_id = bundle.getString("comment_id");
        String userid = bundle.getString("userid");
        Map<String, String> map = new HashMap<String, String>();
        spf = getSharedPreferences("first", Activity.MODE_PRIVATE);
        String mobileStr = spf.getString("mobile", "");
        map.put("userid", userid);
        map.put("comment_id", comment_id);
        map.put("mobile", mobileStr);
        Log.e("评论详情dtoIn", map.toString());
        mMyOkhttp.post()
                .url("https://news-api.example/index.php/Api/User/myComment")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("评论详情", response.toString());
                        dtoOut = new Gson().fromJson(response.toString(), CommentDetailsDtoOut.class);
                        // Only state "200" fills the header views and the reply list. "400" and
                        // any other state only show the server's message, and the views keep their
                        // previous contents.
                        if (dtoOut.getState().equals("200")) {
                            nameTextView.setText(dtoOut.getData().getMobile().toString());
                            timeTextView.setText(dtoOut.getData().getTimes().toString());
                            detailsTextView.setText(dtoOut.getData().getCon().toString());
                            // Clear and then addAll keep the adapter's list object the same, and
                            // stop a reload from duplicating replies.
                            data.clear();
                            data.addAll(dtoOut.getData().getComment_list());
                            adapter.notifyDataSetChanged();
                        } else if (dtoOut.getState().equals("400")) {
                            Toast.makeText(CommentDetailsActivity.this, dtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CommentDetailsActivity.this, dtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // dtoOut is left untouched here, so the bottom button keeps acting on
                        // whatever response was stored earlier, if any.
                        Log.e("评论详情 error", error.toString());
                        dialog.dismiss();
                        Toast.makeText(CommentDetailsActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
