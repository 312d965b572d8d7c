/*
 * Collects a feedback title, phone number and description, checks them, and posts them as form
 * parameters to a remote endpoint while a progress dialog is shown. onCreate binds the views and
 * wires the back button and the submit button. A submit click goes through onClick's checks into
 * submitData, whose asynchronous callbacks dismiss the dialog. On success they show the server's
 * message and close the screen; on failure they show a toast and leave the screen open.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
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

//意见反馈页面
public class FanKuiActivity extends BaseActivity implements View.OnClickListener{
    //返回按钮
    RelativeLayout relativeLayoutBackBtn;
    /**
     * Read only when submit is clicked, each trimmed of surrounding whitespace before it is
     * checked.
     */
    private EditText edit_title, edit_phone, edit_content;
    private TextView tv_confirm_submit;
    /**
     * Assigned anew on each submit and dismissed from the response callbacks, so the field has to
     * hold the dialog for the request in flight.
     */
    public ProgressDialog dialog;
    // 创建MyOkhttp对象
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    // 定义NetWorkUrl对象
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fankui);

        //获取返回按钮的id
        relativeLayoutBackBtn = findViewById(R.id.fankuiBackBtn);

        //返回按钮点击事件
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏开启的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The decor view's window token is used so the keyboard is hidden whichever field
                // has focus, and before finish() closes the screen.
                imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);

                //点击返回按钮，页面结束
                finish();
            }
        });

        edit_title = findViewById(R.id.edit_title);
        edit_phone = findViewById(R.id.edit_phone);
        edit_content = findViewById(R.id.edit_content);
        tv_confirm_submit = findViewById(R.id.tv_confirm_submit);

        // Submit clicks are routed to this activity's own onClick.
        tv_confirm_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button is registered with this listener, so other ids fall through and
        // nothing happens.
        if (id == R.id.tv_confirm_submit) {


            String title = edit_title.getText().toString().trim();
            String phone = edit_phone.getText().toString().trim();
            String content = edit_content.getText().toString().trim();

            // Checks run in order (title, phone, content), and the first failure shows its toast
            // and returns, so only one message appears per tap.
            if (title.equals("")) {
                Toast.makeText(this, "请输入问题相关标题", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the length is checked, after trimming: "138 0000 0000" is 13 characters and is
            // rejected, while any 11 characters pass, digits or not.
            if (phone.length() != 11) {
                Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (content.equals("")) {
                Toast.makeText(this, "请输入您需要反馈的相关问题", Toast.LENGTH_SHORT).show();
                return;
            }

            submitData(title, phone, content);
        }

    }

    private void submitData(String title, String phone, String content) {
        // The dialog is shown before the request is queued and can be cancelled with the back key
        // while it waits.
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);//设置进度条是否为不明确
        dialog.setCancelable(true);//设置进度条是否可以按退回键取消

        //接口地址
        NetWorkUrl netWorkUrl = this.netWorkUrl;
        Map<String, String> params = new HashMap<>();

        //1.获取意图对象
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        spf =this.getSharedPreferences("first",MODE_PRIVATE);
        spf.getString("mobile","");

        // All three values were trimmed in onClick before being passed here.
        params.put("mobile", "" + phone);//手机号
        params.put("title", "" + title);//标题
        params.put("con", "" + content);//反馈意见内容

        // The post is asynchronous; submitData returns at once, and the screen state changes only
        // in the callbacks below.
        mMyOkhttp.post().url("https://newsapp.example/index.php/Api/My/addQuestions").params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                Log.e("问题反馈", response.toString());
                // optString returns an empty string when the response has no "message" field. The
                // screen then closes whatever the server reported.
                Toast.makeText(FanKuiActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The inputs stay filled, so the user can tap submit again.
                dialog.dismiss();
                Toast.makeText(FanKuiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
