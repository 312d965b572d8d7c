/*
 * Shows a monthly sign-in calendar for one task and lets the user apply a make-up card to a day.
 * The task id and title arrive as the "mid" and "title" intent extras. initRiLi builds blank
 * leading cells for the weekday of the 1st. It then either fetches sign-in entries from the server
 * through initData, or reuses the last fetched alllist through duihuanQianData. duihuanQianData
 * keeps the entries for the shown month, and getMonthFullDay merges them into one cell per day
 * before handing padding plus days to the adapter. onClick changes the shared YEAR, MONTH and
 * isJiaZai state before each rebuild.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.adapter.RiLiAdapter;
import com.example.zhiyong.EasySearchNews.dialog.EmptyDialog;
import com.example.zhiyong.EasySearchNews.model.RiLi;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiLiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    RelativeLayout relativeLayoutBackBtn;
    /**
     * 标题
     */
    private TextView rili_tv_title,tv_year_month,tv_up_month,tv_next_month;

    private RecyclerView rili_recyview;

    /**
     * list is the displayed sequence handed to the adapter: uplist's blank padding followed by
     * monthlist's day cells. alllist holds every entry from the last server fetch, and duihuanlist
     * holds the subset whose month matches MONTH.
     */
    private List<RiLi> list = new ArrayList<>();
    private List<RiLi> uplist = new ArrayList<>();
    private List<RiLi> monthlist = new ArrayList<>();
    private List<RiLi> duihuanlist = new ArrayList<>();
    private List<RiLi> alllist = new ArrayList<>();
    private RiLiAdapter adapter;

    public NetWorkUrl netWorkUrl = new NetWorkUrl();

    public MyOkHttp mMyOkhttp = new MyOkHttp();
    public ProgressDialog dialog;
    private String mid = "";
    private String title = "";

    /**
     * Year and 1-based month of the calendar being shown; both start at 0 and are set from the
     * current date in onCreate.
     */
    private int YEAR=0 ;
    private int MONTH=0;
    /**
     * When true, the next initRiLi fetches from the server; when false, it rebuilds from alllist
     * without a request.
     */
    private boolean isJiaZai = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rili);
        //返回键点击事件
        relativeLayoutBackBtn = findViewById(R.id.rlBackBtn);
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 关闭软键盘
                 */
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                finish();
            }
        });

        rili_tv_title = findViewById(R.id.rili_tv_title);
        tv_year_month = findViewById(R.id.tv_year_month);
        tv_up_month = findViewById(R.id.tv_up_month);
        tv_up_month.setOnClickListener(this);

        tv_next_month = findViewById(R.id.tv_next_month);
        tv_next_month.setOnClickListener(this);

        rili_recyview = findViewById(R.id.rili_recyview);
        // Seven columns give one row per week, with Sunday in the first column to match getWeek's
        // numbering.
        GridLayoutManager manager = new GridLayoutManager(this ,7);
        rili_recyview.setLayoutManager(manager);
        adapter = new RiLiAdapter(this , list){
            @Override
            public void buqian(String taskid, String task_log_id,String days) {
                EmptyDialog emptyDialog = new EmptyDialog(RiLiActivity.this) {
                    @Override
                    protected void onRight() {
                        RiLiActivity.this.dialog.dismiss();
                    }
                    @Override
                    protected void onLeft() {
                        buqianKa(taskid,task_log_id,days);
                    }
                };
                emptyDialog.setTitle("确定使用补签卡？");
                emptyDialog.show();
            }
        };
        rili_recyview.setAdapter(adapter);

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String data_before = simpleDateFormat.format(date);
        tv_year_month.setText(data_before);

        //获取当前的年月日
        Calendar calendar = Calendar.getInstance();
        YEAR= calendar.get(Calendar.YEAR);
        MONTH = calendar.get(Calendar.MONTH)+1;//月份为0-11，所以要加上1
        Log.e("当前年份", YEAR+"");
        Log.e("当前月份", MONTH+"");

        // mid identifies the task whose calendar is requested and is sent with every initData
        // call.
        mid = getIntent().getStringExtra("mid");
        title = getIntent().getStringExtra("title");
        rili_tv_title.setText(title);

        //加载当前年月1号的日历
        String today = YEAR+"-"+MONTH+"-01";
        initRiLi(today);


    }


    private void initRiLi(String day){
        // Cleared first so that repeated month changes do not pile up padding cells.
        uplist.clear();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // week is the number of blank cells before the 1st: a month starting on Sunday needs
            // none, and one starting on Wednesday needs 3.
            int week = getWeek(sdf1.parse(day));
            Log.e("当前月份的1号", ""+day);
            Log.e("当前月份的1号周几", ""+week);
            for (int i=0 ;i<week;i++){
                RiLi riLi = new RiLi();
                riLi.is_today = "2";
                riLi.days = "";
                riLi.is_sign = "2";
                riLi.taskid = "";
                riLi.task_log_id = "";
                uplist.add(riLi);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(isJiaZai){
            initData();
        }else{
            duihuanQianData();
        }
    }

    private void duihuanQianData(){
        //根据提供的月份获取对应的数据
        duihuanlist.clear();
        for (int i=0 ;i<alllist.size();i++){
            // Entries with an empty days string are skipped, including those whose "days" key was
            // missing, since optString then returns "". Only the month part is compared: for MONTH
            // 5 the target is "05", so any entry of the form yyyy-05-dd is kept.
            if(!alllist.get(i).days.equals("")){
                String[] split = alllist.get(i).days.split("-");//xxxx-xx-xx
                String s = "";
                // Pads the month to two digits to match the server's xxxx-xx-xx form.
                if(MONTH>9){
                    s = MONTH+"";
                }else{
                    s = "0"+MONTH;
                }

                if(split[1].equals(s)){
                    duihuanlist.add(alllist.get(i));
                }
            }
        }
        getMonthFullDay(YEAR , MONTH);
    }

    /**
     *  使用补签卡
     * @param taskid
     * @param task_log_id
     * @param days
     */
    private void buqianKa(String taskid, String task_log_id,String days){
        // After any successful reply, whatever its state, the server message is toasted and
        // initData fetches again, so the calendar shows the made-up day.
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);

        map.put("mobile", spf.getString("mobile", ""));
        map.put("taskid", taskid);
        map.put("task_log_id", task_log_id);
        map.put("days", days);

        mMyOkhttp.post()
                .url("https://server.example/index.php/Api/My/mySignDateAdd")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("我的任务签到日历补签", response.toString());
                        Toast.makeText(RiLiActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        initData();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(RiLiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Converts Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) into 0 for Sunday through 6 for
     * Saturday, which initRiLi uses directly as the padding count.
     */
    public static int getWeek(Date date){
        Calendar calendar = Calendar.getInstance();//获取时间对象
        calendar.setTime(date);//时间设置为传入的date参数中
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;//返回一周当中的第几天
    }

    /**
     * 获取日历详情
     */
    private void initData(){
        // Sends the stored mobile number and mid; on success duihuanQianData rebuilds the shown
        // month from the fresh entries.
        dialog = ProgressDialog.show(this, "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", Context.MODE_PRIVATE);

        map.put("mobile", spf.getString("mobile", ""));
        map.put("mid",mid);

        mMyOkhttp.post()
                .url("https://server.example/index.php/Api/My/mySignDate")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("我的任务签到日历", response.toString());

                        // Each fetch replaces the previous entries; a reply without a "data" array
                        // leaves alllist empty, and the month then shows only default cells.
                        alllist.clear();
                        JSONArray array = response.optJSONArray("data");
                        if(array != null){
                            for (int i=0 ;i<array.length();i++){
                                JSONObject object = array.optJSONObject(i);
                                RiLi riLi = new RiLi();
                                riLi.is_today = object.optString("is_today");
                                riLi.days = object.optString("days");
                                riLi.is_sign = object.optString("is_sign");
                                riLi.taskid = object.optString("taskid");
                                riLi.task_log_id = object.optString("task_log_id");
                                alllist.add(riLi);
                            }
                        }

                        Log.e("接口返回的数量", ""+alllist.size());

                        duihuanQianData();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(RiLiActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 生成指定月份的全部日期，并合并接口返回的签到数据
     * @param year 年
     * @param month 月
     */
    public void getMonthFullDay(int year,int month){
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        //清除信息
        cal.clear();
        cal.set(Calendar.YEAR, year);
        // 1月从0开始
        cal.set(Calendar.MONTH, month-1);
        // 日为本月1号
        cal.set(Calendar.DATE,1);
        // 本月的天数
        int monthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // monthDays is the real length of that month, for example 29 for a leap-year February;
        // monthlist is rebuilt with one default cell per day.
        monthlist.clear();
        for (int i=1 ;i<=monthDays;i++){
            RiLi riLi = new RiLi();
            riLi.is_today = "2";

            String monthStr = "";
            String dayStr = "";
            // Day strings come from the YEAR and MONTH fields with a two-digit month and day, so
            // day 7 of month 3 ends in "-03-07". That is the server's form, so plain string
            // equality can match them.
            if(MONTH>9){
                monthStr = MONTH+"";
            }else{
                monthStr = "0"+MONTH;
            }
            if(i>9){
                dayStr = i+"";
            }else{
                dayStr = "0" + i;
            }
            riLi.days = YEAR+"-"+monthStr+"-"+dayStr;
            riLi.is_sign = "2";
            riLi.taskid = "";
            riLi.task_log_id = "";
            monthlist.add(riLi);
        }
        // Each day cell takes every field of the first server entry with the same date, and the
        // break ignores later duplicates. Days without an entry keep is_sign and is_today at "2".
        for (int i=0 ;i<monthlist.size();i++){
            for (int j=0 ;j<duihuanlist.size();j++){
                if(monthlist.get(i).days.equals(duihuanlist.get(j).days)){
                    monthlist.get(i).is_today = duihuanlist.get(j).is_today;
                    monthlist.get(i).days = duihuanlist.get(j).days;
                    monthlist.get(i).is_sign = duihuanlist.get(j).is_sign;
                    monthlist.get(i).taskid = duihuanlist.get(j).taskid;
                    monthlist.get(i).task_log_id = duihuanlist.get(j).task_log_id;
                    break;
                }
            }
        }

        // list is refilled in place rather than replaced, because it is the instance passed to the
        // adapter's constructor; notifyDataSetChanged then redraws the grid.
        list.clear();
        list.addAll(uplist);
        list.addAll(monthlist);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_up_month:
                // Month navigation wraps across years: going back from January gives December of
                // the previous year, and going forward from December gives January of the next.
                if(MONTH == 1){
                    MONTH = 12;
                    YEAR = YEAR-1;
                }else{
                    MONTH = MONTH -1;
                }
                isNowYearMonth();
                break;
            case R.id.tv_next_month:
                if(MONTH == 12){
                    MONTH = 1;
                    YEAR = YEAR+1;
                }else{
                    MONTH = MONTH + 1;
                }
                isNowYearMonth();
                break;
            default:
                break;
        }
    }

    /**
     * 切换月份后刷新日历
     */
    private void isNowYearMonth(){
        String dataBef = "";
        // The label uses a zero-padded month so it can be compared with the current yyyy-MM string
        // below.
        if(MONTH>9){
            dataBef = YEAR+"-"+MONTH;
        }else {
            dataBef = YEAR+"-0"+MONTH;
        }
        tv_year_month.setText(dataBef);

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String data_before = simpleDateFormat.format(date);

        // Only the current month triggers a server fetch; other months reuse alllist from the last
        // fetch.
        if(dataBef.equals(data_before)){//当前月份调接口
            isJiaZai = true;
        }else{//其他月份使用已获取的数据
            isJiaZai = false;
        }

        String today = YEAR+"-"+MONTH+"-01";
        initRiLi(today);
    }
}
