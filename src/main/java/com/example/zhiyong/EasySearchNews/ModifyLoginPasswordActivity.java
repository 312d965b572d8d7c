/*
 * Lets a user reset the login password in two steps against a remote API. The timer button posts
 * the phone number to the verification-code endpoint and keeps the parsed reply in dtoOut. The
 * confirm button checks the form locally, then posts phone, code and both password entries to the
 * password-reset endpoint. Both requests use the mMyOkhttp client and the dialog field inherited
 * from BaseActivity: each shows a cancelable progress dialog, and its callbacks dismiss it.
 * Submission is refused until a code request has returned a parsed reply, so the code must be
 * requested first.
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

public class ModifyLoginPasswordActivity extends BaseActivity {

    /**
     * Root layout; tapping its empty space only hides the soft keyboard.
     */
    LinearLayout linearLayout;

    TextView telTextView;
    TextView yanTextView;
    TextView oneTextView;
    TextView twoTextView;
    TextView sureBtn;

    /**
     * Parsed reply of the last code request. It stays null until a code request's success callback
     * runs, and the confirm handler reads null as "no code requested yet".
     */
    TestGetCodeDotOut dtoOut;

    /**
     * Countdown button that triggers the code request; its countdown is started only when the
     * server answers with state "200".
     */
    TimeButton tbGetValidateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_password);

        RelativeLayout rl_modiviyBackBtn = findViewById(R.id.modifyBackBtn);
        rl_modiviyBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard using the decor view's window token before finishing, so
                // it does not stay over the previous screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });

        linearLayout = findViewById(R.id.motifyLinearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            }
        });


        telTextView = findViewById(R.id.telMotifyTextViewID);
        yanTextView = findViewById(R.id.modifyyanzhengmaId);
        oneTextView = findViewById(R.id.modifyPasswordOneId);
        twoTextView = findViewById(R.id.modifyPasswordTwoId);
        sureBtn = findViewById(R.id.modifyBtnId);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, and the first failure shows a toast and returns before any
                // request is sent. For example, a 10-character number stops here before the code
                // or passwords are looked at. Only the length is checked, not whether the
                // characters are digits.
                if (telTextView.getText().toString().length()!=11) {
                    Toast.makeText(ModifyLoginPasswordActivity.this,"请正确输入手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (yanTextView.getText().toString().length()!=6) {
                    Toast.makeText(ModifyLoginPasswordActivity.this,"请正确输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both entries need at least 6 characters; no upper length limit is enforced by
                // this code.
                if (oneTextView.getText().toString().length()<6) {
                    Toast.makeText(ModifyLoginPasswordActivity.this,"请正确输入密码(数字和英文6-20)",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(twoTextView.getText().toString().length()<6) {
                    Toast.makeText(ModifyLoginPasswordActivity.this,"请正确输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Exact string comparison, so "abc123" and "abc123 " count as different and are
                // rejected.
                if(!oneTextView.getText().toString().equals(twoTextView.getText().toString())) {
                    Toast.makeText(ModifyLoginPasswordActivity.this,"密码和确认密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Blocks submission until a code request has succeeded at the transport level. The
                // entered code itself is judged only by the server.
                if (dtoOut==null) {
                    Toast.makeText(ModifyLoginPasswordActivity.this,"请获取验证码",Toast.LENGTH_SHORT).show();
                    return;
                }


                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                // Assigns the inherited dialog field, which the code request also writes. The
                // callback therefore dismisses whichever dialog was shown last.
                dialog = ProgressDialog.show(ModifyLoginPasswordActivity.this, "提示", "加载中...");
                // 设置可以取消dialog
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);

                // Form values sent as POST parameters; "password1" carries the confirmation entry.
                Map<String,String> dtoin = new HashMap<>();
                dtoin.put("mobile",telTextView.getText().toString());
                dtoin.put("code",yanTextView.getText().toString());
                dtoin.put("password",oneTextView.getText().toString());
                dtoin.put("password1",twoTextView.getText().toString());

                // Logs only the key names, so the entered values do not reach the log.
                Log.e("修改密码 --- dtoin",dtoin.keySet().toString());

                mMyOkhttp.post()
                        .url("https://api.example/index.php/Api/User/forgetPwd")//地址
                        .params(dtoin)
                        .tag(this)
                        .enqueue(new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                dialog.dismiss();
                                Log.e("修改密码 --- dtoout",response.toString());

                                Gson gson = new Gson();
                                // Parses the JSON body into RegisterDtoOut; the state is then
                                // compared as a string, not a number.
                                RegisterDtoOut registerDtoOut = gson.fromJson(response.toString(),RegisterDtoOut.class);

                                // Every state shows the server's message. Only "200" also closes
                                // the screen, so on "400" or any other value the form stays filled
                                // in for another try.
                                if (registerDtoOut.getState().equals("200")) {
                                    Toast.makeText(ModifyLoginPasswordActivity.this,registerDtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (registerDtoOut.getState().equals("400")) {
                                    Toast.makeText(ModifyLoginPasswordActivity.this,registerDtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ModifyLoginPasswordActivity.this,registerDtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, String error) {
                                // Request failure: the dialog is dismissed, a generic connection
                                // error is shown, and the form is left untouched.
                                dialog.dismiss();
                                Toast.makeText(ModifyLoginPasswordActivity.this,"服务器链接失败",Toast.LENGTH_SHORT).show();
                            }
                        });




            }
        });

        tbGetValidateCode = findViewById(R.id.modifyTimebtnid);
        // Hands the activity's saved state to the button before it is configured.
        tbGetValidateCode.onCreate(savedInstanceState);
        // Sets the idle label, the suffix shown after the remaining count, and a length of 60 *
        // 1000 ms, i.e. 60 seconds.
        tbGetValidateCode.setTextAfter("秒").setTextBefore("发送验证码").setLength(60 * 1000);

        tbGetValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same 11-character rule as the confirm handler; any other length only shows a
                // toast and sends nothing.
                if (telTextView.getText().toString().length() == 11) {

                    dialog = ProgressDialog.show(ModifyLoginPasswordActivity.this,"提示","加载中...");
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
                                    // Overwrites dtoOut on every successful reply, whatever its
                                    // state. A "400" reply therefore still leaves it non-null for
                                    // the confirm check.
                                    dtoOut = gson.fromJson(response.toString(),TestGetCodeDotOut.class);

                                    if(dtoOut.getState().equals("200")) {
                                        Toast.makeText(ModifyLoginPasswordActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                        // The countdown starts only on state "200"; other states
                                        // show the message without starting it.
                                        tbGetValidateCode.start();
                                    } else if (dtoOut.getState().equals("400")) {
                                        Toast.makeText(ModifyLoginPasswordActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ModifyLoginPasswordActivity.this,dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                                    }

                                }
                                @Override
                                public void onFailure(int statusCode, String error) {
                                    dialog.dismiss();
                                    Toast.makeText(ModifyLoginPasswordActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(ModifyLoginPasswordActivity.this, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });

    }
}
