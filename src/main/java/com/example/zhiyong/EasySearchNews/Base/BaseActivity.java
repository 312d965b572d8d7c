/*
 * Base screen that the other activities extend. On create it gets an ImmersionBar handle and opens
 * a writable SQLite database through DBHelper. On destroy it cancels HTTP requests tagged with the
 * activity and closes the helper. It also holds shared fields (preferences, progress dialog, URL
 * holder, HTTP client) that subclasses fill and use. The ISupportActivity methods return null or
 * do nothing.
 */
package com.example.zhiyong.EasySearchNews.Base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.db.DBHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.tsy.sdk.myokhttp.MyOkHttp;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaseActivity extends AppCompatActivity implements ISupportActivity {
    public ImmersionBar immersionBar;
    private DBHelper mHelper;
    public SQLiteDatabase mDatabase;
    public SharedPreferences spf;
    public  ProgressDialog dialog;
    public NetWorkUrl netWorkUrl = new NetWorkUrl();
    public MyOkHttp mMyOkhttp = new MyOkHttp();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        mHelper = new DBHelper(this);
        // getWritableDatabase opens the database, creating it through the helper on first use, so
        // mDatabase is ready before any subclass code after super.onCreate runs.
        mDatabase = mHelper.getWritableDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request enqueued with .tag(this) on this client, so no response callback
        // touches a destroyed screen.
        mMyOkhttp.cancel(this);
        // Closing the helper also closes mDatabase, so subclasses must not use it after this
        // point.
        mHelper.close();
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return null;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return null;
    }

    @Override
    public void onBackPressedSupport() {

    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return null;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {

    }

    @Override
    public void post(Runnable runnable) {

    }
}
