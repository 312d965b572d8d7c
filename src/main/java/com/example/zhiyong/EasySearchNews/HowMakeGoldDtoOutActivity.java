/*
 * Opens a web page whose address comes from the server. onCreate configures a WebView and calls
 * getData. getData posts the saved mobile number to the getCoint endpoint, parses the reply into
 * HowMakeGoldDtoOut, loads data.url when state is "200" and otherwise shows the server message.
 * The dialog, preferences handle and HTTP client used in getData are not declared here, so they
 * come from BaseActivity.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HowMakeGoldDtoOutActivity extends BaseActivity {
    WebView webView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_make_gold_dto_out);

        RelativeLayout relativeLayoutBackBtn =findViewById(R.id.ruhezhuanjinbiBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView =findViewById(R.id.webview);


        WebSettings webSettings = webView.getSettings();

        // Scripts may run, but pages may not read local files or reach other origins from file
        // URLs; built-in zoom controls are enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);

        // 开启JavaScript支持
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webSettings.setLoadsImagesAutomatically(true); // 打开网页时自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);

        // Together with the wide viewport set above, the page is laid out at its declared width
        // and then zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);

        // Links clicked inside the page load in this same WebView instead of leaving the app.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);  //使用当前WebView处理跳转
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });

        getData();
    }

    public void getData(){
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);// 设定显示Dialog显示进度方式 //false表示可明确进度 true表示不明确进度
        dialog.setCancelable(true);// 设定进度条是否可以按退回键取消  //true表示能够取消

        Map<String, String> maps = new HashMap<String, String>();
        Bundle extra = getIntent().getExtras();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        maps.put("mobile",spf.getString("mobile",""));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/User/getCoint")
                .params(maps)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Dismissed before parsing, so the dialog closes whatever the reply
                        // contains.
                        dialog.dismiss();
                        // state is compared as a string: "200" loads the page, and every other
                        // value, "400" included, only toasts the message.
                        HowMakeGoldDtoOut dto = new Gson().fromJson(response.toString(),HowMakeGoldDtoOut.class);
                        Log.e("登录dtoOut", dto.toString());
                        if(dto.getState().equals("200")){
                            webView.loadUrl(dto.getData().getUrl().toString());
                        }else if(dto.getState().equals("400")){
                            Toast.makeText(HowMakeGoldDtoOutActivity.this, dto.getMessage(), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HowMakeGoldDtoOutActivity.this, dto.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Only a fixed failure toast is shown, and the WebView keeps whatever it
                        // had already loaded.
                        dialog.dismiss();
                        Toast.makeText(HowMakeGoldDtoOutActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();

                    }
                });

    }
}
