/*
 * Shows the task and VIP page: each time the fragment becomes visible, getData posts the stored
 * mobile number to the task endpoint and keeps the parsed reply in dtoOut. On state 200 it fills
 * the VIP labels and task texts and picks the visible VIP section from is_vip and is_vip_name. It
 * then posts the string 刷新滚动数据, which jieshou handles by loading the completed-task list into the
 * vertical rolling text. The three pay buttons read prices from dtoOut and open ChongzhiActivity,
 * so they do nothing until a reply has been parsed.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyong.EasySearchNews.Base.BaseFragment;
import com.example.zhiyong.EasySearchNews.ChongzhiActivity;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.TaskHallActivity;
import com.example.zhiyong.EasySearchNews.TaskRecordActivity;
import com.example.zhiyong.EasySearchNews.VIPDtoOut;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.xiaosu.view.text.DataSetAdapter;
import com.xiaosu.view.text.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment2 extends BaseFragment {
    TextView renwuTextView,hallRecordTextView;
    /**
     * Last parsed task reply, null until the first success; the pay buttons and jieshou read from
     * it.
     */
    VIPDtoOut dtoOut;
    VerticalRollingTextView mVerticalRollingView;
    TextView vip1,vip2,vip3;
    TextView vipDetail1,vipDetail2,vipDetail3;
    RoundTextView vip1Btn,vip2Btn,vip3Btn;
    TextView kanDetailText,kanJinduText,pengyouquanDetailText;
    LinearLayout firstVip,sectionVip,threeVip;
    TextView kanshouyiText,pengyouquanshouyiText;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment2,container,false);

        renwuTextView = view.findViewById(R.id.renwudatingId);
        renwuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskHallActivity.class);
                startActivity(intent);
            }
        });

        hallRecordTextView = view.findViewById(R.id.hallRecordBtn);
        hallRecordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskRecordActivity.class);
                startActivity(intent);
            }
        });

        mVerticalRollingView = view.findViewById(R.id.verticalRollingView);

        TextView kanshixunrenwu = view.findViewById(R.id.kanshixunrenwu);
        kanshixunrenwu.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Sticky post: EventBus keeps this string and also delivers it to String
                // subscribers registered later; both String subscribers in this class ignore this
                // value.
                EventBus.getDefault().postSticky("shixunrenwu");
            }
        });

        vip1 = view.findViewById(R.id.vip1ID);
        vipDetail1 = view.findViewById(R.id.vip1DetailID);
        vip1Btn = view.findViewById(R.id.vip1PayBtn);
        vip1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before getData has stored a reply with data, the click is ignored.
                if (dtoOut == null || dtoOut.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),ChongzhiActivity.class);
                // The first button is paired with price3 and the vip1 label with vip3 (see
                // getData), so the numbering runs reversed, but each label matches its button's
                // price.
                intent.putExtra("money",dtoOut.getData().getPrice3());
                startActivity(intent);
            }
        });
        vip2 = view.findViewById(R.id.vip2ID);
        vipDetail2 = view.findViewById(R.id.vip2DetailID);
        vip2Btn = view.findViewById(R.id.vip2PayBtn);
        vip2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dtoOut == null || dtoOut.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),ChongzhiActivity.class);
                // Middle tier: price2, matching the vip2 label filled from vip2.
                intent.putExtra("money",dtoOut.getData().getPrice2());
                startActivity(intent);
            }
        });
        vip3 = view.findViewById(R.id.vip3ID);
        vipDetail3 = view.findViewById(R.id.vip3DetailID);
        vip3Btn = view.findViewById(R.id.vip3PayBtn);
        vip3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dtoOut == null || dtoOut.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),ChongzhiActivity.class);
                // The third button sends price1, matching the vip3 label filled from vip1.
                intent.putExtra("money",dtoOut.getData().getPrice1());
                startActivity(intent);
            }
        });

        kanDetailText = view.findViewById(R.id.kanxinwenrenwumiaoshu);
        kanJinduText = view.findViewById(R.id.kanxinwenrenwujindu);
        pengyouquanDetailText = view.findViewById(R.id.pengyouquanrenwumiaoshu);

        firstVip = view.findViewById(R.id.firstVip);
        sectionVip = view.findViewById(R.id.sectiontVip);
        threeVip = view.findViewById(R.id.threeVip);
        return view;
    }

    public void getData()
    {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        String url="https://news-api.example/index.php/Api/Task/task";
        spf = getActivity().getSharedPreferences("first",Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile","");
        Map<String,String> paramsDtoin = new HashMap<>();
        paramsDtoin.put("mobile",mobile);
        Log.e("VIP dtoin ",paramsDtoin.toString());

        // Asynchronous POST; because onSupportVisible calls getData, each return to this fragment
        // sends a new request and shows a new dialog.
        mMyOkhttp.post().url(url).params(paramsDtoin)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        dialog.dismiss();
                        Log.e("VIP --- ", response.toString());
                        // Assigned before any branch, so dtoOut is replaced even when the state is
                        // not 200, and the buttons then read that reply.
                        dtoOut = new Gson().fromJson(response.toString(),VIPDtoOut.class);
                        if(dtoOut.getState().equals("200")){
                            vip1.setText(dtoOut.getData().getVip3());
                            vip2.setText(dtoOut.getData().getVip2());
                            vip3.setText(dtoOut.getData().getVip1());
                            kanDetailText.setText(dtoOut.getData().getLook_news_con());
                            kanJinduText.setText(dtoOut.getData().getMy_task());
                            pengyouquanDetailText.setText(dtoOut.getData().getLook_news_con_money());

                            // Posted after dtoOut is set, so jieshou builds the rolling lines from
                            // this reply rather than from an older one.
                            EventBus.getDefault().post("刷新滚动数据");

                            // Sections change only when is_vip is "2" and the name is not 普通. The
                            // name then picks one section to show, hides the other two and hides
                            // that section's own pay button. A name matching none of the three
                            // leaves visibility as it was. For example, 金钻VIP shows sectionVip
                            // without vip2Btn and hides firstVip and threeVip.
                            String isVip = dtoOut.getData().getIs_vip();
                            String isName = dtoOut.getData().getIs_vip_name();
                            if(isVip.equals("2") && !isName.equals("普通")){
                                if(isName.equals("尊荣VIP")){
                                    firstVip.setVisibility(View.VISIBLE);
                                    vip1Btn.setVisibility(View.GONE);
                                    sectionVip.setVisibility(View.GONE);
                                    threeVip.setVisibility(View.GONE);
                                }else if(isName.equals("金钻VIP")){
                                    firstVip.setVisibility(View.GONE);
                                    vip2Btn.setVisibility(View.GONE);
                                    sectionVip.setVisibility(View.VISIBLE);
                                    threeVip.setVisibility(View.GONE);
                                }else if(isName.equals("银钻VIP")){
                                    vip3Btn.setVisibility(View.GONE);
                                    firstVip.setVisibility(View.GONE);
                                    sectionVip.setVisibility(View.GONE);
                                    threeVip.setVisibility(View.VISIBLE);
                                }
                            }

                        }else if(dtoOut.getState().equals("400")){
                            Toast.makeText(getActivity(),dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),dtoOut.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // Failure leaves dtoOut as it was, so the buttons keep using the last
                        // parsed reply.
                        dialog.dismiss();
                        Toast.makeText(getActivity(),"服务器链接失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Receives every String event on the main thread and acts only on the refresh string posted by
     * getData. Each end_task entry becomes phone + 获得 + money + 金币, so an entry with phone P and
     * money 5 gives P获得5金币. The new list replaces the rolling view's adapter, and run is then
     * called on the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jieshou(String message) {

        if(message.equals("刷新滚动数据")){
            List<String> strings = new ArrayList<>();
            for(int i = 0;i < dtoOut.getData().getEnd_task().size();i++){
                VIPDtoOut.DataBean.EndTaskBean endTaskBean = dtoOut.getData().getEnd_task().get(i);
                String string = endTaskBean.getPhone()+"获得"+endTaskBean.getMoney()+"金币";
                strings.add(string);
            }
            mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(strings) {
                @Override
                protected CharSequence text(String data) {
                    return data;
                }
            });
            mVerticalRollingView.run();
        }

    }

    /**
     * Sticky main-thread subscriber: besides live posts it also gets the latest sticky String when
     * it registers, but only the value test triggers a reload.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {

        if(message.equals("test")){
            getData();
        }

    }

    /**
     * Reloads on every return to visibility, so the page is fetched again each time it is shown.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        getData();
    }
}
