/*
 * Exercises ReportActivity, opened without extras, in both membership states as served by the stub
 * diet server. With no reportMembers row for the user, the screen shows the purchase state.
 * Tapping buy reveals the order panel, and paying opens an email dialog that rejects a malformed
 * address without sending anything. A valid address is stored on the membership and DiePayActivity
 * is started. A seeded row with is_member 2 instead shows the member's term and hides the purchase
 * controls.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Growth-report membership, opened from MyFragment without extras. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub server and signs in; the screens are then built through DietScreens.
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void openingAsksForAnEmailThenGoesToPayment() throws Exception {
        final ReportActivity screen = DietScreens.start(ReportActivity.class, DietScreens.intent(ReportActivity.class));
        View root = screen.getWindow().getDecorView();
        // The name is loaded from the server, so the test waits for it before checking which state
        // panel is visible.
        DietScreens.waitForText(root, R.id.tv_name_2, "王妈妈");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_state_2).getVisibility());
        // The order panel stays hidden until the buy action is tapped.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());

        screen.findViewById(R.id.tv_vip_pay_2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());
        assertEquals("宝宝成长报告", DietScreens.text(root, R.id.textView_name));
        assertEquals("29.90", DietScreens.text(root, R.id.textView_amount));

        screen.findViewById(R.id.tv_vip_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.editText_eamil);
        email.setText("mum@example");
        dialog.findViewById(R.id.textView_sendCode).performClick();
        assertEquals("输入的邮箱不合法，请重新输入", ShadowToast.getTextOfLatestToast());
        // Idling gives any stray request time to reach the server, which is what makes the zero
        // request count meaningful.
        AppTestSupport.idleFor(200);
        assertEquals(0, AppTestSupport.requests("ReportGoods/email"));

        // The address is padded with spaces; the stored value asserted below is trimmed.
        email.setText(" mum@example.com ");
        dialog.findViewById(R.id.textView_sendCode).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sending the email and starting payment happen asynchronously, so the test polls
                // until an activity has been started.
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("report-g1", pay.getSerializableExtra("goods_id"));
        // Looks up the membership row for the signed-in user, whose user_id is "1".
        JsonObject member = Store.find(StubServer.store().table("diet", "reportMembers"), "user_id", "1");
        assertEquals("mum@example.com", Store.str(member, "email"));
        // The dialog is dismissed once the email has been stored and payment has started.
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void holderSeesTheirReportTerm() throws Exception {
        JsonObject holder = new JsonObject();
        holder.addProperty("user_id", "1");
        // is_member 2 selects the holder state, and the term label joins start_time and end_time
        // with " 至 ".
        holder.addProperty("is_member", 2);
        holder.addProperty("start_time", "2026-01-01");
        holder.addProperty("end_time", "2026-12-31");
        StubServer.store().table("diet", "reportMembers").add(holder);
        ReportActivity screen = DietScreens.start(ReportActivity.class, DietScreens.intent(ReportActivity.class));
        View root = screen.getWindow().getDecorView();
        DietScreens.waitForText(root, R.id.tv_data, "2026-01-01 至 2026-12-31");
        assertEquals("王妈妈", DietScreens.text(root, R.id.tv_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_state_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_state_2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());
    }
}
