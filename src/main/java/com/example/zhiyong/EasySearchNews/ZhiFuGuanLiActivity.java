/*
 * Payment-management screen. It posts the stored mobile number to the payList endpoint and fills
 * two rows of labels from data.list: type 1 entries fill the card row, all other types fill the
 * receiving row. The two "set" links open SetBankActivity with a "type" extra of 1 or 2. onCreate
 * publishes a static ZhiFuGuanLiA whose refresh() re-runs the request, so another screen can make
 * this one reload without holding a reference to it.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiFuGuanLiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hides BaseActivity's dialog field; all code in this class reads and writes this one.
     */
    public  ProgressDialog dialog;
    RelativeLayout relativeLayoutBackBtn;
    private TextView tv_card_username;
    private TextView tv_yhcard_number;
    private TextView tv_shoukuan_username;
    private TextView tv_shoukuan_number;
    private TextView tv_card_set;
    private TextView tv_shoukuan_set;
    /**
     * Static, so it stays null until the first onCreate; each new instance of the screen replaces
     * it with a callback bound to itself.
     */
    public static ZhiFuGuanLiA zhiFuGuanLiA;
    /**
     * Like dialog, these hide the BaseActivity fields of the same names; initData posts through
     * this class's client.
     */
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu_guanli);
        relativeLayoutBackBtn = findViewById(R.id.zfglBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                ((InputMethodManager)ZhiFuGuanLiActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(ZhiFuGuanLiActivity.this .getWindow().getDecorView().getWindowToken(),0);
                ZhiFuGuanLiActivity.this.finish();  //结束当前界面
            }
        });
        tv_card_username=  findViewById(R.id.tv_card_username);
        tv_yhcard_number= findViewById(R.id.tv_yhcard_number);
        tv_shoukuan_username= findViewById(R.id.tv_shoukuan_username);
        tv_shoukuan_number= findViewById(R.id.tv_shoukuan_number);
        tv_card_set= findViewById(R.id.tv_card_set);
        tv_card_set.setOnClickListener(this);
        tv_shoukuan_set= findViewById(R.id.tv_shoukuan_set);
        tv_shoukuan_set.setOnClickListener(this);
        initData();
        // Published after the first request is enqueued; calling refresh() shows a new progress
        // dialog and posts the same request again.
        zhiFuGuanLiA = new ZhiFuGuanLiA() {
            @Override
            public void refresh() {
                initData();
            }
        };
    }

    private void initData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> params = new HashMap<String, String>();
        Intent intent = getIntent(); //得到这个启动器的这个意图
        Bundle bundle = intent.getExtras();//得到传递过来的包裹
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile",""));
        mMyOkhttp.post()
                .url("https://pay-site.example/index.php/Api/My/payList")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("65、支付管理",response.toString());
                        JSONObject jsonObject = response.optJSONObject("data");
                        // Expects a response shaped like
                        // {"data":{"list":[{"type":1,"truename":"...","bank":"..."}]}}.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // Only lists of length 1 or 2 are applied. An empty list or one with three
                        // or more entries leaves the labels as they were.
                        if (jsonArray!=null ){
                            if (jsonArray.length()==1){
                                setData(jsonArray.optJSONObject(0).optInt("type"),jsonArray.optJSONObject(0).optString("truename"),jsonArray.optJSONObject(0).optString("bank"));
                            }else if (jsonArray.length()==2){
                                // Entries are applied in order. For [type 1, type 2] both rows
                                // fill. For [type 2, type 2] the second entry overwrites the first
                                // in the receiving row.
                                setData(jsonArray.optJSONObject(0).optInt("type"),jsonArray.optJSONObject(0).optString("truename"),jsonArray.optJSONObject(0).optString("bank"));
                                setData(jsonArray.optJSONObject(1).optInt("type"),jsonArray.optJSONObject(1).optString("truename"),jsonArray.optJSONObject(1).optString("bank"));

                            }
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(ZhiFuGuanLiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Any type other than 1 goes to the receiving row, including 0, which optInt returns when
     * "type" is missing.
     */
    private void setData(int type, String truename, String bank) {
        if (type==1){
            tv_card_username.setText(truename);
            tv_yhcard_number.setText(bank);
        }else {
            tv_shoukuan_username.setText(truename);
            tv_shoukuan_number.setText(bank);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_card_set:
                // The extra uses the same numbering as setData: 1 for the card row, 2 for the
                // receiving row.
                startActivity(new Intent(ZhiFuGuanLiActivity.this,SetBankActivity.class).putExtra("type",1));
                break;
            case R.id.tv_shoukuan_set:
                startActivity(new Intent(ZhiFuGuanLiActivity.this,SetBankActivity.class).putExtra("type",2));
                break;
        }
    }
    /**
     * Lets other screens ask this one to reload its data through the static zhiFuGuanLiA field.
     */
    public interface ZhiFuGuanLiA {
        void refresh();
    }
}
