/*
 * Security settings menu with entries for changing the login password and the payment password.
 * onCreate reads "is_pwd" from the "first" preferences once. A value of "2" selects the title for
 * changing an existing payment password; anything else, including a missing key, selects the title
 * for setting one. onClick passes that title as the "title" extra to the payment password screen,
 * while the login password screen gets no extras.
 */
package com.example.zhiyong.EasySearchNews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;

public class SafetyCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    RelativeLayout relativeLayoutBackBtn;

    private RelativeLayout rlayout_login_pwd,rlayout_jiaoyi_pwd;

    /**
     * Computed only in onCreate, so a change to is_pwd made while this screen stays open is not
     * reflected until the screen is recreated.
     */
    private String title = "";
    //SharedPreferences  创建个新文件
    public SharedPreferences spf;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_center);
        //返回键点击事件
        relativeLayoutBackBtn = findViewById(R.id.safeBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 关闭软键盘
                 */
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard through the decor view's window token before closing the
                // screen.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });

        rlayout_login_pwd = findViewById(R.id.rlayout_login_pwd);
        rlayout_login_pwd.setOnClickListener(this);
        rlayout_jiaoyi_pwd = findViewById(R.id.rlayout_jiaoyi_pwd);
        rlayout_jiaoyi_pwd.setOnClickListener(this);

        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        String ispwd = spf.getString("is_pwd", "");

        if(ispwd.equals("2")){
            title = "修改支付密码";
        }else{
            title = "设置支付密码";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlayout_login_pwd:
                startActivity(new Intent(this ,ModifyLoginPasswordActivity.class));
                break;
            case R.id.rlayout_jiaoyi_pwd:
                Intent intent = new Intent(this , ModifyPaymentPasswordActivity.class);
                intent.putExtra("title",title);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
