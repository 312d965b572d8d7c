/*
 * Shows the user's basic profile. onCreate posts the stored mobile to MYUSERINFO, maps the data
 * object with Gson into MyUserInfo and writes its fields into six TextViews. The lock field is
 * shown as text: "0" reads as normal and any other value as locked. A progress dialog covers the
 * request and is dismissed in both callbacks.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.model.MyUserInfo;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//基本资料：用户名、真实姓名、手机号、注册时间和账号状态
public class PersonInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        findViewById(R.id.personBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = ProgressDialog.show(this, "提示", "加载中");
        // The mobile that LogonActivity saved identifies the user.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post().url(NetWorkUrl.MYUSERINFO).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // Only the data object is mapped, so state and message are not checked. In the
                // lock mapping below, "0" becomes 正常 and any other value, such as "1", becomes
                // 已锁定.
                MyUserInfo info = new Gson().fromJson(response.optJSONObject("data").toString(), MyUserInfo.class);
                ((TextView) findViewById(R.id.person_tv_username)).setText(info.username);
                ((TextView) findViewById(R.id.person_tv_truename)).setText(info.truename);
                ((TextView) findViewById(R.id.person_tv_mobile)).setText(info.mobile);
                ((TextView) findViewById(R.id.person_tv_mobileid)).setText(info.mobileid);
                ((TextView) findViewById(R.id.person_tv_regdate)).setText(info.regdate);
                ((TextView) findViewById(R.id.person_tv_lock)).setText(info.lock.equals("0") ? "正常" : "已锁定");
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The profile views keep their layout text after a failure.
                dialog.dismiss();
                Toast.makeText(PersonInfoActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
