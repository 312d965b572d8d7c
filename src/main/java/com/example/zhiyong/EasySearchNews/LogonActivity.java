/*
 * Login screen and launch entry point. onCreate first checks the "first" preferences for a
 * LoginTag and goes straight to MainActivity if one is stored; otherwise it shows the form. The
 * login button checks lengths only, and logon then posts the mobile and password to USERLOGIN and
 * maps the reply with Gson into LogonDtoOut. On state "200" it stores the user fields and LoginTag
 * before opening MainActivity. The other screens read the mobile from these same preferences.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.utils.GetDeviceId;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//登录页面，应用的启动页
public class LogonActivity extends BaseActivity {
    //手机号输入栏
    TextView telTextView;
    //密码输入栏
    TextView passwordTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same file name that every other screen reads the mobile from.
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        //已经登录过，直接进入主页
        if (!spf.getString("LoginTag", "").equals("")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returns before setContentView, so no views are built for an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_logon);
        telTextView = findViewById(R.id.logonTelId);
        passwordTextView = findViewById(R.id.logonPasswordId);
        //忘记密码
        findViewById(R.id.logonForgetId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogonActivity.this, ForgetActivity.class));
            }
        });
        //登录按钮
        findViewById(R.id.logonBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, and it must be exactly 11 characters; the characters
                // are not checked to be digits, and a 10-character entry is rejected.
                if (telTextView.getText().toString().length() != 11) {
                    Toast.makeText(LogonActivity.this, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (passwordTextView.getText().toString().length() < 6) {
                    // Reached when the password has fewer than 6 characters; there is no upper
                    // limit.
                    Toast.makeText(LogonActivity.this, "请正确输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Both checks passed; logon reads the two fields again for the request.
                    logon();
                }
            }
        });
    }

    private void logon() {
        dialog = ProgressDialog.show(this, "提示", "加载中...");
        dialog.setIndeterminate(true);
        // Being cancelable lets the back key dismiss the dialog, but the request keeps running and
        // its callbacks still act on the reply.
        dialog.setCancelable(true);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", telTextView.getText().toString());
        params.put("password", passwordTextView.getText().toString());
        mMyOkhttp.post().url(NetWorkUrl.USERLOGIN).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // The whole reply is mapped, so state, message and data come from a single parse.
                LogonDtoOut dtoOut = new Gson().fromJson(response.toString(), LogonDtoOut.class);
                // Any state other than "200" shows the server message and keeps the user on this
                // screen.
                if (!dtoOut.getState().equals("200")) {
                    Toast.makeText(LogonActivity.this, dtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                //保存登录信息，其他页面从这里读取
                LogonDtoOut.DataBean data = dtoOut.getData();
                SharedPreferences.Editor edit = spf.edit();
                edit.putString("mobile", data.getMobile());
                edit.putString("id", data.getId());
                edit.putString("username", data.getUsername());
                edit.putString("is_pwd", data.getIs_pwd());
                edit.putString("is_vip", data.getIs_vip());
                edit.putString("vip_name", data.getVip_name());
                edit.putString("lv", data.getLv());
                edit.putString("alipay_voucher", data.getAlipay_voucher());
                // The device id is taken at login time rather than from the server reply.
                edit.putString("DeviceId", GetDeviceId.getDeviceId(LogonActivity.this));
                // A non-empty LoginTag is what onCreate checks to skip this screen on the next
                // launch.
                edit.putString("LoginTag", "1");
                // commit writes synchronously, so the values are stored before MainActivity starts
                // and reads them.
                edit.commit();
                startActivity(new Intent(LogonActivity.this, MainActivity.class));
                // Finishing removes the login screen from the back stack.
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                Toast.makeText(LogonActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
