/*
 * Opens the transaction records screen without extras, as the VIP screen does, and checks the list
 * it builds from the stub server's order/index answer. Each test signs in as a different account
 * first, because the account decides whether a paid order exists. The paid case lays out the
 * RecyclerView before reading row texts. The unpaid case checks the empty view and an adapter with
 * zero items.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the stub server starts, so no session or cache from an
        // earlier test leaks in.
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opened as the VIP screen opens it (no extras); waits for order/index. */
    private static TransactionRecordsActivity open() throws Exception {
        TransactionRecordsActivity screen = Robolectric.buildActivity(TransactionRecordsActivity.class).setup().get();
        // Returns only once the screen's request has been answered, so callers see the filled
        // list.
        VideoTestSupport.idleUntilAnswered();
        return screen;
    }

    @Test
    public void paidOrderIsListed() throws Exception {
        // This account has exactly one paid order on the stub.
        AppTestSupport.signIn("13800000002", "abc12345");
        TransactionRecordsActivity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_record);
        // Rows exist only after a layout pass; without it texts() would find no row views.
        VideoTestSupport.layOut(list);

        assertEquals(Arrays.asList("一年"), VideoTestSupport.texts(list, R.id.tv_goods_name));
        assertEquals(Arrays.asList("298.00"), VideoTestSupport.texts(list, R.id.tv_amount_of_transaction));
        assertEquals(Arrays.asList("订单编号: E2022010100001"), VideoTestSupport.texts(list, R.id.tv_order_number));
        assertEquals(Arrays.asList("付款方式: 支付宝支付"), VideoTestSupport.texts(list, R.id.tv_pay_way));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void noPaidOrderShowsEmptyView() throws Exception {
        // This account has no paid order, so the adapter must stay at 0 items.
        AppTestSupport.signIn("13800000001", "123456");
        TransactionRecordsActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycle_record)).getAdapter().getItemCount());
    }
}
