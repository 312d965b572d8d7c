/*
 * Payment screen. It posts the stored mobile number to the payment endpoint and loads the URL from
 * the response's data.url into a WebView with JavaScript and DOM storage enabled. Links containing
 * "alipay" go to the system as ACTION_VIEW intents, and all other links load inside the WebView.
 * The page reports its outcome through the JavaScript object "decoObject". A state/2 result URL
 * calls huoti() on BuQianKaActivity.buQianKaA and MyFragment.myF, if set, and then closes. A
 * state/1 URL only closes. Back walks the WebView history before leaving the screen.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.Fragment.MyFragment;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhiFuActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout relativeLayoutBackBtn;
    private WebView zhifu_webview;
    /**
     * Holds the last string the page passed to showIntent.
     */
    private String jieguoUrl="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu);
        relativeLayoutBackBtn = findViewById(R.id.zfBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                ((InputMethodManager)ZhiFuActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(ZhiFuActivity.this .getWindow().getDecorView().getWindowToken(),0);
                ZhiFuActivity.this.finish();  //结束当前界面
            }
        });
        zhifu_webview = findViewById(R.id.zhifu_webview);
        //针对缓存
        zhifu_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //打开本地缓存提供JS调用
        zhifu_webview.getSettings().setDomStorageEnabled(true);
        zhifu_webview.getSettings().setDefaultTextEncodingName("utf-8");
        zhifu_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings settings = zhifu_webview.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setBlockNetworkImage(false);//不阻止网络图片
        settings.setLoadsImagesAutomatically(true);        //自动加载图片
        zhifu_webview.setWebChromeClient(new WebChromeClient());

        // Without a WebViewClient, link clicks would leave the app for an external browser; this
        // one decides every navigation itself.
        zhifu_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("跳转的链接",url);
                // Plain substring test, so "alipay" anywhere in the URL (scheme, host or path)
                // sends it to another app rather than the WebView.
                if (url.contains("alipay")){
                    Intent intentAlipay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intentAlipay);
                }else {
                    view.loadUrl(url);
                    if (url!=null && TextUtils.equals(url.toString(),"scheme://host/deduct")){
                        Log.e("zzzzzzz跳转的链接",url);
                        return true;
                    }
                }
                return true;
            }
        });
        // Exposes the inner object to page scripts as window.decoObject; only its
        // @JavascriptInterface methods are callable from JavaScript.
        zhifu_webview.addJavascriptInterface(new ZhiFuActivity.InJavaScriptLocalObj(), "decoObject");
        // Runs after the WebView is configured, so the URL loaded in the response callback gets
        // these settings.
        initData();
    }

    private void initData() {
        // The dialog is cancelable, so the user can dismiss it with back while the request keeps
        // running; both callbacks dismiss it again.
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> params = new HashMap<>();
        // The mobile number comes from the "first" preferences; if it was never stored, an empty
        // string is posted.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile",""));
        mMyOkhttp.post()
                .url("https://pay-site.example/index.php/Api/My/payment")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                      dialog.dismiss();
                        Log.e("立即支付",response.toString());
                        // The page address comes from a response shaped like
                        // {"data":{"url":"..."}}.
                        JSONObject jsonObject = response.optJSONObject("data");
                        zhifu_webview.loadUrl(jsonObject.optString("url"));

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(ZhiFuActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and leaves the activity only
        // when there is no history left.
        if (zhifu_webview.canGoBack())
        {
            zhifu_webview.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Methods here are invoked by page JavaScript on the WebView's background thread, not the UI
     * thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showIntent(final String html) {
            System.out.println("====>html=" + html);
             jieguoUrl = html;
            // Exact string comparison: a trailing slash or query string on the reported URL
            // matches neither branch, and the screen stays open.
            if (jieguoUrl.equals("https://pay-site.example/index.php/index/index/success/state/2")){
                if (BuQianKaActivity.buQianKaA!=null){
                    BuQianKaActivity.buQianKaA.huoti();
                }
                if (MyFragment.myF!=null){
                    MyFragment.myF.huoti();
                }
                finish();
            }else if (jieguoUrl.equals("https://pay-site.example/index.php/index/index/success/state/1")){
                finish();
            }

        }
        /**
         * Callable from the page but does nothing.
         */
        @JavascriptInterface
        public  void showIntents(final String html){

        }
    }

    /**
     * Empty; the back button has its own listener, and this listener is not registered on any
     * view.
     */
    @Override
    public void onClick(View view) {

    }
}
