/*
 * Shows what the repCard request returns for the stored mobile and lets the user buy, open the
 * record screen or go on to RenZhengActivity. onCreate binds the views, publishes a BuQianKaA
 * callback in the static buQianKaA field and calls initData. buyData and the callback's refresh
 * both end by calling initData again. Each request reads "mobile" from the "first"
 * SharedPreferences, keeps a ProgressDialog in the dialog field and dismisses it in whichever
 * callback fires. startLiveness launches the liveness library's LivenessActivity for a result, and
 * onActivityResult turns that result into a toast or a jump to RenZhengActivity.
 */
package com.example.zhiyong.EasySearchNews;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.dialog.EmptyDialog;
import com.ralvetec.liveness.ui.LivenessActivity;
import com.ralvetec.liveness.util.MXReturnResult;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuQianKaActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BuQianKaActivity";
    RelativeLayout relativeLayoutBackBtn;

    //网络请求相关
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    /**
     * Client for the three POST requests below; each request is tagged with this activity.
     */
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    private TextView tv_card_number;
    private TextView tv_jilu;
    private TextView tv_goumai;
    private TextView tv_use_card;
    private TextView tv_use_card_des;
    private TextView tv_get_card;
    private TextView tv_get_card_des;
    private TextView tv_get_card_con;
    private TextView tv_is_truename_time;
    private TextView tv_shiming;
    private TextView tv_is_truename;
    /**
     * Last is_state from a successful payState reply; it starts empty and is overwritten on each
     * success.
     */
    private String is_state = "";

    /**
     * Request code passed with the LivenessActivity launch in startLiveness.
     */
    private static final int KEY_TO_DETECT_REQUEST_CODE = 104;
    private static final int KEY_PERMISSION_REQUEST_SD_CAMERA = 104;

    //注册一个接口
    public static BuQianKaA buQianKaA;

    //页面关闭后，其他页面不能再通过buQianKaA刷新它
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any instance's onDestroy clears the field, even if a newer instance has already replaced
        // it.
        buQianKaA = null;
    }

    /**
     * Callback that other screens reach through the static buQianKaA field: refresh reruns
     * initData and huoti opens RenZhengActivity. The field holds only the instance set by the
     * latest onCreate and is null before any onCreate and after any onDestroy, so callers must
     * check it for null.
     */
    public interface BuQianKaA {
        void refresh();

        void huoti();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buqianka);
        relativeLayoutBackBtn = findViewById(R.id.bqkBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                InputMethodManager im = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        0);
                finish();
            }
        });
        tv_card_number = findViewById(R.id.tv_card_number);
        tv_jilu = findViewById(R.id.tv_jilu);
        // Only tv_jilu, tv_goumai, tv_shiming and the back button react to clicks; the other views
        // are written only by initData.
        tv_jilu.setOnClickListener(this);
        tv_goumai = findViewById(R.id.tv_goumai);
        tv_goumai.setOnClickListener(this);
        tv_use_card = findViewById(R.id.tv_use_card);
        tv_use_card_des = findViewById(R.id.tv_use_card_des);
        tv_get_card = findViewById(R.id.tv_get_card);
        tv_get_card_des = findViewById(R.id.tv_get_card_des);
        tv_get_card_con = findViewById(R.id.tv_get_card_con);
        tv_is_truename = findViewById(R.id.tv_is_truename);
        tv_is_truename_time = findViewById(R.id.tv_is_truename_time);
        tv_shiming = findViewById(R.id.tv_shiming);
        tv_shiming.setOnClickListener(this);
        // Published after the views are bound, so a refresh from another screen finds every view
        // already set.
        buQianKaA = new BuQianKaA() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void huoti() {
                startActivity(new Intent(BuQianKaActivity.this, RenZhengActivity.class));
            }
        };

        // First load of the screen; later loads come from buyData and from the callback's refresh.
        initData();
    }

    //视频活体 申请相机权限后开始检测
    private void jiance() {
        // Runtime permission requests exist from API 23 (M); below that the camera permission is
        // granted at install. requestPermissions does not wait for the user's answer, so
        // startLiveness is called right after the request is made, not from its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1);
        }
        startLiveness();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jilu:
                startActivity(new Intent(this, BuQianJiLuActivity.class));
                break;
            case R.id.tv_goumai:
                // The purchase is confirmed through EmptyDialog; only its onLeft path calls
                // buyData.
                EmptyDialog emptyDialog = new EmptyDialog(BuQianKaActivity.this) {
                    @Override
                    protected void onRight() {
                        BuQianKaActivity.this.dialog.dismiss();
                    }

                    @Override
                    protected void onLeft() {
                        buyData();
                    }
                };
                emptyDialog.setTitle("是否确定购买？");
                emptyDialog.show();

                break;
            case R.id.tv_shiming:
                // The label comes from is_truename_state in the last repCard reply, so navigation
                // happens only when the server sent exactly "去实名", ignoring surrounding spaces;
                // any other label does nothing.
                if (tv_shiming.getText().toString().trim().equals("去实名")) {
                    startActivity(new Intent(this, RenZhengActivity.class));
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * Loads the repCard data for the stored mobile and writes it into the views; a missing mobile
     * is sent as an empty string.
     */
    private void initData() {
        // Replaces the dialog field; the callbacks dismiss whatever dialog the field holds when
        // they run. setCancelable(true) lets the user close the spinner with back.
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/repCard")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("补签卡", response.toString());
                        // The server's message is toasted on every successful reply, whatever it
                        // says.
                        Toast.makeText(BuQianKaActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();

                        // The reply must carry a data object: optJSONObject returns null
                        // otherwise, and the setText calls below would then throw. Missing string
                        // keys become empty strings through optString.
                        JSONObject data = response.optJSONObject("data");
                        // The count gets an "X" prefix, e.g. nums "3" is shown as "X3".
                        tv_card_number.setText("X" + data.optString("nums"));
                        tv_use_card.setText(data.optString("use_card"));
                        tv_use_card_des.setText(data.optString("use_card_des"));
                        tv_get_card.setText(data.optString("get_card"));
                        tv_get_card_des.setText(data.optString("get_card_des"));
                        tv_get_card_con.setText(data.optString("get_card_con"));
                        tv_is_truename.setText(data.optString("is_truename"));
                        tv_is_truename_time.setText(data.optString("is_truename_time"));
                        // This is the label that onClick compares with "去实名".
                        tv_shiming.setText(data.optString("is_truename_state"));
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(BuQianKaActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the purchase for the stored mobile; on success it toasts the server's message and then
     * reloads the screen through initData.
     */
    private void buyData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/buyRepCard")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("补签卡", response.toString());
                        Toast.makeText(BuQianKaActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        // dismiss must come first because initData assigns a new dialog to the
                        // same field; in the other order the first dialog would lose its only
                        // reference and stay on screen.
                        initData();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(BuQianKaActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks payState about the stored mobile and opens the next screen according to is_state.
     */
    private void initStateData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));

        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/payState")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("支付状态", response.toString());
                        //is_state 为 2 时去实名认证，否则去支付
                        JSONObject data = response.optJSONObject("data");
                        // optString yields "" for a missing key, which is not "2", so such a reply
                        // leads to ZhiFuActivity.
                        is_state = data.optString("is_state");
                        if (is_state.equals("2")) {
                            startActivity(new Intent(BuQianKaActivity.this, RenZhengActivity.class));
                        } else {
                            startActivity(new Intent(BuQianKaActivity.this, ZhiFuActivity.class));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(BuQianKaActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 开始视频活体识别
     */
    private void startLiveness() {
        // Any exception while building or starting the intent is only printed, and this screen
        // stays as it was.
        try {
            Intent intent = new Intent();
            intent.setClass(this, LivenessActivity.class);

            intent.putExtra("key_production_mode", false);

            // 输出类型：视频
            intent.putExtra("outType", "video");

            // 动作序列："BLINK MOUTH NOD YAW"代表眨眼、张嘴、点头、摇头，用空格分隔
            intent.putExtra("com.ralvetec.liveness.motionSequence", "BLINK MOUTH NOD YAW");

            // 是否播放提示音
            intent.putExtra("soundNotice", true);

            // 难度系数
            intent.putExtra("complexity", "hard");

            // 是否返回 proto buf
            intent.putExtra("key_detect_proto_buf_result", true);

            // activity跳转
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面回调处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined. Each listed LivenessActivity code gets a long toast and an
        // info log, and codes outside the listed cases do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        MXReturnResult result = null;

        switch (resultCode) {
            case LivenessActivity.RESULT_LIVENESS_CANCEL: // 用户终止了活体检测
                showToast("检测取消");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",检测取消");
                break;
            case LivenessActivity.RESULT_LIVENESS_OK: // 成功
                result = new MXReturnResult();
                if (data != null) {
                    result = (MXReturnResult) data.getSerializableExtra("key_detect_result");
                }
                // Success continues to RenZhengActivity whether or not data carried a
                // key_detect_result.
                startActivity(new Intent(BuQianKaActivity.this, RenZhengActivity.class));
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",活体检测成功");
                break;
            case LivenessActivity.RESULT_CAMERA_ERROR_NOPRERMISSION_OR_USED: // 用户获取相机权限失败或者拒绝
                showToast("相机权限获取失败或权限被拒绝");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",相机权限获取失败或权限被拒绝");
                break;
            case LivenessActivity.RESULT_RECOGNIZER_INIT_FAILED: // 算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误
                showToast("算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                break;
            case LivenessActivity.RESULT_SDK_INIT_FAIL_LICENSE_OUT_OF_DATE: // 授权文件过期
                showToast("授权文件过期");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",授权文件过期");
                break;
            case LivenessActivity.RESULT_CREATE_HANDLE_ERROR: // 算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误
                showToast("算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                break;
            case LivenessActivity.RESULT_SDK_INIT_FAIL_APPLICATION_ID_ERROR: // 未替换包名或包名错误
                showToast("未替换包名或包名错误");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",未替换包名或包名错误");
                break;
        }
    }

    /**
     * Long-duration toast used for the liveness outcomes; the network callbacks use short toasts.
     */
    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
