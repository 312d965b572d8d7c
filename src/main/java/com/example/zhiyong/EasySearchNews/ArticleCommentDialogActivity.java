/*
 * Shows a comment-entry screen that either posts a new comment on an article or replies to an
 * existing comment, depending on whether the launching intent carries a "username" extra. onCreate
 * builds the view tree and wires three taps. A tap on the outside area or the cancel button hides
 * the keyboard and closes the screen, and the publish button checks the text and sends it.
 * Publishing reads the user's mobile from the "first" SharedPreferences and posts form parameters
 * through the inherited mMyOkhttp client while the inherited progress dialog is shown. A "200"
 * state closes the screen and posts the string "评论成功" on the default EventBus.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ArticleCommentDialogActivity extends BaseActivity {
    /**
     * Comment input; when replying, its hint becomes "回复:" followed by the target name.
     */
    private EditText etX;

    /**
     * Area outside the input card; tapping it dismisses the screen.
     */
    private View vv;
    /**
     * Kept as a field so every close path (outside tap, cancel, success) can hide the soft
     * keyboard before finishing.
     */
    public InputMethodManager imm;
    RoundTextView cancelBtn,pushBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment_dialog);



        //dialog布局文件
        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
        // A second copy of the same layout is inflated so its views can be looked up and set up
        // before it replaces the content set above.
        View view = inflater.inflate(R.layout.activity_article_comment_dialog, null);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        vv = view.findViewById(R.id.vv);

        vv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                finish();
            }
        });

        etX = view.findViewById(R.id.et_x);

        Bundle extras = getIntent().getExtras();
        // A non-null "username" marks reply mode; the publish handler repeats the same test to
        // choose the endpoint.
        String replyTo = extras.getString("username");
        if (replyTo!=null){
            etX.setHint("回复:"+replyTo);
        }


        // After this call, the findViewById lookups below search the inflated view, so the buttons
        // and etX belong to the same displayed tree.
        setContentView(view);





        cancelBtn = findViewById(R.id.btn_cancel);
        pushBtn = findViewById(R.id.bt_publish);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                finish();

            }
        });

        // 发布按钮
        pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only zero-length input is rejected; text made only of spaces passes and is sent.
                if (etX.getText().toString().isEmpty()){
                    Toast.makeText(ArticleCommentDialogActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                }else {

                Bundle extras = getIntent().getExtras();
                String username = extras.getString("username");
                // The reply branch posts to Api/User/recomment with the comment_id and status
                // extras. The else branch posts to Api/Index/addComment with the articleID extra
                // as "id".
                if (username != null) {
                    dialog=ProgressDialog.show(ArticleCommentDialogActivity.this, "提示", "加载中...");
                    dialog.setIndeterminate(true);
                    // Cancelable lets the user dismiss the spinner, but nothing here cancels the
                    // request, and its callbacks still call dismiss.
                    dialog.setCancelable(true);

                    spf = getSharedPreferences("first", MODE_PRIVATE);
                    // When no mobile is stored, it is sent as an empty string rather than being
                    // left out.
                    String mobile = spf.getString("mobile", "");//第二个参数为默认值

                    String comment_id = extras.getString("comment_id");
                    String status = extras.getString("status");



                    // 给服务器传数据
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("con", etX.getText().toString());
                    // HashMap accepts null values, so a missing comment_id or status extra is
                    // still put in the map as null.
                    params.put("comment_id", comment_id);
                    params.put("status", status);


                    Log.e("二级评论dtoin --- ", params.toString());


                    mMyOkhttp.post()
                            .url("https://api.example/index.php/Api/User/recomment")
                            .params(params)
                            .tag(this)
                            .enqueue(new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {

                                    dialog.dismiss();

                                    Log.e("二级评论dtoout --- ", response.toString());

                                    // The JSON body is turned back into a string and mapped onto
                                    // LogonDtoOut. getState() is compared as a string, so a body
                                    // with state "200" takes the success path.
                                    LogonDtoOut logonDtoOut1 = (new Gson()).fromJson(response.toString(), LogonDtoOut.class);


                                    if (logonDtoOut1.getState().equals("200")) {
                                        Toast.makeText(ArticleCommentDialogActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                        // The clicked view is not available in this callback, so
                                        // the decor view's token is used to hide the keyboard for
                                        // the whole window.
                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘

                                        finish();

                                        // This post still runs after finish(), because finish only
                                        // schedules the activity's teardown.
                                        EventBus.getDefault().post("评论成功");

                                    } else if (logonDtoOut1.getState().equals("400")) {
                                        Toast.makeText(ArticleCommentDialogActivity.this, logonDtoOut1.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ArticleCommentDialogActivity.this, logonDtoOut1.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    // On transport failure the screen stays open with the text
                                    // intact, so publish can be pressed again.
                                    dialog.dismiss();
                                    Toast.makeText(ArticleCommentDialogActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                }else {
                    dialog=ProgressDialog.show(ArticleCommentDialogActivity.this, "提示", "加载中...");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(true);

                    spf = getSharedPreferences("first", MODE_PRIVATE);
                    String mobile = spf.getString("mobile", "");//第二个参数为默认值

                    String articleID = extras.getString("articleID");

                    // 给服务器传数据
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("con", etX.getText().toString());
                    params.put("id", articleID);

                    Log.e("评论dtoin --- ", params.toString());


                    mMyOkhttp.post()
                            .url("https://api.example/index.php/Api/Index/addComment")
                            .params(params)
                            .tag(this)
                            .enqueue(new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {

                                    dialog.dismiss();

                                    // Parses and handles state the same way as the reply branch,
                                    // but does not log the response.
                                    LogonDtoOut logonDtoOut1 = (new Gson()).fromJson(response.toString(), LogonDtoOut.class);


                                    if (logonDtoOut1.getState().equals("200")) {
                                        Toast.makeText(ArticleCommentDialogActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘

                                        finish();

                                        EventBus.getDefault().post("评论成功");

                                    } else if (logonDtoOut1.getState().equals("400")) {
                                        Toast.makeText(ArticleCommentDialogActivity.this, logonDtoOut1.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ArticleCommentDialogActivity.this, logonDtoOut1.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    dialog.dismiss();
                                    // Only the article branch logs the error message on failure.
                                    Log.e("评论 --- ", error_msg);
                                    Toast.makeText(ArticleCommentDialogActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                }

            }
        });


    }

}
