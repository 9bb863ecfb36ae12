/*
 * Manages a user's membership in a signalling channel over the primary BinClient. Join, leave,
 * talk-type changes, periodic keep-alives and whiteboard URL requests each build a tagged request
 * and send it. Every reply comes back through BaseBroker into onSuccess or onFailure, which switch
 * on the operation code in the response, post events on the EngineConfig event bus and notify the
 * SignalCallback. A successful join starts a ten-second keep-alive timer and then queries the
 * whiteboard URL, and leave stops the timer. channelId stored by join is reused by later requests,
 * and missedKeepAlives counts keep-alive failures until the connection is reported lost.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import android.os.Bundle;
import android.text.TextUtils;

import com.taldato.bailingvideo.ErrorCodes;
import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ResponseStatus;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.client.transport.BinSocket;
import com.taldato.bailingvideo.engine.binstack.sniffer.IdGenerator;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.context.EngineConfig;
import com.taldato.bailingvideo.engine.context.EngineConfig.AppConfig;
import com.taldato.bailingvideo.engine.signal.SignalCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelBroker extends BaseBroker {

	/**
	 * Set by join and reused by turnTalkType, keepAlive and the whiteboard query that follows a
	 * join; leave and the public whiteboard methods take their own id.
	 */
	String channelId;
	private BinSocket socket;
	/**
	 * Receives talk-type results and, after a join, the state of each other user already in the
	 * channel.
	 */
	private SignalCallback listener;
	public static String TAG = "ChannelBroker";
	private Timer keepAliveTimer=null;
	/**
	 * Reset to 0 by join and by each successful keep-alive reply; handleKeepAliveFailure decides
	 * when it trips.
	 */
	private int missedKeepAlives=0;		//连续保活失败次数

	public ChannelBroker(SignalCallback listener) {
		this.listener = listener;
		client = BinClient.getInstance();
	}

	/**
	 * Sends operation 4 with the user id, the channel, a role under tag 10 (2 for observers, 1
	 * otherwise), the device id, the seat and the audio flag under tag 22 (0 when
	 * AppConfig.audioOff). The token goes last as a bare Attribute, and the nickname is sent only
	 * when AppConfig.sendUserName is set.
	 */
	public void join(String token, String channelId, int seat, String nickname, String userid) {
		missedKeepAlives = 0;
		this.channelId = channelId;

		SnifferLog.infoTagged(TAG, "ChannelBroker.join");

		// The socket is read from the client at call time, so join needs connect to have finished
		// first.
		socket = client.getSocket();
		SignalRequest request = createRequest(SignalMessage.TYPE_CHANNEL, 4L);
		putString(request, (byte) 29, userid);
		putString(request, (byte) 18, channelId);
		if (AppConfig.userType == SdkHolder.UserType.Blink_User_Observer) {
			putLong(request, (byte) 10, 2);
		} else {
			putLong(request, (byte) 10, 1);
		}
		putString(request, (byte) 20, IdGenerator.getInstance().getId("blink_uuid"));
		putLong(request, (byte) 21, 2);
		if (AppConfig.sendUserName) {
			putString(request, (byte) 32, nickname);
		}
		putLong(request, (byte) 19, seat);
		putLong(request, (byte) 22, AppConfig.audioOff ? 0 : 1);
		putLong(request, (byte) 36, 1);
		putAttribute(request, new Attribute(token));

		if(socket!=null && socket.isConnected()){
			socket.getChannel().sendRequest(request, this).send();
		}else{
			// Without a connected socket, a connection-failed event with code 5008 is posted
			// instead of sending, and no reply callback follows.
			EngineConfig.getInstance().getEventBus().post("event_connection_failed", 1048580, 5008);
			SnifferLog.error("broker init error client == null. sendRequest: EVENT_JOIN");
		}
	}
	
	public void leave(String channelId) {
		// The timer is stopped before sending, so no keep-alive follows a leave even if the leave
		// request itself fails.
		stopKeepAliveTimer();

		SnifferLog.infoTagged(TAG, "ChannelBroker.leave");

		socket = BinClient.getInstance().getSocket();
		SignalRequest request = createRequest(SignalMessage.TYPE_CHANNEL, 2L);
		putString(request, (byte) 18, channelId);

		if(socket != null && socket.isConnected()){
			socket.getChannel().sendRequest(request, this).send();
		}else{
			SnifferLog.error("broker init error client == null. sendRequest: leave");
		}
	}

	public void requestEwbUrl(String channelId) {
		SnifferLog.infoTagged(TAG, "ChannelBroker.getEWBURL");

		socket = BinClient.getInstance().getSocket();
		SignalRequest request = createRequest(SignalMessage.TYPE_EWB, 1L);
		putString(request, (byte) 18, channelId);

		if(socket != null && socket.isConnected()) {
			socket.getChannel().sendRequest(request, this).send();
		}else{
			SnifferLog.error("broker init error client == null. sendRequest: getEWBURL");
		}
	}

	public void queryEwbUrl(String channelId) {
		SnifferLog.infoTagged(TAG, "ChannelBroker.queryEWBURL");
		// Cleared before sending; only a non-empty reply to this query sets it true again in
		// onSuccess.
		AppConfig.ewbUrlReady = false;

		socket = BinClient.getInstance().getSocket();
		//发送 request query ewb access url
		SignalRequest request = createRequest(SignalMessage.TYPE_EWB, 3L);
		putString(request, (byte) 18, channelId);

		if(socket!=null && socket.isConnected()){
			socket.getChannel().sendRequest(request, this).send();
		}else{
			SnifferLog.error("broker init error client == null. sendRequest: queryEWBURL");
		}
	}

	/**
	 * Relies on channelId stored by join. The talk type goes under tag 22 and the type under tag
	 * 10.
	 */
	public void turnTalkType(int talkType, int type) {
		SnifferLog.infoTagged(TAG, "ChannelBroker.turnTalkType: action=" + talkType + "  type=" + type);

		socket = BinClient.getInstance().getSocket();
		SignalRequest request = createRequest(SignalMessage.TYPE_CHANNEL, 16L);
		putString(request, (byte) 18, channelId);
		putLong(request, (byte) 22, talkType);
		putLong(request, (byte) 10, type);

		if(socket!=null && socket.isConnected()){
			socket.getChannel().sendRequest(request, this).send();
		}else{
			SnifferLog.error("broker init error client == null. sendRequest: turnTalkType");
		}

	}

	public void keepAlive() {
		SnifferLog.infoTagged(TAG, "ChannelBroker.keepAlive");

		//发送 request keepalive
		socket = BinClient.getInstance().getSocket();
		SignalRequest request = createRequest(SignalMessage.TYPE_CHANNEL, 3L);
		putString(request, (byte) 18, channelId);

		SnifferLog.errorTagged(TAG, "-x-x-x-x-x-x channel broker send keepAlive........");
		// Unlike the other requests, this one goes through BaseBroker.sendMessage and the client.
		// Without a connected socket it produces a session that is not placed on any channel,
		// instead of a log entry.
		sendMessage(request);
	}

	/**
	 * The check runs before the increment, so the failure event with code 5007 is posted on the
	 * fifth failure in a row: counts 0 to 3 fail the test and become 1 to 4, then 4 > 3 fires.
	 * After firing, the counter is reset and then incremented, which leaves it at 1, and the timer
	 * is stopped.
	 */
	private void handleKeepAliveFailure(){
		int times = 3;
		if(missedKeepAlives > times){
			EngineConfig.getInstance().getEventBus().post("event_connection_failed", 1048580, 5007);
			stopKeepAliveTimer();
			missedKeepAlives = 0;
			SnifferLog.errorTagged(TAG, "-x-x-x-x-x-x Keep Alive Failed!!! Stop Timer and Leave Channel........");
		}
		missedKeepAlives += 1;
	}

	@Override
	public void onFailure(byte failType, SignalSession session) {
		// Replies of message type 16 belong to the whiteboard URL requests and are handled before the
		// request type is checked.
		if (session.getResponse().getType() == SignalMessage.TYPE_EWB) {
			//get ewb url response not ok
			SnifferLog.errorTagged(TAG, "get EWB url failed: " + failType);
			EngineConfig.getInstance().getEventBus().post("event_get_ewb", 1048580);
			return;
		}

		// result stays -1 when there is no message to read a status from.
		int requestType = this.getRequestType(session);
		byte result = -1;
		if (null != session && null != session.getMessage()) {
			result = session.getMessage().getStatus();
		}
		int errorCode;
		// Errors (failType 3) always map to error code 2. Non-OK replies and timeouts convert the
		// message status through ErrorCodes.toErrorCode.
		if(failType == 3) {
			errorCode = 2;
		} else {
			errorCode = ErrorCodes.toErrorCode(result);
		}
		switch (requestType) {
			case 3:
				SnifferLog.errorTagged(TAG, "channel broker onRespNotOk:  EVENT_PING  times == " + missedKeepAlives + " failedType: "+ failType);
				// A missed keep-alive only counts toward the limit; the connection is reported
				// lost once the counter trips.
				this.handleKeepAliveFailure();
				break;
			case 4:
				SnifferLog.errorTagged(TAG, "channel broker onRespNotOk: EVENT_JOIN     \nfailedType:  " + failType );
				EngineConfig.getInstance().getEventBus().post("event_connection_failed", 1048580, errorCode);
				break;
			case 2:
				SnifferLog.errorTagged(TAG, "channel broker onRespNotOk:  EVENT_LEAVE     \nfailedType:   "+ failType);
				EngineConfig.getInstance().getEventBus().post("event_leave_channel", 1048580);
				break;
			case 16:
				SnifferLog.errorTagged(TAG, "channel broker onRespNotOk:  EVENT_TURNTALKTYPE     \nfailedType:   "+failType + "  responseStatus: " + ResponseStatus.describe(result));
				// The listener receives the converted error code here, while onSuccess passes 0.
				listener.onTalkTypeChanged(errorCode);
				// falls through
			case 17:
				SnifferLog.logInfo("xxxxxx update mediaStream type OnResponse Not OK !!!!!FailType : " + failType);
				break;
			// Operations 17 and 5 are only logged on failure; no method in this class sends them.
			case 5:
				SnifferLog.logInfo("xxxxxx updateType OnResponse Not OK !!!!!FailType : " + failType );
				break;
		}
	}

	@Override
	public void onSuccess(SignalSession session,ServerRequest response) {
		int requestType = this.getRequestType(session);

        /*Get EWB addr*/
		if (session.getResponse().getType() == SignalMessage.TYPE_EWB) {
			// Both whiteboard replies carry the URL as the payload string.
			String ewbUrl = response.getPayload().getStringValue();
			switch (requestType) {
				case 1: {
					// An empty URL is reported with the same event as a failed request and leaves
					// ewbUrlReady unchanged.
					if (TextUtils.isEmpty(ewbUrl)) {
						SnifferLog.logInfo(TAG, "get EWB url successfully:  but url is null");
						EngineConfig.getInstance().getEventBus().post("event_get_ewb", 1048580);
						return;
					}

					SnifferLog.infoTagged(TAG, "get EWB url successfully: " + ewbUrl);

					// For example, a reply ending in ?id=7 becomes ?id=7&type=android, and
					// observers also get &role=guest appended.
					String url = ewbUrl + "&type=android";
					if (AppConfig.userType == SdkHolder.UserType.Blink_User_Observer) {
						url += "&role=guest";
					}

					Bundle data = new Bundle();
					data.putString("key", url);
					// The full URL reaches subscribers in the Bundle under the name key.
					EngineConfig.getInstance().getEventBus().post("event_get_ewb", 1048579, data);
					AppConfig.ewbUrlReady = true;
				}
				break;

				// The query only updates the ready flag and posts no event.
				case 3:
					SnifferLog.logInfo(TAG, "query EWB url = " + ewbUrl);
					if (!TextUtils.isEmpty(ewbUrl)) {
						AppConfig.ewbUrlReady = true;
					}
					break;

				default:
			}

			return;
		}

		switch (requestType) {
			case 3:
				// Any successful keep-alive clears the count of consecutive failures.
				missedKeepAlives = 0;
				SnifferLog.errorTagged(TAG, "-x-x-x-x-x-x channel broker send keepAlive onResponse OK !");
				break;
			case 4:
				SnifferLog.infoTagged(TAG, "join channel successfully!");
				// Keep-alives start only after a successful join. A repeated join success restarts
				// the timer rather than adding a second one.
				this.startKeepAliveTimer();
				EngineConfig.getInstance().getEventBus().post("event_join_channel", 1048579);
				try {
					Attribute userList;
					// A two-part body carries the user list in its second part; otherwise the
					// payload holds it.
					if (response.getBodyParts().size() == 2) {
						userList = response.getBodyParts().get(1);
					} else {
						userList = response.getPayload();
					}
					String userStr = userList.getStringValue();

					SnifferLog.logInfo(TAG, "body-----" + userStr);
					if (!TextUtils.isEmpty(userStr)) {
						try {
							JSONArray root = new JSONArray(userStr);
							// isNull(0) is true for an empty array and for a JSON null first
							// entry, and either case skips the whole list.
							if (!root.isNull(0)) {
								for (int i = 0, size = root.length(); i < size; i++) {
									JSONObject arrayItem = root.getJSONObject(i);
									String userId = arrayItem.getString("userId");
									long terminalType = arrayItem.getLong("type");
									// Defaults apply when an entry omits the key: talk type 1,
									// screen sharing 0 and an empty name. userId and type are
									// required, and if either is missing the rest of the list is
									// abandoned through the catch below.
									long talkType = 1;
									String userName = "";
									int screenSharingStatus = 0;
									if (arrayItem.has("talktype")) {
										talkType = arrayItem.getLong("talktype");
									}
									if (arrayItem.has("screenSharingStatus")) {
										screenSharingStatus = arrayItem.getInt("screenSharingStatus");
									}
									if (arrayItem.has("userName"))
										userName = arrayItem.getString("userName");
									// Entries for this device's own user, and entries with an
									// empty id, are not reported.
									if (!TextUtils.isEmpty(userId) && !AppConfig.userId.equals(userId)) {
										if (null != listener) {
											// Each listener call is guarded, so one failing
											// callback does not stop the remaining users.
											try {
												listener.onUserStateChanged(userId, userName, terminalType, talkType, screenSharingStatus);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after parsing even when the user list could not be read, because parse
				// errors are caught above.
				this.queryEwbUrl(channelId);
				break;
			case 2:
				SnifferLog.infoTagged(TAG, "leave channel successfully");
				EngineConfig.getInstance().getEventBus().post("event_leave_channel", 1048579);
				break;
			case 5:
				SnifferLog.logInfo("xxxxxx updateType OnResponse OK !");
				break;
			case 16:
				SnifferLog.logInfo(TAG, "turn talk type successfully!");
				// 0 tells the listener the change succeeded; failures pass the converted error
				// code instead.
				listener.onTalkTypeChanged(0);
				break;
			case 17:
				SnifferLog.logInfo("xxxxxx mediaStream type OnResponse OK !");
				break;
		}
	}

	/***
	 * send keepAlive message periodicity
	 */
	private void startKeepAliveTimer(){
		// java.util.Timer runs keepAlive on its own background thread, first after 10000 ms and
		// then every 10000 ms. Any earlier timer is cancelled first, so only one keeps running.
		try {
			if (keepAliveTimer != null)
				stopKeepAliveTimer();
			keepAliveTimer = new Timer();
			keepAliveTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					keepAlive();
				}
			}, 10000, 10000);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when there is no timer. cancel stops future runs, and clearing the field makes
	 * startKeepAliveTimer create a new Timer next time.
	 */
	private void stopKeepAliveTimer(){
		if(keepAliveTimer == null)
			return;

		keepAliveTimer.cancel();
		keepAliveTimer = null;
	}

}
