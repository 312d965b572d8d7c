/*
 * Shows one task's details and, for step tasks, tracks a live step count. onCreate reads the task
 * id, type_id, display type and starting step count from the launching Intent, then picks whether
 * the exchange button or the step panel is shown. initData posts the id and the stored mobile
 * number to the taskDetail endpoint and fills the views from the returned "data" object. When the
 * display type is non-zero and type_id is "2", JiBuService is started and bound; its callback
 * updates nowStep and closes the screen once nowStep equals the server's step target. On destroy
 * the service is unbound and nowStep is handed to RenWuQianDaoDetailActivity.renWuQianDaoDetailA
 * when that static field is set.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.service.JiBuService;
import com.example.zhiyong.EasySearchNews.utils.UpdateUiCallBack;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RenWuDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView
        rw_detial_tv_title,
        rwxq_tv_des,
        rwxq_tv_num,
        rwxq_tv_per_num,
        rwxq_tv_sign_time,
        rwxq_tv_sign_where,
        rwxq_tv_get_candy,
        tv_text_tiaozhan,
        rwxq_tv_type,
        rwxq_tv_active,
        rwxq_tv_active_num,
        rwxq_tv_active_time,
        rwxq_tv_signup_time,
        rwxq_tv_content,
        rw_detail_tv_duihuan;
    private ImageView rwxq_img_bj;
    private LinearLayout layout_bushu;
    private TextView tv_bushu;
    /**
     * Shared by both requests: initData and duihuanData each show a new progress dialog here, and
     * that request's success or failure handler dismisses it.
     */
    public ProgressDialog dialog;

    private Intent intent;
    private JiBuService stepService;
    private String guize = "【安卓用户】参与活动时，请在软件设置里开启\n" +
            "【自启动】权限\n" +
            "\n" +
            "第1步：多走半小时，每日至少一千步是最低要求，健康的生活方式从步行开始！\n"+
            "第2步：参与挑战的童鞋，请在规定的时间。每日完成【每日早餐】目标处签到+午睡心情或美照√\n" +
            "第3步：请在规定的时间内成功签到的步行族，即可获得当天的糖果奖励\n"+
            "第4步：活动结束后，次日平台审核并发放糖果\n"+
            "第5步：奖金结算发放糖果至[我的钱包]中，可以转让也可以兑换OmiseGO\n";
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    /**
     * Sent as the "id" parameter to both taskDetail and addTask.
     */
    private String id = "";
    //0是任务兑换，其他显示步数
    private int inType = 0;
    //任务类型id，2是计步任务
    private String type_id = "";
    /**
     * Step target read from the detail response's "step" key. It stays 0 until that response
     * arrives, or if the key is missing.
     */
    private int step = 0;
    /**
     * Current step count. It starts from the Intent extra "nowStep" (default 0), is overwritten by
     * each service callback, and is passed on in guanbi when the screen closes.
     */
    private int nowStep = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu_detail);
        RelativeLayout rwxq_back_btn = findViewById(R.id.rwxqBackBtn);
        rwxq_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rwxq_img_bj = findViewById(R.id.rwxq_img_bj);
        layout_bushu = findViewById(R.id.layout_bushu);
        tv_bushu = findViewById(R.id.tv_bushu);
        rw_detial_tv_title = findViewById(R.id.rw_detial_tv_title);
        rwxq_tv_des = findViewById(R.id.rwxq_tv_des);
        rwxq_tv_num = findViewById(R.id.rwxq_tv_num);
        rwxq_tv_per_num = findViewById(R.id.rwxq_tv_per_num);
        rwxq_tv_sign_time = findViewById(R.id.rwxq_tv_sign_time);
        rwxq_tv_sign_where = findViewById(R.id.rwxq_tv_sign_where);
        rwxq_tv_get_candy = findViewById(R.id.rwxq_tv_get_candy);
        tv_text_tiaozhan = findViewById(R.id.tv_text_tiaozhan);
        rwxq_tv_type = findViewById(R.id.rwxq_tv_type);
        rwxq_tv_active = findViewById(R.id.rwxq_tv_active);
        rwxq_tv_active_num = findViewById(R.id.rwxq_tv_active_num);
        rwxq_tv_active_time = findViewById(R.id.rwxq_tv_active_time);
        rwxq_tv_signup_time = findViewById(R.id.rwxq_tv_signup_time);
        rwxq_tv_content = findViewById(R.id.rwxq_tv_content);
        rw_detail_tv_duihuan = findViewById(R.id.rw_detail_tv_duihuan);
        rw_detail_tv_duihuan.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        type_id = getIntent().getStringExtra("type_id");
        // Any value other than 0 selects the step layout; a missing extra falls back to 0, the
        // exchange layout.
        inType = getIntent().getIntExtra("type", 0);
        nowStep = getIntent().getIntExtra("nowStep",0);
        // Shows the starting count straight away, before any service callback arrives.
        tv_bushu.setText(""+nowStep);
        if (inType == 0){
            rw_detail_tv_duihuan.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the step panel's space in the layout, while GONE on the exchange
            // button below removes it.
            layout_bushu.setVisibility(View.INVISIBLE);
        }else {
            layout_bushu.setVisibility(View.VISIBLE);
            //步数任务开启计步服务
            rw_detail_tv_duihuan.setVisibility(View.GONE);
            // Only type_id "2" starts the counting service; other non-zero types show the fixed
            // starting count.
            if (type_id.equals("2")){//计步任务
                setupService();
            }
        }
        // Runs in both layouts, so a step task also receives its target from the server.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        guanbi();
    }

    /**
     * Releases the service binding and passes the final count back to the other activity's static
     * instance.
     */
    private void guanbi(){
        // bindService may have returned false, and unbinding a connection that was never bound
        // throws, hence the flag check.
        if (isBind){
            unbindService(conn);
        }
        if(RenWuQianDaoDetailActivity.renWuQianDaoDetailA!=null){
            RenWuQianDaoDetailActivity.renWuQianDaoDetailA.jibu(nowStep);
        }
    }

    //开启计步服务
    private void setupService() {
        intent = new Intent(this, JiBuService.class);
        // The service receives the same starting count the screen displays, so counting continues
        // from it.
        intent.putExtra("nowStep",nowStep);
        // With flags 0 the bind does not create the service itself. The startService call that
        // follows creates it, and conn is then connected.
        isBind = this.bindService(intent, conn, 0);
        startService(intent);
    }

    private boolean isBind = false;
    //用于获取服务的current_step
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's StepBinder, which hands back the running JiBuService
            // instance.
            stepService = ((JiBuService.StepBinder) service).getService();
            tv_bushu.setText(""+nowStep);
            // Each update from the service replaces nowStep and refreshes the counter text.
            stepService.registerCallback(new UpdateUiCallBack() {
                public void updateUi(int steps) {
                    nowStep = steps;
                    Log.e("步数",""+steps);
                    if(tv_bushu!=null){
                        tv_bushu.setText(""+steps);
                    }
                    // Exact match only: with a target of 1000, the update reporting 1000 notifies
                    // the other activity and closes this screen.
                    if(nowStep==step){
                        if(RenWuQianDaoDetailActivity.renWuQianDaoDetailA!=null){
                            RenWuQianDaoDetailActivity.renWuQianDaoDetailA.finishJiBu();
                        }
                        finish();
                    }
                }
            });
        }
    };



    private void initData() {
        dialog = ProgressDialog.show(RenWuDetailActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        // A cancelable dialog lets the user dismiss the spinner while the request is still
        // pending.
        dialog.setCancelable(true);
        Map<String, String> params = new HashMap<>();
        // The mobile number comes from the "first" preferences and is sent as an empty string when
        // it was never stored.
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile", ""));
        params.put("id", id);
        Log.e("任务id",id);
        mMyOkhttp.post()
                .url("https://app.example/index.php/Api/Task/taskDetail")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("任务详情", response.toString());
                        JSONObject data = response.optJSONObject("data");
                        // Without a "data" object the server's "message" is shown. The views keep
                        // their layout defaults, and step stays 0.
                        if (data == null) {
                            Toast.makeText(RenWuDetailActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        step = data.optInt("step",0);
                        rwxq_tv_des.setText(data.optString("des"));
                        rwxq_tv_num.setText(data.optString("num"));
                        rwxq_tv_per_num.setText(data.optString("per_num"));
                        rw_detial_tv_title.setText(data.optString("title"));
                        // The same title fills both the header and the challenge label.
                        tv_text_tiaozhan.setText(data.optString("title"));
                        rwxq_tv_type.setText(data.optString("type"));
                        rwxq_tv_active_num.setText(data.optString("active_num"));
                        rwxq_tv_get_candy.setText(data.optString("get_candy"));
                        rwxq_tv_active.setText(data.optString("active"));
                        rwxq_tv_active_time.setText(data.optString("active_time"));
                        rwxq_tv_signup_time.setText(data.optString("signup_time"));
                        rwxq_tv_sign_where.setText(data.optString("sign_where"));
                        rwxq_tv_sign_time.setText(data.optString("sign_time"));
                        // onClick compares this server-provided text with "已兑换" to decide whether
                        // exchanging is still allowed.
                        rw_detail_tv_duihuan.setText(data.optString("exchange"));//是否兑换
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.mipmap.zhanweitu)
                                .error(R.mipmap.zhanweitu);
                        // The server sends a relative path that is appended to the host. The
                        // placeholder image shows while loading and replaces a failed load.
                        Glide.with(RenWuDetailActivity.this)
                                .load("https://app.example/" + data.optString("url"))
                                .apply(requestOptions)
                                .into(rwxq_img_bj);
                        rwxq_tv_content.setText(data.optString("content"));
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        // Only a toast is shown; the screen stays open with whatever it was
                        // displaying before.
                        Toast.makeText(RenWuDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rw_detail_tv_duihuan:
                // Whitespace is trimmed before the comparison. Any other text, including an empty
                // one when the detail failed to load, starts the exchange request.
                if(!rw_detail_tv_duihuan.getText().toString().trim().equals("已兑换")){
                    duihuanData();
                }
                break;
        }
    }

    private void duihuanData() {
        dialog = ProgressDialog.show(RenWuDetailActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> params = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile", ""));
        params.put("id", id);
        mMyOkhttp.post()
                .url("https://app.example/index.php/Api/Task/addTask")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("任务立即兑换", response.toString());
                        // Any successful response shows the server's message and closes the
                        // screen, whatever that message says.
                        Toast.makeText(RenWuDetailActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure the dialog closes and the screen stays open, so the user can
                        // tap the button again.
                        dialog.dismiss();
                        Toast.makeText(RenWuDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
