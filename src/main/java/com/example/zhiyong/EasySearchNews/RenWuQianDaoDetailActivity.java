/*
 * Shows one sign-in task, fetched from the signDetail endpoint with the mid and taskid passed in
 * the Intent, and keeps today's reading seconds and step count in the local SQLite table t_person,
 * one row per task. onCreate reads the extras and calls initData, which fills the views and then
 * loads the local row to show progress. Other screens report progress through the static
 * renWuQianDaoDetailA callbacks: readTime and jibu write the row, while finishRead and finishJiBu
 * post completion, delete the row and close. Clicks open the reading, step or log screen depending
 * on type_id and the server's status strings.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RenWuQianDaoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown in the header until signDetail returns the real title; nothing else assigns it.
     */
    private String title = "";

    private TextView detail_tv_title,tv_renwu_type,tv_renwu_time,tv_finish_type,tv_text_qiandao;
    private LinearLayout layout_read,layout_xinshou,layout_go_finish,layout_qiandao;
    private ImageView renwu_detail_img;
    private TextView renwu_detail_tv_title,renwu_detail_tv_mid,renwu_detail_tv_today_num,renwu_detail_tv_yesterday_num,renwu_detail_tv_active_time,renwu_detail_tv_active,renwu_detail_tv_buy_time,renwu_detail_tv_end_time;
    private ProgressDialog dialog;

    /**
     * Both come from Intent extras in onCreate and are sent with every request; taskid is also the
     * renwuId key of the local row.
     */
    private String mid = "";
    private String taskid = "";
    private NetWorkUrl netWorkUrl = new NetWorkUrl();
    private MyOkHttp mMyOkhttp = new MyOkHttp();
    /**
     * Target in minutes from the server; shown in the progress text and multiplied by 60 when
     * handed to the reading screen.
     */
    private int time_num = 0;
    /**
     * Server target posted by jibuOver; separate from bushu, which is the locally counted step
     * total.
     */
    private int step = 0;
    /**
     * Compared with "已完成" in onClick and shown in tv_finish_type.
     */
    private String state = "";
    private String sign_type = "";
    /**
     * Defaults to 1 when the server omits it; picks which screen layout_qiandao opens and whether
     * the reading block is shown.
     */
    private int type_id = 1;
    private String is_state = "";
    private String newId = "";
    private String classid = "";

    /**
     * Local step count, set by the jibu callback, queryData or updateData, and passed as nowStep
     * to the step screen.
     */
    private int bushu = 0;

    /**
     * Static so other screens can push progress into this page while it is open; it holds an
     * anonymous instance bound to this activity.
     */
    public static RenWuQianDaoDetailA renWuQianDaoDetailA;

    //页面关闭后，阅读和计步页面不能再通过renWuQianDaoDetailA改它的进度
    @Override
    protected void onDestroy() {
        super.onDestroy();
        renWuQianDaoDetailA = null;
    }

    /**
     * Date string of the loaded row; only queryData sets it, and setData compares it with today.
     */
    private String riqi = "";
    private List<Cursor> cursorList = new ArrayList<>();
    /**
     * Seconds read today, fed by the reading screen, the local row or updateData.
     */
    private int yiduTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu_qiandao_detail);

        RelativeLayout rwxqBackBtn = findViewById(R.id.rwxqBackBtn);
        rwxqBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        detail_tv_title = findViewById(R.id.detail_tv_title);
        detail_tv_title.setText(title);
        tv_renwu_type = findViewById(R.id.tv_renwu_type);
        tv_renwu_time = findViewById(R.id.tv_renwu_time);
        layout_read = findViewById(R.id.layout_read);
        layout_xinshou = findViewById(R.id.layout_xinshou);
        layout_go_finish = findViewById(R.id.layout_go_finish);
        layout_go_finish.setOnClickListener(this);
        layout_qiandao = findViewById(R.id.layout_qiandao);
        layout_qiandao.setOnClickListener(this);
        renwu_detail_img = findViewById(R.id.renwu_detail_img);
        tv_text_qiandao = findViewById(R.id.tv_text_qiandao);
        tv_finish_type = findViewById(R.id.tv_finish_type);
        renwu_detail_tv_title = findViewById(R.id.renwu_detail_tv_title);
        renwu_detail_tv_mid = findViewById(R.id.renwu_detail_tv_mid);
        renwu_detail_tv_today_num = findViewById(R.id.renwu_detail_tv_today_num);
        renwu_detail_tv_yesterday_num = findViewById(R.id.renwu_detail_tv_yesterday_num);
        renwu_detail_tv_active_time = findViewById(R.id.renwu_detail_tv_active_time);
        renwu_detail_tv_active = findViewById(R.id.renwu_detail_tv_active);
        renwu_detail_tv_buy_time = findViewById(R.id.renwu_detail_tv_buy_time);
        renwu_detail_tv_end_time = findViewById(R.id.renwu_detail_tv_end_time);

        // spf and the extras must be read before initData, which takes mobile from spf and sends
        // mid and taskid.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        mid = getIntent().getStringExtra("mid");
        taskid = getIntent().getStringExtra("taskid");

        initData();
        // Each progress callback stores its own counter in the row and writes "0" for the other
        // column.
        renWuQianDaoDetailA = new RenWuQianDaoDetailA(){

            @Override
            public void finishRead() {
                readOver();
            }

            @Override
            public void readTime(int a) {
                yiduTime = a;
                // For example, a = 125 gives 2 minutes and 5 seconds.
                int minute = a/60;
                int second = a%60;

                tv_renwu_time.setText("今日任务：浏览新闻" + time_num +"分钟已阅" +minute + "分钟"+second+"秒");

                Log.e("zzzzzzzzzzzz","读了"+a+"秒");

                // An existing row is overwritten and then setData checks its date; otherwise a new
                // row with today's date is inserted.
                if(queryData(taskid)){
                    updateData(""+a,"0");
                    setData();
                }else{
                    insertData(""+a,"0");
                }
            }

            @Override
            public void guanbi() {
                finish();
            }

            @Override
            public void jibu(int a) {
                bushu = a;
                Log.e("需要存入的步数",""+a);
                // Same update-or-insert path as readTime, with the seconds column set to "0".
                if(queryData(taskid)){
                    updateData("0",""+a);
                    setData();
                }else{
                    insertData("0",""+a);
                }
            }

            @Override
            public void finishJiBu() {
                jibuOver();
            }
        };
    }

    /**
     * Posts the server's target step, not bushu; on success the local row is deleted and the page
     * closes, while on failure the row stays.
     */
    private void jibuOver() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String,String> params = new HashMap<String,String>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile",spf.getString("mobile",""));
        params.put("mid",mid);
        params.put("taskid",taskid);
        params.put("step",""+step);
        mMyOkhttp.post()
                .url("https://news-api.example/index.php/Api/Task/addSignStep")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("签到计步提交",response.toString());
                        Toast.makeText(RenWuQianDaoDetailActivity.this,response.optString("message"),Toast.LENGTH_SHORT).show();
                        deleteData(taskid);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(RenWuQianDaoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Empty until initData reads it from preferences; used as userId in the rows and in the
     * queryData filter.
     */
    String mobile = "";

    // Always deletes the row of the current task, whatever id is passed
    private void deleteData(String id) {
        mDatabase.delete("t_person","renwuId = ?",new String[]{taskid});
    }

    /**
     * Contract that the reading and step screens call through the static field: progress ticks,
     * completion and closing this page.
     */
    public interface RenWuQianDaoDetailA{
        void readTime(int a);
        void guanbi();
        void jibu(int a);
        void finishJiBu();
        void finishRead();

    }

    /**
     * Matches the row by renwuId only, while queryData also filters by userId, and it rewrites the
     * date to today. The passed strings are parsed back into yiduTime and bushu; an empty string
     * leaves the field unchanged, and non-numeric text throws NumberFormatException.
     */
    private void updateData(String second,String step){
        Calendar calendar = Calendar.getInstance();
        Log.e("修改的是时间",second);
        Log.e("修改的是步数",step);
        ContentValues cv = new ContentValues();        //实例化ContentValues
        cv.put("userId",mobile);
        cv.put("renwuId",taskid);
        cv.put("step",step);
        cv.put("dumiao",second);
        // Year, month and day are unpadded, and the month gets +1 because Calendar.MONTH counts
        // from zero.
        cv.put("riqi",calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
        Log.e("修改的对象",cv.toString());

        mDatabase.update("t_person",cv,"renwuId = ?",new String[]{taskid});
        if(!second.equals("")){
            yiduTime = Integer.parseInt(second);
        }
        if(!step.equals("")){
            bushu = Integer.parseInt(step);
        }
    }

    /**
     * Adds a row without checking for an existing one, so callers run queryData first to avoid a
     * duplicate for the task.
     */
    private void insertData(String second,String step) {
        Calendar calendar = Calendar.getInstance();
        ContentValues cv = new ContentValues();        //实例化ContentValues
        cv.put("userId",mobile);
        cv.put("renwuId",taskid);
        cv.put("step",step);
        cv.put("dumiao",second);
        cv.put("riqi",calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
        mDatabase.insert("t_person",null,cv);
    }

    /**
     * Returns true when any row matches both the task and mobile. For the row of the current
     * taskid it also loads the stored seconds, steps and date into the fields. parseInt throws if
     * a stored value is not numeric.
     */
    private boolean queryData(String renwuId){
        boolean exists = false;
        cursorList.clear();
        Cursor cursor = mDatabase.query("t_person",new String[]{"userId","renwuId","step","dumiao","riqi"},"renwuId = ? and userId = ?",new String[]{renwuId,mobile},null,null,null);
        int tDumiao = cursor.getColumnIndex("dumiao");

        int tStep = cursor.getColumnIndex("step");
        int tRiqi = cursor.getColumnIndex("riqi");
        int tRenwuId = cursor.getColumnIndex("renwuId");

        while(cursor.moveToNext()){
            exists = true;
            cursorList.add(cursor);
            Log.e("查询数据库的任务id",""+cursor.getString(tRenwuId));
            if(cursor.getString(tRenwuId).equals(taskid)){
                yiduTime = Integer.parseInt(cursor.getString(tDumiao));
                bushu = Integer.parseInt(cursor.getString(tStep));
                riqi = cursor.getString(tRiqi);
                Log.e("查询的对象的秒数",""+yiduTime);
                Log.e("查询的对象的步数",""+bushu);
                Log.e("查询的对象的日期",""+riqi);
                Log.e("zzzzzzzzz","存在");
            }
        }
        cursor.close();
        return exists;
    }

    /**
     * Compares with the same unpadded date format that updateData and insertData write, so equal
     * days give equal strings.
     */
    private void setData(){
        Calendar calendar = Calendar.getInstance();
        String riqiNow  = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
        Log.e("数据库中的日期",riqi);
        Log.e("当前的日期",riqiNow);
        Log.e("已经阅读的时间",yiduTime+"秒");
        // A stored record from another day is reset
        if(!riqi.equals(riqiNow)){
            Log.e("当前的日期","数据库中的日期不等");
            // updateData also zeroes yiduTime and bushu, so the text below then shows 0 minutes
            // and 0 seconds.
            updateData("0","0");
        }
        Log.e("初始化时间",yiduTime+"秒");
        // For example, yiduTime = 125 displays as 2 minutes and 5 seconds.
        int minutes = yiduTime/60;
        int seconds = yiduTime%60;
        tv_renwu_time.setText("今日任务：浏览新闻" + time_num +"分钟已阅" +minutes + "分钟"+seconds+"秒");
    }

    /**
     * Same flow as jibuOver but posts to addSignRead without a step value.
     */
    private void readOver() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String,String> params = new HashMap<String,String>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        params.put("mobile",spf.getString("mobile",""));
        params.put("mid",mid);
        params.put("taskid",taskid);
        mMyOkhttp.post()
                .url("https://news-api.example/index.php/Api/Task/addSignRead")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("签到阅读提交",response.toString());
                        Toast.makeText(RenWuQianDaoDetailActivity.this,response.optString("message"),Toast.LENGTH_SHORT).show();
                        deleteData(mid);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(RenWuQianDaoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The dialog stays up until the response arrives, and it can be cancelled.
     */
    private void initData() {
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String,String> params = new HashMap<String,String>();
         mobile = spf.getString("mobile","");
        params.put("mobile",mobile);
        params.put("mid",mid);
        params.put("taskid",taskid);
        Log.e("任务签到详情mid",mid);
        Log.e("任务签到详情taskid",taskid);
        mMyOkhttp.post()
                .url("https://news-api.example/index.php/Api/Task/signDetail")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A state of 500 shows the server message and closes the page before any
                        // view is filled.
                        if(response.optInt("state") ==500){
                            Toast.makeText(RenWuQianDaoDetailActivity.this,response.optString("message"),Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        Log.e("任务签到详情",response.toString());
                        JSONObject data =  response.optJSONObject("data");
                        detail_tv_title.setText(data.optString("title"));
                        renwu_detail_tv_title.setText(data.optString("title"));
                        renwu_detail_tv_mid.setText("编号："+data.optString("mid"));
                        renwu_detail_tv_today_num.setText(data.optString("today_num"));
                        renwu_detail_tv_yesterday_num.setText(data.optString("yesterday_num"));
                        renwu_detail_tv_active_time.setText(data.optString("active_time"));
                        renwu_detail_tv_active.setText(data.optString("active"));
                        renwu_detail_tv_buy_time.setText(data.optString("buy_time"));
                        renwu_detail_tv_end_time.setText(data.optString("end_time"));
                        // The relative url is appended to the host; one image is shown while
                        // loading and another if loading fails.
                        Glide.with(RenWuQianDaoDetailActivity.this)
                                .load("https://news-api.example/"+data.optString("url"))
                                .apply(new RequestOptions().placeholder(R.mipmap.qian22).error(R.mipmap.zhanweitu))

                                .into(renwu_detail_img);
                        newId = data.optString("id");
                        classid = data.optString("classid");
                        state = data.optString("state");
                        // Both default to 0 when the field is missing, and these values drive the
                        // progress text and the step submission.
                        time_num = data.optInt("time_num",0);
                        step = data.optInt("step",0);

                        sign_type = data.optString("sign_type");
                        type_id = data.optInt("type_id",1);
                        is_state = data.optString("is_state");
                        tv_finish_type.setText(state);
                        tv_text_qiandao.setText(is_state);

                        // The reading block appears only for type_id 3; the extra block needs an
                        // exact title match.
                        if(type_id == 3){
                            layout_read.setVisibility(View.VISIBLE);
                            if(data.optString("title").equals("新手任务包")){
                                layout_xinshou.setVisibility(View.VISIBLE);
                            }else{
                                layout_xinshou.setVisibility(View.GONE);
                            }
                        }else{
                            layout_read.setVisibility(View.GONE);
                            layout_xinshou.setVisibility(View.GONE);
                        }

                        // Local progress is applied after time_num is known, so the text shows the
                        // real target.
                        if(queryData(taskid)){
                            setData();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        // When the request fails, saved progress is still shown, but time_num is
                        // still 0 at that point.
                        if(queryData(taskid)){
                            setData();
                        }
                        Toast.makeText(RenWuQianDaoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The reading screen gets the target in seconds (time_num 3 gives 180) and resumes from
        // yiduTime.
        switch (v.getId()){
            case R.id.layout_go_finish:
                if(!state.equals("已完成")){

                    Intent intent2 = new Intent(this, VideoDetailActivity.class);
                    intent2.putExtra("articleID", newId);
                    intent2.putExtra("classid", classid);
                    intent2.putExtra("time_num", time_num*60);
                    intent2.putExtra("second", yiduTime);
                    startActivity(intent2);
                }
                break;
            case R.id.layout_qiandao:
                // Does nothing once the task is signed in or when type_id is not 1, 2 or 3.
                if(!is_state.equals("已签到")&&type_id==3){

                    Intent intent = new Intent(this, VideoDetailActivity.class);
                    intent.putExtra("articleID", newId);
                    intent.putExtra("classid", classid);
                    intent.putExtra("time_num", time_num*60);
                    intent.putExtra("second", yiduTime);
                    startActivity(intent);
                }else if(!is_state.equals("已签到")&&type_id==2){

                    Intent intent = new Intent(this, RenWuDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", taskid);
                    intent.putExtra("nowStep", bushu);
                    intent.putExtra("type_id", ""+type_id);
                    startActivity(intent);

                }else if(!is_state.equals("已签到")&&type_id==1){
                    Intent intent3 = new Intent(this, QianDaoRiZhiActivity.class);
                    intent3.putExtra("mid", mid);
                    startActivity(intent3);
                }
                break;
        }
    }

}
