package com.norrator.ebabydemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norrator.ebabydemo.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.StubServer;

/** The stored login info is written with serializeToString and read back with deserializeFromString. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void assertIOException(String stored) throws ClassNotFoundException {
        try {
            CommonUtils.deserializeFromString(stored);
            fail("no IOException for \"" + stored + "\"");
        } catch (IOException expected) {
            // callers catch only IOException and ClassNotFoundException
        }
    }

    @Test
    public void serializedLoginInfoReadsBackAndEmptyFails() throws Exception {
        String json = "{\"code\":\"100000\",\"data\":{\"token\":\"t\",\"user_name\":\"王妈妈\"}}";
        String stored = CommonUtils.serializeToString(json);
        assertEquals(json, CommonUtils.deserializeFromString(stored));

        assertIOException("");
        assertIOException(null);
        assertIOException("not base64 at all!");
    }
}
