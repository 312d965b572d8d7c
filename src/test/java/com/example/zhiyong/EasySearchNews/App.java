package com.example.zhiyong.EasySearchNews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/** Shared test helpers: the stand-in backend, waiting on the main looper, signing in. */
final class App {
    private App() {
    }

    /**
     * A fresh backend for each test, on a free port, set as the app's proxy, its certificate trusted. The screens a
     * test leaves open are destroyed after it, so that none of them goes on (timers, EventBus).
     */
    static class BackendRule extends ExternalResource {
        Backend backend;

        @Override
        protected void before() throws IOException {
            backend = new Backend(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(backend.tunnelPort()));
            System.setProperty("javax.net.ssl.trustStore", Backend.KEY_STORE.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", Backend.KEY_STORE_PASSWORD);
        }

        @Override
        protected void after() {
            for (int i = OPENED.size() - 1; i >= 0; i--) {
                OPENED.get(i).pause().stop().destroy();
            }
            OPENED.clear();
            try {
                backend.stop();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts an activity as the system does, to be destroyed after the test. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Runs the main looper until the condition holds, failing after twenty seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for a toast with the text, among those shown since the last one waited for. */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Pulls a list down from its top. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The text a view shows. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at a position of a list, laid out at a phone's width. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Opens the activity that another one started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Signs out, signs in through the login screen and returns the MainActivity intent that it starts. */
    static Intent signIn(String mobile, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().clear().commit();
        LogonActivity logon = open(LogonActivity.class);
        type(logon, R.id.logonTelId, mobile);
        type(logon, R.id.logonPasswordId, password);
        click(logon, R.id.logonBtnId);
        waitFor(logon::isFinishing);
        Intent next = shadowOf(logon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
