/*
 * Robolectric tests of the user-centre screens, each opened directly after the demo user signs in
 * before every test. Lists are RecyclerViews filled by requests to the backend. So a test first
 * waits in list() for the expected row count, then lays rows out with App.row to read their text
 * or click them. A clicked row's started intent is opened with App.next. Forms are checked for a
 * refusal toast on empty input, then for a success toast, and the backend's stored records are
 * read where it keeps them.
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

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The user centre's screens, each started as the "me" tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
    /**
     * A fresh backend per test, so records written by one test, such as feedback, are not seen by
     * another.
     */
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /**
     * App.signIn clears the session, signs in through the logon screen and waits for that screen
     * to finish, so each test starts signed in.
     */
    @Before
    public void signIn() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
    }

    /**
     * App.row measures and lays out the list first, so the row's view holder exists before its
     * text is read.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly the given number of rows, which also waits out the
     * screen's request. Any other count times out after twenty seconds.
     */
    private static RecyclerView list(Activity activity, int id, int rows) throws Exception {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> count(list) == rows);
        return list;
    }

    @Test
    public void announcementOpensInFull() throws Exception {
        GongGaoActivity notices = App.open(GongGaoActivity.class);
        RecyclerView list = list(notices, R.id.gg_recyclerView, 2);
        row(list, 0).performClick();
        GongGaoInfoActivity notice = next(notices, GongGaoInfoActivity.class);
        // The detail screen loads its text with its own request, so the title is waited for rather
        // than read at once.
        waitFor(() -> text(notice, R.id.tv_xsrm_title).equals("平台升级公告"));
        assertEquals("本周六凌晨平台升级，期间暂停交易。", text(notice, R.id.tv_xsrm_content).trim());
    }

    @Test
    public void guideGoesFromCategoryToArticle() throws Exception {
        GettingStartedActivity types = App.open(GettingStartedActivity.class);
        // Clicking the first category opens its article list, whose title repeats the category
        // name.
        row(list(types, R.id.xsrm_recyclerView, 2), 0).performClick();
        GettingStartedConActivity articles = next(types, GettingStartedConActivity.class);
        assertEquals("新手必读", text(articles, R.id.tv_xsrm_title));
        // The second article is opened, and its title arrives with a later load, hence the wait
        // below.
        row(list(articles, R.id.xsrm_recyclerView, 2), 1).performClick();
        GettingStartedInfoActivity article = next(articles, GettingStartedInfoActivity.class);
        waitFor(() -> text(article, R.id.tv_xsrm_title).equals("如何实名认证"));
    }

    @Test
    public void feedbackAndServiceMessagesAreCheckedAndStored() throws Exception {
        FanKuiActivity feedback = App.open(FanKuiActivity.class);
        // Submitting with every field empty is refused with the title toast before anything is
        // stored.
        click(feedback, R.id.tv_confirm_submit);
        waitForToast("请输入问题相关标题");
        type(feedback, R.id.edit_title, "无法提现");
        type(feedback, R.id.edit_phone, Backend.DEMO_MOBILE);
        type(feedback, R.id.edit_content, "提现一直在审核");
        click(feedback, R.id.tv_confirm_submit);
        waitForToast("反馈提交成功");

        KeFuActivity service = App.open(KeFuActivity.class);
        click(service, R.id.tv_submit);
        waitForToast("请输入正确手机号码");
        type(service, R.id.edit_phone, Backend.DEMO_MOBILE);
        type(service, R.id.edit_liuyan, "请回电");
        click(service, R.id.tv_submit);
        waitForToast("留言成功，客服会尽快联系您");
        // Feedback and service messages go to the same backend list in order: the feedback at
        // index 0 and the service message at index 1.
        assertEquals("无法提现", server.backend.feedback.get(0).get("title"));
        assertEquals("请回电", server.backend.feedback.get(1).get("con"));

        LianxikefuActivity contacts = App.open(LianxikefuActivity.class);
        // The contacts list must hold two rows before the first row's text is read.
        assertEquals("客服微信：ys-kefu01", rowText(list(contacts, R.id.scrollView, 2), 0, R.id.detailID));
    }

    @Test
    public void circleShowsItsButtonsAndPosts() throws Exception {
        CircleActivity circle = App.open(CircleActivity.class);
        RecyclerView posts = list(circle, R.id.circle_xrview, 2);
        assertEquals("写得很好，周末去骑一圈", rowText(posts, 1, R.id.item_circle_tv_content));
        GridView buttons = circle.findViewById(R.id.circle_gridview);
        // The grid has ten buttons. Clicking position 0 with a null view shows a not-yet-open
        // toast.
        assertEquals(10, buttons.getAdapter().getCount());
        buttons.performItemClick(null, 0, 0);
        waitForToast("暂未开放");
    }

    @Test
    public void levelActivityAndContributionShowTheStoredFigures() throws Exception {
        HuiYuanLeveActivity level = App.open(HuiYuanLeveActivity.class);
        // Three level rows must load before the level and contribution figures are compared.
        list(level, R.id.leve_recyclerView, 3);
        assertEquals("LV1", text(level, R.id.tv_leve_zhi));
        assertEquals("当前贡献值：30", text(level, R.id.tv_dqgx_zhi));

        HuoYueDuActivity active = App.open(HuoYueDuActivity.class);
        RecyclerView history = list(active, R.id.hyd_recyclerView, 2);
        assertEquals("8", text(active, R.id.tv_hyd_zhi));
        assertEquals("每日签到", rowText(history, 0, R.id.item_gxian_tv_title));

        GongXianZhiActivity contribution = App.open(GongXianZhiActivity.class);
        list(contribution, R.id.gxzmx_recyclerView, 2);
        assertEquals("30", text(contribution, R.id.tv_gx_zhi));
    }

    @Test
    public void teamShowsFriendsTreeSearchAndRecentFriends() throws Exception {
        MyTeamActivity team = App.open(MyTeamActivity.class);
        // The team size and the verified-friend count are set apart from the friends list, so each
        // is waited for on its own.
        waitFor(() -> text(team, R.id.tv_people).equals("5人"));
        RecyclerView friends = list(team, R.id.friend_recyclerView, 3);
        waitFor(() -> text(team, R.id.tv_myfirend).equals("我的好友（已实名：2人）"));

        click(team, R.id.layout_team_firend);
        // Clicking the friends tab fills the team tree in the same activity.
        RecyclerView tree = list(team, R.id.team_xreview, 3);
        click(team, R.id.img_search);
        waitForToast("请输入要搜索的好友ID");
        type(team, R.id.edit_search, "10006");
        click(team, R.id.img_search);
        // Searching by ID narrows the tree to one row, while the friends list keeps its three
        // rows.
        waitFor(() -> count(tree) == 1);
        assertTrue(rowText(tree, 0, R.id.item_team_tv_user).startsWith("糖果商人"));
        assertEquals(3, friends.getAdapter().getItemCount());

        click(team, R.id.tv_qiri_haoyou);
        SevenFriendActivity recent = next(team, SevenFriendActivity.class);
        // The recent-friends screen lists one friend.
        assertEquals("王五", rowText(list(recent, R.id.qrxzhy_recyclerView, 1), 0, R.id.item_seven_friend_tv_user));
    }

    @Test
    public void paymentAccountSetIsShown() throws Exception {
        ZhiFuGuanLiActivity accounts = App.open(ZhiFuGuanLiActivity.class);
        click(accounts, R.id.tv_card_set);
        // Clicking the card entry opens the bank form with the set-card title.
        SetBankActivity form = next(accounts, SetBankActivity.class);
        assertEquals("设置银行卡", text(form, R.id.setBankTitleId));
        click(form, R.id.setBankBtnId);
        waitForToast("请输入真实姓名");
        type(form, R.id.setBankNameId, "张三");
        type(form, R.id.setBankNumberId, "6222020000000009");
        click(form, R.id.setBankBtnId);
        waitForToast("保存成功");
        assertTrue(form.isFinishing());
        // The payment screen shows the saved card only after it reloads, hence the wait.
        waitFor(() -> text(accounts, R.id.tv_yhcard_number).equals("6222020000000009"));
        assertEquals("张三", text(accounts, R.id.tv_card_username));
    }

    @Test
    public void profileInvitationAndGroupsComeFromTheServer() throws Exception {
        PersonInfoActivity profile = App.open(PersonInfoActivity.class);
        waitFor(() -> text(profile, R.id.person_tv_username).equals("演示用户"));
        assertEquals(Backend.DEMO_MOBILE, text(profile, R.id.person_tv_mobile));

        InviteFriendsActivity invite = App.open(InviteFriendsActivity.class);
        waitFor(() -> text(invite, R.id.invite_tv_code).equals("YS10001"));
        assertEquals("https://news.example/reg.html?code=YS10001", text(invite, R.id.invite_tv_link));

        QunListActivity groups = App.open(QunListActivity.class);
        assertEquals("易搜资讯官方1群：100000001", rowText(list(groups, R.id.qun_recyclerView, 2), 0, R.id.item_qun_tv_title));

        // RollOutActivity is only checked to start with an empty intent and show its window.
        assertTrue(App.open(RollOutActivity.class, new Intent()).getWindow().getDecorView().isShown());
    }
}
