/*
 * Shows either the user's comment list or like list, chosen by the "source" string extra:
 * "linearLayoutPinglunBtn" selects the comment title and COMMENTLIST endpoint, and any other value
 * selects the like title and PRAISELIST. onCreate wires a RecyclerView to an adapter built over
 * the data list. getListData then posts the stored mobile number, parses the reply with Gson into
 * CommentsPraiseDtoOut, appends its rows to that same list and asks the adapter to redraw.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewsCommentListActivity extends BaseActivity {
    RecyclerView recyclerView;
    NewsCommentListAdapter adapter;
    /**
     * Shared with the adapter, which is built over this list, so changing its contents and calling
     * notifyDataSetChanged is how rows appear.
     */
    List<CommentsPraiseDtoOut.DataBean> data=new ArrayList<CommentsPraiseDtoOut.DataBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment_list);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter=new NewsCommentListAdapter(R.layout.news_comment_list_layout,data);

        //返回键
        RelativeLayout relativeLayoutBackBtn= findViewById(R.id.xiaoxipinglunliebiaoBackBtn);//标题的返回按钮
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

        //标题名称
        TextView biaotiId=findViewById(R.id.biaotiId);
        // The launching intent must carry a "source" extra; the same extra also picks the endpoint
        // in getListData.
        String source=getIntent().getExtras().getString("source");
        if (source.equals("linearLayoutPinglunBtn")){
            biaotiId.setText("评论列表");
        }else{
            biaotiId.setText("点赞列表");
        }



        getListData();


    }


    /**
     * Each call appends the returned rows to data rather than replacing them, so calling it twice
     * shows the rows twice.
     */
    public void getListData(){
        //加载中
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);


        // Always overwritten by one of the two branches below.
        String requestUrl="";
        String source=getIntent().getExtras().getString("source");
        if (source.equals("linearLayoutPinglunBtn")){
            //给评论列表赋值
            requestUrl = netWorkUrl.COMMENTLIST;
        }else{
            //给点赞列表赋值
            requestUrl = netWorkUrl.PRAISELIST;
        }

        Map<String, String> dtoIn = new HashMap<>();
        //根据手机号请求列表
        spf=this.getSharedPreferences("first", Context.MODE_PRIVATE);
        dtoIn.put("mobile", spf.getString("mobile", ""));

        //发起post请求
        Log.e("评论详情dtoIn",dtoIn.toString());
        mMyOkhttp.post()
                .url(requestUrl)
                .params(dtoIn)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("评论详情",response.toString());
                        // Gson maps the JSON reply's fields onto CommentsPraiseDtoOut; state,
                        // message and the data rows are read from it below.
                        CommentsPraiseDtoOut commentDtoOut = new Gson().fromJson(response.toString(), CommentsPraiseDtoOut.class);
                        String state=commentDtoOut.getState();
                        if(state.equals(netWorkUrl.THEREQUESTISSUCCESSFUL)){
                            //对请求返回的数据做出的操作

                            data.addAll(commentDtoOut.getData());
                            // Redraws the whole list after the rows are appended.
                            adapter.notifyDataSetChanged();
                        }else if (state.equals(netWorkUrl.THEREQUESTFAILED)){
                            // The failed branch and the final else both show the server's message.
                            Toast.makeText(NewsCommentListActivity.this, commentDtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(NewsCommentListActivity.this, commentDtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Logged before the dialog is dismissed and the fixed connection-failure
                        // toast is shown.
                        Log.e("评论详情 error",error_msg.toString());
                        dialog.dismiss();
                        Toast.makeText(NewsCommentListActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
