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

/** getJsonValue reads the envelope's code and msg for every answer (CommonUtils.getCode/getMsg). */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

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
    public void getJsonValueReadsTopLevelOnly() {
        // The nested data object holds a different code, so the results show which level is read.
        String body = "{\"code\":\"101408\",\"msg\":\"账号或密码错误\",\"data\":{\"code\":\"100000\"}}";
        assertEquals("101408", JsonUtils.getJsonValue(body, "code"));
        assertEquals("账号或密码错误", CommonUtils.getMsg(body));
        // A numeric code comes back as its decimal text.
        assertEquals("100000", CommonUtils.getCode("{\"code\":100000,\"data\":null}"));
        // the key only inside data, or nowhere: ""
        assertEquals("", JsonUtils.getJsonValue("{\"data\":{\"code\":\"101501\"}}", "code"));
        // A key that is absent gives "", unlike input that cannot be parsed.
        assertEquals("", JsonUtils.getJsonValue("{\"data\":[]}", "code"));
        // no body, or a body that is no JSON object: null
        assertNull(JsonUtils.getJsonValue("", "code"));
        assertNull(JsonUtils.getJsonValue(null, "code"));
        assertNull(JsonUtils.getJsonValue("<html>code</html>", "code"));
    }
}
