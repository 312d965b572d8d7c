/*
 * Shows a "my circles" screen: a list of circle posts loaded from the server, under a header that
 * holds a fixed grid of ten category buttons. onCreate wires the back button and configures the
 * XRecyclerView with refresh and load-more turned off. It builds the header through addHeaderView
 * before attaching the adapter, then calls initData. initData posts the stored mobile number to
 * the cycle-list endpoint, and on success refills circleItems, which the adapter holds, so
 * notifying the adapter redraws the rows. A progress dialog covers the request and is dismissed in
 * both the success and the failure callback.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.CircleBtnAdapter;
import com.example.zhiyong.EasySearchNews.adapter.QuanZiAdapter;
import com.example.zhiyong.EasySearchNews.model.CircleBtn;
import com.example.zhiyong.EasySearchNews.model.CircleItem;
import com.example.zhiyong.EasySearchNews.view.MyGridview;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//我的圈子
public class CircleActivity extends BaseActivity implements View.OnClickListener{
        private View header;
        RelativeLayout relativeLayoutBackBtn;
        private XRecyclerView circle_xrview;
        private MyGridview circle_gridview;
        private CircleBtnAdapter adapter;
        /**
         * Backing list for the header grid, shared with CircleBtnAdapter; filled once, in
         * addHeaderView.
         */
        private List<CircleBtn> list=new ArrayList<>();
        private QuanZiAdapter circleAdapter;
        /**
         * Shared by reference with QuanZiAdapter; initData clears and refills this same list
         * instead of replacing it, so the adapter sees the new rows.
         */
        private List<CircleItem> circleItems=new ArrayList<>();
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl=new NetWorkUrl();/** OkHttp **/
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle);

        relativeLayoutBackBtn = this.findViewById(R.id.qzBackBtn);
        //关闭当前界面
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) CircleActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the decor view's window token before finish(), so
                // it does not stay open after this screen closes.
                inputMethodManager.hideSoftInputFromWindow(CircleActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                CircleActivity.this.finish();
            }
        });
        circle_xrview=findViewById(R.id.circle_xrview);
        circle_xrview.setLayoutManager(new LinearLayoutManager(this));
        circle_xrview.setRefreshProgressStyle(22);
        circle_xrview.setLoadingMoreProgressStyle(25);
        // Both gestures are off: the list is loaded once per onCreate, and no refresh or load-more
        // listener is set.
        circle_xrview.setPullRefreshEnabled(false);
        circle_xrview.setLoadingMoreEnabled(false);
        circleAdapter=new QuanZiAdapter(this,circleItems);
        // Must run before addHeaderView(header) below, because that is where header gets its
        // value; otherwise a null view would be passed.
        addHeaderView();
        circle_xrview.addHeaderView(header);
        circle_xrview.setAdapter(circleAdapter);
        initData();
    }


    private void addHeaderView() {
            // Inflated without a parent, because XRecyclerView attaches the header itself through
            // addHeaderView.
            header= LayoutInflater.from(this).inflate(R.layout.quanzi_header_layout,null);
            circle_gridview=header.findViewById(R.id.circle_gridview);
            adapter=new CircleBtnAdapter(this,list);
            circle_gridview.setAdapter(adapter);
            circle_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Every cell shows the same "not open yet" toast, whatever position was
                    // tapped.
                    Toast.makeText(CircleActivity.this,"暂未开放",Toast.LENGTH_SHORT).show();
                }
            });
            // Builds exactly ten buttons, and index i picks the title and the icon qz_icon(i+1);
            // for example, i=3 gives "变美" with qz_icon4. Each index from 0 to 9 matches one
            // branch, and list order is grid order.
            for (int i=0;i<10;i++){
               CircleBtn btn=new CircleBtn();
                if (i==0){
                    btn.title="热门";
                    btn.imgId=R.mipmap.qz_icon1;
                }else if (i==1){
                    btn.title="习惯";
                    btn.imgId=R.mipmap.qz_icon2;
                }else if (i==2){
                    btn.title="运动";
                    btn.imgId=R.mipmap.qz_icon3;
                }else if (i==3){
                    btn.title="变美";
                    btn.imgId=R.mipmap.qz_icon4;
                }else if (i==4){
                    btn.title="外语";
                    btn.imgId=R.mipmap.qz_icon5;
                }else if (i==5){
                    btn.title="阅读";
                    btn.imgId=R.mipmap.qz_icon6;
                }else if (i==6){
                    btn.title="兴趣";
                    btn.imgId=R.mipmap.qz_icon7;
                }else if (i==7){
                    btn.title="文艺";
                    btn.imgId=R.mipmap.qz_icon8;
                }else if (i==8){
                    btn.title="职场";
                    btn.imgId=R.mipmap.qz_icon9;
                }else if (i==9){
                    btn.title="其他";
                    btn.imgId=R.mipmap.qz_icon10;
                }
                list.add(btn);
            }
            // Needed because the adapter was created above while the list was still empty.
            adapter.notifyDataSetChanged();
    }

    /**
     * Opens the loading dialog, sends the request asynchronously and returns at once; the list is
     * filled later in the callback.
     */
    private void initData() {
        dialog=ProgressDialog.show(this,"提示","加载中");
        dialog.setIndeterminate(true);
        // Cancelable lets the user close the dialog while the request keeps running; the callbacks
        // still call dismiss when it ends.
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<String, String>();
        spf=getSharedPreferences("first",Activity.MODE_PRIVATE);
        // Read from the "first" preferences file; if no mobile was ever stored, an empty string is
        // sent.
        String mobileStr=spf.getString("mobile","");
        map.put("mobile", mobileStr);
        mMyOkhttp.post()
                .url("https://news-api.example/index.php/Api/Task/cycleList")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("圈子列表", response.toString());

                        // Cleared before refilling, so a repeated load does not duplicate rows.
                        circleItems.clear();
                        JSONArray array=response.optJSONArray("data");
                        // If "data" is absent or not an array, the list stays empty, but the
                        // adapter is still notified, so old rows disappear.
                        if (array!=null){
                            for (int i=0;i<array.length();i++){
                                JSONObject object=array.optJSONObject(i);
                                CircleItem circleItem=new CircleItem();
                                circleItem.username=object.optString("username");
                                circleItem.addtime=object.optString("addtime");
                                circleItem.url=object.optString("url");
                                circleItem.alipay_voucher=object.optString("alipay_voucher");
                                // The server's "con" key maps to content; the other keys map to
                                // fields of the same name, and optString gives "" for any missing
                                // key.
                                circleItem.content=object.optString("con");
                                circleItems.add(circleItem);
                            }
                        }
                        circleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // On failure the "server connection failed" toast is shown and the current
                        // list is left as it was.
                        dialog.dismiss();
                        Toast.makeText(CircleActivity.this,"服务器链接失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onClick(View view) {

    }
}
