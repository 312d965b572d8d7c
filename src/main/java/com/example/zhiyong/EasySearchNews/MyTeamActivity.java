/*
 * Team screen that posts the stored mobile number to the team-count endpoint and writes the level,
 * headcount and activity figures into the header text views, while a two-page ViewPager holds a
 * friends fragment and a team fragment. Tab highlighting is kept in step from both sides: tapping
 * a tab header calls clearColor and moves the pager, and swiping fires MyPagerChangeListener,
 * which calls clearColor with the new position. A static MyTeamA callback, set in onCreate and
 * cleared in onDestroy, lets other code put real-name friend counts into the two tab labels.
 * Tapping the seven-day friends label opens SevenFriendActivity.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.Fragment.MyFriendFragment;
import com.example.zhiyong.EasySearchNews.Fragment.MyTeamFragment;
import com.example.zhiyong.EasySearchNews.adapter.TabFragmentPagerAdapter;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout relativeLayoutBackBtn;
    private ViewPager viewpager;
    private TabFragmentPagerAdapter adapter;
    /**
     * Page order matters: index 0 must stay the friends fragment and index 1 the team fragment,
     * because onClick, clearColor and choose use the same 0/1 indices for the tab headers.
     */
    private List<Fragment> list = new ArrayList<>();

    private TextView tv_myfirend;
    private TextView tv_myfirend_line;
    private TextView tv_team_firend;
    private TextView tv_team_firend_line;

    /**
     * Shown by initData and dismissed at the start of both the success and the failure callback,
     * so every finished request closes it.
     */
    public ProgressDialog dialog;//加载中
    private int po = 0;
    /**
     * Static holder for the label-updating callback. It exists only between the end of onCreate
     * and onDestroy, so any caller outside that window finds null.
     */
    public  static MyTeamA myTeamA;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference to the anonymous callback, which captures this activity and
        // its views, so the static field does not keep a destroyed screen reachable.
        myTeamA = null;
    }
    /**
     * The URL constants are static, so this instance is only a handle for reading them, as in
     * netWorkUrl.TEAMNUMS.
     */
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    private TextView tv_qiri_haoyou;
    private LinearLayout layout_myfirend;
    private LinearLayout layout_team_firend;
    private TextView team_tv_leve;
    private TextView tv_people;
    private TextView tv_team_shu;
    private TextView tv_daqu;
    private TextView tv_xiaoqu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        relativeLayoutBackBtn = findViewById(R.id.hydjBackBtn);//标题的返回按钮

        //返回键
        relativeLayoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides any open soft keyboard before finish(), using the window token of the
                // decor view.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
            }
        });
        //点击七日好友
        tv_qiri_haoyou = findViewById(R.id.tv_qiri_haoyou);
        tv_qiri_haoyou.setOnClickListener(this);
        layout_myfirend = findViewById(R.id.layout_myfirend);
        layout_myfirend.setOnClickListener(this);
        layout_team_firend = findViewById(R.id.layout_team_firend);
        layout_team_firend.setOnClickListener(this);
        tv_myfirend = findViewById(R.id.tv_myfirend);
        tv_myfirend_line = findViewById(R.id.tv_myfirend_line);
        tv_team_firend = findViewById(R.id.tv_team_firend);
        tv_team_firend_line = findViewById(R.id.tv_team_firend_line);

        //团队数据
        team_tv_leve = findViewById(R.id.team_tv_leve);
        tv_people = findViewById(R.id.tv_people);
        tv_team_shu = findViewById(R.id.tv_team_shu);
        tv_daqu = findViewById(R.id.tv_daqu);
        tv_xiaoqu = findViewById(R.id.tv_xiaoqu);

        viewpager = findViewById(R.id.viewpager);
        // Swipes reach clearColor through this listener, so the tab highlight follows the pager as
        // well as taps.
        viewpager.setOnPageChangeListener(new MyPagerChangeListener());
        list.add(new MyFriendFragment());
        list.add(new MyTeamFragment());
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),list);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        // The request is asynchronous; the header views it fills are all looked up above, before
        // it is sent.
        initData();

        myTeamA =new  MyTeamA(){
            @Override
            public void setData(String myFriendNum, String teamFriendNum) {
                // Example: setData("12", "30") sets the labels to 我的好友（已实名：12人） and 团队好友（已实名：30人）.
                tv_myfirend.setText("我的好友（已实名："+myFriendNum+"人）");
                tv_team_firend.setText("团队好友（已实名："+teamFriendNum+"人）");
            }
        };

    }

    private void initData() {
        //加载中
        dialog = ProgressDialog.show(MyTeamActivity.this, "提示", "加载中");
        dialog.setIndeterminate(true);
        // A cancelable dialog can be dismissed with the back key while the request continues; the
        // callbacks still call dismiss afterwards.
        dialog.setCancelable(true);

        String requestUrl = netWorkUrl.TEAMNUMS;

        Map<String, String> dtoIn = new HashMap<>();
        //根据手机号请求团队数据
        spf=this.getSharedPreferences("first", Context.MODE_PRIVATE);
        // The mobile number comes from the "first" preferences. If none is stored, an empty string
        // is sent.
        dtoIn.put("mobile", spf.getString("mobile", ""));
        //发起post请求
        mMyOkhttp.post()
                .url(requestUrl)
                .params(dtoIn)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("团队好友上部分数值",response.toString());
                        JSONObject dataJson = response.optJSONObject("data");
                        // A reply without a "data" object shows the server's "message" text and
                        // leaves the header views unchanged.
                        if (dataJson == null) {
                            Toast.makeText(MyTeamActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // optString returns an empty string for a missing key, so lv "3" gives
                        // "3达人" and an absent lv gives just "达人".
                        team_tv_leve.setText(dataJson.optString("lv")+"达人");
                        tv_people.setText(dataJson.optString("num_per")+"人");
                        tv_team_shu.setText(dataJson.optString("team_active"));
                        tv_daqu.setText(dataJson.optString("big_active"));
                        tv_xiaoqu.setText(dataJson.optString("min_active"));

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(MyTeamActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Callback type for pushing the two real-name friend counts, passed as ready-formatted
     * strings, into the tab labels.
     */
    public interface MyTeamA {
        public void  setData(String myFriendNum, String teamFriendNum);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_qiri_haoyou:
                startActivity(new Intent(MyTeamActivity.this, SevenFriendActivity.class));
                break;
            case R.id.layout_myfirend:
                // Highlights the tab at once. setCurrentItem then fires onPageSelected only if the
                // page actually changes, which repeats the same highlight.
                clearColor(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.layout_team_firend:
                clearColor(1);
                viewpager.setCurrentItem(1);
                break;
        }
    }
    //选中指针方法
    private void clearColor(int index) {
        tv_myfirend.setTextColor(getResources().getColor(R.color.sousuo));
        tv_team_firend.setTextColor(getResources().getColor(R.color.sousuo));
        tv_myfirend_line.setVisibility(View.INVISIBLE);
        tv_team_firend_line.setVisibility(View.INVISIBLE);
        choose(index);
    }

    private void choose(int index) {
        // Any index other than 0 selects the team tab, so this works only while the pager has
        // exactly two pages.
        if (index==0){
            tv_myfirend.setTextColor(getResources().getColor(R.color.blue_7daef8));
            tv_myfirend_line.setVisibility(View.VISIBLE);
        }else{
            tv_team_firend.setTextColor(getResources().getColor(R.color.blue_7daef8));
            tv_team_firend_line.setVisibility(View.VISIBLE);
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Pager positions map directly to the tab indices used by clearColor: 0 is friends, 1
            // is team.
            clearColor(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
