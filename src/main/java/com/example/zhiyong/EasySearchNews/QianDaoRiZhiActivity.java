/*
 * Completes today's sign-in for one task. The task id arrives as the "mid" intent extra and is
 * shown on screen. Each button press sends it, with the stored mobile, to ADDSIGN. The server
 * message is always shown, and the screen closes only when the reply state is "200", so after a
 * failed sign-in the user can press again.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//签到日志：签到类任务（type_id为1）在这里完成当天的签到
public class QianDaoRiZhiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandao_rizhi);
        // Null if the caller set no mid extra, in which case the label reads 编号：null.
        final String mid = getIntent().getStringExtra("mid");
        ((TextView) findViewById(R.id.qdrzMidId)).setText("编号：" + mid);
        findViewById(R.id.qdrzBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.qdrzBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press sends a new request; the modal progress dialog blocks further presses
                // until a reply arrives.
                sign(mid);
            }
        });
    }

    private void sign(String mid) {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        // Reads the mobile that LogonActivity saved in the "first" preferences file.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", spf.getString("mobile", ""));
        params.put("mid", mid);
        mMyOkhttp.post().url(NetWorkUrl.ADDSIGN).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // The server message is shown for success and failure alike.
                Toast.makeText(QianDaoRiZhiActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                // Only state "200" closes the screen; any other state leaves it open after the
                // toast.
                if (response.optString("state").equals("200")) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure keeps the screen open so the sign-in can be retried.
                dialog.dismiss();
                Toast.makeText(QianDaoRiZhiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
