/*
 * Resets a password in two steps, using a phone number, a verification code and a new password
 * entered twice. The code button's handler posts the phone number, parses the reply into the
 * dtoOut field and, on state "200", starts the button's countdown. The submit handler checks the
 * inputs and requires dtoOut to be non-null, so a code reply must have arrived first. It then
 * posts all four values and closes the screen when the reply's state is "200". Both requests run
 * asynchronously behind the shared dialog field, which each callback dismisses.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//登录页面中的忘记密码页面
public class ForgetActivity extends BaseActivity {
    //点击获取验证码
    TimeButton tbGetValidateCode;
    //根布局
    LinearLayout linearLayout;
    //手机号输入栏
    TextView telTextView;
    //验证码输入栏
    TextView yanTextView;
    //第一次开始密码的输入
    TextView oneTextView;
    //确认密码的输入
    TextView twoTextView;
    //确定按钮
    TextView sureBtn;
    //验证码的数据类
    TestGetCodeDotOut dtoOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        //获取返回按钮的id
        RelativeLayout relativeLayoutBackBtn = findViewById(R.id.forgetBackBtn);
        //返回按钮点击事件
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏开启的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard before finishing, using the decor view's token so the focused
                // field does not matter.
                imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);
                //点击返回按钮，页面结束
                finish();
            }
        });

        linearLayout = findViewById(R.id.forgetLinearLayout);
        // Tapping the root layout outside any field hides the keyboard without leaving the screen.
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        //沉浸式状态栏
        immersionBar.transparentBar().init();

        //手机号输入栏
        telTextView = findViewById(R.id.forgetTelId);
        //验证码输入栏
        yanTextView = findViewById(R.id.forgetyanzhengmaId);
        //第一次开始密码的输入
        oneTextView = findViewById(R.id.forgetOneId);
        //确认密码的输入
        twoTextView = findViewById(R.id.forgetTwoId);
        //获取确定按钮的id
        sureBtn = findViewById(R.id.forgetBtnId);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure. The phone must be
                // exactly 11 characters and the code exactly 6, on untrimmed text. Each password
                // needs at least 6 characters, with no upper limit checked. The two passwords must
                // then match: "abc123" and "abc124" pass the length checks but fail here. Last,
                // dtoOut must be set.
                if(telTextView.getText().toString().length() != 11){
                    Toast.makeText(ForgetActivity.this,"请正确输入手机号码",Toast.LENGTH_SHORT).show();
                }else if(yanTextView.getText().toString().length() != 6){
                    Toast.makeText(ForgetActivity.this,"请正确输入验证码",Toast.LENGTH_SHORT).show();
                }else if(oneTextView.getText().toString().length() < 6){
                    Toast.makeText(ForgetActivity.this,"请正确输入密码(数字和英文6-20)",Toast.LENGTH_SHORT).show();
                }else if(twoTextView.getText().toString().length() < 6){
                    Toast.makeText(ForgetActivity.this,"请正确输入密码",Toast.LENGTH_SHORT).show();
                }else if(!oneTextView.getText().toString().equals(twoTextView.getText().toString())){
                    Toast.makeText(ForgetActivity.this,"密码和确认密码不一致",Toast.LENGTH_SHORT).show();
                }else if(dtoOut == null){
                    //验证码类为null，说明没有获取到验证码
                    Toast.makeText(ForgetActivity.this,"请获取验证码",Toast.LENGTH_SHORT).show();
                }else{
                    // The keyboard is hidden before the blocking dialog appears.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);
                    dialog = ProgressDialog.show(ForgetActivity.this, "提示", "加载中...");
                    dialog.setIndeterminate(true);//设置进度条是否为不明确
                    dialog.setCancelable(true);//设置进度条是否可以按退回键取消

                    //接口地址
                    NetWorkUrl netWorkUrl = ForgetActivity.this.netWorkUrl;
                    Map<String, String> params = new HashMap<>();
                    // Values are sent as typed, without trimming. The confirmation is sent
                    // alongside the password even though they were already checked to be equal.
                    params.put("mobile", "" + telTextView.getText().toString());//手机号
                    params.put("code", "" + yanTextView.getText().toString());//验证码
                    params.put("password", "" + oneTextView.getText().toString());//密码
                    params.put("password1", "" + twoTextView.getText().toString());//确认密码

                    //只记录参数名，不记录密码和验证码
                    Log.e("修改密码 --- dtoin",params.keySet().toString());
                    // Inside this anonymous listener, this refers to the listener, not the
                    // activity, so the request is tagged with the listener.
                    mMyOkhttp.post().url("https://newsapp.example/index.php/Api/User/forgetPwd").params(params).tag(this).enqueue(new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            dialog.dismiss();
                            Log.e("修改密码 --- dtoout",response.toString());
                            // This local has a different type and shadows the dtoOut field, so the
                            // field keeps the code request's reply.
                            RegisterDtoOut dtoOut = new Gson().fromJson(response.toString(),RegisterDtoOut.class);
                            // Only state "200" closes the screen. "400" and any other state show
                            // the server's message and leave the inputs for another try.
                            if(dtoOut.getState().equals("200")){
                                //请求到的状态吗为200,表示是从网络上正确读取到的数据
                                Toast.makeText(ForgetActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                //修改成功，页面结束
                                finish();
                            }else if(dtoOut.getState().equals("400")){
                                //请求到的状态吗为400,表示是从网络上错误读取到的数据
                                Toast.makeText(ForgetActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                            }else{
                                //请求到的状态吗为其他,表示是从网络上错误读取到的数据
                                Toast.makeText(ForgetActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // The screen stays open after a failed request, with every field still
                            // filled.
                            dialog.dismiss();
                            Toast.makeText(ForgetActivity.this, "服务器链接失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        //验证码获取按钮
        tbGetValidateCode = findViewById(R.id.forgetTimebtnid);
        // The button gets the saved state before its texts and length (60 * 1000 = 60000) are set.
        tbGetValidateCode.onCreate(savedInstanceState);
        //设置按钮显示文本
        tbGetValidateCode.setTextAfter("秒").setTextBefore("发送验证码").setLength(60 * 1000);//设置倒计时时间
        //设置按钮点击事件
        tbGetValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号是否正确，只有手机号为11位数的时候，才进入获取流程
                if(telTextView.getText().toString().length() == 11){
                    dialog = ProgressDialog.show(ForgetActivity.this, "提示", "加载中...");
                    dialog.setIndeterminate(true);//设置进度条是否为不明确
                    dialog.setCancelable(true);//设置进度条是否可以按退回键取消

                    //接口地址
                    NetWorkUrl netWorkUrl = ForgetActivity.this.netWorkUrl;
                    //传输数据
                    Map<String, String> params = new HashMap<>();
                    // Only the phone number is sent for the code request.
                    params.put("mobile", "" + telTextView.getText().toString());
                    //发送消息
                    mMyOkhttp.post().url("https://newsapp.example/index.php/Api/User/verifyCode").params(params).tag(this).enqueue(new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            dialog.dismiss();
                            Log.e("获取验证码",response.toString());
                            //创建gson对象
                            dtoOut = new Gson().fromJson(response.toString(), TestGetCodeDotOut.class);
                            // Only state "200" starts the countdown; other states just show the
                            // server's message.
                            if(dtoOut.getState().equals("200")){
                                //请求到的状态吗为200,表示是从网络上正确读取到的数据
                                Toast.makeText(ForgetActivity.this, dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                //开始倒计时
                                tbGetValidateCode.start();
                            }else if(dtoOut.getState().equals("400")){
                                //请求到的状态吗为400,表示是从网络上错误读取到的数据
                                Toast.makeText(ForgetActivity.this, dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                            }else{
                                //请求到的状态吗为其他,表示是从网络上错误读取到的数据
                                Toast.makeText(ForgetActivity.this, dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // A failed request only dismisses the dialog, shows no message and
                            // leaves dtoOut as it was, null if no reply has come yet.
                            dialog.dismiss();
                        }
                    });
                }else{
                    Toast.makeText(ForgetActivity.this, "请正确输入手机号码",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
