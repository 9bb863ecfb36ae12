/*
 * Checks UserConfig's stored login. getLoginResponse is null on a fresh state, and after signing
 * in through AppTestSupport it returns that account's user id and name. setUp resets statics and
 * starts the stub server so no login carries over from an earlier test.
 */
package com.norrator.ebabydemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrator.ebabydemo.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loginResponseIsNullUntilALoginIsStored() throws Exception {
        // every screen reads it on create (BaseActivity.loginInfo), signed in or not
        assertNull(UserConfig.getInstance().getLoginResponse());

        AppTestSupport.signIn("13900000003", "888888");
        assertEquals("3", UserConfig.getInstance().getLoginResponse().getData().getUser_id());
        assertEquals("张妈妈", UserConfig.getInstance().getLoginResponse().getData().getUser_name());
    }
}
