/*
 * Collects a phone number and a message and submits them to a customer-service endpoint. Clicks on
 * the submit view go to onClick, which checks the input before submitData posts the two fields
 * asynchronously. On success a toast shows the server's "message" and the screen closes; on
 * failure the screen stays open with the input kept. The back area hides the soft keyboard before
 * finishing.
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

public class KeFuActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout relativeLayoutBackBtn;

    private EditText edit_phone,edit_liuyan;
    private TextView tv_submit;

    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);

        relativeLayoutBackBtn = findViewById(R.id.kefuBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                KeFuActivity.this.finish();
            }
        });

        edit_phone=findViewById(R.id.edit_phone);
        edit_liuyan=findViewById(R.id.edit_liuyan);

        tv_submit=findViewById(R.id.tv_submit);
        // The activity itself handles the submit click through its onClick switch.
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                String phone=edit_phone.getText().toString().trim();
                String liuyan=edit_liuyan.getText().toString().trim();
                // Only the length is checked: after trimming, "12345678901" (11 characters) passes
                // and "1234567890" (10) is rejected. The characters are not checked for digits.
                if(phone.length()!=11){
                    Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // After trimming, an empty message or one made only of spaces is rejected.
                if(liuyan.equals("")){
                    Toast.makeText(this, "请输入您的留言内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitData(phone,liuyan);
                break;
        }
    }

    /**
     * Shows a cancelable progress dialog and posts "mobile" and "con" to the service endpoint;
     * both callbacks dismiss the dialog.
     */
    private void submitData(String phone,String liuyan){
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url = "https://api.example/index.php/Api/My/addServes";


        Map<String, String> parameter = new HashMap<>();
        Intent intent                 = this.getIntent();
        Bundle bundle                 = intent.getExtras();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        String num = spf.getString("mobile","");
        // Sends the phone number the user typed, not the mobile value read from preferences above.
        parameter.put("mobile", phone);
        parameter.put("con", liuyan);

        mMyOkhttp.post()
                .url(url)
                .params(parameter)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("客服", response.toString());

                        Toast.makeText(KeFuActivity.this,response.optString("message"),Toast.LENGTH_SHORT).show();
                        // Closes only on success, so after a failure the user can correct the
                        // input and submit again.
                        KeFuActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(KeFuActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
