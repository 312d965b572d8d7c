/*
 * Shows one news item either as a video player or as a web page, together with a recommended list
 * and a comment list, and runs a timed reading task and a coin reward animation. onCreate sets up
 * the back buttons and calls initVideoDetail, which wires the views and starts the detail and
 * reward requests. It then reads time_num and second from the Intent and starts a Chronometer that
 * closes the screen once time_num seconds have passed. Each request posts the mobile stored in the
 * "first" SharedPreferences; the results fill shared fields such as commentArray, tuijianList,
 * shoucangStatus and tempCount. List refreshes and the reward countdown are passed as EventBus
 * string events to onMessageEvent on the main thread, and onDestroy stops the timer and reports
 * the elapsed seconds through saveRead.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.sonnyjack.widget.dragview.SonnyJackDragView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity {

    //计时器 用于记录阅读时长
    private Chronometer jishi_view;
    //代表需要阅读的总时长
    private int time_num = 0;
    //已经阅读的秒数
    private int second = 0;

    /**
     * Star icon for the favourite state. getArticleDetailData sets it from is_favou, and a
     * successful addFavou toggle switches it between xing1 (favourited) and xing.
     */
    ImageView changeShouCangImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Registered before any request is started, so the async callbacks' posts always find this
        // subscriber; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Both back areas below only finish the activity; playback release, timer cancel and
        // reporting the read seconds happen in onPause and onDestroy.
        RelativeLayout relativeLayout = findViewById(R.id.noVideoBackBtnID);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetailActivity.this.finish();
            }
        });
        RelativeLayout relativeLayout1 = findViewById(R.id.topVideoBackBtn);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetailActivity.this.finish();
            }
        });
        jishi_view = findViewById(R.id.jishi_view);

        // Runs before time_num and second are read, so the detail and reward requests it starts do
        // not depend on them.
        initVideoDetail();

        //拿到需要的阅读 总秒数
        time_num=getIntent().getIntExtra("time_num",0);
        //已添加 的秒数
        second=getIntent().getIntExtra("second", 0);



        Log.e("zzzzzzzzzzzz", "需要阅读"+time_num+"秒");
        // Every tick turns the time since the chronometer base into whole seconds and stores it in
        // second, so saveRead can report progress even if the user leaves early. Once more than
        // time_num seconds have passed, the timer stops, the task screen is told the read is done,
        // and this activity closes.
        jishi_view.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                /** 每过1s执行一次 */
                // 获得已经过去多少时间(断点)
                int cseconds;
                long m_cTime = SystemClock.elapsedRealtime()
                        - jishi_view.getBase();
                /** 经过了多少秒 数 */
                cseconds = ((int) m_cTime / 1000);
                // 保存起来
                second = cseconds;

                Log.e("zzzzzzzzzzzz", "正在读"+cseconds+"秒");

                // The test is strictly greater than, in milliseconds. With time_num = 30 the
                // screen closes on the first tick after 30,000 ms, which is usually the tick after
                // the one that shows 30.
                if (SystemClock.elapsedRealtime() - jishi_view.getBase() > time_num * 1000) {
                    jishi_view.stop();
                    // Static reference to the task screen. If it is null, the finish call is
                    // skipped, but this screen still closes.
                    if (RenWuQianDaoDetailActivity.renWuQianDaoDetailA != null) {
                        RenWuQianDaoDetailActivity.renWuQianDaoDetailA.finishRead();
                    }
                    // Finishing leads to onDestroy, which reports second through saveRead again.
                    VideoDetailActivity.this.finish();



                }
            }
        });




        //如果在打开视频阅读页面之前，已添加的秒数大于0，则要重新进行设置
        if (time_num > 0) {
            // Resumes from earlier progress by moving the base back. With second = 10, the base
            // becomes now − 10,000 ms, so the first tick already counts about 10, and time_num =
            // 30 ends roughly 20 real seconds later.
            if (second > 0) {
                jishi_view.setBase(SystemClock.elapsedRealtime() - second
                        * 1000);
            }

            jishi_view.start();
        }


    }

    /**
     * Asks the server whether a read reward applies. Only when state is "200", is_get is "2" and
     * read_num is above zero does it do the following: store read_num in tempCount, attach the
     * floating textLayOut as a draggable view, show the coin amount, and start a 13 ms timer that
     * fills the circular progress bar and posts "changeValue" when it completes.
     */
    public void getReadGetMoney( ) {


        // A missing login leaves mobile as an empty string, and it is sent as is.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        String mobile = spf.getString("mobile","");

        Map<String, String> map = new HashMap<>();

        map.put("mobile", mobile);

        PostBuilder builder = mMyOkhttp.post()
                .url("https://news.example/index.php/Api/User/readGetMoney")
                .params(map).tag(this);
        builder.enqueue(new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("倒计时我的阅读得金币数 dtoin ", response.toString());
                // Gson maps the JSON into ReadGetMoneyDtoOut. state, is_get and read_num are
                // compared as strings, and read_num is parsed with Integer.parseInt, which throws
                // on non-numeric text.
                ReadGetMoneyDtoOut logonDtoOutModel = new Gson().fromJson(response.toString(), ReadGetMoneyDtoOut.class);
                if (logonDtoOutModel.getState().equals("200")) {

                    if (logonDtoOutModel.getData().getIs_get().equals("2")) {
                        if (Integer.parseInt(logonDtoOutModel.getData().getRead_num()) > 0) {
                            tempCount = Integer.parseInt(logonDtoOutModel.getData().getRead_num());
                            // Places a 70 dp square near the bottom right corner. For example, at
                            // density 3 on a 1080 px wide screen, 70 dp is 210 px, so the left
                            // edge is 1080 − 210 = 870; the top is screen height minus 200 dp.
                            new SonnyJackDragView.Builder()
                                    .setActivity(VideoDetailActivity.this)
                                    .setDefaultLeft(getScreenWidth(VideoDetailActivity.this)-dip2px(70))
                                    .setDefaultTop(getScreenHeight(VideoDetailActivity.this)-dip2px(200))
                                    .setNeedNearEdge(false)
                                    .setSize(dip2px(70))
                                    .setView(textLayOut)
                                    .build();
                            // Declared final so the TimerTask below can use it.
                            final CircleProgressBar progressBar = findViewById(R.id.circleProgressBar);

                            // Kept in a field so the changeValue handler and onDestroy can cancel
                            // it.
                            timer = new Timer();//实例化
                            // Must be assigned before "changeValue" arrives, because
                            // onMessageEvent animates this flipper.
                            viewFlipper = findViewById(R.id.testValueId);
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    progress++;

                                    // Only the exact value 362 posts the event, so it fires once
                                    // per timer run even though ticks continue past it until the
                                    // timer is cancelled. 362 ticks × 13 ms is about 4.7 seconds
                                    // from start to event.
                                    if (progress > 361) {
                                        if (progress == 362) {
                                            EventBus.getDefault().post("changeValue");
                                        }

                                    }
                                    progressBar.update(progress, null);
                                }
                            };

                            // No initial delay, then one tick every 13 ms.
                            timer.schedule(timerTask, 0, 13);

                            //添加金币获得数字显示
                            TextView textView = findViewById(R.id.jinbizhanshiId);
                            // Shows the coins for this read as "+" followed by task_money.
                            textView.setText("+"+logonDtoOutModel.getData().getTask_money().toString());

                        }
                    }
                } else if (logonDtoOutModel.getState().equals("400")) {
                    // A "400" state shows the server's message. Any other state, and the no-reward
                    // cases above, show nothing.
                    Toast.makeText(VideoDetailActivity.this, logonDtoOutModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(VideoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }




    /** 标题 */
    TextView titleTextView;
    /** 视图 */
    RelativeLayout videoRelativeLayout;
    /** 顶部线条 */
    LinearLayout linearLayoutTop;

    /**
     * One dialog reference shared by the like, favourite and detail requests; each new request
     * replaces it, and onDestroy cancels whichever is current.
     */
    private ProgressDialog dialog;

    /**
     * Visible only when classid is not "2", and loads weburl from the detail response.
     */
    WebView webView;
    RelativeLayout roundRelativeLayout;
    /** 文章推荐列表 */
    RecyclerView recyclerView;
    /** 评论列表 */
    RecyclerView commentsRecycleView;

    /** 默认文章详情数据 */
    ArticleDetailDtoOut articleDetailDtoOut;

    /** 推荐列表数据 */
    List<ArticleDetailDtoOut.DataBean.RecomBean> tuijianList = new ArrayList<>();

    /** 文章推荐列表适配器 */
    ArticleRecommendedListAdapter adapter;
    /**
     * Backed by commentArray using the list_comments_layout item layout. It is refreshed through
     * the "刷新评论列表" event after the list changes.
     */
    CommentsAdapter commentsAdapter;
    /** 初始化控件 */
    private void initVideoDetail() {

        // Binds the views, sets up both lists and every click handler, and finally starts the
        // detail request and then the reward request; both are async, so their callbacks may
        // arrive in either order.
        webView = findViewById(R.id.video_webView);
        //使用WebSettings类控制功能的开关，此处声明WebSettings对象
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置是否显示缩放控制按钮
        webSettings.setBuiltInZoomControls(true);

        /** 让webView的页面，不从外部重定向 */
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every link inside this WebView instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);//强制在当前WebView中加载

                return true;
            }
        });

        videoRelativeLayout = findViewById(R.id.panelAbove);
        linearLayoutTop = findViewById(R.id.videoTopLinearLayoutId);

        // The Intent must carry a classid string; a missing extra gives null here and equals then
        // throws. "2" shows the video panel and hides the WebView and top line; any other value
        // does the reverse.
        String classID = getIntent().getExtras().getString("classid");
        if (classID.equals("2")) {
            videoRelativeLayout.setVisibility(View.VISIBLE);
            //隐藏webView
            webView.setVisibility(View.GONE);
            //隐藏顶部线条
            linearLayoutTop.setVisibility(View.GONE);
        } else {
            videoRelativeLayout.setVisibility(View.GONE);
            //显示webView
            webView.setVisibility(View.VISIBLE);
            //显示顶部线条
            linearLayoutTop.setVisibility(View.VISIBLE);
        }
        recyclerView = findViewById(R.id.video_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(VideoDetailActivity.this);
        recyclerView.setLayoutManager(manager);
        // A layout manager that cannot scroll vertically makes the list lay out all of its rows,
        // so the outer NestedScrollView does all the scrolling. It replaces the manager set just
        // above.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Turns off nested scrolling so drag gestures go to the outer scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new ArticleRecommendedListAdapter(tuijianList);
        recyclerView.setAdapter(adapter);
        // Opens another instance of this screen for the tapped recommended item. Only articleID
        // and classid are passed, so time_num defaults to 0 there, and neither the reading
        // chronometer nor saveRead's report runs in that instance.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleDetailDtoOut.DataBean.RecomBean model = tuijianList.get(position);
                Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
                intent.putExtra("articleID", model.getId().toString());
                intent.putExtra("classid", model.getClassid().toString());
                startActivity(intent);
            }
        });

        /** 标题赋值 */
        titleTextView = findViewById(R.id.topTitleTextViewId);

        commentsRecycleView = findViewById(R.id.comments_recyclerView);
        // Temporary; a non-scrolling manager replaces it further down.
        commentsRecycleView.setLayoutManager(manager);

        commentsAdapter = new CommentsAdapter(R.layout.list_comments_layout, commentArray);
        commentsRecycleView.setAdapter(commentsAdapter);

        // Shown by the adapter whenever commentArray is empty.
        View view = LayoutInflater.from(this).inflate(R.layout.emptyview_layout, null);
        commentsAdapter.setEmptyView(view);

        // One listener for all child views of a comment row, dispatched by view id.
        commentsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // articleID comes from the Intent extras, which must be present.
                String articleID = getIntent().getExtras().getString("articleID");
                ArticleDetailDtoOut.DataBean.CommentBean m_data = commentArray.get(position);
                Intent intent;
                switch (view.getId()) {
                    // Opens the comment thread for the article, passing the author's userid and
                    // the comment_id.
                    case R.id.commentMoreBtnId:

                        intent = new Intent(VideoDetailActivity.this, CommentDetailsActivity.class);
                        intent.putExtra("articleID", articleID);
                        intent.putExtra("userid", m_data.getUserid());
                        intent.putExtra("comment_id", m_data.getComment_id());

                        startActivity(intent);


                        break;
                    // Opens the reply dialog aimed at this comment's author, with status "2". The
                    // bottom edit bar opens the same activity with only articleID.
                    case R.id.commentSelecLinearLayoutId:

                        intent = new Intent(VideoDetailActivity.this, ArticleCommentDialogActivity.class);
                        intent.putExtra("userid", m_data.getUserid().toString());
                        intent.putExtra("username", m_data.getNickname().toString());
                        intent.putExtra("comment_id", m_data.getComment_id().toString());
                        intent.putExtra("status", "2".toString());
                        startActivity(intent);
                        break;
                    case R.id.commentZanBtnRelativeLayoutd:
                        // is_comment "2" marks a comment this user has already praised; no request
                        // is sent.
                        if (m_data.getIs_comment().equals("2")) {
                            Toast.makeText(VideoDetailActivity.this, "已经赞过了 !", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Blocking progress dialog; the user can still cancel it with back.
                        dialog = ProgressDialog.show(VideoDetailActivity.this, "提示", "加载中");
                        dialog.setIndeterminate(true);
                        //可点击返回键取消
                        dialog.setCancelable(true);

                        Map<String, String> map = new HashMap<>();
                        spf = getSharedPreferences("first", MODE_PRIVATE);
                        String mobile = spf.getString("mobile", "");
                        map.put("mobile", mobile);
                        // id is the comment id, praise_id is the commenter's userid, and status
                        // "1" is sent with the like.
                        map.put("id", m_data.getComment_id());
                        map.put("praise_id", m_data.getUserid().toString());
                        map.put("status", "1" );
                        Log.e("点赞dtoIn", map.toString());
                        PostBuilder builder2 = mMyOkhttp.post()
                                .url("https://news.example/index.php/Api/Index/addPraise")
                                .params(map).tag(this);
                        builder2.enqueue(new JsonResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                dialog.dismiss();
                                Log.e("点赞", response.toString());
                                LogonDtoOut logonDtoOutModel = new Gson().fromJson(response.toString(), LogonDtoOut.class);

                                Log.e("点赞dtoOut", logonDtoOutModel.toString());
                                if (logonDtoOutModel.getState().equals("200")) {
                                    Toast.makeText(VideoDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                                    // With reloadData set, the detail request only replaces the
                                    // comment list and count instead of reloading the title, web
                                    // page, player and recommendations.
                                    reloadData = true;
                                    getArticleDetailData();
                                } else if (logonDtoOutModel.getState().equals("400")) {
                                    Toast.makeText(VideoDetailActivity.this, logonDtoOutModel.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(VideoDetailActivity.this, logonDtoOutModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                dialog.dismiss();
                                Toast.makeText(VideoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                            }


                        });
                        break;
                }

            }
        });

        /** 创建悬浮金币进度布局 */
        textLayOut = (RelativeLayout)LayoutInflater.from(VideoDetailActivity.this)
                .inflate(R.layout.layout_test_rela_view, null);
        // The empty listener makes the floating view clickable, so taps on it are consumed rather
        // than passed to the views underneath.
        textLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Replaces the earlier manager with one that cannot scroll vertically, for the same reason
        // as the recommended list.
        commentsRecycleView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        commentsRecycleView.setNestedScrollingEnabled(false);
        commentsRecycleView.setHasFixedSize(true);
        commentsRecycleView.setFocusable(false);
        commentsRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //跳转评论页面点击事件

        LinearLayout editclickLayout = findViewById(R.id.pushEditViewId);
        // Opens the comment dialog for the whole article. The list is reloaded when the "评论成功"
        // event reaches onMessageEvent.
        editclickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(VideoDetailActivity.this, ArticleCommentDialogActivity.class);
                    String articleID = getIntent().getExtras().getString("articleID");
                    intent.putExtra("articleID", articleID);
                startActivity(intent);
            }
        });

        pinglundibujishu = findViewById(R.id.pinglunjishuID);

        changeShouCangImageView = findViewById(R.id.shoucangchangeImageViewId);

        nestedScrollView = findViewById(R.id.scrollView);
        remenpinglun = findViewById(R.id.remenpinglunId);
        // "NOVALUE" marks that no detail has loaded yet; the favourite button ignores taps until
        // getArticleDetailData replaces it with is_favou.
        shoucangStatus = "NOVALUE";


        linearLayoutBtn1 = findViewById(R.id.bomBtn1);
        linearLayoutBtn2 = findViewById(R.id.bomBtn2);
        linearLayoutBtn3 = findViewById(R.id.bomBtn3);
        linearLayoutBtn4 = findViewById(R.id.bomBtn4);

        // true while the view is at the article top and the next tap of the first bottom button
        // jumps to comments.
        isTop = true;

        changeImageView = findViewById(R.id.pinglunqiehuanID);

        linearLayoutBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTop) {

                    // The target is the summed heights of the hot-comment header, the recommended
                    // list and the WebView, minus 40 dp. For example, with a header of 120 px, a
                    // list of 900 px, a hidden WebView of 0 and density 3, the target is 120 + 900
                    // + 0 − 120 = 900 px.
                    nestedScrollView.smoothScrollTo(0, remenpinglun.getHeight() + recyclerView.getHeight() + webView.getHeight() - dip2px(40));

                    changeImageView.setImageResource(R.mipmap.yuanwen);
                    pinglundibujishu.setVisibility(View.GONE);
                } else {
                    nestedScrollView.fullScroll(View.FOCUS_UP);

                    changeImageView.setImageResource(R.mipmap.pinglun_icon);
                    pinglundibujishu.setVisibility(View.VISIBLE);

                }
                // Flips the state so the next tap goes the other way.
                isTop = !isTop;
            }
        });

        linearLayoutBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the detail response has set the favourite state.
                if (shoucangStatus.equals("NOVALUE")) {
                    return;
                }

                // Sends the current state: "1" for not favourited, "2" for favourited, and "1" for
                // any other value.
                String status = "1";
                if (shoucangStatus.equals("1")) {
                    status = "1";
                } else if (shoucangStatus.equals("2")) {
                    status = "2";
                } else {
                    status = "1";
                }

                dialog = ProgressDialog.show(VideoDetailActivity.this, "提示", "加载中");
                dialog.setIndeterminate(true);
                //可点击返回键取消
                dialog.setCancelable(true);

                Map<String, String> map = new HashMap<>();
                String articleID = getIntent().getExtras().getString("articleID");

                spf = getSharedPreferences("first", MODE_PRIVATE);
                String mobile = spf.getString("mobile", "");
                map.put("mobile", mobile);
                map.put("id", articleID);
                map.put("status", status);
                Log.e("评论dtoIn", map.toString());
                PostBuilder builder2 = mMyOkhttp.post()
                        .url("https://news.example/index.php/Api/User/addFavou")
                        .params(map).tag(this);
                builder2.enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("收藏", response.toString());
                        LogonDtoOut logonDtoOutModel = new Gson().fromJson(response.toString(), LogonDtoOut.class);

                        Log.e("收藏dtoOut", logonDtoOutModel.toString());
                        if (logonDtoOutModel.getState().equals("200")) {
                            // On success the local state flips: "1" becomes "2" with the filled
                            // star, and anything else becomes "1" with the empty star.
                            if (shoucangStatus.equals("1")) {
                                Toast.makeText(VideoDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                changeShouCangImageView.setImageResource(R.mipmap.xing1);
                                shoucangStatus = "2";
                            } else {
                                Toast.makeText(VideoDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                changeShouCangImageView.setImageResource(R.mipmap.xing);
                                shoucangStatus = "1";
                            }

                        } else if (logonDtoOutModel.getState().equals("400")) {
                            Toast.makeText(VideoDetailActivity.this, logonDtoOutModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoDetailActivity.this, logonDtoOutModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(VideoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }


                });
            }
        });

        linearLayoutBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showShare does nothing until the detail response has loaded.
                showShare();
            }
        });

        linearLayoutBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three choices only show toasts or close the dialog; none of them sends a
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this );
                builder.setTitle("选择一个吧!" );
                //    指定下拉列表的显示数据
                final String[] items = {"举报", "不喜欢", "取消"};
                //    设置一个下拉的列表选择项
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:

                                Toast.makeText(VideoDetailActivity.this, "举报成功,我们会尽快处理", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(VideoDetailActivity.this, "已经为您过滤此类新闻", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                break;
                        }



                    }
                });

                builder.show();// 让弹出框显示
            }
        });
        // The detail request comes first so the page is loading while the reward status is
        // checked.
        getArticleDetailData();

        //  倒计时获取阅读金币数
        getReadGetMoney();
    }

    /** 获取详情数据 */
    public void getArticleDetailData() {
        // Posts mobile and the article id to the detail endpoint. On "200" the first load fills
        // the title, web page, player, thumbnail, recommendations, comments and favourite icon.
        // When reloadData is true, only the comments are replaced. Both paths update the
        // comment-count badge.
        dialog = ProgressDialog.show(VideoDetailActivity.this, "提示", "加载中");
        /** 兼容安卓5 */
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
        }
        dialog.setIndeterminate(true);
        //可点击返回键取消
        dialog.setCancelable(true);

        String articleID = getIntent().getExtras().getString("articleID");

        Map<String, String> map = new HashMap<>();
        spf = getSharedPreferences("first", MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        map.put("mobile", mobile);
        map.put("id", articleID);
        Log.e("文章详情 dtoin: --- ", map.toString());
        PostBuilder builder2 = mMyOkhttp.post()
                .url("https://news.example/index.php/Api/Index/newsDetail")
                .params(map).tag(this);
        builder2.enqueue(new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The dialog field may have been replaced or be null by the time this callback
                // runs.
                if (dialog != null) {
                    dialog.dismiss();
                }

                Log.e("文章详情: --- ", response.toString());
                articleDetailDtoOut = new Gson().fromJson(response.toString(), ArticleDetailDtoOut.class);

                Log.e("文章详情dtoOut", response.toString());
                if (articleDetailDtoOut.getState().equals("200")) {

                    if (!reloadData) {
                        titleTextView.setText(articleDetailDtoOut.getData().getTitle());
                        //WebView加载web资源
                        webView.loadUrl(articleDetailDtoOut.getData().getWeburl().toString());

                        //初始化视频控件
                        JZVideoPlayerStandard videoController = findViewById(R.id.videoplayer);
                        // Sets the video source from linkurl with screen type 0 and an empty
                        // title.
                        videoController.setUp(articleDetailDtoOut.getData().getLinkurl().toString(), 0, "");

                        // Uses the first title picture as the thumbnail; an empty titlepic list
                        // makes get(0) throw.
                        Glide.with(getApplicationContext())
                                .load(articleDetailDtoOut.getData().getTitlepic().get(0).toString())
                                .into(videoController.thumbImageView);

                        // Recommendations are only appended on the first load. The adapter is
                        // notified through an EventBus event; an empty list hides the recommended
                        // view.
                        if (articleDetailDtoOut.getData().getRecom().size() > 0) {
                            tuijianList.addAll(articleDetailDtoOut.getData().getRecom());
                            EventBus.getDefault().post("刷新推荐列表");
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                        commentArray.addAll(articleDetailDtoOut.getData().getComment());
                        EventBus.getDefault().post("刷新评论列表");

                        shoucangStatus = articleDetailDtoOut.getData().getIs_favou().toString();

                        if (articleDetailDtoOut.getData().getIs_favou().equals("2")) {
                            changeShouCangImageView.setImageResource(R.mipmap.xing1);
                        } else {
                            changeShouCangImageView.setImageResource(R.mipmap.xing);
                        }
                    } else {
                        // Cleared and refilled in place, because commentArray is the adapter's
                        // backing list.
                        commentArray.clear();
                        commentArray.addAll(articleDetailDtoOut.getData().getComment());
                        EventBus.getDefault().post("刷新评论列表");
                    }
                    // Pads the comment count with two spaces on each side for the badge, so "15"
                    // becomes "  15  ".
                    String msg = "  " + articleDetailDtoOut.getData().getEval().toString() + "  ";

                    pinglundibujishu.setText(msg);


                } else if (articleDetailDtoOut.getState().equals("400")) {
                    Toast.makeText(VideoDetailActivity.this, articleDetailDtoOut.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                Log.e("文章详情", error_msg);
                Toast.makeText(VideoDetailActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }


        });
    }

            /** 悬浮金币进度布局 */
    RelativeLayout textLayOut;
    /**
     * Favourite state as a string: "NOVALUE" before load, then the server's is_favou, where "2"
     * means favourited and "1" means not.
     */
    String shoucangStatus;
    /** 热门评论 */
    TextView remenpinglun;
    /**
     * Backing list of commentsAdapter; it is changed only in place so the adapter keeps seeing it.
     */
    List<ArticleDetailDtoOut.DataBean.CommentBean> commentArray = new ArrayList<>();
    /** 底部按钮 */
    RelativeLayout linearLayoutBtn1;
    RelativeLayout linearLayoutBtn2;
    RelativeLayout linearLayoutBtn3;
    RelativeLayout linearLayoutBtn4;
    /** 评论/原文切换图标 */
    ImageView changeImageView;

    NestedScrollView nestedScrollView;
    /**
     * Set to true in initVideoDetail; the first bottom button flips it on each tap.
     */
    Boolean isTop;

    /**
     * Comment-count badge; it is hidden while the view is scrolled to the comments.
     */
    RoundTextView pinglundibujishu;

    /**
     * Remaining reads in today's task, taken from read_num and decreased by one after each reward
     * animation.
     */
    Integer tempCount;
    /**
     * Runs on the main thread for every String event. "changeValue" plays the reward flip, reports
     * the read and updates the task count. The two refresh events notify their adapters, and
     * "评论成功" reloads only the comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String value) {
        if (value.equals("changeValue")) {
            //文本向上轮播
            viewFlipper.setInAnimation(this, R.anim.in_topbottom);
            viewFlipper.setOutAnimation(this, R.anim.out_topbottom);
            // Shows the previous flipper child with the top-to-bottom animations, then after 2,000
            // ms flips back with the bottom-to-top ones.
            viewFlipper.showPrevious();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //文本向上轮播
                    viewFlipper.setInAnimation(VideoDetailActivity.this, R.anim.in_bottomtop);
                    viewFlipper.setOutAnimation(VideoDetailActivity.this, R.anim.out_bottomtop);
                    viewFlipper.showNext();
                    // Resets progress and cancels the timer, so a later getReadGetMoney needs a
                    // new Timer.
                    progress = 0;
                    timer.cancel();
                    textLayOut.setVisibility(View.GONE);

                    // With read_num = 3, tempCount becomes 2 and the toast asks for 2 more items;
                    // reaching 0 shows the finished message.
                    tempCount = tempCount-1;
                    // Sticky, so a subscriber that registers later still receives the latest
                    // "test" event.
                    EventBus.getDefault().postSticky("test");

                    if (tempCount == 0) {
                        Toast.makeText(VideoDetailActivity.this, "今天的看视讯任务已经全部完成", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(VideoDetailActivity.this, "今天的看视讯任务还需看" + tempCount + "条新闻", Toast.LENGTH_LONG).show();
                    }
                }
            }, 2000);
            // Runs right away, not after the 2 second delay.
            AddReadGetMoney();
        }

        if (value.equals("刷新推荐列表")) {
            adapter.notifyDataSetChanged();
        }

        if (value.equals("刷新评论列表")) {
            commentsAdapter.notifyDataSetChanged();
        }

        if (value.equals("评论成功")) {
            // Reload mode so that only the comments and count are refreshed.
            reloadData = true;
            getArticleDetailData();
        }
    }


    /**
     * Reports one completed read for this user. The response is only logged and failures are
     * ignored, so nothing on screen changes.
     */
    public void AddReadGetMoney( ) {


        spf = getSharedPreferences("first", MODE_PRIVATE);
        String mobile = spf.getString("mobile","");

        Map<String, String> map = new HashMap<>();

        map.put("mobile", mobile);

        PostBuilder builder = mMyOkhttp.post()
                .url("https://news.example/index.php/Api/User/addReadGetMoney")
                .params(map).tag(this);
        builder.enqueue(new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("任务进度", response.toString());

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    /**
     * Created only when getReadGetMoney finds a reward, so it can be null here and in onDestroy.
     */
    Timer timer;
    int progress = 0;
    private ViewFlipper viewFlipper;
    /**
     * Created with the activity on the main thread, so its delayed runnable runs on the main
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the progress task so it no longer updates the bar or posts "changeValue" after
            // the screen is gone.
            timer.cancel();
        }
        if (dialog != null) {
            dialog.cancel();
        }
        EventBus.getDefault().unregister(this);//注销
        // Called last, and reports the seconds counted by the latest tick, or the Intent's value
        // if no tick ran.
        saveRead();
    }

    public Uri getUriFromDrawableRes(Context context, int id) {
        Resources resources = context.getResources();
        String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(id) + "/"
                + resources.getResourceTypeName(id) + "/"
                + resources.getResourceEntryName(id);
        return Uri.parse(path);
    }

    /** 分享布局 */
    private void showShare() {
        // Sharing needs the loaded detail, so nothing happens before the detail response arrives.
        if (articleDetailDtoOut == null || articleDetailDtoOut.getData() == null) {
            return;
        }

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        if (!articleDetailDtoOut.getData().getTitle().isEmpty()) {
            // Title and text are both set from the article title, and only when it is non-empty.
            oks.setTitle(articleDetailDtoOut.getData().getTitle());
        }
        // titleUrl 标题跳转链接
        if (!articleDetailDtoOut.getData().getWeburl().isEmpty()) {
            oks.setTitleUrl(articleDetailDtoOut.getData().getWeburl());
        }

        // text是分享文本
        if (!articleDetailDtoOut.getData().getTitle().isEmpty()) {
            oks.setText(articleDetailDtoOut.getData().getTitle());
        }

        // url分享链接
        if (!articleDetailDtoOut.getData().getWeburl().isEmpty()) {
            // Share URL and title link both use weburl, again only when non-empty.
            oks.setUrl(articleDetailDtoOut.getData().getWeburl());
        }

        // imageUrl是网络图片地址
        oks.setImageUrl("https://news.example/public/logo.png");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Reads the pixel width from the default display's metrics; the floating reward view uses it
     * for its position.
     */
    static public int getScreenWidth(Context activity) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        return width;
    }

    /**
     * Pixel height from the same metrics, used for the floating view's top position.
     */
    static public int getScreenHeight(Context activity) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels; // 屏幕高度（像素）
        return height;
    }

    /** 新闻详情判断刷新 */
    Boolean reloadData = false;

    /**
     * Field initializers run before onCreate, so this client is ready when initVideoDetail sends
     * its requests even though it is declared here.
     */
    private MyOkHttp mMyOkhttp = new MyOkHttp();
    /** 网址管理类 */
    private NetWorkUrl netWorkUrl = new NetWorkUrl();

    @Override
    public void onBackPressed() {
        // The player consumes back when it handles the press itself, for example leaving
        // fullscreen, and then the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 70 dp at density 2.75 gives
        // 192.5 + 0.5 = 193.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * 无论是否阅读完成，都记录已阅读的秒数
     */
    private void saveRead() {
        // Reports only when a reading task is active (time_num above 0) and the task screen still
        // exists; second holds the last counted value.
        if ((time_num > 0) && (RenWuQianDaoDetailActivity.renWuQianDaoDetailA!=null)) {
            RenWuQianDaoDetailActivity.renWuQianDaoDetailA.readTime(second);
        }
    }
}
