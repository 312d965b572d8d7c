/*
 * Drives the demo user's sign-in goals under Robolectric. Each test signs in through App, opens a
 * screen with its extras, and waits on shown text or toasts before asserting, because the screens
 * fill from the rule's backend. The reading test moves the paused main looper's clock instead of
 * waiting in real time. The step test plays the system's part by hand: it registers a step
 * detector with the shadow sensor manager, maps one JiBuService instance to the service intent,
 * and delivers the start commands itself, so steps carry over from one screen to the next. The
 * exchange test checks the backend's stored balance rather than the screen.
 */
package com.example.zhiyong.EasySearchNews;

import static com.example.zhiyong.EasySearchNews.App.click;
import static com.example.zhiyong.EasySearchNews.App.next;
import static com.example.zhiyong.EasySearchNews.App.text;
import static com.example.zhiyong.EasySearchNews.App.waitFor;
import static com.example.zhiyong.EasySearchNews.App.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.example.zhiyong.EasySearchNews.service.JiBuService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.List;

import backend.Backend;

/** The sign-in task detail with its reading, step and plain sign-in tasks, and the task exchange. */
@RunWith(RobolectricTestRunner.class)
public class SignTaskTest {
    /**
     * JUnit applies this rule around each test method; the tests read and change the backend's
     * data through server.backend.
     */
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /** The demo user's goals, as the sign-in list opens them: mid 1 signs in, 2 counts steps, 3 reads. */
    private static RenWuQianDaoDetailActivity signTask(String mid) throws Exception {
        RenWuQianDaoDetailActivity detail = App.open(RenWuQianDaoDetailActivity.class,
                new Intent().putExtra("mid", mid).putExtra("taskid", mid));
        // Returning only once the label shows the not-yet-signed state means the detail has
        // loaded, and each test starts from an unsigned goal.
        waitFor(() -> text(detail, R.id.tv_text_qiandao).equals("未签到"));
        return detail;
    }

