/*
 * Tests the discount-package payment screen against the stub server, with the first account signed
 * in. open passes the goods id as a serializable bundle extra, and payAndWait clicks pay and waits
 * until the result text is non-empty. The Alipay answer is set through PayTask's test status and
 * cleared in tearDown. Each test expects exactly one unpaid order for user 1 with the chosen goods
 * id, whether the payment succeeded or not.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;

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
public class DiePayActivityTest {

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // Clearing the status keeps one test's Alipay answer from reaching the next; with no
        // status set, the payment shows as failed.
        PayTask.setTestResultStatus(null);
        StubServer.stop();
    }

    /** Opened as the discount packages screen opens it: serializable extra "goods_id". */
    private static DiePayActivity open(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_id", goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiePayActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(DiePayActivity.class, intent).setup().get();
    }

    private static void payAndWait(final DiePayActivity screen) throws Exception {
        screen.findViewById(R.id.tv_immediate_payment).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tv_die_pay_result)).getText().length() > 0;
            }
        });
    }

    private static void assertOneUnpaidOrderOf(String goodsId) {
        List<JsonObject> orders = VideoTestSupport.orders("1");
        assertEquals(1, orders.size());
        assertEquals(goodsId, Store.str(orders.get(0), "goods_id"));
        assertEquals("unpaid", Store.str(orders.get(0), "status"));
    }

    @Test
    public void alipayAnsweringUnpaidShowsFailure() throws Exception {
        DiePayActivity screen = open("d1");
        payAndWait(screen);
        assertEquals("支付失败", ((TextView) screen.findViewById(R.id.tv_die_pay_result)).getText().toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertOneUnpaidOrderOf("d1");
    }

    @Test
    public void wechatCancelledShowsFailure() throws Exception {
        DiePayActivity screen = open("d1");
        RecyclerView ways = (RecyclerView) screen.findViewById(R.id.recycle_pay_way);
        // The pay-way list is laid out so its rows exist. The second row is used as WeChat here,
        // and the order then records pay_type "2".
        VideoTestSupport.layOut(ways);
        ways.getChildAt(1).performClick();

        screen.findViewById(R.id.tv_immediate_payment).performClick();
        VideoTestSupport.deliverWeChatAnswer();
        assertEquals("支付失败", ((TextView) screen.findViewById(R.id.tv_die_pay_result)).getText().toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertOneUnpaidOrderOf("d1");
        assertEquals("2", Store.str(VideoTestSupport.orders("1").get(0), "pay_type"));
        // A failed payment leaves the parent's member value at 2.
        assertEquals(2, VideoTestSupport.parentInfo().getIsMember());
    }

    @Test
    public void alipayPaidShowsSuccessAndCloses() throws Exception {
        // This status makes the Alipay answer come back as paid, so the screen toasts success and
        // closes.
        PayTask.setTestResultStatus("9000");
        DiePayActivity screen = open("d2");
        payAndWait(screen);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertOneUnpaidOrderOf("d2");
    }
}
