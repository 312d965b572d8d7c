/*
 * Robolectric tests covering the home feed, search and the article detail screen: its web page,
 * recommendations, comments and replies, likes, favourites, sharing and the reading reward.
 * @Before signs in as the demo user before every test, and each test gets a fresh backend through
 * the rule. The detail helper opens an article by id and category and waits until its title
 * appears. The rowText and imageOf helpers read rows and drawable resource ids for assertions.
 * Steps that wait on a list count or a toast rely on the activity's requests to the backend having
 * been answered.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The home feed, search, the article detail with its comments, likes, favourites, sharing and reading reward. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * A new rule instance per test, reached as server.backend for checks on candy and reading
     * counts.
     */
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so activities opened with App.open find the demo user's session.
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
    }

    /**
     * The detail screen is opened with "articleID" and "classid" extras. A non-empty title marks
     * the article as loaded, so callers can read the screen right away.
     */
    private static VideoDetailActivity detail(String id, String classid) throws Exception {
        VideoDetailActivity detail = App.open(VideoDetailActivity.class,
                new Intent().putExtra("articleID", id).putExtra("classid", classid));
        waitFor(() -> !text(detail, R.id.topTitleTextViewId).isEmpty());
        return detail;
    }

    /** The text of a view of a row; empty while the list shows its empty view. */
    private static String rowText(RecyclerView list, int position, int id) {
        TextView view = row(list, position).findViewById(id);
        // Returning "" instead of throwing lets a wait condition simply be false until the real
        // rows arrive.
        return view == null ? "" : view.getText().toString();
    }

    private static int imageOf(ImageView view) {
        // Gives the resource id the drawable was created from, so images compare directly with
        // R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeFeedFiltersByCategoryLoadsMoreAndOpensArticles() throws Exception {
        MainActivity main = App.open(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        RecyclerView categories = main.findViewById(R.id.home_top_recy);
        // The feed starts with 5 items across 4 categories. Rows 0, 1 and 2 use different row
        // layouts, hence the different text ids.
        waitFor(() -> count(feed) == 5 && count(categories) == 4);
        assertEquals("城市绿道全线贯通，市民周末骑行热", rowText(feed, 0, R.id.mainTitleId));
        assertEquals("新能源汽车销量再创新高", rowText(feed, 1, R.id.tv_list_title));
        assertEquals("人工智能走进中学课堂", rowText(feed, 2, R.id.tv_list_item_two));

        // Category 2 narrows the feed to one video row, and clicking it passes articleID "4" and
        // classid "2".
        row(categories, 2).performClick();
        waitFor(() -> count(feed) == 1);
        assertEquals("视频：春季赏花指南", rowText(feed, 0, R.id.mainTitleId));
        row(feed, 0).findViewById(R.id.layoutoneid).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("4", open.getStringExtra("articleID"));
        assertEquals("2", open.getStringExtra("classid"));

        row(categories, 0).performClick();
        waitFor(() -> count(feed) == 5);
        // Scrolling far past the end triggers loading more, taking the feed from 5 items to 10.
        feed.scrollBy(0, 100000);
        waitFor(() -> count(feed) == 10);
        feed.scrollToPosition(0);
        View refresh = main.findViewById(R.id.refreshLayout);
        // Gives the refresh layout a real 480x700 size before the pull. The refresh replaces the
        // list, bringing it back to 5 rather than adding to it.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 700);
        App.pull(refresh);
        waitFor(() -> count(feed) == 5);

        click(main, R.id.tuijianBtnId);
        waitForToast("暂未开放,敬请期待");
        click(main, R.id.mainShangchengId);
        waitForToast("商城暂未开放,敬请期待");
    }

    @Test
    public void searchFindsNewsAndOpensIt() throws Exception {
        MainActivity main = App.open(MainActivity.class);
        click(main, R.id.sousuobtn);
        SearchActivity search = next(main, SearchActivity.class);
        // An empty query gives a prompt toast. "5G" returns a single result whose row opens
        // article "5".
        click(search, R.id.searchBtnId);
        waitForToast("请输入搜索内容");
        type(search, R.id.searchEditId, "5G");
        click(search, R.id.searchBtnId);
        RecyclerView results = search.findViewById(R.id.searchRecyclerView);
        waitFor(() -> count(results) == 1);
        row(results, 0).findViewById(R.id.layoutThreeId).performClick();
        assertEquals("5", shadowOf(search).getNextStartedActivity().getStringExtra("articleID"));
    }

    @Test
    public void detailShowsArticleVideoRecommendationsAndComments() throws Exception {
        VideoDetailActivity article = detail("1", "1");
        assertEquals("城市绿道全线贯通，市民周末骑行热", text(article, R.id.topTitleTextViewId));
        // Article 1 in category 1 hides the video panel and loads its page URL into the web view.
        assertEquals(View.GONE, article.findViewById(R.id.panelAbove).getVisibility());
        assertEquals("https://news.example/news/1.html", shadowOf(article.webView).getLastLoadedUrl());
        RecyclerView recommended = article.findViewById(R.id.video_recyclerView);
        RecyclerView comments = article.findViewById(R.id.comments_recyclerView);
        // The article has 3 recommendations and 1 comment, and recommendation row 1 opens article
        // "3".
        waitFor(() -> count(recommended) == 3 && count(comments) == 1);
        assertEquals("写得很好，周末去骑一圈", rowText(comments, 0, R.id.commentContentTextViewId));
        row(recommended, 1).performClick();
        assertEquals("3", shadowOf(article).getNextStartedActivity().getStringExtra("articleID"));

        VideoDetailActivity video = detail("4", "2");
        // Article 4 in category 2 shows the video panel and hides video_webView.
        assertEquals(View.VISIBLE, video.findViewById(R.id.panelAbove).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.video_webView).getVisibility());
    }

    @Test
    public void likeFavouriteAndShareAreKept() throws Exception {
        VideoDetailActivity article = detail("1", "1");
        RecyclerView comments = article.findViewById(R.id.comments_recyclerView);
        waitFor(() -> count(comments) == 1);
        // The first like turns the icon to zanred with a count of "1". A second like on the same
        // comment gives the already-liked toast.
        row(comments, 0).findViewById(R.id.commentZanBtnRelativeLayoutd).performClick();
        waitForToast("点赞成功");
        waitFor(() -> imageOf(row(comments, 0).findViewById(R.id.commentZanBtnImageViewId)) == R.mipmap.zanred);
        assertEquals("1", rowText(comments, 0, R.id.commentZanCountTextViewId));
        row(comments, 0).findViewById(R.id.commentZanBtnRelativeLayoutd).performClick();
        waitForToast("已经赞过了 !");

        click(article, R.id.bomBtn2);
        waitForToast("收藏成功");
        // Reopening the article shows the filled star, so the favourite was stored. Tapping again
        // unfavourites it and restores the plain star.
        VideoDetailActivity again = detail("1", "1");
        ImageView star = again.findViewById(R.id.shoucangchangeImageViewId);
        assertEquals(R.mipmap.xing1, imageOf(star));
        click(again, R.id.bomBtn2);
        waitForToast("取消收藏成功");
        assertEquals(R.mipmap.xing, imageOf(star));

        click(again, R.id.bomBtn3);
        // Sharing starts a chooser whose wrapped ACTION_SEND text includes the article's page URL.
        Intent chooser = shadowOf(again).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://news.example/news/1.html"));

        // an article that is gone has nothing to share
        VideoDetailActivity gone = App.open(VideoDetailActivity.class,
                new Intent().putExtra("articleID", "99").putExtra("classid", "1"));
        // Article "99" is missing, and the share button then starts nothing.
        waitForToast("新闻不存在");
        click(gone, R.id.bomBtn3);
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void commentsAndRepliesShowInDetailThreadAndMyLists() throws Exception {
        VideoDetailActivity article = detail("2", "1");
        RecyclerView comments = article.findViewById(R.id.comments_recyclerView);
        click(article, R.id.pushEditViewId);
        // Publishing an empty comment gives a prompt. The text posted next must become the
        // article's only comment.
        ArticleCommentDialogActivity write = next(article, ArticleCommentDialogActivity.class);
        click(write, R.id.bt_publish);
        waitForToast("请输入评论内容");
        type(write, R.id.et_x, "销量真高");
        click(write, R.id.bt_publish);
        waitForToast("评论成功");
        waitFor(() -> count(comments) == 1 && rowText(comments, 0, R.id.commentContentTextViewId).equals("销量真高"));

        row(comments, 0).findViewById(R.id.commentSelecLinearLayoutId).performClick();
        ArticleCommentDialogActivity reply = next(article, ArticleCommentDialogActivity.class);
        // Tapping a comment opens a reply box hinted with the comment author's name, and one reply
        // makes the row offer to show 1 reply.
        assertEquals("回复:演示用户", ((TextView) reply.findViewById(R.id.et_x)).getHint().toString());
        type(reply, R.id.et_x, "补充一句");
        click(reply, R.id.bt_publish);
        waitForToast("评论成功");
        waitFor(() -> rowText(comments, 0, R.id.commentMoreBtnId).contains("查看1条回复"));

        row(comments, 0).findViewById(R.id.commentMoreBtnId).performClick();
        CommentDetailsActivity thread = next(article, CommentDetailsActivity.class);
        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        waitFor(() -> count(replies) == 1);
        assertEquals("销量真高", text(thread, R.id.yijipinglunneirong));
        assertEquals("演示用户 : 补充一句", rowText(replies, 0, R.id.erjipinglunxiagnqingId));
        click(thread, R.id.pinglunxiagnqingdibuhuifuId);
        ArticleCommentDialogActivity threadReply = next(thread, ArticleCommentDialogActivity.class);
        type(threadReply, R.id.et_x, "再补充");
        click(threadReply, R.id.bt_publish);
        waitForToast("评论成功");
        // Reopening with the same intent reloads the thread, which must now hold both replies.
        CommentDetailsActivity reopened = App.open(CommentDetailsActivity.class, thread.getIntent());
        RecyclerView replies2 = reopened.findViewById(R.id.recyclerView);
        waitFor(() -> count(replies2) == 2);
        CommentDetailsActivity gone = App.open(CommentDetailsActivity.class,
                new Intent(thread.getIntent()).putExtra("comment_id", "99"));
        waitForToast("评论不存在");
        click(gone, R.id.pinglunxiagnqingdibuhuifuId);
        assertNull(shadowOf(gone).getNextStartedActivity());

        NewsCommentListActivity mine = App.open(NewsCommentListActivity.class,
                new Intent().putExtra("source", "linearLayoutPinglunBtn"));
        RecyclerView myComments = mine.findViewById(R.id.recyclerView);
        waitFor(() -> count(myComments) == 3);
        assertEquals("评论列表", text(mine, R.id.biaotiId));

        row(comments, 0).findViewById(R.id.commentZanBtnRelativeLayoutd).performClick();
        waitForToast("点赞成功");
        // After liking the new comment, the liked list holds just that comment.
        NewsCommentListActivity liked = App.open(NewsCommentListActivity.class,
                new Intent().putExtra("source", "linearLayoutDianzanBtn"));
        RecyclerView likes = liked.findViewById(R.id.recyclerView);
        waitFor(() -> count(likes) == 1);
        assertEquals("销量真高", rowText(likes, 0, R.id.commentContentTextViewId));
    }

    @Test
    public void readingRewardCreditsCandyAndCountsDown() throws Exception {
        VideoDetailActivity article = detail("3", "3");
        // Article 3 in category 3 shows the reward progress and "+1". The backend records candy
        // 101 and one read today, and the toast states how many articles are still needed.
        waitFor(() -> article.findViewById(R.id.circleProgressBar) != null);
        assertEquals("+1", text(article, R.id.jinbizhanshiId));
        waitForToast("今天的看视讯任务还需看4条新闻");
        assertEquals(101, server.backend.user(Backend.DEMO_MOBILE).candy);
        assertEquals(1, server.backend.user(Backend.DEMO_MOBILE).readsToday);
    }
}
