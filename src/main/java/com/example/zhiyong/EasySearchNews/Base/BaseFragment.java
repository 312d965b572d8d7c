/*
 * Base class for the main screen's tab fragments. It registers each fragment with EventBus for its
 * lifetime and cancels the fragment's tagged network requests on destroy. It also merges the
 * resume and hide/show callbacks into one onSupportVisible hook. Subclasses share the dialog, spf,
 * netWorkUrl and mMyOkhttp fields.
 */
package com.example.zhiyong.EasySearchNews.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.tsy.sdk.myokhttp.MyOkHttp;

import org.greenrobot.eventbus.EventBus;

//主页各个标签页的基类
public class BaseFragment extends Fragment {
    public ProgressDialog dialog;
    public SharedPreferences spf;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus register throws if this class and its supertypes have no @Subscribe method, so
        // each subclass needs one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the in-flight requests that were sent with tag(this).
        mMyOkhttp.cancel(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab still gets onResume when the activity resumes, so it is filtered out here,
        // and only the visible tab fires onSupportVisible.
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab that is shown while the activity is paused is skipped here; onResume fires the
        // hook for it later.
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }

    //每次显示给用户时调用：第一次显示、切换回本标签、从其他页面返回
    public void onSupportVisible() {
    }

    //隐藏软键盘
    public void hideSoftInput() {
        // Needs an attached activity, because getActivity is null before attach and after detach.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
}
