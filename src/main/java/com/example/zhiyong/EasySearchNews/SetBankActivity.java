/*
 * Collects a real name and an account number, checks that neither is blank, and posts them to the
 * payment-details endpoint together with the stored mobile number and the page's type. The type
 * extra sets the title and the input hint and is sent to the server unchanged. A reply whose state
 * is "200" refreshes the payment-management page when one is open and then closes this screen. Any
 * other reply shows the server's message and leaves the form filled in so the user can retry.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//设置收款账户：type为1时是银行卡，2时是收款账号
public class SetBankActivity extends BaseActivity {
    private EditText nameEditText;
    private EditText numberEditText;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_bank);
        // A missing extra counts as 1, the bank-card case; every other value gets the
        // account-number wording.
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.setBankTitleId)).setText(type == 1 ? "设置银行卡" : "设置收款账号");
        findViewById(R.id.setBankBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEditText = findViewById(R.id.setBankNameId);
        numberEditText = findViewById(R.id.setBankNumberId);
        numberEditText.setHint(type == 1 ? "银行卡号" : "收款账号");
        findViewById(R.id.setBankBtnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so only one toast appears per tap, and the name is
                // reported first. Trimming makes text of spaces only count as blank.
                if (nameEditText.getText().toString().trim().equals("")) {
                    Toast.makeText(SetBankActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else if (numberEditText.getText().toString().trim().equals("")) {
                    Toast.makeText(SetBankActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
            }
        });
    }

    private void save() {
        // dialog and spf are inherited fields; each callback below dismisses the dialog, whichever
        // way the request ends.
        dialog = ProgressDialog.show(this, "提示", "加载中");
        spf = getSharedPreferences("first", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", spf.getString("mobile", ""));
        params.put("type", "" + type);
        // The same trimmed values that passed the blank checks are the ones sent.
        params.put("truename", nameEditText.getText().toString().trim());
        params.put("bank", numberEditText.getText().toString().trim());
        mMyOkhttp.post().url(NetWorkUrl.PAYDETAILADD).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // The server's message is shown for every reply, successful or not.
                Toast.makeText(SetBankActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                // state is compared as text. Only "200" closes the page; other states keep the
                // entered values on screen.
                if (response.optString("state").equals("200")) {
                    // The management page is reached through a static reference, which can be null
                    // when that page is not open.
                    if (ZhiFuGuanLiActivity.zhiFuGuanLiA != null) {
                        ZhiFuGuanLiActivity.zhiFuGuanLiA.refresh();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                // On a connection failure the form is left as it was, so tapping again resends the
                // same values.
                Toast.makeText(SetBankActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
