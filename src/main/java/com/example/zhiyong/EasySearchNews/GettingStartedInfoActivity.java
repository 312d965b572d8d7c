/*
 * Shows the title and HTML body of one article, chosen by the "id" extra of the starting intent.
 * onCreate reads the id, looks up the two text views and calls initData once; there is no refresh
 * control. initData posts the stored mobile number and the id. The success handler fills both
 * views from the "data" object, and the failure handler only shows a toast.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//新手入门资讯详细
public class GettingStartedInfoActivity extends BaseActivity {

    RelativeLayout relativeLayoutBackBtn;

    private TextView tv_xsrm_title;
    private TextView tv_xsrm_content;

    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl=new NetWorkUrl();
    public MyOkHttp mMyOkhttp=new MyOkHttp();

    /**
     * Article id from the intent; getStringExtra yields null when the extra is absent, replacing
     * this "".
     */
    private String id="";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started_info);

        relativeLayoutBackBtn=findViewById(R.id.xsrmBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });

        // Read before initData runs, because the request body uses it.
        id=getIntent().getStringExtra("id");

        tv_xsrm_title=findViewById(R.id.tv_xsrm_title);
        tv_xsrm_content=findViewById(R.id.tv_xsrm_content);

        // Single load; this screen has no way to reload.
        initData();
    }

    private void initData() {

        // Cancelable, so the user can dismiss it before the response arrives.
        dialog =ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String,String> actInfoMap=new HashMap<>();
        spf=getSharedPreferences("first",MODE_PRIVATE);

        // Falls back to an empty string when no mobile number is stored.
        actInfoMap.put("mobile",spf.getString("mobile",""));
        actInfoMap.put("id",id);

        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/articleCon")
                .params(actInfoMap)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        dialog.dismiss();

                        Log.e("新手入门标题详情",response.toString());

                        JSONObject jsonObject=response.optJSONObject("data");
                        // When "data" is missing or is not an object, the handler stops after
                        // closing the dialog and the views keep their layout text.
                        if(jsonObject==null)
                        {
                            return;
                        }

                        tv_xsrm_title.setText(jsonObject.optString("title"));
                        // The "con" value is HTML; Html.fromHtml turns tags into styled text, so
                        // "<b>Hi</b>" appears as a bold "Hi" instead of raw markup.
                        tv_xsrm_content.setText(Html.fromHtml(jsonObject.optString("con")));

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // On failure only the dialog and a toast are shown; the text views are not
                        // changed.
                        dialog.dismiss();
                        Toast.makeText(GettingStartedInfoActivity.this,"服务器链接失败",Toast.LENGTH_SHORT).show();

                    }

                });
    }
}
