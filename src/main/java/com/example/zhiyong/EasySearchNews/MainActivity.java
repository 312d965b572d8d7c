/*
 * Hosts the six tab fragments in one container and switches among them from the bottom bar or from
 * EventBus string events. showTab is the only place that switches tabs. It hides the current
 * fragment, adds the target on its first use or shows it again later, and keeps the bar's selected
 * state and current in step. Fragments are added once and only hidden after that, so their state
 * survives tab changes.
 */
package com.example.zhiyong.EasySearchNews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.example.zhiyong.EasySearchNews.Base.BaseActivity;
import com.example.zhiyong.EasySearchNews.Fragment.Fragment1;
import com.example.zhiyong.EasySearchNews.Fragment.Fragment2;
import com.example.zhiyong.EasySearchNews.Fragment.JiaoYiFragment;
import com.example.zhiyong.EasySearchNews.Fragment.MyFragment;
import com.example.zhiyong.EasySearchNews.Fragment.QianDaoFragment;
import com.example.zhiyong.EasySearchNews.Fragment.RenWuFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//主页：六个标签页和底部的切换栏
public class MainActivity extends BaseActivity {
    //首页、VIP、任务、签到、交易、我的
    private final Fragment[] fragments = {new Fragment1(), new Fragment2(), new RenWuFragment(), new QianDaoFragment(),
            new JiaoYiFragment(), new MyFragment()};
    private LinearLayout tabBar;
    /**
     * The value -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.mainTabBar);
        // The bar's children map by position to the fragments array, so child i opens
        // fragments[i].
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int index = i;
            tabBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        // Registered after the first tab is shown; a pending sticky event is delivered at
        // registration and can switch tabs at once.
        EventBus.getDefault().register(this);
    }

    //显示第index个标签页，隐藏当前的
    public void showTab(int index) {
        // Reselecting the current tab does nothing, so its fragment is not added twice.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabBar.getChildAt(current).setSelected(false);
        }
        // Adding only on the first show means a fragment's views are created once; later switches
        // only hide and show it.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.mainContent, fragments[index]);
        }
        // commitNow applies the change synchronously, so isAdded is already true on the next call
        // and current matches what is on screen.
        transaction.commitNow();
        tabBar.getChildAt(index).setSelected(true);
        current = index;
    }

    //首页的充值按钮切换到VIP页，VIP页的看资讯任务切换到首页
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabEvent(String message) {
        if (message.equals("chongzhifreshData")) {
            // The event is sticky, so it must be removed here or it would be delivered again on
            // the next registration.
            EventBus.getDefault().removeStickyEvent(message);
            showTab(1);
        } else if (message.equals("shixunrenwu")) {
            EventBus.getDefault().removeStickyEvent(message);
            showTab(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
