/*
 * Drives MainActivity's tabs and the screens reached from them. Each test signs in the demo or
 * trader user against the rule's backend and waits on shown text, row counts or toasts. tab()
 * switches tabs by clicking the tab bar's child at an index. Several tests change the backend's
 * data directly through server.backend, then switch away and back so the VIP tab loads it again.
 */
package com.example.zhiyong.EasySearchNews;

import static com.example.zhiyong.EasySearchNews.App.click;
import static com.example.zhiyong.EasySearchNews.App.count;
import static com.example.zhiyong.EasySearchNews.App.next;
import static com.example.zhiyong.EasySearchNews.App.row;
import static com.example.zhiyong.EasySearchNews.App.text;
import static com.example.zhiyong.EasySearchNews.App.waitFor;
import static com.example.zhiyong.EasySearchNews.App.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The VIP tab and its recharge, task hall and records, the tasks tab, how to earn. */
@RunWith(RobolectricTestRunner.class)
public class VipTaskTest {
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /**
     * Clicks the tab bar's child at the given index, in layout order; the tests use 1 for the VIP
     * tab and 2 for the tasks tab. It returns main so calls can chain.
     */
    private static MainActivity tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
        return main;
    }

    private static MainActivity vipTab(String mobile, String password) throws Exception {
        // The intent returned by App.signIn is the one MainActivity opens with.
        MainActivity main = tab(App.open(MainActivity.class, App.signIn(mobile, password)), 1);
        // Waiting for the first tier's name means the VIP tab has loaded its data.
        waitFor(() -> text(main, R.id.vip1ID).equals("尊荣VIP"));
        return main;
    }

    @Test
    public void vipTabShowsTiersProgressWinnersAndTheTierHeld() throws Exception {
        MainActivity main = vipTab(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        // The demo user starts with no reading progress out of 5.
        assertEquals("今日进度：0/5", text(main, R.id.kanxinwenrenwujindu));
        assertEquals("138****0002获得+1金币", text(main, R.id.verticalRollingView));
        // The user holds no tier, so the section for the second tier stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.sectiontVip).getVisibility());

        // paid by test code alone: the billing stand-in never grants a tier
        server.backend.user(Backend.DEMO_MOBILE).isVip = "2";
        server.backend.user(Backend.DEMO_MOBILE).vipName = "金钻VIP";
        // Switching away and back makes the VIP tab load again and pick up the tier set above.
        tab(main, 0);
        tab(main, 1);
        waitFor(() -> main.findViewById(R.id.sectiontVip).getVisibility() == View.VISIBLE);
        // With the tier held, its pay button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.vip2PayBtn).getVisibility());
    }

    @Test
    public void rechargeClaimIsStoredAndGrantsNoTier() throws Exception {
        MainActivity main = vipTab(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        click(main, R.id.vip1PayBtn);
        ChongzhiActivity pay = next(main, ChongzhiActivity.class);
        waitFor(() -> text(pay, R.id.jine).equals("充值金额: 399"));
        assertEquals("pay@news.example", text(pay, R.id.zhifubaozhanghaoID));
        click(pay, R.id.querenchongzhi);
        waitForToast("充值申请已提交，等待到账");
        // The claim is stored in the backend's recharge list, with the amount as the string 399.
        assertEquals("399", server.backend.recharges.get(0).get("money"));

        tab(main, 0);
        tab(main, 1);
        waitFor(() -> text(main, R.id.kanxinwenrenwujindu).startsWith("今日进度"));
        // After the reload no tier section shows, because a stored claim grants nothing by itself.
        for (int id : new int[]{R.id.firstVip, R.id.sectiontVip, R.id.threeVip}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void homeAndVipTabsSwitchToEachOther() throws Exception {
        MainActivity main = vipTab(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        click(main, R.id.kanshixunrenwu);
        // The home button swaps the VIP content for the home list.
        waitFor(() -> main.findViewById(R.id.recyclerView).isShown());
        assertFalse(main.findViewById(R.id.vip1ID).isShown());
        click(main, R.id.chongzhiBtnID);
        waitFor(() -> main.findViewById(R.id.vip1ID).isShown());
    }

    @Test
    public void readingRewardMovesTheVipTaskProgress() throws Exception {
        MainActivity main = vipTab(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        // Opens an article straight from an intent, article 2 in class 1, while the main screen
        // stays open behind it.
        App.open(VideoDetailActivity.class, new Intent().putExtra("articleID", "2").putExtra("classid", "1"));
        waitForToast("今天的看视讯任务还需看4条新闻");
        // The VIP tab behind shows the reward as progress 1 of 5.
        waitFor(() -> text(main, R.id.kanxinwenrenwujindu).equals("今日进度：1/5"));
    }

    @Test
    public void taskHallOpensTasksAndRecordsListThoseExchanged() throws Exception {
        // The trader user is used here.
        MainActivity main = vipTab(Backend.TRADER_MOBILE, Backend.TRADER_PASSWORD);
        click(main, R.id.renwudatingId);
        TaskHallActivity hall = next(main, TaskHallActivity.class);
        RecyclerView tasks = hall.findViewById(R.id.taskListRecyclerView);
        // The hall lists 3 tasks; row 1 opens the walking task's detail.
        waitFor(() -> count(tasks) == 3);
        row(tasks, 1).performClick();
        RenWuDetailActivity detail = next(hall, RenWuDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_text_tiaozhan).equals("健步走"));
        click(detail, R.id.rw_detail_tv_duihuan);
        waitForToast("兑换成功");

        click(main, R.id.hallRecordBtn);
        TaskRecordActivity records = next(main, TaskRecordActivity.class);
        RecyclerView mine = records.findViewById(R.id.taskListRecyclerView);
        // Records list only the single task exchanged above.
        waitFor(() -> count(mine) == 1);
        assertEquals("健步走", ((android.widget.TextView) row(mine, 0).findViewById(R.id.item_gxian_tv_title)).getText());
    }

    @Test
    public void tasksTabListsFeaturedAndAllTasks() throws Exception {
        MainActivity main = tab(App.open(MainActivity.class, App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD)), 2);
        RecyclerView list = main.findViewById(R.id.renwu_recyclerView);
        // The tasks tab lists 4 rows once loaded.
        waitFor(() -> count(list) == 4);
        assertEquals("每日签到", text(main, R.id.header_renwu_tv_title1));
        click(main, R.id.header_renwu_layout3);
        Intent featured = shadowOf(main).getNextStartedActivity();
        // The third featured header opens task 3 with type 0.
        assertEquals("3", featured.getStringExtra("id"));
        assertEquals(0, featured.getIntExtra("type", -1));
        row(list, 2).performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        click(main, R.id.layout_candy_sanshi);
        // This entry only shows the not-yet-open toast.
        waitForToast("暂未开放,敬请期待");
    }

    @Test
    public void howToEarnLoadsTheServersPage() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        HowMakeGoldDtoOutActivity page = App.open(HowMakeGoldDtoOutActivity.class);
        // Polls the WebView shadow's last loaded URL, which is set only once the page address has
        // come from the server.
        waitFor(() -> "https://news.example/pages/earn.html".equals(shadowOf(page.webView).getLastLoadedUrl()));
        // The page needs JavaScript, which the screen turns on.
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
    }
}
