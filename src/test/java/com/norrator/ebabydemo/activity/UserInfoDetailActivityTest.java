/*
 * Opens a contact's card from an intent carrying a ClassEntity built around a bare
 * ContactEntity.DataBean. The screen fetches the rest of the contact itself, so the test polls
 * until the role text fills in before checking role, phone and name. It then plays the call row,
 * which must start an ACTION_CALL intent for the contact's number. Finally it plays the dynamics
 * link, which must open PersonalHomePageActivity with the contact's id and type as string extras.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.ClassEntity;
import com.norrator.ebabydemo.entity.response.ContactEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** A contact's card (UserInfoDetailActivity): role and phone, then the contact's dynamics. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Feed setup starts the stub server that tearDown stops.
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheTeacherAndOpensHerDynamics() throws Exception {
        // Only id and type are set; role, phone and name must come from the screen's own request.
        ContactEntity.DataBean contact = new ContactEntity.DataBean();
        contact.setId("t1");
        contact.setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoDetailActivity.class)
                .putExtra("userInfo", new ClassEntity(contact));
        final UserInfoDetailActivity card = Robolectric.buildActivity(UserInfoDetailActivity.class, intent).setup().get();
        final TextView role = card.findViewById(R.id.tv_role_name);
        // An empty role text means the contact request has not been answered yet.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return role.getText().length() > 0;
            }
        });
        assertEquals("园长", role.getText().toString());
        assertEquals("13700000001", ((TextView) card.findViewById(R.id.tv_user_phone)).getText().toString());
        assertEquals("刘老师", ((TextView) card.findViewById(R.id.tv_user_name_detail)).getText().toString());

        // CALL_PHONE is granted to the shadow application before the click, and the test expects
        // the call intent as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.rl_call_phone).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());

        card.findViewById(R.id.tv_look_dynamic).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("contacts", next.getStringExtra("fromPage"));
        assertEquals("t1", next.getStringExtra("userId"));
        // The int type 1 set on the contact arrives as the string "1".
        assertEquals("1", next.getStringExtra("userType"));
    }
}
