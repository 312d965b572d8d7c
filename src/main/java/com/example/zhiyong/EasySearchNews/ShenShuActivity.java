/*
 * Lets the user submit a complaint form with a title, phone number and content. onClick trims and
 * validates the three fields in order, showing a toast and stopping at the first one that fails;
 * only when all pass does submitData post them to the server. On a success response the server's
 * "message" is toasted and the screen closes, while on failure the form stays open with the user's
 * entries so they can try again.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShenShuActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout relativeLayoutBackBtn;
    private TextView tv_confirm_submit;
    private EditText ss_edit_title;
    private EditText ss_edit_phone;
    private EditText ss_edit_content;
    public MyOkHttp mMyOkhttp = new MyOkHttp(); //开源网络请求
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenshu);

        // The back button has its own listener; only the submit button is routed through this
        // class's onClick.
        relativeLayoutBackBtn = findViewById(R.id.shenshuBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });
        ss_edit_title = findViewById(R.id.ss_edit_title);
        ss_edit_phone = findViewById(R.id.ss_edit_phone);
        ss_edit_content = findViewById(R.id.ss_edit_content);
        tv_confirm_submit = findViewById(R.id.ss_tv_confirm_submit);
        tv_confirm_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button's id is handled; clicks from any other view given this listener
        // fall through and do nothing.
        switch (v.getId()) {
            case R.id.ss_tv_confirm_submit:
                String etTitle = ss_edit_title.getText().toString().trim();
                String etPhone = ss_edit_phone.getText().toString().trim();
                String etContent = ss_edit_content.getText().toString().trim();
                // Checks run title, phone, content, so the user sees one message at a time, for
                // the first empty or invalid field.
                if(etTitle.equals("")){
                    Toast.makeText(ShenShuActivity.this,"请输入申述标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(etPhone.length() != 11){
                    Toast.makeText(ShenShuActivity.this,"请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(etContent.equals("")){
                    Toast.makeText(ShenShuActivity.this,"请输入您需要申述的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitData(etTitle, etPhone, etContent);
                break;
        }
    }

    private void submitData(String etTitle, String etPhone, String etContent) {
        // Each valid submit shows a fresh spinner; both response callbacks dismiss it.
        dialog = ProgressDialog.show(this,  "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        // The server receives the phone typed in the form under "mobile" and the complaint body
        // under the key "con".
        map.put("mobile", etPhone);
        map.put("title", etTitle);
        map.put("con", etContent);
        mMyOkhttp.post().url("https://server.example/index.php/Api/Task/askAdd")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("买家订单交易点击申述", response.toString());
                        // The server's "message" field is shown as it is, and optString yields an
                        // empty toast if that field is absent; the screen closes on every success
                        // callback whatever the message says.
                        Toast.makeText(ShenShuActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, final String error_msg) {
                        dialog.dismiss();
                        // The activity stays open with the fields still filled, so the user can
                        // press submit again.
                        Toast.makeText(ShenShuActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
