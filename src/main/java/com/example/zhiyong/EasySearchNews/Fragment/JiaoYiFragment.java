/*
 * Shows a list of items loaded from the server for the mobile number stored in the "first" shared
 * preferences, with a search box, pull-to-refresh, and two buttons that open FaBuMaiDanActivity in
 * mode 1 or 2. Every load goes through initData. It posts mobile, nums and key, then rebuilds the
 * shared list in place and notifies the adapter, so the adapter always reads the same list object.
 * The static jiaoYiF hook lets other code trigger a reload or a goumai request while the view
 * exists; onCreateView sets it and onDestroyView clears it. Submitting a search, pulling to
 * refresh and emptying the box all end in initData.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseFragment;
import com.example.zhiyong.EasySearchNews.FaBuMaiDanActivity;
import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.adapter.JiaoYiAdapter;
import com.example.zhiyong.EasySearchNews.model.JiaoYiItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class JiaoYiFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private List<JiaoYiItem> list = new ArrayList<>();
    private XRecyclerView recyclerView;
    private JiaoYiAdapter adapter;
    public ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    private TextView tv_fabu, jiaoyi_tv_nums, jiaoyi_tv_today_condy;
    private RelativeLayout rlayout_xiugai;
    private EditText jy_sousuobtn;
    /**
     * Sent as the nums parameter on each load and overwritten from the response's data.nums, so
     * the first request sends an empty string and each later one echoes the last value the server
     * returned.
     */
    private String nums = "";
    /**
     * Sent as the key parameter; it changes only when a search is submitted or the box is emptied,
     * and pull-to-refresh reuses whatever it holds.
     */
    private String key = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jiaoyi, container, false);
        initView();
        // Assigned after initView, which has already queued the first load, so the hook only
        // becomes available once onCreateView finishes. refresh reloads with the current key and
        // nums, and buy forwards the order id to goumai.
        jiaoYiF = new JiaoYiF() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void buy(String orderid) {
                goumai(orderid);
            }
        };
        return view;
    }

    /**
     * Static, so it points to the most recently created view of this fragment; callers must
     * null-check it because onDestroyView clears it.
     */
    public static JiaoYiF jiaoYiF;

    //页面销毁后，其他页面不能再通过jiaoYiF刷新它
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        jiaoYiF = null;
    }

    private void initView() {
        jiaoyi_tv_nums = view.findViewById(R.id.jiaoyi_tv_nums);
        jiaoyi_tv_today_condy = view.findViewById(R.id.jiaoyi_tv_today_condy);
        tv_fabu = view.findViewById(R.id.tv_fabu);
        tv_fabu.setOnClickListener(this);
        rlayout_xiugai = view.findViewById(R.id.rlayout_xiugai);
        rlayout_xiugai.setOnClickListener(this);
        jy_sousuobtn = view.findViewById(R.id.jy_sousuobtn);
        jy_sousuobtn.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        jy_sousuobtn.setInputType(InputType.TYPE_CLASS_TEXT);//不可多行
        jy_sousuobtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware Enter key; any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter arrives as a down event and then an up event. Loading only
                    // on up, or when there is no event as with the soft keyboard's search key,
                    // makes one press send one request. Returning true for both events keeps the
                    // down event from being handled elsewhere.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP)
                    {
                        key = jy_sousuobtn.getText().toString().trim();
                        if (key == null) key = "";

                        initData();

                        hideSoftInput();
                    }
                    return true;
                }
                return false;
            }

        });
        jy_sousuobtn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by deleting or by setText(""), resets the stored key and
                // reloads at once without waiting for a search action.
                if (s.toString().equals("")) {
                    key = "";
                    initData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        recyclerView = view.findViewById(R.id.jiaoyi_recyclerView);
        adapter = new JiaoYiAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);

        // Only pull-to-refresh is used, and each load replaces the whole list, so onLoadMore stays
        // empty.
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


        // The first load is queued while the view is still being built, before onCreateView
        // assigns jiaoYiF.
        initData();
    }


    /**
     * Each call opens a new cancelable progress dialog and replaces the dialog field, so a
     * callback dismisses whichever dialog was opened last. The request is tagged with this
     * fragment.
     */
    private void initData() {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        map.put("nums", nums);
        map.put("key", key);
        mMyOkhttp.post()
                .url("https://app.example/index.php/Api/My/order")//交易
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("交易", response.toString());
                        // The list is cleared before the data check, so a response without a data
                        // object empties the screen and only shows the server's message.
                        list.clear();
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (jsonObject == null) {
                            Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                            return;
                        }
                        // Stored for the next request and also shown in the label; optString
                        // yields an empty string when the field is missing.
                        nums = jsonObject.optString("nums");
                        jiaoyi_tv_today_condy.setText("$" + jsonObject.optString("today_condy"));
                        jiaoyi_tv_nums.setText("刷新剩余次数：" + jsonObject.optString("nums"));

                        // A missing or non-array list leaves the list empty. Each element's text
                        // fields are read with optString, so absent fields become empty strings.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                JiaoYiItem jiaoYiItem = new JiaoYiItem();
                                jiaoYiItem.orderid = jsonObject1.optString("orderid");
                                jiaoYiItem.username = jsonObject1.optString("username");
                                jiaoYiItem.trans_num = jsonObject1.optString("trans_num");
                                jiaoYiItem.trans_total = jsonObject1.optString("trans_total");
                                // str is the only numeric field and falls back to 0 when it is
                                // absent or not convertible to an int.
                                jiaoYiItem.str = jsonObject1.optInt("str", 0);
                                jiaoYiItem.usd = jsonObject1.optString("usd");
                                jiaoYiItem.url = jsonObject1.optString("url");
                                list.add(jiaoYiItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // On failure the previous rows stay in the list, and refreshComplete still
                        // runs so the pull indicator stops.
                        dialog.dismiss();
                        recyclerView.refreshComplete();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });

        // Hides the keyboard as soon as the request is queued, before any response arrives, so
        // every load path, pull-to-refresh included, closes it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘

    }

    /*购买*/
    private void goumai(String orderid) {
        // Posts the stored mobile and the given order id and shows only the server's message. It
        // does not reload the list, so the rows on screen stay as they were until the next
        // initData.
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        Map<String, String> map = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        map.put("mobile", spf.getString("mobile", ""));
        map.put("orderid", orderid);
        mMyOkhttp.post()
                .url("https://app.example/index.php/Api/Task/buyOrderAdd")
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("交易购买", response.toString());
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Both buttons open the same activity; only the int extra "type" (1 or 2) differs between
        // them.
        switch (view.getId()) {
            case R.id.tv_fabu://发布
                startActivity(new Intent(getActivity(), FaBuMaiDanActivity.class).putExtra("type", 1));
                break;
            case R.id.rlayout_xiugai://修改卖单
                startActivity(new Intent(getActivity(), FaBuMaiDanActivity.class).putExtra("type", 2));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jieshou(List xx) {
    }

    /**
     * Contract published through jiaoYiF: refresh reruns initData and buy runs goumai with the
     * given order id.
     */
    public interface JiaoYiF {
        public void refresh();

        public void buy(String orderid);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }
}
