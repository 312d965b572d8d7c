/*
 * Shows the detail screen for one trade order, from either the buyer side or the seller side, and
 * lets the user act on it. onCreate reads the order id and entry type from the intent, binds the
 * views, prepares photo capture, then calls initData. initData posts to a detail endpoint, fills
 * the labels, starts the countdown and calls showView, which uses the cached status and entry type
 * to pick the visible panels. The action button either uploads a payment screenshot (biaoji) or
 * confirms receipt (querenShouKuan), and both reload the order through initData when the server
 * answers. Photo picking goes through a TakePhoto instance, so the activity forwards its result,
 * state and permission callbacks to it.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    public ProgressDialog dialog;
    private TextView tv_qrsk;
    private TextView tv_shenshu;
    private LinearLayout order_detail_layout_bottom;
    private LinearLayout layout_skfs;
    private LinearLayout layout_dakuan;
    private TextView orderd_tv_order_num;
    private TextView orderd_tv_buytime;
    private TextView orderd_tv_candy;
    private TextView orderd_tv_price;
    private TextView orderd_tv_status;
    private TextView orderd_tv_lasttime;
    private TextView orderd_tv_sale_bank;
    private TextView orderd_tv_sale_card;
    private TextView orderd_tv_copy_card;
    private TextView orderd_tv_sale_orderdes;
    private TextView orderd_tv_sale_truename;
    private TextView orderd_tv_sale_mobile;
    private TextView orderd_tv_yonghum;
    private TextView orderd_tv_shoujihaoma;
    private TextView orderd_tv_skf_name;
    private TextView orderd_tv_skf_mobile;
    private TextView orderd_tv_sale_truename_leader;
    private TextView orderd_tv_sale_mobile_leader;
    private TextView orderd_tv_buy_truename;
    private TextView orderd_tv_buy_mobile;
    private TextView orderd_tv_buy_truename_leader;
    private TextView orderd_tv_buy_mobile_leader;
    private ImageView orderd_img_shoukuan;
    private ImageView orderd_img_dakuanjietu;
    private ImageView orderd_img_dkjt;
    private TextView orderd_tv_ordernumber;
    private TextView orderd_tv_order_shuoming;
    /**
     * Order id from the intent extra "id"; it is sent as "orderid" by every request on this
     * screen.
     */
    private String orderid = "";
    /**
     * Card number from the last detail response, kept so the copy button can put it on the
     * clipboard.
     */
    private String sale_card = "";
    /**
     * Status text from the last detail response; showView and the screenshot click both branch on
     * its exact value.
     */
    private String status = "";
    /**
     * Entry type from the intent extra "type", default 0. Value 2 selects the seller endpoint and
     * the seller layout; 1 and other values select the buyer endpoint.
     */
    private int inType = 0;

    /**
     * Created on the first detail load only and cancelled in onDestroy.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // The back button hides the soft keyboard before finishing, so no keyboard stays open over
        // the previous screen.
        RelativeLayout orderDBackBtn = findViewById(R.id.orderDBackBtn);
        orderDBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager inputMethodManager = (InputMethodManager) OrderDetailActivity.this
                        .getSystemService(OrderDetailActivity.this.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(OrderDetailActivity.this.getWindow().getDecorView().getWindowToken(), 0); /*强制隐藏键盘*/
                OrderDetailActivity.this.finish();
            }
        });

        // Both extras are read before initData runs, because the request and the endpoint choice
        // depend on them.
        orderid = getIntent().getStringExtra("id");
        inType = getIntent().getIntExtra("type", 0);
        initView();
        initEvents();
        initData();
    }


    /**
     * Shows a cancelable progress dialog, posts mobile and orderid, and fills every label from the
     * "data" object when the answer arrives; the dialog is closed on success and on failure.
     */
    private void initData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url;
        // Type 2 goes to the seller detail endpoint; any other type, including the default 0, goes
        // to the buyer one.
        if (inType == 2) {
            url = "https://shop.example/index.php/Api/Task/saleOrderDetail";
        } else {
            url = "https://shop.example/index.php/Api/Task/buyOrderDetail";
        }
        Map<String, String> params = new HashMap<>();
        // The phone number saved in the "first" preferences identifies the user; if none is
        // stored, an empty string is sent.
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile", ""));
        params.put("orderid", orderid);
        mMyOkhttp.post()
                .url(url)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        if (inType == 2) {
                            Log.e("卖家进入订单交易详情", response.toString());
                        } else {
                            Log.e("买家订单交易购买详情", response.toString());
                        }
                        // A response without a "data" object only shows the server's message, and
                        // the views keep their earlier content.
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            Toast.makeText(OrderDetailActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        orderd_tv_order_num.setText(Html.fromHtml(setColor("#333333", "订单编号：", "#999999", data.optString("order_num"))));
                        orderd_tv_ordernumber.setText(Html.fromHtml(setColor("#333333", "订单编号：", "#999999", data.optString("order_num"))));
                        orderd_tv_buytime.setText(Html.fromHtml(setColor("#333333", "创建时间：", "#999999", data.optString("buytime"))));
                        orderd_tv_candy.setText(Html.fromHtml(setColor("#333333", "交易糖果数：", "#999999", data.optString("candy"))));
                        orderd_tv_price.setText(Html.fromHtml(setColor("#333333", "交易总价格：", "#999999", data.optString("price"))));
                        // The status is stored before the labels are drawn because showView,
                        // called at the end, reads it; statuses other than the three checked below
                        // leave the status labels unchanged.
                        status = data.optString("status");
                        // Paid is shown in grey, while awaiting payment and completed are shown in
                        // blue.
                        if (data.optString("status").equals("已付款")) {
                            orderd_tv_status.setText(Html.fromHtml(setColor("#333333", "打款状态：", "#999999", data.optString("status"))));
                            orderd_tv_order_shuoming.setText(Html.fromHtml(setColor("#333333", "订单说明：", "#999999", data.optString("status"))));
                        } else if (data.optString("status").equals("待付款") || data.optString("status").equals("已完成")) {
                            orderd_tv_status.setText(Html.fromHtml(setColor("#333333", "打款状态：", "#7caffb", data.optString("status"))));
                            orderd_tv_order_shuoming.setText(Html.fromHtml(setColor("#333333", "订单说明：", "#7caffb", data.optString("status"))));
                        }
                        // The end time is formatted first, but the countdown ticks that follow
                        // write the remaining seconds into the same label.
                        orderd_tv_lasttime.setText(Html.fromHtml(setColor("#333333", "剩余时间：", "#999999", stampToDateNYRF(data.optString("lasttime")))));

                        // A missing "second" field gives 0, which makes a timer that ends at once.
                        daojishi(data.optInt("second", 0));
                        orderd_tv_sale_truename.setText(Html.fromHtml(setColor("#333333", "用户姓名：", "#999999", data.optString("sale_truename"))));
                        orderd_tv_sale_mobile.setText(Html.fromHtml(setColor("#333333", "手机号码：", "#999999", data.optString("sale_mobile"))));
                        orderd_tv_sale_bank.setText(Html.fromHtml(setColor("#333333", "收款信息：", "#333333", data.optString("sale_bank"))));
                        // Kept in a field as well as drawn, because the copy click reads it later.
                        sale_card = data.optString("sale_card");
                        orderd_tv_sale_card.setText(Html.fromHtml(setColor("#999999", "银行卡号：", "#999999", sale_card)));
                        orderd_tv_sale_orderdes.setText(Html.fromHtml(setColor("#333333", "付款备注：", "#333333", data.optString("sale_orderdes"))));
                        orderd_tv_yonghum.setText(Html.fromHtml(setColor("#333333", "用户姓名：", "#333333", data.optString("sale_truename"))));
                        orderd_tv_shoujihaoma.setText(Html.fromHtml(setColor("#333333", "手机号码：", "#999999", data.optString("sale_mobile"))));
                        Glide.with(OrderDetailActivity.this).load("https://shop.example/" + data.optString("sale_url"))
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.zhanweitu)
                                        .error(R.mipmap.zhanweitu))
                                .into(orderd_img_shoukuan);
                        // The same screenshot URL fills two images: one in the completed panel and
                        // one that can be tapped to choose a new photo.
                        Glide.with(OrderDetailActivity.this).load("https://shop.example/" + data.optString("url"))
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.zhanweitu)
                                        .error(R.mipmap.zhanweitu))
                                .into(orderd_img_dakuanjietu);
                        Glide.with(OrderDetailActivity.this).load("https://shop.example/" + data.optString("url"))
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.zhanweitu)
                                        .error(R.mipmap.zhanweitu))
                                .into(orderd_img_dkjt);
                        orderd_tv_skf_name.setText(Html.fromHtml(setColor("#333333", "收款方：", "#999999", data.optString("sale_truename"))));
                        orderd_tv_skf_mobile.setText(Html.fromHtml(setColor("#333333", "电话：", "#999999", data.optString("sale_mobile"))));
                        orderd_tv_sale_truename_leader.setText(Html.fromHtml(setColor("#333333", "收款方推荐人：", "#999999", data.optString("sale_truename_leader"))));
                        orderd_tv_sale_mobile_leader.setText(Html.fromHtml(setColor("#333333", "电话：", "#999999", data.optString("sale_mobile_leader"))));
                        orderd_tv_buy_truename.setText(Html.fromHtml(setColor("#333333", "付款方：", "#999999", data.optString("buy_truename"))));
                        orderd_tv_buy_mobile.setText(Html.fromHtml(setColor("#333333", "电话：", "#999999", data.optString("buy_mobile"))));
                        orderd_tv_buy_truename_leader.setText(Html.fromHtml(setColor("#333333", "付款方推荐人：", "#999999", data.optString("buy_truename_leader"))));
                        orderd_tv_buy_mobile_leader.setText(Html.fromHtml(setColor("#333333", "电话：", "#999999", data.optString("buy_mobile_leader"))));
                        // Runs last so the panels switch only after all labels hold the new order.
                        showView();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(OrderDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sets the bottom bar, payment-info panel and screenshot panel from status and inType.
     * Example: status "已付款" with inType 2 shows the bar and the screenshot panel and labels the
     * button "确认收款". With inType 1 the bar is hidden and the payment info is shown. An unknown
     * status changes nothing.
     */
    private void showView() {
        // Completed orders hide both actions and show only the screenshot panel.
        if (status.equals("已完成") || status.equals("交易完成")) {
            order_detail_layout_bottom.setVisibility(View.GONE);
            layout_skfs.setVisibility(View.GONE);
            layout_dakuan.setVisibility(View.VISIBLE);

        } else if (status.equals("待付款")) {
            layout_skfs.setVisibility(View.VISIBLE);
            layout_dakuan.setVisibility(View.GONE);
            tv_qrsk.setText("标记为已付款");
            /*底部只在交易大厅信息显示*/
            if (inType == 1) {
                order_detail_layout_bottom.setVisibility(View.VISIBLE);
            } else {
                order_detail_layout_bottom.setVisibility(View.GONE);
            }
        } else if (status.equals("已付款")) {


            // Without type 1 or 2, only the bottom bar is hidden and the two panels keep their
            // last visibility.
            if (inType == 1) {
                order_detail_layout_bottom.setVisibility(View.GONE);
                layout_skfs.setVisibility(View.VISIBLE);
                layout_dakuan.setVisibility(View.GONE);

            } else if (inType == 2) {
                /*底部只在我的卖家信息信息显示*/
                order_detail_layout_bottom.setVisibility(View.VISIBLE);
                layout_skfs.setVisibility(View.GONE);
                layout_dakuan.setVisibility(View.VISIBLE);
                tv_qrsk.setText("确认收款");
            } else {
                order_detail_layout_bottom.setVisibility(View.GONE);

            }
        }

    }


    /**
     * Treats the text as Unix seconds and formats it as year-month-day hour:minute in the device
     * time zone, e.g. "0" gives an empty string. Text that is not a number throws
     * NumberFormatException.
     */
    public static String stampToDateNYRF(String s) {
        String res = "";
        // A zero value is shown as an empty string instead of the 1970 epoch date.
        if (!s.equals("0")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The seconds are multiplied by 1000 because Date expects milliseconds.
            Long lt = new Long(s);
            Long temp = lt * 1000L;
            Date date = new Date(temp);
            res = simpleDateFormat.format(date);
        }
        return res;
    }

    /**
     * Looks up every view once and attaches this activity as the click listener for the copy link,
     * the complaint and action buttons, and the screenshot image.
     */
    private void initView() {
        // The TakePhoto instance must exist before any click on the screenshot image reaches
        // onPickFromCapture or onPickFromGallery.
        takePhoto = getTakePhoto();
        orderd_tv_order_num = findViewById(R.id.orderd_tv_order_num);
        orderd_tv_buytime = findViewById(R.id.orderd_tv_buytime);
        orderd_tv_candy = findViewById(R.id.orderd_tv_candy);
        orderd_tv_price = findViewById(R.id.orderd_tv_price);
        orderd_tv_status = findViewById(R.id.orderd_tv_status);
        orderd_tv_lasttime = findViewById(R.id.orderd_tv_lasttime);
        orderd_tv_sale_bank = findViewById(R.id.orderd_tv_sale_bank);
        orderd_tv_sale_card = findViewById(R.id.orderd_tv_sale_card);
        orderd_tv_copy_card = findViewById(R.id.orderd_tv_copy_card);
        orderd_tv_copy_card.setOnClickListener(this);
        orderd_tv_sale_orderdes = findViewById(R.id.orderd_tv_sale_orderdes);

        orderd_tv_sale_truename = findViewById(R.id.orderd_tv_sale_truename);
        orderd_tv_sale_mobile = findViewById(R.id.orderd_tv_sale_mobile);
        orderd_tv_yonghum = findViewById(R.id.orderd_tv_yonghum);
        orderd_tv_shoujihaoma = findViewById(R.id.orderd_tv_shoujihaoma);
        orderd_img_shoukuan = findViewById(R.id.orderd_img_shoukuan);
        orderd_tv_skf_name = findViewById(R.id.orderd_tv_skf_name);
        orderd_tv_skf_mobile = findViewById(R.id.orderd_tv_skf_mobile);
        orderd_tv_sale_truename_leader = findViewById(R.id.orderd_tv_sale_truename_leader);
        orderd_tv_sale_mobile_leader = findViewById(R.id.orderd_tv_sale_mobile_leader);
        orderd_tv_buy_truename = findViewById(R.id.orderd_tv_buy_truename);
        orderd_tv_buy_mobile = findViewById(R.id.orderd_tv_buy_mobile);
        orderd_tv_buy_truename_leader = findViewById(R.id.orderd_tv_buy_truename_leader);
        orderd_tv_buy_mobile_leader = findViewById(R.id.orderd_tv_buy_mobile_leader);

        orderd_tv_ordernumber = findViewById(R.id.orderd_tv_ordernumber);
        orderd_tv_order_shuoming = findViewById(R.id.orderd_tv_order_shuoming);

        tv_shenshu = findViewById(R.id.tv_shenshu);
        tv_shenshu.setOnClickListener(this);
        tv_qrsk = findViewById(R.id.tv_qrsk);
        tv_qrsk.setOnClickListener(this);

        order_detail_layout_bottom = findViewById(R.id.order_detail_layout_bottom);
        layout_skfs = findViewById(R.id.layout_skfs);
        layout_dakuan = findViewById(R.id.layout_dakuan);

        orderd_img_dakuanjietu = findViewById(R.id.orderd_img_dakuanjietu);
        orderd_img_dkjt = findViewById(R.id.orderd_img_dkjt);
        orderd_img_dkjt.setOnClickListener(this);

    }

    /**
     * Starts a one-second countdown from the given number of seconds and shows what is left in the
     * time label.
     */
    private void daojishi(int second) {
        // Only the first call creates a timer; when the detail reloads after an action, the
        // running timer is kept and the new "second" value is not used.
        if (mTimer == null) {
            // The int multiplication gives milliseconds, e.g. 120 seconds becomes 120000 ms with a
            // tick every 1000 ms.
            mTimer = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!OrderDetailActivity.this.isFinishing()) {
                        // Integer division drops the partial second, so 4500 ms left is shown as
                        // "4s".
                        int remainTime = (int) (millisUntilFinished / 1000);
                        Log.e("zpan", "======remainTime=====" + remainTime);

                        orderd_tv_lasttime.setText(Html.fromHtml(setColor("#333333", "剩余时间：", "#999999", remainTime + "s")));
                    }
                }

                @Override
                public void onFinish() {
                    Log.e("zpan", "======onFinish=====");
                }
            };
            mTimer.start();
        }
    }

    /**
     * Builds two coloured font spans for Html.fromHtml, e.g. ("#333333","A","#999999","B") gives
     * <font color="#333333">A</font><font color="#999999">B</font>. The text is inserted
     * unescaped.
     */
    private String setColor(String color1, String text1, String color2, String text2){
        return "<font color=\"" + color1 + "\">" + text1 + "</font>" + "<font color=\"" + color2 + "\">" + text2 + "</font>";
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderd_tv_copy_card:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", sale_card));
                if (!sale_card.equals("")){
                    Toast.makeText(OrderDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.orderd_img_dkjt:
                // Once the order is paid, the screenshot can no longer be replaced, so the tap is
                // ignored.
                if (status.equals("已付款")) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                builder.setTitle("选择");
                // Item 0 captures with the camera and item 1 picks from the gallery; both crop
                // into the shared uri with the square cropOptions from initEvents.
                final String[] cardType = {"拍照", "从相机里选择"};
                builder.setItems(cardType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //拍照
                                takePhoto.onPickFromCaptureWithCrop(uri, cropOptions); //拍照之后裁剪
                                break;
                            case 1:
                                //从相册选择
                                takePhoto.onPickFromGalleryWithCrop(uri, cropOptions); //选择之后裁剪
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
                break;
            case R.id.tv_qrsk:
                // The label set by showView decides the action: "标记为已付款" needs a chosen screenshot
                // before uploading, and any other text confirms receipt.
                if (tv_qrsk.getText().toString().trim().equals("标记为已付款")) {
                    // imageFile is set only by takeSuccess, so a user who never picked a photo
                    // gets the upload prompt instead of a request.
                    if (imageFile != null) {
                        biaoji();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "请上传打款图片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    querenShouKuan();
                }
                break;
            case R.id.tv_shenshu:
                startActivity(new Intent(OrderDetailActivity.this, ShenShuActivity.class));
                break;
        }
    }

    /**
     * Posts mobile and orderid to the confirm-payment endpoint. On any server reply it shows the
     * message, reloads this order and refreshes the trade list if that activity has published its
     * instance.
     */
    private void querenShouKuan() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        String url = "https://shop.example/index.php/Api/Task/confirmPayment";
        Map<String, String> params = new HashMap<String, String>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile", ""));
        params.put("orderid", orderid);
        mMyOkhttp.post()
                .url(url)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e( "卖家进入订单交易情确认收款", response.toString());
                        Toast.makeText(OrderDetailActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        // Reloading reruns showView with the new status, so the panels and button
                        // follow the server's answer.
                        initData();
                        // The static reference is null when the list screen is not alive, and then
                        // only this screen refreshes.
                        if (JiaoYiGuanLiActivity.jiaoYiGuanLiA != null) {
                            JiaoYiGuanLiActivity.jiaoYiGuanLiA.refresh();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(OrderDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Uploads the chosen screenshot as Base64 JPEG text together with mobile and orderid, then
     * reloads exactly as querenShouKuan does.
     */
    private void biaoji() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        String url = "https://shop.example/index.php/Api/Task/paymentRecorded";
        Map<String, String> params = new HashMap<String, String>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);
        params.put("mobile", spf.getString("mobile", ""));
        params.put("orderid", orderid);
        // Decoding and compression run on the calling thread before the request is queued; a file
        // that cannot be decoded makes bitmapToString fail on a null bitmap.
        String img = bitmapToString(imageFile.toString());
        params.put("img", img);
        Log.e("标记为已付款图片", img);
        Log.e("标记为已付款参数", params.toString());
        mMyOkhttp.post()
                .url(url)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("标记为已付款", response.toString());
                        Toast.makeText(OrderDetailActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        initData();
                        if (JiaoYiGuanLiActivity.jiaoYiGuanLiA != null) {
                            JiaoYiGuanLiActivity.jiaoYiGuanLiA.refresh();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(OrderDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Saved by invoke while a permission request is pending, so onRequestPermissionsResult can
     * resume the photo call.
     */
    InvokeParam invokeParam;
    TakePhoto takePhoto;

    CropOptions cropOptions;
    String imagePath;

    /**
     * Edge length in pixels of the square crop, set in initEvents.
     */
    int size;

    File imageFile;          //选取后的图片文件

    /**
     * Keeps the chosen photo in imageFile, which unlocks the mark-as-paid upload, and shows it in
     * the tappable screenshot view.
     */
    @Override
    public void takeSuccess(TResult result) {
        imageFile = null;

        imageFile = new File(result.getImage().getOriginalPath());       //图片不裁剪的结果
        Log.e("test", imageFile.toString());

        Glide.with(this).load(imageFile).into(orderd_img_dkjt);
    }
    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {

    }

    /**
     * TakePhoto calls this before each pick. A WAIT result means permissions were requested, so
     * the parameters are stored until the grant result arrives.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
    Uri uri;
    File file;
    /**
     * Prepares the crop target and crop size once per screen. The file name uses the current
     * milliseconds, so each visit writes to a new file under external storage.
     */
    public void initEvents() {
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg"); //创建文件
        uri = Uri.fromFile(file); //将路径转化为uri


        // The crop output is a square as wide as the shorter screen side, e.g. 1080 for a
        // 1080x1920 display.
        size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);  //裁剪后的图片的大小

        cropOptions = new CropOptions.Builder().setOutputX(size).setOutputY(size).setWithOwnCrop(false).create(); //自己使用裁剪工具，还是系统自带的裁剪工具

        Log.d("Image_path的值是", imagePath + ".....");
    }

    /**
     * Downsamples the file to about 480x800, re-encodes it as JPEG at quality 40 and returns
     * Base64 text, which with the DEFAULT flag contains line breaks.
     */
    public static String bitmapToString(String filePath) {

        Bitmap bm = getSmallBitmap(filePath);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        Log.d("d", "压缩后的大小=" + b.length);
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    //开始压缩
    public static Bitmap getSmallBitmap(String filePath) {
        // Two decoding passes: the first reads only the dimensions without allocating pixels, and
        // the second decodes with the sample size derived from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight but returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 压缩
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 计算压缩
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        // Returns the smaller rounded ratio of source size to requested size, so neither side is
        // reduced more than the other allows.
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within 480x800 keeps sample size 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Example: a 3000x4000 photo gives round(4000/800)=5 and
            // round(3000/480)=round(6.25)=6, so 5 is used.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Creates the TakePhoto instance on the first call and reuses it afterwards. Every call also
     * reapplies a compression limit of 500 KB.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The invocation handler wraps the implementation so each pick goes through invoke for
            // a permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        CompressConfig config = new CompressConfig.Builder().setMaxSize(500 * 1024).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    /***
     *
     * 以下 activity 回调须转发给 TakePhoto
     *
     * **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto reads the camera, gallery and crop results from here; without this forwarding
        // takeSuccess would never run.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its pending state so a pick can finish if the activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is turned into a permission type and then passed, with the saved
        // invokeParam, back to TakePhoto to continue or drop the pending pick.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks after the screen is gone, and clearing the field lets a
        // later call create a new timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
