/*
 * Drives ChannelBroker against a local server reached through the BinClient singleton. Results are
 * watched on two outputs: events posted on the engine event bus, and callbacks on the signal
 * recorder given to the broker. Setup scripts the server to answer type 16, subtype 1 with a
 * whiteboard URL. The tests compare the URL the broker derives from that answer and the attributes
 * the server received with what the broker was asked for.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import static org.junit.Assert.assertEquals;

import com.norrator.ebabydemo.AppTestSupport;
import com.taldato.bailingvideo.ErrorCodes;
import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.SdkTestSupport;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.context.EngineConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChannelBroker on a connected client: whiteboard URL, talk type, join without a link. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBrokerTest {
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();
    private final SdkTestSupport.Signals signals = new SdkTestSupport.Signals();
    private SdkTestSupport.Server server;
    private ChannelBroker broker;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        SdkTestSupport.resetSdk();
        EngineConfig.getInstance().getEventBus().register(events);
        server = new SdkTestSupport.Server();
        // Every whiteboard request gets this same URL back, so both requestEwbUrl calls below
        // start from one base.
        server.answer(16, 1, new Attribute("http://127.0.0.1/ewb?id=1"));
        broker = new ChannelBroker(signals);
    }

    @After
    public void tearDown() throws Exception {
        EngineConfig.getInstance().getEventBus().unregister(events);
        SdkTestSupport.resetSdk();
        server.close();
    }

    @Test
    public void whiteboardUrlGetsPlatformAndGuestRole() throws Exception {
        SdkTestSupport.connect(BinClient.getInstance(), server);

        broker.requestEwbUrl("ch1");
        assertEquals("event_get_ewb/1048579/0", events.next("event_get_ewb"));
        // The broker appends type=android to the query the URL already has.
        assertEquals("http://127.0.0.1/ewb?id=1&type=android", SdkTestSupport.next(events.data).getString("key"));
        assertEquals("ch1", server.next(16, 1).getAttribute((byte) 18).getString());

        // With the configured user switched to the observer type, role=guest is added after the
        // platform parameter.
        EngineConfig.AppConfig.userType = SdkHolder.UserType.Blink_User_Observer;
        broker.requestEwbUrl("ch1");
        assertEquals("http://127.0.0.1/ewb?id=1&type=android&role=guest", SdkTestSupport.next(events.data).getString("key"));
    }

    @Test
    public void talkTypeReportsSuccessOrTheServersError() throws Exception {
        SdkTestSupport.connect(BinClient.getInstance(), server);

        broker.turnTalkType(2, 1);
        assertEquals("talk:0", SdkTestSupport.next(signals.queue));
        SignalMessage turn = server.next(3, 16);
        // turnTalkType(2, 1) puts its first argument in attribute 22 and its second in attribute
        // 10.
        assertEquals(2, turn.getAttribute((byte) 22).getLong());
        assertEquals(1, turn.getAttribute((byte) 10).getLong());

        // Once the server answers with status 2, the broker reports that status mapped through
        // ErrorCodes.toErrorCode instead of 0.
        server.status = 2;
        broker.turnTalkType(1, 1);
        assertEquals("talk:" + ErrorCodes.toErrorCode((byte) 2), SdkTestSupport.next(signals.queue));
    }

    @Test
    public void joinWithoutLinkPostsFailure() throws Exception {
        // No connect happens in this test, so the join has no link; it posts a connection-failed
        // event with 5008 and sends nothing.
        broker.join("tok", "ch1", 0, "Alice", "u1");

        assertEquals("event_connection_failed/1048580/5008", SdkTestSupport.next(events.queue));
    }
}
