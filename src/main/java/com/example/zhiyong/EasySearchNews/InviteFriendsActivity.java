/*
 * Shows the user's invite code and invite link. onCreate posts the stored mobile to TUIGUANGMA,
 * then writes the code and url fields of the reply's data object into two TextViews. A progress
 * dialog covers the request and is dismissed in both callbacks.
 */
package com.example.zhiyong.EasySearchNews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//团队招募：自己的邀请码和邀请链接
public class InviteFriendsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        findViewById(R.id.inviteBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = ProgressDialog.show(this, "提示", "加载中");
        // Reads the mobile that LogonActivity saved in the "first" preferences file.
        spf = getSharedPreferences("first", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", spf.getString("mobile", ""));
        // Tagged with this activity so the request can be cancelled by tag, as BaseFragment does
        // for its own requests.
        mMyOkhttp.post().url(NetWorkUrl.TUIGUANGMA).params(params).tag(this).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();
                // The code and url values come from this nested object; optString gives an empty
                // string for either key if it is missing.
                JSONObject data = response.optJSONObject("data");
                ((TextView) findViewById(R.id.invite_tv_code)).setText(data.optString("code"));
                ((TextView) findViewById(R.id.invite_tv_link)).setText(data.optString("url"));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                // After a failure, the code and link views keep their layout text.
                Toast.makeText(InviteFriendsActivity.this, "服务器链接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
