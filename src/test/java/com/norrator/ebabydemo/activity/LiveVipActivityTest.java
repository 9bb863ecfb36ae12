/*
 * Tests the live VIP purchase screen against the stub server and the test hooks of the Alipay
 * PayTask and the WeChat entry activity. setUp resets statics, starts the server and signs in
 * parent 1. open starts the screen with the parent-info extra and waits until three products are
 * laid out. Each test clicks the pay button, then checks the toast or success dialog and reads the
 * stored order through onlyUnpaidOrder. That helper also asserts that the order stays unpaid and
 * the parent is still not a member, so the app itself never grants membership.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;
import com.norrator.ebabydemo.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveVipActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts with fresh statics, a running server and parent 1
        // signed in.
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // Clearing the preset result means a test that sets none, such as
        // alipayAnsweringUnpaidShowsFailure, gets PayTask's default answer rather than an earlier
        // test's "9000".
        PayTask.setTestResultStatus(null);
        StubServer.stop();
    }

    /** Opened as the live tab opens it: extra "vipInfo" holding the parent's user/getParentInfo data; waits for the prices. */
    private LiveVipActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVipActivity.class);
        intent.putExtra("vipInfo", VideoTestSupport.parentInfo());
        final LiveVipActivity vip = Robolectric.buildActivity(LiveVipActivity.class, intent).setup().get();
        final RecyclerView prices = (RecyclerView) vip.findViewById(R.id.reccycle_vip_price);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out on every poll, because a RecyclerView without a layout pass
                // has no child rows to read texts from.
                VideoTestSupport.layOut(prices);
                // Three product names mean the prices have arrived and rendered.
                return VideoTestSupport.texts(prices, R.id.product_name).size() == 3;
            }
        });
        return vip;
    }

    private static String text(LiveVipActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    /**
     * Polls until a dialog holding tv_dialog_info exists, then looks it up once more to return it.
     */
    private static AlertDialog awaitSuccessDialog() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VideoTestSupport.dialogWith(R.id.tv_dialog_info) != null;
            }
        });
        return VideoTestSupport.dialogWith(R.id.tv_dialog_info);
    }

    /** The order the server holds for parent 1, still unpaid, and parent 1 still not a member. */
    private static JsonObject onlyUnpaidOrder() throws Exception {
        // Exactly one order for parent 1 means the pay click created one order, and no more.
        List<JsonObject> orders = VideoTestSupport.orders("1");
        assertEquals(1, orders.size());
        assertEquals("unpaid", Store.str(orders.get(0), "status"));
        assertEquals(2, VideoTestSupport.parentInfo().getIsMember());
        return orders.get(0);
    }

    @Test
    public void alipayAnsweringUnpaidShowsFailure() throws Exception {
        LiveVipActivity vip = open();
        // Without a membership the screen shows the open title and the first price, 298, before
        // any price is clicked.
        assertEquals("开通直播VIP", text(vip, R.id.tv_open_or_penewal));
        assertEquals("298", text(vip, R.id.tv_pay_money));

        vip.findViewById(R.id.tv_immediate_payment).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject order = onlyUnpaidOrder();
        // goods_id v1 and pay_type 1 tie the order to the first product and to Alipay.
        assertEquals("v1", Store.str(order, "goods_id"));
        assertEquals("1", Store.str(order, "pay_type"));
        assertNull(VideoTestSupport.dialogWith(R.id.tv_dialog_info));
    }

    @Test
    public void alipayPaidShowsSuccessAndClosesScreen() throws Exception {
        // Set before open so PayTask reports a paid result for this test's payment.
        PayTask.setTestResultStatus("9000");
        LiveVipActivity vip = open();

        vip.findViewById(R.id.tv_immediate_payment).performClick();
        AlertDialog done = awaitSuccessDialog();
        // The dialog names the bought term, here one year; the WeChat test checks the two-year
        // text.
        assertEquals("您已经成功办理一年\n快去体验吧！", ((TextView) done.findViewById(R.id.tv_dialog_info)).getText().toString());
        done.findViewById(R.id.tv_dialog_pay_success).performClick();
        // Confirming the success dialog must finish the screen.
        assertTrue(vip.isFinishing());
        // membership is the server's to grant (on the provider's notice), not the app's
        onlyUnpaidOrder();
    }

    @Test
    public void wechatPayOfChosenPriceReportsThroughEntryActivity() throws Exception {
        LiveVipActivity vip = open();
        RecyclerView prices = (RecyclerView) vip.findViewById(R.id.reccycle_vip_price);
        // Picking the two-year row moves the shown price to 498.
        VideoTestSupport.row(prices, R.id.product_name, "两年").performClick();
        assertEquals("498", text(vip, R.id.tv_pay_money));
        RecyclerView ways = (RecyclerView) vip.findViewById(R.id.recycle_pay_way);
        VideoTestSupport.layOut(ways);
        // Child 1 of the pay-way list is clicked; the stored pay_type 2 confirms it is WeChat.
        ways.getChildAt(1).performClick();

        vip.findViewById(R.id.tv_immediate_payment).performClick();
        VideoTestSupport.idleUntilAnswered();
        JsonObject order = onlyUnpaidOrder();
        assertEquals("v2", Store.str(order, "goods_id"));
        assertEquals("2", Store.str(order, "pay_type"));
        // The order exists once the request is answered, but success must wait for WeChat's own
        // result.
        assertNull("WeChat has not answered yet", VideoTestSupport.dialogWith(R.id.tv_dialog_info));

        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("errCode", 0);
        // Creating the entry activity with errCode 0 is what must reach the VIP screen and raise
        // its success dialog.
        Robolectric.buildActivity(WXPayEntryActivity.class, result).create();
        AlertDialog done = awaitSuccessDialog();
        assertEquals("您已经成功办理两年\n快去体验吧！", ((TextView) done.findViewById(R.id.tv_dialog_info)).getText().toString());
    }

    @Test
    public void wechatCancelledShowsFailure() throws Exception {
        LiveVipActivity vip = open();
        RecyclerView ways = (RecyclerView) vip.findViewById(R.id.recycle_pay_way);
        VideoTestSupport.layOut(ways);
        ways.getChildAt(1).performClick();

        vip.findViewById(R.id.tv_immediate_payment).performClick();
        VideoTestSupport.deliverWeChatAnswer();
        // The toast is checked at once with no idle, so deliverWeChatAnswer must leave the failed
        // answer fully handled.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(VideoTestSupport.dialogWith(R.id.tv_dialog_info));
        assertEquals("2", Store.str(onlyUnpaidOrder(), "pay_type"));
    }

    @Test
    public void memberMustPickAPriceBeforePaying() throws Exception {
        // A membership row for user 1 that starts now makes the parent a member, so the screen
        // shows the renewal title and leaves the price blank until one is picked.
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", "1");
        membership.addProperty("start_time", System.currentTimeMillis() / 1000);
        membership.addProperty("end_time", 1924905600L);
        StubServer.store().table("video", "memberships").add(membership);
        LiveVipActivity vip = open();
        assertEquals("续费直播VIP", text(vip, R.id.tv_open_or_penewal));
        assertEquals("", text(vip, R.id.tv_pay_money));

        vip.findViewById(R.id.tv_immediate_payment).performClick();
        // Paying with no price chosen only toasts. The 100 ms idle gives any stray order request
        // time to reach the server before the zero count is checked.
        assertEquals("请选择购买会员年限", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(100);
        assertEquals(0, VideoTestSupport.orders("1").size());
    }
}
