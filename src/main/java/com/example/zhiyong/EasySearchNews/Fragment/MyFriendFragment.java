/*
 * Loads the current user's friend list from the server into a pull-to-refresh list, keyed by the
 * mobile number stored in the "first" shared preferences. initData posts the request, rebuilds the
 * list the adapter holds in place, and pushes two counts from the response to
 * MyTeamActivity.myTeamA when that is set. Pending requests tagged with this fragment are
 * cancelled in onDestroy.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.MyTeamActivity;
import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.adapter.MyFriendAdapter;
import com.example.zhiyong.EasySearchNews.model.SevenFriendItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendFragment extends Fragment {
    private View view;
    private List<SevenFriendItem> list = new ArrayList<>();
    private XRecyclerView recyclerView;
    private MyFriendAdapter adapter;
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    public SharedPreferences spf;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_friend, container, false);
        initView();
        // Runs after initView so the adapter and recyclerView exist before any response callback
        // touches them.
        initData();
        return view;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.friend_recyclerView);
        adapter = new MyFriendAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Only pull-to-refresh reloads, and each load replaces the whole list, so onLoadMore is
        // left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * Opens a new cancelable progress dialog per call and stores it in dialog, replacing any
     * earlier one. The request carries only mobile, which getString returns as an empty string
     * when none is stored.
     */
    private void initData() {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        mMyOkhttp.post()
                .url("https://app.example/index.php/Api/My/myFriends")//我的好友
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("我的好友", response.toString());
                        // Clearing before the data check means a response with no data object
                        // leaves an empty list plus the server's message.
                        list.clear();
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (jsonObject == null) {
                            Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                            return;
                        }
                        // myTeamA is static and may be null, so the two counts are forwarded only
                        // when it is set; both are strings and become empty when the fields are
                        // missing.
                        if (MyTeamActivity.myTeamA != null) {
                            MyTeamActivity.myTeamA.setData(jsonObject.optString("truename_nums"),
                                    jsonObject.optString("team_truename_nums"));
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // A missing list array leaves the list empty; each item keeps title,
                        // mobile and regdate as strings, empty when absent.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                SevenFriendItem sevenFriendItem = new SevenFriendItem();
                                sevenFriendItem.title = jsonObject1.optString("title");
                                sevenFriendItem.mobile = jsonObject1.optString("mobile");
                                sevenFriendItem.regdate = jsonObject1.optString("regdate");
                                list.add(sevenFriendItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        dialog.dismiss();
                        // The previous rows stay on screen after a failure, and refreshComplete
                        // stops the pull indicator on this path as well as on success.
                        recyclerView.refreshComplete();

                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued or running requests tagged with this fragment in initData.
        mMyOkhttp.cancel(this);
    }
}
