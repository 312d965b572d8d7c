/*
 * Collects a person's real name and ID card number and submits them for identity verification.
 * onClick checks that both trimmed fields are non-empty, then submit posts them with the mobile
 * number and device id stored in the "first" preferences. The server's message is always shown as
 * a toast. Only a state of "200" refreshes the static MyFragment.myF and
 * BuQianKaActivity.buQianKaA instances and closes the screen. A progress dialog covers the request
 * and is dismissed in both callbacks.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.example.zhiyong.EasySearchNews.Fragment.MyFragment;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RenZhengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    RelativeLayout relativeLayoutBackBtn;

    private TextView tv_quxiao,tv_finish_set;

    private EditText edit_name,edit_number;

    public NetWorkUrl netWorkUrl = new NetWorkUrl();

    public MyOkHttp mMyOkhttp = new MyOkHttp();
    /**
     * Created in submit and dismissed by whichever response callback runs; it is cancelable, so
     * the user can close it before the reply arrives.
     */
    public ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng);
        //返回键点击事件
        relativeLayoutBackBtn = findViewById(R.id.rzBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 关闭软键盘
                 */
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the decor view's window token before finishing, so a
                // keyboard opened for the text fields does not stay over the previous screen.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });

        tv_quxiao = findViewById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(this);

        tv_finish_set = findViewById(R.id.tv_finish_set);
        tv_finish_set.setOnClickListener(this);

        edit_name = findViewById(R.id.edit_name);
        edit_number = findViewById(R.id.edit_number);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_quxiao:
                finish();
                break;
            case  R.id.tv_finish_set:
                // Both values are trimmed, so input of only spaces counts as empty and is rejected
                // with a toast before any request is sent.
                String name = edit_name.getText().toString().trim();
                String idcard = edit_number.getText().toString().trim();
                if(name.equals("")){
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(idcard.equals("")){
                    Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(name,idcard);
                break;
            default:
                break;
        }
    }

    private void submit(String name,String idcard){
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        // Keys missing from the preferences yield empty strings, which are still put into the
        // request as they are.
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        String deviceid = spf.getString("DeviceId", "");
        map.put("mobile", mobile);
        map.put("truename", name);
        map.put("idcard", idcard);
        map.put("mobileid", deviceid);

        mMyOkhttp.post()
                .url("https://server.example/index.php/Api/My/checkName")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("认证", response.toString());
                        Toast.makeText(RenZhengActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        // The message toast above appears for every reply; any state other than
                        // "200" stops here and leaves the form open for correction.
                        if (!"200".equals(response.optString("state"))) {
                            return;
                        }
                        // The other screens are reached through static references and refreshed
                        // only when those references are set, so this activity needs no direct
                        // handle on them.
                        if(MyFragment.myF !=null){
                            MyFragment.myF.refresh();
                        }
                        if(BuQianKaActivity.buQianKaA !=null){
                            BuQianKaActivity.buQianKaA.refresh();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        // A transport failure only shows a generic toast; the form keeps its input
                        // so the user can submit again.
                        Toast.makeText(RenZhengActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
