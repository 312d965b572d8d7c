/*
 * Lets the user post a sell order. On creation it fetches the current price and total candy for
 * the stored mobile number and prefills the unit price. On confirm it checks the price, a quantity
 * from 4 to 100 and the trade password, then posts to one of two endpoints chosen by the "type"
 * extra. A TextWatcher limits the price to three decimals and strips stray leading zeros. A
 * successful reply refreshes the trade fragment through its static instance and closes the screen.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.Fragment.JiaoYiFragment;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaBuMaiDanActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_gbmt_title;
    private TextView fbmd_tv_price;
    private TextView fbmd_tv_candy;
    private TextView fbmd_tv_cancel;
    private TextView tv_sure;

    private EditText fbmd_edit_danjia;
    private EditText fbmd_edit_num;
    private EditText fbmd_edit_mima;

    /**
     * Each request replaces this with a new dialog, and the callbacks dismiss whichever dialog the
     * field holds at that moment.
     */
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();

    /**
     * Read from the intent in onCreate. It decides whether the price field is editable and which
     * endpoint onClick posts to.
     */
    private int intype = 1;         // 1代表发布卖单，其他代表自由发布卖单


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fabumaidan);
        findViewById(R.id.fbmdBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_gbmt_title = findViewById(R.id.tv_gbmt_title);
        fbmd_tv_price = findViewById(R.id.fbmd_tv_price);
        fbmd_tv_candy = findViewById(R.id.fbmd_tv_candy);
        fbmd_edit_danjia = findViewById(R.id.fbmd_edit_danjia);
        fbmd_edit_num = findViewById(R.id.fbmd_edit_num);
        fbmd_edit_mima = findViewById(R.id.fbmd_edit_mima);
        fbmd_tv_cancel = findViewById(R.id.fbmd_tv_cancel);
        fbmd_tv_cancel.setOnClickListener(this);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        // Brings up a decimal keyboard. The keyboard alone still allows extra decimals or a
        // leading dot, which the watcher below corrects.
        fbmd_edit_danjia.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);

        fbmd_edit_danjia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Example: for "1.2345" the dot is at index 1 and the length is 6, so 6-1-1=4 > 3,
                // and the text is cut to "1." plus "234", giving "1.234".
                if (s.toString().contains(".")) {
                    // 小数点后最多保留三位
                    if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                        s = "" + s.toString().subSequence(0,
                                s.toString().indexOf(".") + 1)
                                + s.toString().subSequence(s.toString().indexOf(".") + 1,
                                s.toString().indexOf(".") + 3+1);

                        // When the cut text starts with a dot, for example ".1234" cut to ".123",
                        // a 0 is put in front to give "0.123".
                        if (s.toString().trim().substring(0, 1).equals(".")) {
                            s = "0" + s;
                        }
                        // setText calls this watcher again with the corrected text, which passes
                        // every check. The return stops the rest of this call from acting on the
                        // old s.
                        fbmd_edit_danjia.setText(s);
                        fbmd_edit_danjia.setSelection(s.length());
                        return;
                    }

                    // A leading dot with three or fewer decimals, such as ".5", becomes "0.5".
                    if (s.toString().trim().substring(0, 1).equals(".")) {
                        s = "0" + s;
                        fbmd_edit_danjia.setText(s);
                        fbmd_edit_danjia.setSelection(s.length());
                        return;
                    }

                }

                // Drops a leading zero unless a dot follows it: "05" becomes "5" while "0.5"
                // stays. "007" goes to "07" and then, on the repeat call, to "7"; "00" ends as "0"
                // because a length of 1 stops the check.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        fbmd_edit_danjia.setText(s.subSequence(1, s.length()));
                        fbmd_edit_danjia.setSelection(fbmd_edit_danjia.getText().toString().length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Falls back to 1 when the intent has no "type" extra.
        intype = getIntent().getIntExtra("type",1);

        // In type 1 the price field can't take focus, so its value comes only from the server
        // price set in initData; other types let the user type a price.
        if(intype == 1){
            tv_gbmt_title.setText("发布卖单");
            fbmd_edit_danjia.setFocusable(false);// 让控件不具备获取焦点的能力
            fbmd_edit_danjia.setFocusableInTouchMode(false); // 让控件不具备触摸模式下获取焦点的能力
        }else {
            tv_gbmt_title.setText("自由发布卖单");
            fbmd_edit_danjia.setFocusable(true);// 让控件具备获取焦点的能力
            fbmd_edit_danjia.setFocusableInTouchMode(true); // 让控件具备触摸模式下获取焦点的能力
        }

        initData();

    }

    /**
     * Loads the price shown on this screen. spf is a field from BaseActivity, read here from the
     * "first" preferences, and the mobile number is sent as the only parameter.
     */
    private void initData() {

        dialog = ProgressDialog.show(FaBuMaiDanActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> params = new HashMap<>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile",""));

        mMyOkhttp.post()
                .url("https://candy-api.example/index.php/Api/Task/saleCandyShow")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("发布卖单",response.toString());

                        // A reply without a data object is treated as an error, and its message is
                        // shown instead.
                        JSONObject dataObJ = response.optJSONObject("data");
                        if (dataObJ == null) {
                            Toast.makeText(FaBuMaiDanActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        fbmd_tv_price.setText("当前价格："+dataObJ.optString("price"));
                        fbmd_tv_candy.setText("总糖果："+dataObJ.optString("candy"));
                        // Setting the price also runs the watcher above, so a server price with
                        // more than three decimals is cut to three in the field.
                        fbmd_edit_danjia.setText(dataObJ.optString("price"));

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(FaBuMaiDanActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbmd_tv_cancel:

                finish();

                break;

            case R.id.tv_sure:
                // All three inputs are trimmed before they are checked and sent.
                String danjia = fbmd_edit_danjia.getText().toString().trim();
                String num = fbmd_edit_num.getText().toString().trim();
                String mima = fbmd_edit_mima.getText().toString().trim();

                if (danjia.equals("")){
                    Toast.makeText(FaBuMaiDanActivity.this, "请输入交易单价", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (num.equals("")){
                    Toast.makeText(FaBuMaiDanActivity.this, "请输入4或以上数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A quantity that is not a number, or is too large for int, parses to 0 and then
                // fails the range check below. For example, "3" and "101" are rejected and "4"
                // through "100" pass. The trimmed text, not numInt, is what gets sent.
                int numInt;
                try {
                    numInt = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    numInt = 0;
                }
                if (numInt<4||numInt>100){
                    Toast.makeText(FaBuMaiDanActivity.this, "请输入4以上少于100的数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mima.equals("")){
                    Toast.makeText(FaBuMaiDanActivity.this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both paths send the same four parameters; only the endpoint and the log tag
                // differ.
                if(intype == 1){
                    fabu(danjia,num,mima);
                }else {
                    ziyoufabu(danjia,num,mima);
                }


                break;
        }
    }

    /**
     * Posts the price, the quantity and the trade password as password2. Any JSON reply, whatever
     * its state, shows the server message, refreshes the trade list and closes the screen.
     */
    private void fabu(String danjia, String num, String mima) {

        dialog = ProgressDialog.show(FaBuMaiDanActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> params = new HashMap<>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile",""));
        params.put("sale_price", danjia);
        params.put("nums", num);
        params.put("password2", mima);

        mMyOkhttp.post()
                .url("https://candy-api.example/index.php/Api/Task/saleCandy")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("发布卖单",response.toString());

                        Toast.makeText(FaBuMaiDanActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();

                        // jiaoYiF is a static reference. When it is null the refresh is skipped,
                        // and the screen still closes.
                        if(JiaoYiFragment.jiaoYiF !=null){
                            JiaoYiFragment.jiaoYiF.refresh();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        // A failed request keeps the screen open with its inputs, so the user can
                        // press confirm again.
                        Toast.makeText(FaBuMaiDanActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Works like fabu, but posts to the free-sale endpoint used for types other than 1, where the
     * user chose the price.
     */
    private void ziyoufabu(String danjia, String num, String mima) {
        dialog = ProgressDialog.show(FaBuMaiDanActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> params = new HashMap<>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile",""));
        params.put("sale_price", danjia);
        params.put("nums", num);
        params.put("password2", mima);

        mMyOkhttp.post()
                .url("https://candy-api.example/index.php/Api/My/saleFreeCandy")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("自由发布卖单提交",response.toString());
                        Toast.makeText(FaBuMaiDanActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        if(JiaoYiFragment.jiaoYiF !=null){
                            // Refreshes the same static trade fragment as fabu, and only when one
                            // is set.
                            JiaoYiFragment.jiaoYiF.refresh();
                        }
                        finish();

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(FaBuMaiDanActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
