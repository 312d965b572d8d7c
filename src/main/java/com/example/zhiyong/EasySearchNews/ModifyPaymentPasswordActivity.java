/*
 * Changes the payment password in the same two steps as the login-password screen. The timer
 * button requests a verification code for the entered phone number and stores the parsed reply.
 * The confirm button checks the form and posts it to the edit-password endpoint. The screen
 * heading comes from the "title" extra of the launching intent. Both requests share the inherited
 * mMyOkhttp client and dialog field, and every callback dismisses the progress dialog before
 * acting on the result.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPaymentPasswordActivity extends BaseActivity {

    ScrollView zhifuScrollView;

    TextView telTextView;
    TextView yanTextView;
    TextView oneTextView;
    TextView twoTextView;

    TextView sureBtn;

    TimeButton tbGetValidateCode;

    /**
     * Null until a code request's success callback parses a reply; the confirm handler treats null
     * as "no code requested yet".
     */
    TestGetCodeDotOut dtoOut;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_payment_password);

        // Reads the heading text from the launching intent's extras under the "title" key and
        // shows it in the title view.
        String title = getIntent().getExtras().getString("title");

        TextView textView = findViewById(R.id.changePayTitleTextViewId);
        textView.setText(title);

        RelativeLayout rl_changePayBackBtn = findViewById(R.id.zhifuBackBtn);
        rl_changePayBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before closing the screen so it does not remain over the
                // previous activity.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                ModifyPaymentPasswordActivity.this.finish();
            }
        });


        // Tapping the scroll view's background only dismisses the keyboard.
        zhifuScrollView = findViewById(R.id.zhifuScrollView);
        zhifuScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            }
        });

        telTextView = findViewById(R.id.telZhifuTextViewID);
        yanTextView = findViewById(R.id.zhifuyanzhengmaId);
        oneTextView = findViewById(R.id.zhifuPasswordOneId);
        twoTextView = findViewById(R.id.zhifuPasswordTwoId);
        sureBtn = findViewById(R.id.zhifuBtnId);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows a toast and returns without
                // sending anything.
                if (telTextView.getText().toString().length()!=11) {
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"请正确输入手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (yanTextView.getText().toString().length()!=6) {
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"请正确输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The payment password must be exactly 6 characters in both fields, unlike the
                // login password's minimum of 6. For example, 5 or 7 characters stop here. Only
                // the length is checked, not whether the characters are digits.
                if(oneTextView.getText().toString().length()!=6) {
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"请正确输入支付密码(6位数字数字)",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (twoTextView.getText().toString().length()!=6) {
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"请正确输入支付密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entries must match exactly; e.g. "123456" and "123457" are rejected here.
                if (!oneTextView.getText().toString().equals(twoTextView.getText().toString())) {
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Requires a parsed code reply. Any successful code response sets it, so the
                // entered code is checked only by the server.
                if (dtoOut==null) {
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"请获取验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                // Writes the inherited dialog field shared with the code request; the response
                // callbacks dismiss whatever it holds at that moment.
                dialog = ProgressDialog.show(ModifyPaymentPasswordActivity.this, "提示", "加载中...");
                // 设置可以取消dialog
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);



                // POST parameters; the confirmation entry goes under "password2" here rather than
                // the login screen's "password1".
                Map<String,String> dtoin = new HashMap<>();
                dtoin.put("mobile",telTextView.getText().toString());
                dtoin.put("code",yanTextView.getText().toString());
                dtoin.put("password",oneTextView.getText().toString());
                dtoin.put("password2",twoTextView.getText().toString());

                // Only key names are logged, keeping the password values out of the log.
                Log.e("修改密码 --- dtoin",dtoin.keySet().toString());

                mMyOkhttp.post()
                        .url("https://api.example/index.php/Api/User/editPwd")//地址
                        .params(dtoin)
                        .tag(this)
                        .enqueue(new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                dialog.dismiss();
                                Log.e("修改密码 --- dtoout",response.toString());

                                Gson gson = new Gson();
                                // The response body is parsed into RegisterDtoOut, and its state
                                // is matched as a string.
                                RegisterDtoOut registerDtoOut = gson.fromJson(response.toString(),RegisterDtoOut.class);

                                // All states display the server message; only "200" also finishes
                                // the activity, leaving the form in place otherwise.
                                if (registerDtoOut.getState().equals("200")) {
                                    Toast.makeText(ModifyPaymentPasswordActivity.this,registerDtoOut.getMessage(),Toast.LENGTH_SHORT).show();

                                    ModifyPaymentPasswordActivity.this.finish();
                                } else if (registerDtoOut.getState().equals("400")) {
                                    Toast.makeText(ModifyPaymentPasswordActivity.this,registerDtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ModifyPaymentPasswordActivity.this,registerDtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, String error) {
                                // Request failure: the dialog closes, a generic connection error
                                // is shown, and the inputs are kept.
                                dialog.dismiss();
                                Toast.makeText(ModifyPaymentPasswordActivity.this,"服务器链接失败",Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });

        tbGetValidateCode = findViewById(R.id.zhifuTimebtnid);
        tbGetValidateCode.onCreate(savedInstanceState);
        // Idle label and suffix for the countdown, with a length of 60 * 1000 ms, which is 60
        // seconds.
        tbGetValidateCode.setTextAfter("秒").setTextBefore("发送验证码").setLength(60 * 1000);

        tbGetValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same 11-character check as the confirm handler; other lengths only show a toast.
                if (telTextView.getText().toString().length() == 11) {

                    dialog = ProgressDialog.show(ModifyPaymentPasswordActivity.this,"提示","加载中...");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(true);

                    Map<String,String> dtoin = new HashMap<>();
                    dtoin.put("mobile",telTextView.getText().toString());


                    mMyOkhttp.post()
                            .url("https://api.example/index.php/Api/User/verifyCode")
                            .params(dtoin)
                            .tag(this)
                            .enqueue(new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    dialog.dismiss();
                                    Log.e("获取验证码",response.toString());
                                    Gson gson = new Gson();
                                    // Replaced on every successful reply regardless of state, so
                                    // after any answer the confirm check sees a non-null value.
                                    dtoOut = gson.fromJson(response.toString(),TestGetCodeDotOut.class);

                                    if(dtoOut.getState().equals("200")) {
                                        Toast.makeText(ModifyPaymentPasswordActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                        // The countdown begins only for state "200"; other states
                                        // just show the server's message.
                                        tbGetValidateCode.start();
                                    } else if (dtoOut.getState().equals("400")) {
                                        Toast.makeText(ModifyPaymentPasswordActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ModifyPaymentPasswordActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onFailure(int statusCode, String error) {
                                    dialog.dismiss();
                                    Toast.makeText(ModifyPaymentPasswordActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(ModifyPaymentPasswordActivity.this, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }
}
