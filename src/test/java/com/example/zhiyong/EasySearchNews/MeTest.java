/*
 * Robolectric tests that drive the signed-in main screen's "me" and sign-in tabs, and the screens
 * they open, against the backend rule. Each test checks started activities, toasts, the "first"
 * shared preferences and the backend's stored user state. The tab helper signs in as the demo
 * user, opens the main activity and clicks a tab-bar child by index, and me builds on it by
 * waiting for the header figures. Dialog steps read whichever dialog was shown last, so each
 * dialogView call has to follow the click that opened its dialog. Native graphics mode lets the
 * avatar test create and compress a real bitmap.
 */
package com.example.zhiyong.EasySearchNews;

import static com.example.zhiyong.EasySearchNews.App.click;
import static com.example.zhiyong.EasySearchNews.App.count;
import static com.example.zhiyong.EasySearchNews.App.next;
import static com.example.zhiyong.EasySearchNews.App.row;
import static com.example.zhiyong.EasySearchNews.App.text;
import static com.example.zhiyong.EasySearchNews.App.type;
import static com.example.zhiyong.EasySearchNews.App.waitFor;
import static com.example.zhiyong.EasySearchNews.App.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zhiyong.EasySearchNews.Fragment.MyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import backend.Backend;

/** The "me" tab, the sign-in tab and the screens only they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for every test; server.backend is what
     * the assertions read stored state from.
     */
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /**
     * Passes whatever App.signIn returns to App.open. Tab-bar children go by position: this file
     * uses 3 for sign-in, 4 for the market and 5 for "me".
     */
    private static MainActivity tab(int index) throws Exception {
        MainActivity main = App.open(MainActivity.class, App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD));
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
        return main;
    }

    /**
     * Header fields fill in after a load, so reading them is only meaningful once tv_ztg shows the
     * demo user's "100".
     */
    private static MainActivity me() throws Exception {
        MainActivity main = tab(5);
        waitFor(() -> text(main, R.id.tv_ztg).equals("100"));
        return main;
    }

    /**
     * Casts to TextView, so the id must name a text view inside the row at that position.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Uses the latest dialog, so it still finds views after a dialog from an earlier step has been
     * replaced.
     */
    private static TextView dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void meTabShowsTheFiguresAndOpensEachScreen() throws Exception {
        MainActivity main = me();
        assertEquals("演示用户", text(main, R.id.tv_username));
        assertEquals("ID:10001", text(main, R.id.tv_userid));
        assertEquals("未认证", text(main, R.id.tv_renzheng));
        assertEquals("8", text(main, R.id.tv_hyd));
        // Each grid has eight cells, and a null entry marks a cell that starts no activity. Cell 6
        // of the first grid opens the refresh-card dialog, tested separately. Cell 5 of the second
        // grid shows the shop toast below, and its cell 6 is not clicked.
        Class<?>[] one = {PersonInfoActivity.class, SafetyCenterActivity.class, ZhiFuGuanLiActivity.class,
                JiaoYiGuanLiActivity.class, MyTeamActivity.class, InviteFriendsActivity.class, null, BuQianKaActivity.class};
        Class<?>[] two = {QunListActivity.class, GongGaoActivity.class, GettingStartedActivity.class,
                FanKuiActivity.class, CircleActivity.class, null, null, KeFuActivity.class};
        int[] grids = {R.id.gridview_one, R.id.gridview_two};
        Class<?>[][] targets = {one, two};
        for (int g = 0; g < 2; g++) {
            GridView grid = main.findViewById(grids[g]);
            for (int i = 0; i < 8; i++) {
                if (targets[g][i] != null) {
                    // getNextStartedActivity removes the intent it returns, so each assertion sees
                    // only the activity started by its own click.
                    grid.performItemClick(null, i, i);
                    assertEquals(targets[g][i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
        ((GridView) main.findViewById(R.id.gridview_two)).performItemClick(null, 5, 5);
        waitForToast("商城暂未开放,敬请期待");
        // Header layouts and target activities pair by index, for example layout_level to
        // HuiYuanLeveActivity.
        int[] header = {R.id.layout_ztg, R.id.layout_level, R.id.layout_hyd, R.id.layout_gxz};
        Class<?>[] opened = {TangGuoActivity.class, HuiYuanLeveActivity.class, HuoYueDuActivity.class, GongXianZhiActivity.class};
        for (int i = 0; i < 4; i++) {
            click(main, header[i]);
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nicknameChangeIsCheckedAndShown() throws Exception {
        MainActivity main = me();
        // The first confirm, with the field empty, must give the "enter a nickname" toast. After
        // text is typed into the same dialog, the confirm succeeds and the header name updates.
        click(main, R.id.layout_usernme);
        dialogView(R.id.dialog_left_tv).performClick();
        waitForToast("请输入修改昵称");
        dialogView(R.id.dialog_edit_name).setText("新昵称");
        dialogView(R.id.dialog_left_tv).performClick();
        waitForToast("修改成功");
        waitFor(() -> text(main, R.id.tv_username).equals("新昵称"));
    }

    @Test
    public void avatarIsCroppedUploadedAndKept() throws Exception {
        // List item 1 of the avatar chooser starts an activity for result. The test answers that
        // request with the file URI of a 200x300 blue PNG written to the cache directory.
        MainActivity main = me();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.image_user);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("上传成功");
        // After the upload, the "alipay_voucher" preference must hold the host prefix followed by
        // the avatar path the backend stored for the demo user.
        String url = RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).getString("alipay_voucher", "");
        assertEquals("https://news.example/" + server.backend.user(Backend.DEMO_MOBILE).avatar, url);
    }

    @Test
    public void refreshCardRaisesTheMarketsCount() throws Exception {
        // Opening the market tab first shows its count of 3 before the purchase. Switching to "me"
        // on the same activity shows that the market label updates without reopening it.
        MainActivity main = tab(4);
        waitFor(() -> text(main, R.id.jiaoyi_tv_nums).equals("刷新剩余次数：3"));
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(5).performClick();
        ((GridView) main.findViewById(R.id.gridview_one)).performItemClick(null, 6, 6);
        assertEquals("购买一张刷新卡", dialogView(R.id.dialog_refresh_title).getText().toString());
        assertEquals("确定", dialogView(R.id.dialog_left_tv).getText().toString());
        dialogView(R.id.dialog_left_tv).performClick();
        waitForToast("购买成功");
        waitFor(() -> text(main, R.id.jiaoyi_tv_nums).equals("刷新剩余次数：4"));
        // The confirmed purchase leaves the demo user's backend candy at 90.
        assertEquals(90, server.backend.user(Backend.DEMO_MOBILE).candy);
    }

    @Test
    public void realNameCheckIsStoredAndShown() throws Exception {
        // Submitting before typing gives the name prompt. With a name and an 18-character ID
        // number the check succeeds, and the "me" tab then shows verified.
        MainActivity main = me();
        click(main, R.id.tv_renzheng);
        RenZhengActivity check = next(main, RenZhengActivity.class);
        click(check, R.id.tv_finish_set);
        waitForToast("请输入姓名");
        type(check, R.id.edit_name, "张三");
        type(check, R.id.edit_number, "110101199001011234");
        click(check, R.id.tv_finish_set);
        waitForToast("认证成功");
        waitFor(() -> text(main, R.id.tv_renzheng).equals("已认证"));
        String deviceId = RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).getString("DeviceId", "");
        // The first recorded name check must send the stored DeviceId preference as "mobileid".
        assertEquals(deviceId, server.backend.nameChecks.get(0).get("mobileid"));
        BuQianKaActivity cards = App.open(BuQianKaActivity.class);
        // The card screen, opened fresh, also reads the verification and labels it as verified.
        waitFor(() -> text(cards, R.id.tv_shiming).equals("已实名"));
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        MainActivity main = me();
        // The right dialog button confirms logout. The main activity must finish and start
        // LogonActivity.
        click(main, R.id.tv_exit);
        dialogView(R.id.dialog_right_tv).performClick();
        assertTrue(main.isFinishing());
        assertEquals(LogonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default of "" means this passes whether the mobile key was removed or set to empty.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).getString("mobile", ""));
    }

    @Test
    public void makeUpCardIsBoughtListedAndUsedOnTheCalendar() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        BuQianKaActivity cards = App.open(BuQianKaActivity.class);
        // The card count reads "X0" before buying and "X1" after. The purchase record list then
        // holds one "+1" entry.
        waitFor(() -> text(cards, R.id.tv_card_number).equals("X0"));
        click(cards, R.id.tv_goumai);
        dialogView(R.id.dialog_left_tv).performClick();
        waitForToast("购买成功");
        waitFor(() -> text(cards, R.id.tv_card_number).equals("X1"));
        click(cards, R.id.tv_shiming);
        assertEquals(RenZhengActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        click(cards, R.id.tv_jilu);
        BuQianJiLuActivity log = next(cards, BuQianJiLuActivity.class);
        RecyclerView entries = log.findViewById(R.id.bqjl_recyclerView);
        waitFor(() -> count(entries) == 1);
        assertEquals("+1", rowText(entries, 0, R.id.item_jilu_tv_type));

        MuBiaoGuanLiActivity goals = App.open(MuBiaoGuanLiActivity.class);
        RecyclerView list = goals.findViewById(R.id.mubiao_guanli_recyclerView);
        waitFor(() -> count(list) == 3);
        // Switching to the ended tab shows no goals. The pull waits for the goals screen's dialog
        // to close as a sign that the reload finished, and the count must still be 0.
        click(goals, R.id.layout_yijieshu);
        assertEquals(0, count(list));
        App.pull(list);
        waitFor(() -> !goals.dialog.isShowing());
        assertEquals("the ended tab keeps its goals after a reload", 0, count(list));
        click(goals, R.id.layout_jinxingzhong);
        assertEquals(3, count(list));
        // The first in-progress goal opens the calendar titled for daily sign-in.
        row(list, 0).performClick();
        RiLiActivity calendar = next(goals, RiLiActivity.class);
        assertEquals("每日签到", text(calendar, R.id.rili_tv_title));
        RecyclerView days = calendar.findViewById(R.id.rili_recyview);
        // Waits for any day cell to read "补签", the make-up label; the unbounded loop below relies
        // on that wait having found one.
        waitFor(() -> {
            for (int i = 0; i < count(days); i++) {
                if (rowText(days, i, R.id.item_riqi_tv_hao).equals("补签")) {
                    return true;
                }
            }
            return false;
        });
        int makeUp = 0;
        while (!rowText(days, makeUp, R.id.item_riqi_tv_hao).equals("补签")) {
            makeUp++;
        }
        row(days, makeUp).findViewById(R.id.item_riqi_linelayout).performClick();
        dialogView(R.id.dialog_left_tv).performClick();
        waitForToast("补签成功");
        // The lambda needs an effectively final copy, because makeUp changes in the loop.
        final int signedDay = makeUp;
        waitFor(() -> row(days, signedDay).findViewById(R.id.item_riqi_tv_jin).isShown());
        // Card count back at 0 shows that the make-up sign-in used the card bought at the start of
        // this test.
        assertEquals(0, server.backend.user(Backend.DEMO_MOBILE).cards);
    }

    @Test
    public void signInTabListsGoalsAndShowsOneSignedAfterTheReload() throws Exception {
        MainActivity main = tab(3);
        RecyclerView tasks = main.findViewById(R.id.qiandao_recyclerView);
        // The sign-in tab lists three goals and a seven-day strip. Its first row opens the task
        // detail with "mid" "1".
        waitFor(() -> count(tasks) == 3);
        assertEquals(7, count(main.findViewById(R.id.day_recview)));
        assertEquals("100", text(main, R.id.tv_qd_ztg));
        row(tasks, 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RenWuQianDaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("mid"));

        QianDaoRiZhiActivity log = App.open(QianDaoRiZhiActivity.class, new Intent().putExtra("mid", "1"));
        // Signing in for goal "1" on the log screen, then pulling to refresh, must turn that
        // goal's time text into "签到成功".
        click(log, R.id.qdrzBtnId);
        waitForToast("签到成功");
        App.pull(tasks);
        waitFor(() -> rowText(tasks, 0, R.id.item_qiandao_tv_time).equals("签到成功"));
        click(main, R.id.tv_mubiao_guanli);
        assertEquals(MuBiaoGuanLiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // signed in again: still one week
        assertEquals(7, count(tab(3).findViewById(R.id.day_recview)));
    }

    @Test
    public void paymentPageReportsUnpaidAndCloses() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        ZhiFuActivity pay = App.open(ZhiFuActivity.class);
        android.webkit.WebView page = pay.findViewById(R.id.zhifu_webview);
        // The page must have loaded pay.html before its JavaScript interface is used.
        waitFor(() -> "https://news.example/pages/pay.html".equals(shadowOf(page).getLastLoadedUrl()));
        // what the served page's script does through the bridge
        Object bridge = shadowOf(page).getJavascriptInterface("decoObject");
        // setAccessible makes the reflective call work whatever access modifier showIntent has. A
        // success URL with state 1 must make the payment activity finish.
        Method showIntent = bridge.getClass().getDeclaredMethod("showIntent", String.class);
        showIntent.setAccessible(true);
        showIntent.invoke(bridge, "https://pay-site.example/index.php/index/index/success/state/1");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void livenessResultCodesShowTheirToasts() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        BuQianKaActivity cards = App.open(BuQianKaActivity.class);
        // Request code 104 with result codes 3 and 8 on the card screen, and 6 and 0 on the "me"
        // fragment, each gives its own toast.
        cards.onActivityResult(104, 3, null);
        waitForToast("算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
        cards.onActivityResult(104, 8, null);
        waitForToast("未替换包名或包名错误");

        MainActivity main = me();
        MyFragment me = null;
        // Keeps the last MyFragment among the attached fragments. If none is attached, me stays
        // null and the next call throws.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            me = fragment instanceof MyFragment ? (MyFragment) fragment : me;
        }
        me.onActivityResult(104, 6, null);
        waitForToast("授权文件过期");
        me.onActivityResult(104, 0, null);
        waitForToast("检测取消");
    }

    @Test
    public void pushBroadcastsAreReceivedAndLogged() {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package, and exactly one receiver must match
        // the push action.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "你好");
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(push, 0).size());
        app.sendBroadcast(push);
        // Runs the queued broadcast delivery, so the receiver has logged before the log is
        // scanned.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log entry is checked, and the flag becomes true on an exact match of the
            // receiver's message carrying the extra text.
            logged |= item.msg.equals("[MyReceiver] 接收到推送下来的自定义消息: 你好");
        }
        assertTrue(logged);
    }
}