    @Test
    public void readingTaskCompletesOnceTheSetTimeIsRead() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        RenWuQianDaoDetailActivity detail = signTask("3");
        assertEquals("阅读资讯", text(detail, R.id.renwu_detail_tv_title));
        click(detail, R.id.layout_go_finish);
        VideoDetailActivity reading = next(detail, VideoDetailActivity.class);
        // The required reading time comes from the intent: 60 here, which the 62-second idle below
        // passes by two.
        assertEquals(60, reading.getIntent().getIntExtra("time_num", 0));
        // the window manager tells the timer its window is shown (Robolectric's windows never are)
        waitFor(() -> !text(reading, R.id.topTitleTextViewId).isEmpty());
        // Without this call the timer view never sees itself as visible, so it would not count.
        reading.findViewById(R.id.jishi_view).dispatchWindowVisibilityChanged(View.VISIBLE);
        // idleFor runs the main looper's due tasks while moving its clock 62 seconds ahead, so the
        // timer's delayed callbacks fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // Completing the read finishes the reading screen, then shows the success toast and
        // finishes the detail that launched it.
        assertTrue(reading.isFinishing());
        waitForToast("签到成功");
        assertTrue(detail.isFinishing());
        // Reopening with the same intent loads the goal again, so the signed label shows the
        // sign-in was stored and not only shown.
        RenWuQianDaoDetailActivity again = App.open(RenWuQianDaoDetailActivity.class, detail.getIntent());
        waitFor(() -> text(again, R.id.tv_text_qiandao).equals("已签到"));
    }

    @Test
    public void stepTaskKeepsTheStepsOfEachWalkUntilTheTarget() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        RenWuQianDaoDetailActivity detail = signTask("2");
        click(detail, R.id.layout_qiandao);
        // getNextStartedActivity removes the intent from the queue. The screen is built by hand
        // below, once the sensor and service are in place, and the second click's intent is the
        // next one that next() finds.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RenWuDetailActivity.class.getName(), intent.getComponent().getClassName());

        // the system: a step sensor, and the step service bound when the screen asks for it
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adding a step detector to the shadow manager lets lookups of that sensor type find one.
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        Intent serviceIntent = new Intent(RuntimeEnvironment.getApplication(), JiBuService.class);
        // A single service instance is created, and its binder is mapped to the intent. Every bind
        // with this intent reaches the same service, so its count outlives either step screen.
        JiBuService service = Robolectric.buildService(JiBuService.class, serviceIntent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(RuntimeEnvironment.getApplication(), JiBuService.class), service.onBind(serviceIntent));

        // 4 steps, then back to the goal; the next walk goes on from there
        ActivityController<RenWuDetailActivity> first = Robolectric.buildActivity(RenWuDetailActivity.class, intent).setup();
        walk(first.get(), service, sensors, detector, 4);
        // Tearing the first screen fully down shows that the 4 steps are kept in the service, not
        // in the activity.
        first.pause().stop().destroy();
        click(detail, R.id.layout_qiandao);
        RenWuDetailActivity steps = next(detail, RenWuDetailActivity.class);
        assertEquals("4", text(steps, R.id.tv_bushu));
        walk(steps, service, sensors, detector, 6);
        // The earlier 4 plus these 6 give 10. Reaching it finishes the step screen and signs the
        // goal in.
        assertEquals("10", text(steps, R.id.tv_bushu));
        assertTrue(steps.isFinishing());
        waitForToast("签到成功");
        assertTrue(detail.isFinishing());
    }

    /** Walks on a step screen, whose start the system hands to the step service. */
    private static void walk(RenWuDetailActivity steps, JiBuService service, SensorManager sensors, Sensor detector,
                             int count) throws Exception {
        // Waits for the screen's title so the screen has loaded before its service start is read.
        waitFor(() -> text(steps, R.id.tv_text_tiaozhan).equals("健步走"));
        List<Intent> started = shadowOf(steps).getAllStartedServices();
        // Robolectric only records startService, so the last recorded intent is passed to
        // onStartCommand by hand, with flags 0 and start id 1.
        service.onStartCommand(started.get(started.size() - 1), 0, 1);
        for (int i = 0; i < count; i++) {
            // Each event carries the single value 1, as a step detector reports one step per
            // event.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1}).build());
            // Running the looper after each event lets posted updates to the count and the label
            // happen before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void plainSignInTaskSignsInOnItsLog() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        RenWuQianDaoDetailActivity detail = signTask("1");
        click(detail, R.id.layout_qiandao);
        QianDaoRiZhiActivity log = next(detail, QianDaoRiZhiActivity.class);
        // The log screen shows the goal's mid, here 1.
        assertEquals("编号：1", text(log, R.id.qdrzMidId));
        click(log, R.id.qdrzBtnId);
        waitForToast("签到成功");
        // A second press on the same screen gets the already-signed toast instead of another
        // success.
        click(log, R.id.qdrzBtnId);
        waitForToast("今日已签到");
    }

    @Test
    public void taskIsExchangedForCandyOnce() throws Exception {
        App.signIn(Backend.TRADER_MOBILE, Backend.TRADER_PASSWORD);
        Intent open = new Intent().putExtra("type", 0).putExtra("id", "1").putExtra("type_id", "1");
        RenWuDetailActivity task = App.open(RenWuDetailActivity.class, open);
        // The button label carries the price, 10 candy, once the task has loaded.
        waitFor(() -> text(task, R.id.rw_detail_tv_duihuan).equals("兑换（10糖果）"));
        click(task, R.id.rw_detail_tv_duihuan);
        waitForToast("兑换成功");
        assertTrue(task.isFinishing());
        // The balance is read from the backend's own record, so this checks that the charge was
        // stored.
        assertEquals(470, server.backend.user(Backend.TRADER_MOBILE).candy);
        RenWuDetailActivity again = App.open(RenWuDetailActivity.class, open);
        // Reopening with the same intent shows the task as already exchanged.
        waitFor(() -> text(again, R.id.rw_detail_tv_duihuan).equals("已兑换"));
    }
}
