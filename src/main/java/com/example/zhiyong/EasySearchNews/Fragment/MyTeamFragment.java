/*
 * Loads the user's team as a three-level tree and shows it in a plain RecyclerView, with a search
 * box whose text is sent to the server as key. initData posts mobile and key, rebuilds the list
 * the adapter holds in place, and forwards two counts to MyTeamActivity.myTeamA when that is set.
 * Searching goes through onClick on the search icon, which updates key and reloads. onDestroy
 * cancels the requests tagged with this fragment.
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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.MyTeamActivity;
import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.adapter.MyTeamAdapter;
import com.example.zhiyong.EasySearchNews.model.MyTeamItem;
import com.example.zhiyong.EasySearchNews.model.MyTeamItemThree;
import com.example.zhiyong.EasySearchNews.model.MyTeamItemTwo;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText edit_search;
    private ImageView img_search;
    private ProgressDialog dialog;
    private RecyclerView team_xreview;
    private List<MyTeamItem> list = new ArrayList<>();
    private MyTeamAdapter adapter;
    private NetWorkUrl netWorkUrl = new NetWorkUrl();
    private MyOkHttp mMyOkhttp = new MyOkHttp();
    private SharedPreferences spf;
    /**
     * Sent as the key parameter; it starts empty and changes only when the search icon is pressed.
     */
    private String key = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_team, container, false);
        initView();
        // initView must run first because initData's callbacks use adapter.
        initData();
        return view;
    }


    /*获取数据*/
    private void initData() {
        // Each call opens a new cancelable dialog and overwrites dialog, so a callback dismisses
        // the most recently opened one.
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        map.put("key", key);
        mMyOkhttp.post()
                .url("https://app.example/index.php/Api/My/teamFriends")//我的团队
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("团队好友", response.toString());
                        // Cleared before the data check, so a response without data empties the
                        // tree and only shows the message. Unlike the friend list there is no
                        // refresh indicator to stop.
                        list.clear();
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (jsonObject == null) {
                            Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // Forwarded only while the static myTeamA is set; missing fields arrive as
                        // empty strings.
                        if (MyTeamActivity.myTeamA != null) {
                            MyTeamActivity.myTeamA.setData(jsonObject.optString("truename_nums"),
                                    jsonObject.optString("team_truename_nums"));
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                MyTeamItem myTeamItem = new MyTeamItem();
                                myTeamItem.id = jsonObject1.optString("id");
                                myTeamItem.title = jsonObject1.optString("title");
                                myTeamItem.mobile = jsonObject1.optString("mobile");
                                // Top-level and second-level items start with isCheck true;
                                // third-level items never set it here.
                                myTeamItem.isCheck = true;

                                // Each item may carry its own list array of children, and each
                                // child another one, giving three levels; a missing array at any
                                // level just means no children. For example, a top item with list
                                // [{id:"2", list:[{id:"3"}]}] yields one MyTeamItemTwo holding one
                                // MyTeamItemThree.
                                JSONArray jsonArray2 = jsonObject1.optJSONArray("list");
                                if (jsonArray2 != null) {
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        JSONObject jsonObject4 = jsonArray2.optJSONObject(k);
                                        MyTeamItemTwo twoitem = new MyTeamItemTwo();
                                        twoitem.id = jsonObject4.optString("id");
                                        twoitem.title = jsonObject4.optString("title");
                                        twoitem.mobile = jsonObject4.optString("mobile");
                                        twoitem.isCheck = true;

                                        JSONArray jsonArray3 = jsonObject4.optJSONArray("list");
                                        if (jsonArray3 != null) {
                                            for (int e = 0; e < jsonArray3.length(); e++) {
                                                JSONObject jsonObject5 = jsonArray3.optJSONObject(e);
                                                MyTeamItemThree threeitem = new MyTeamItemThree();
                                                threeitem.id = jsonObject5.optString("id");
                                                threeitem.title = jsonObject5.optString("title");
                                                threeitem.mobile = jsonObject5.optString("mobile");
                                                twoitem.list.add(threeitem);
                                            }
                                        }
                                        // A child is attached only after its own children are
                                        // read, so each subtree is complete by the time the top
                                        // item is added to list.
                                        myTeamItem.list.add(twoitem);
                                    }
                                }

                                list.add(myTeamItem);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        dialog.dismiss();

                        // On failure the previous tree stays in list and on screen.
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {
        edit_search = view.findViewById(R.id.edit_search);
        img_search = view.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        team_xreview = view.findViewById(R.id.team_xreview);
        team_xreview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyTeamAdapter(getActivity(), list);
        team_xreview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search://搜索
                // key is updated before the empty check, so an empty submission clears the stored
                // key without reloading; any later load, such as when the view is recreated, then
                // sends the empty key.
                key = edit_search.getText().toString().trim();
                if (key.equals("")) {
                    Toast.makeText(getActivity(), "请输入要搜索的好友ID", Toast.LENGTH_SHORT).show();
                } else {
                    initData();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued or running requests tagged with this fragment.
        mMyOkhttp.cancel(this);
    }
}
