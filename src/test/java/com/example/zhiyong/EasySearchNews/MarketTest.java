/*
 * Robolectric tests of the candy market: the market tab in MainActivity, publishing sell orders,
 * an order's path from purchase through payment proof to receipt, taking a listing off, the appeal
 * form and the candy record. Two accounts take part, the demo buyer and the trader who sells.
 * Tests switch between them with App.signIn, which clears the session first. Native graphics mode
 * makes the screenshot bitmap written and read back in the order test hold real pixels, and
 * backend state such as candy balances and appeals is checked directly.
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** The market tab, publishing, my orders, an order from purchase to receipt, the appeal and the candy record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /**
     * Opens MainActivity with the intent that the logon screen started, then clicks the fifth
     * child of the tab bar.
     */
    private static MainActivity market(String mobile, String password) throws Exception {
        MainActivity main = App.open(MainActivity.class, App.signIn(mobile, password));
        ((android.view.ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(4).performClick();
        return main;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void marketTabSearchesRefreshesAndBuys() throws Exception {
        MainActivity main = market(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        RecyclerView list = main.findViewById(R.id.jiaoyi_recyclerView);
        waitFor(() -> count(list) == 1);
        // The demo market has one listing, by the trader, at a price of 1.50.
        assertEquals("$1.50", text(main, R.id.jiaoyi_tv_today_condy));
        // The refresh count starts at 3. It is 2 after the Enter-key search and 0 after the second
        // search and the pull.
        assertEquals("刷新剩余次数：3", text(main, R.id.jiaoyi_tv_nums));
        assertEquals("糖果商人", rowText(list, 0, R.id.item_jiaoyi_tv_username));

        EditText search = main.findViewById(R.id.jy_sousuobtn);
        search.setText("没有这个人");
        // The search fires on Enter sent as a key down then up, and below on the IME search
        // action. Emptying the field brings the full list back.
        search.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> count(list) == 0);
        assertEquals("刷新剩余次数：2", text(main, R.id.jiaoyi_tv_nums));
        search.setText("");
        waitFor(() -> count(list) == 1);
        search.setText("没有这个人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(list) == 0);
        search.setText("");
        waitFor(() -> count(list) == 1);

        row(list, 0).findViewById(R.id.item_jiaoyi_layout_buy).performClick();
        waitForToast("购买成功，请在30分钟内付款");
        // A bought row stays until the list is pulled down to refresh, and then it is gone.
        assertEquals(1, count(list));
        App.pull(list);
        waitFor(() -> count(list) == 0);
        assertEquals("刷新剩余次数：0", text(main, R.id.jiaoyi_tv_nums));
    }

    @Test
    public void publishingChecksQuantityAndTradePassword() throws Exception {
        App.signIn(Backend.TRADER_MOBILE, Backend.TRADER_PASSWORD);
        FaBuMaiDanActivity form = App.open(FaBuMaiDanActivity.class,
                new Intent().putExtra("type", 1));
        // The trader's candy total, 480, shows once the form has loaded.
        waitFor(() -> text(form, R.id.fbmd_tv_candy).equals("总糖果：480"));
        assertEquals("1.50", text(form, R.id.fbmd_edit_danjia));
        type(form, R.id.fbmd_edit_num, "3");
        type(form, R.id.fbmd_edit_mima, Backend.TRADER_PASSWORD2);
        click(form, R.id.tv_sure);
        // A quantity of 3 is refused by the 4-to-100 range before the trade password is checked.
        waitForToast("请输入4以上少于100的数字");

        type(form, R.id.fbmd_edit_num, "10");
        type(form, R.id.fbmd_edit_mima, "000000");
        click(form, R.id.tv_sure);
        waitForToast("交易密码错误");

        // The type 1 form showed the price 1.50, while this type 2 form takes a typed price of
        // 2.25.
        FaBuMaiDanActivity own = App.open(FaBuMaiDanActivity.class,
                new Intent().putExtra("type", 2));
        waitFor(() -> text(own, R.id.fbmd_tv_candy).equals("总糖果：480"));
        type(own, R.id.fbmd_edit_danjia, "2.25");
        type(own, R.id.fbmd_edit_num, "5");
        type(own, R.id.fbmd_edit_mima, Backend.TRADER_PASSWORD2);
        click(own, R.id.tv_sure);
        waitForToast("发布成功");
        // Publishing 5 takes them from the trader's balance: 480 - 5 = 475.
        assertEquals(475, server.backend.user(Backend.TRADER_MOBILE).candy);

        MainActivity main = market(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        RecyclerView list = main.findViewById(R.id.jiaoyi_recyclerView);
        // The new listing comes first, ahead of the one already there.
        waitFor(() -> count(list) == 2);
        assertEquals("$2.25", rowText(list, 0, R.id.item_jiaoyi_tv_usd));
        assertEquals("数量 5", rowText(list, 0, R.id.item_jiaoyi_tv_trans_num));
    }

    /**
     * A solid green 300x200 PNG in the cache dir, used as the payment proof.
     */
    private static File screenshot() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The green of the uploaded screenshot, give or take the JPEG's loss. */
    private static boolean isGreen(int pixel) {
        // For example, a pixel read back as (8, 247, 5) still counts as green.
        return Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16;
    }

    /** Opens the first row of a tab of my orders, as the order list does. */
    private static OrderDetailActivity myOrder(int tab, String status) throws Exception {
        // The wait needs exactly one row on the tab whose action text equals status, and then the
        // detail's status line must read the same.
        JiaoYiGuanLiActivity orders = App.open(JiaoYiGuanLiActivity.class);
        click(orders, tab);
        RecyclerView list = orders.findViewById(R.id.jy_guanli_recyclerView);
        waitFor(() -> count(list) == 1 && rowText(list, 0, R.id.item_jiaoyi_tv_goumai).equals(status));
        row(list, 0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.orderd_tv_status).equals("打款状态：" + status));
        return detail;
    }

    @Test
    public void orderGoesFromPurchaseThroughProofToReceipt() throws Exception {
        MainActivity main = market(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        RecyclerView list = main.findViewById(R.id.jiaoyi_recyclerView);
        waitFor(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.item_jiaoyi_layout_buy).performClick();
        waitForToast("购买成功，请在30分钟内付款");

        // the buyer uploads the payment screenshot and marks the order paid
        OrderDetailActivity buyer = myOrder(R.id.layout_jygl_mai, "待付款");
        assertEquals("标记为已付款", text(buyer, R.id.tv_qrsk));
        assertEquals("银行卡号：6216600000000002", text(buyer, R.id.orderd_tv_sale_card));
        click(buyer, R.id.orderd_tv_copy_card);
        waitForToast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) buyer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6216600000000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(buyer, R.id.tv_qrsk);
        // Marking the order paid without a proof image is refused.
        waitForToast("请上传打款图片");

        // Storage permission is granted before the image chooser opens. Its item 1 starts an
        // ACTION_PICK, which is answered with the screenshot's file URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(buyer, R.id.orderd_img_dkjt);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(buyer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(buyer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot())));
        click(buyer, R.id.tv_qrsk);
        waitForToast("已标记为已付款");
        waitFor(() -> text(buyer, R.id.orderd_tv_status).equals("打款状态：已付款"));

        // the seller sees the proof and confirms receipt; the candy moves to the buyer
        App.signIn(Backend.TRADER_MOBILE, Backend.TRADER_PASSWORD);
        OrderDetailActivity seller = myOrder(R.id.layout_jygl_jxz, "已付款");
        assertEquals("确认收款", text(seller, R.id.tv_qrsk));
        ImageView proof = seller.findViewById(R.id.orderd_img_dakuanjietu);
        // The seller's detail loads the uploaded proof image, and its pixel at (10, 10) must be
        // green.
        waitFor(() -> isGreen(((BitmapDrawable) proof.getDrawable()).getBitmap().getPixel(10, 10)));
        click(seller, R.id.tv_qrsk);
        waitForToast("确认收款成功");
        waitFor(() -> text(seller, R.id.orderd_tv_status).equals("打款状态：已完成"));

        JiaoYiGuanLiActivity ended = App.open(JiaoYiGuanLiActivity.class);
        click(ended, R.id.layout_jygl_yjs);
        RecyclerView endList = ended.findViewById(R.id.jy_guanli_recyclerView);
        waitFor(() -> count(endList) == 1 && rowText(endList, 0, R.id.item_jiaoyi_tv_goumai).equals("已完成"));

        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        TangGuoActivity record = App.open(TangGuoActivity.class);
        RecyclerView movements = record.findViewById(R.id.tg_recyclerView);
        // The listing holds 20 candy. Selling it gives the buyer +20 (a balance of 120) and leaves
        // the trader at 480, since the candy already left the trader when it was listed.
        waitFor(() -> text(record, R.id.tv_tg_zhi).equals("120"));
        assertEquals("+20", rowText(movements, 0, R.id.item_gxian_tv_number));
        assertEquals("买入糖果", rowText(movements, 0, R.id.item_gxian_tv_title));
        assertTrue(server.backend.user(Backend.TRADER_MOBILE).candy == 480);
    }

    @Test
    public void listedOrderIsTakenOffAndCandyReturned() throws Exception {
        App.signIn(Backend.TRADER_MOBILE, Backend.TRADER_PASSWORD);
        JiaoYiGuanLiActivity orders = App.open(JiaoYiGuanLiActivity.class);
        click(orders, R.id.layout_jygl_sale);
        RecyclerView list = orders.findViewById(R.id.jy_guanli_recyclerView);
        waitFor(() -> count(list) == 1 && rowText(list, 0, R.id.item_jiaoyi_tv_goumai).equals("下架"));
        row(list, 0).findViewById(R.id.item_jiaoyi_layout_buy).performClick();
        waitForToast("下架成功");
        waitFor(() -> rowText(list, 0, R.id.item_jiaoyi_tv_goumai).equals("已下架"));
        // Taking the listing off returns its 20 held candy: 480 + 20 = 500.
        assertEquals(500, server.backend.user(Backend.TRADER_MOBILE).candy);
    }

    @Test
    public void appealIsCheckedAndStored() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        ShenShuActivity appeal = App.open(ShenShuActivity.class);
        click(appeal, R.id.ss_tv_confirm_submit);
        // Submitting an empty appeal is refused with the title toast.
        waitForToast("请输入申述标题");
        type(appeal, R.id.ss_edit_title, "对方未确认收款");
        type(appeal, R.id.ss_edit_phone, Backend.DEMO_MOBILE);
        type(appeal, R.id.ss_edit_content, "已付款一小时");
        click(appeal, R.id.ss_tv_confirm_submit);
        waitForToast("申诉已提交");
        assertTrue(appeal.isFinishing());
        // The backend keeps each appeal as a map, and the first one holds the typed title.
        assertEquals("对方未确认收款", server.backend.appeals.get(0).get("title"));
    }
}
