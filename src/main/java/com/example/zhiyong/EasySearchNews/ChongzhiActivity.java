/*
 * Shows what the giveCoint request returns for the "money" amount passed in the launching Intent,
 * and lets the user confirm it. onCreate binds the views and calls getData. On state "200",
 * getData fills the two account fields, the amount line, the description line and an image that
 * Glide loads from the returned url. The confirm button calls commitData, which posts the stored
 * mobile and the same amount to giveCointAdd and toasts the server's message. dialog, spf and
 * mMyOkhttp are not declared here and come from BaseActivity; both requests keep their
 * ProgressDialog in dialog.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChongzhiActivity extends BaseActivity {
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    ImageView imageView;
    RoundTextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        RelativeLayout relativeLayoutBackBtn = findViewById(R.id.chongzhiBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // textView1 to textView4 receive, in order, alipay_username, alipay_name, the money line
        // and the con line from getData.
        textView1 = findViewById(R.id.zhifubaozhanghaoID);
        textView2 = findViewById(R.id.zhifubaomingchengID);
        textView3 = findViewById(R.id.jine);
        textView4 = findViewById(R.id.chongzhimiaoshu);
        btn = findViewById(R.id.querenchongzhi);
        imageView = findViewById(R.id.erweimaID);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });

        // Loads once on create; commitData does not reload these views.
        getData();
    }

    public void commitData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        // The Intent must carry extras with "money": getExtras returns null when it has none, and
        // the getString call would then throw.
        map.put("money", getIntent().getExtras().getString("money"));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/User/giveCointAdd")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        // The reply is read as LogonDtoOut, and only its state and message are
                        // used. A reply without state makes the equals call throw. Every branch,
                        // "200", "400" or any other state, shows the same message toast.
                        LogonDtoOut backInfo = new Gson().fromJson(response.toString(), LogonDtoOut.class);
                        Log.e("登录dtoOut", response.toString());
                        /***服务器回调状态***/
                        if (backInfo.getState().equals("200")) {
                            Toast.makeText(ChongzhiActivity.this, backInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (backInfo.getState().equals("400")) {
                            Toast.makeText(ChongzhiActivity.this, backInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChongzhiActivity.this, backInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(ChongzhiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void getData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        // Only the amount is sent here, not the mobile.
        map.put("money", getIntent().getExtras().getString("money"));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/User/giveCoint")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        // State "200" requires a data object with a url; other states only toast
                        // the server's message.
                        ChongzhiDtoOut backInfo = new Gson().fromJson(response.toString(), ChongzhiDtoOut.class);
                        Log.e("登录dtoOut", response.toString());
                        /***服务器回调状态***/
                        if (backInfo.getState().equals("200")) {
                            textView1.setText(backInfo.getData().getAlipay_username());
                            textView2.setText(backInfo.getData().getAlipay_name());
                            // Amount and description get fixed prefixes, e.g. money "50" is shown
                            // as "充值金额: 50".
                            textView3.setText("充值金额: " + backInfo.getData().getMoney());
                            textView4.setText("充值说明: " + backInfo.getData().getCon());
                            // Glide ties the load to this activity's lifecycle.
                            Glide.with(ChongzhiActivity.this).load(backInfo.getData().getUrl().toString()).into(imageView);
                        } else if (backInfo.getState().equals("400")) {
                            Toast.makeText(ChongzhiActivity.this, backInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChongzhiActivity.this, backInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(ChongzhiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
