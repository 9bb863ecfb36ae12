/*
 * Wraps one peer connection to a single remote user. It builds the connection from the global
 * engine settings and attaches the local stream. It then drives offer/answer negotiation,
 * rewriting SDP text to put the preferred video codec first and add bitrate hints. Remote
 * candidates wait in a queue until the relevant description is applied; candidates, descriptions,
 * stream events and errors go to a ClientListener keyed by userId. isOffer and state decide what
 * each SDP callback does, a stats timer polls once a remote stream appears, and a retry timer
 * sends ICE-restart offers after a disconnect, giving up after three.
 */
package com.taldato.bailingvideo.engine.peer;

import android.text.TextUtils;

import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.SdkHolder.CallMode;
import com.taldato.bailingvideo.engine.binstack.sniffer.PingUtils;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;
import com.taldato.bailingvideo.engine.binstack.json.module.StatusReportParser;
import com.taldato.bailingvideo.engine.context.EngineConfig;
import com.taldato.bailingvideo.engine.view.VideoViewManager;
import com.blink.AudioTrack;
import com.blink.BlinkConnection;
import com.blink.BlinkConnectionFactory;
import com.blink.DataChannel;
import com.blink.IceCandidate;
import com.blink.Logging;
import com.blink.MediaConstraints;
import com.blink.MediaStream;
import com.blink.RtpReceiver;
import com.blink.SdpObserver;
import com.blink.SessionDescription;
import com.blink.StatsObserver;
import com.blink.StatsReport;
import com.blink.VideoTrack;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnectionSession {
	private final ConnectionObserver observer;
	/**
	 * Local and remote observers differ only by their local flag, which onSetSuccess uses to tell
	 * which description was just applied; created offers and answers also arrive through the local
	 * one.
	 */
	private final SdpObserverImpl localSdpObserver;
	private final SdpObserverImpl remoteSdpObserver;

	public String userId;
	private BlinkConnectionFactory factory;
	private BlinkConnection connection;
	private TaskRunner taskRunner;
	private MediaConstraints sdpConstraints;

	/**
	 * Non-null from initConnection until drainPendingCandidates nulls it; while non-null,
	 * addIceCandidate queues instead of adding directly.
	 */
	private LinkedList<IceCandidate> pendingCandidates;

	/**
	 * True from createOffer until the next createAnswer; selects the offer or answer branch in
	 * onSetSuccess.
	 */
	private boolean isOffer;
	private boolean closed;

	/**
	 * Latest munged local description, resent unchanged by createOffer while state is SENDING.
	 */
	SessionDescription localDescription;

	private ClientListener listener;
	private MediaStream localStream;
	private MediaStream tinyStream;
	private Timer statsTimer;

	/**
	 * Starts as DONE, becomes SENDING once a local offer has been applied and sent, and returns to
	 * DONE when setRemoteDescription applies a description.
	 */
	private State state;
	/**
	 * Blocks re-entry into closeInternal while a close is running; reset at the end so a later
	 * close runs again.
	 */
	private boolean disposing;
	public long callType;

	StatusReportParser statusParser;

	/**
	 * tinyStream is kept only when PingUtils.pingEnabled, otherwise it stays null; the connection
	 * is created right away.
	 */
	PeerConnectionSession(String userId, ClientListener listener, TaskRunner taskRunner, BlinkConnectionFactory factory, MediaStream localStream, MediaStream tinyStream) {
		super();
		this.observer = new ConnectionObserver();
		this.localSdpObserver = new SdpObserverImpl(true);
		this.remoteSdpObserver = new SdpObserverImpl(false);
		this.state = State.DONE;
		this.disposing = false;
		statusParser = new StatusReportParser();
		this.userId = userId;
		this.listener = listener;
		this.taskRunner = taskRunner;
		this.factory = factory;
		this.localStream = localStream;
		if (PingUtils.pingEnabled) {
			this.tinyStream = tinyStream;
		}

		initConnection();
	}

	/**
	 * If the factory is null the connection stays null, and the methods that check for a null
	 * connection then return early.
	 */
	private void initConnection() {
		if (factory == null || closed) {
			SnifferLog.errorTagged("BlinkConnectionClient", "BlinkConnectionFactory is not created");
			return;
		}
		SnifferLog.logInfo("BlinkConnectionClient", "Create blink connection.");

		// The queue exists before the connection is created, so candidates arriving before any
		// description is applied are held back.
		pendingCandidates = new LinkedList<IceCandidate>();

		MediaConstraints constraints = new MediaConstraints();
		// The setting is passed as its string form, "true" or "false".
		constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", String.valueOf(EngineConfig.settings.dtlsSrtpKeyAgreement)));
		SnifferLog.logInfo("BlinkConnectionClient", "DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT= " + String.valueOf(EngineConfig.settings.dtlsSrtpKeyAgreement));

		List<BlinkConnection.IceServer> list = new ArrayList<BlinkConnection.IceServer>();
		// The relay server is added only when iceServerType is "0"; otherwise the server list is
		// empty.
		if ("0".equals(EngineConfig.settings.iceServerType)) {
			list.add(new BlinkConnection.IceServer("turn:turn.relay.example:3478?transport=udp", "<turn-username>", "<turn-password>"));
		}
		BlinkConnection.RTCConfiguration rTCConfiguration = new BlinkConnection.RTCConfiguration(list);
		rTCConfiguration.tcpCandidatePolicy = BlinkConnection.TcpCandidatePolicy.ENABLED;
		// Max bundle with required RTCP mux carries all media on one transport; continual
		// gathering lets onIceCandidate keep reporting candidates after setup.
		rTCConfiguration.bundlePolicy = BlinkConnection.BundlePolicy.MAXBUNDLE;
		rTCConfiguration.rtcpMuxPolicy = BlinkConnection.RtcpMuxPolicy.REQUIRE;
		rTCConfiguration.continualGatheringPolicy = BlinkConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
		rTCConfiguration.keyType = BlinkConnection.KeyType.ECDSA;

		// A non-empty encrypt file path selects XOR file encryption; an empty or null path selects
		// none.
		if (!TextUtils.isEmpty(EngineConfig.settings.encryptFilePath)) {
			SnifferLog.logInfo("BlinkConnectionClient", "使用外部加密文件进行加密！");
			rTCConfiguration.encryptFilePath = EngineConfig.settings.encryptFilePath;
			rTCConfiguration.externalEncryptType = BlinkConnection.ExternalEncryptType.ExternalEncryptFileXor;
		} else {
			rTCConfiguration.externalEncryptType = BlinkConnection.ExternalEncryptType.ExternalEncryptNone;
		}
		connection = factory.createBlinkConnection(rTCConfiguration, constraints, observer);
		isOffer = false;

		// This flag lives on the factory, so each new session overwrites it for every connection
		// made from that factory.
		if (EngineConfig.settings.externalEncryptEnabled) {
			//需要使用外部加密
			factory.setExternalEncrypt(true);
		} else {
			factory.setExternalEncrypt(false);
		}

		Logging.enableTracing("logcat:", EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT));
		SnifferLog.logInfo("BlinkConnectionClient", "blink connection created." + connection);
		// In observer mode the connection is built without the local stream, so this side only
		// receives media.
		if (EngineConfig.settings.userMode == CallMode.Blink_User_Observer) {
			SnifferLog.infoTagged("BlinkConnectionClient", "处于观察者模式，不传递本地视频流");
			return;
		}
		connection.addStream(localStream);
	}

	public synchronized void close() {
		closeInternal();
	}

	private void closeInternal() {
		if (disposing) {
			return;
		}
		disposing = true;
		// The retry timer stops first so no queued retry calls createOffer on a disposed
		// connection.
		stopRetryTimer();

		if (connection != null) {
			if (statsTimer != null) {
				statsTimer.cancel();
			}

			SnifferLog.logInfo("BlinkConnectionClient", "trying to close blink connetion: " + connection.getClass().toString());

			if (localStream != null) {
				connection.removeStream(localStream);
			}
			// The tiny stream is removed only when ping is enabled, matching the only condition
			// under which createOffer adds it.
			if (tinyStream != null && PingUtils.pingEnabled) {
				connection.removeStream(tinyStream);
			}
			connection.dispose();
			// Nulling the connection makes later tasks and callbacks that check for null skip
			// their work.
			connection = null;
			SnifferLog.logInfo("BlinkConnectionClient", "blink connection closed.");
		}
		// The listener is told even when there was no connection to dispose.
		listener.onClosed(userId);
		disposing = false;
	}

	/**
	 * Starts at most once; the first getStats call runs after 1000 ms, then every 1000 ms.
	 */
	private void startStatsTimer() {
		if (statsTimer != null) {
			return;
		}
		if (connection == null || closed) {
			return;
		}
		statsTimer = new Timer();
		statsTimer.schedule(new TimerTask() {

			public void run() {
				if (!connection.getStats(statsObserver, null)) {
					SnifferLog.errorTagged("BlinkConnectionClient", "getStats() returns false!");
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Each stats batch is parsed together with the shared track-to-user map.
	 */
	private StatsObserver statsObserver = new StatsObserver() {

		public void onComplete(final StatsReport[] reports) {
			statusParser.parse(reports, trackUserIds);
		}
	};

	/**
	 * Always asks to receive audio and video; IceRestart is sent as "true" or "false". The result
	 * also replaces the sdpConstraints field on every call.
	 */
	private MediaConstraints createSdpConstraints(boolean iceRestart) {
		sdpConstraints = new MediaConstraints();
		sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
		sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
		if (iceRestart) {
			sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
		} else {
			sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "false"));
		}
		return sdpConstraints;
	}

	/**
	 * The mode is stored globally. Returns without renegotiating if this connection is already in
	 * the requested mode. Otherwise the local stream is added or removed, and an ICE-restart offer
	 * carries the change.
	 */
	public void switchMode(boolean observer, MediaStream localStream) {
		// The global mode is written before the early return, so it is updated even when the
		// stream set already matches; it applies to every session reading the settings.
		if (observer) {
			EngineConfig.settings.userMode = CallMode.Blink_User_Observer;
			if (!connection.containsStream(localStream)) {
				return;
			}
			//切换成观察者模式
			connection.removeStream(localStream);
		} else {
			//切换成正常模式
			EngineConfig.settings.userMode = CallMode.Blink_User_Normal;
			if (connection.containsStream(localStream)) {
				return;
			}
			connection.addStream(localStream);
		}
		// The renegotiation uses the stored callType field.
		createOffer(true, callType);
	}

	/**
	 * While state is SENDING the previous offer is still waiting for its answer, so the same
	 * localDescription is resent instead of creating a new offer.
	 */
	public void createOffer(boolean iceRestart, long callType) {
		if (connection == null || closed) {
			return;
		}
		if (state == State.SENDING) {
			SnifferLog.errorTagged("BlinkConnectionClient", "已经创建过Offer，本次不创建，再次发送！");
			listener.onLocalDescription(userId, localDescription);
			return;
		}
		SnifferLog.logInfo("BlinkConnectionClient", " Create OFFER");

		// The tiny stream is added only when ping is enabled, callType is 2 and the user is not an
		// observer; containsStream keeps repeated offers from adding it twice.
		if (PingUtils.pingEnabled && callType == 2L && EngineConfig.settings.userMode != CallMode.Blink_User_Observer) {
			if (!connection.containsStream(tinyStream)) {
				connection.addStream(tinyStream);
			}
		}

		// Set before creating the offer so the later SDP callbacks follow the offer branch.
		isOffer = true;
		connection.createOffer(localSdpObserver, createSdpConstraints(iceRestart));
	}

	/**
	 * With isOffer false, applying the local answer sends it and drains queued candidates.
	 */
	public void createAnswer() {
		if (connection != null && !closed) {
			SnifferLog.logInfo("BlinkConnectionClient", " create ANSWER");

			isOffer = false;

			connection.createAnswer(localSdpObserver, createSdpConstraints(false));
		}
	}

	/**
	 * Runs through taskRunner; until pendingCandidates is drained and nulled, the candidate is
	 * queued, afterwards it goes straight to the connection.
	 */
	public void addIceCandidate(final IceCandidate candidate) {
		taskRunner.execute(new Runnable() {

			public void run() {
				if (connection == null || closed) {
					return;
				}
				if (pendingCandidates != null) {
					pendingCandidates.add(candidate);
				} else {
					connection.addIceCandidate(candidate);
				}
			}
		});
	}

	public void setRemoteDescription(SessionDescription sdp) {
		if (connection == null || closed) {
			SnifferLog.errorTagged("BlinkConnectionClient", "blinkConnection == null，放弃本次设置");
			return;
		}
		// An ANSWER is accepted only while an offer is waiting (SENDING); a second answer after
		// the first reset state to DONE is dropped.
		if (state == State.DONE && sdp.type == SessionDescription.Type.ANSWER) {
			SnifferLog.errorTagged("BlinkConnectionClient", "已经设置过一次SDP，放弃本次设置");
			return;
		}

		// An incoming OFFER is dropped while our own offer is still waiting for its answer.
		if (state == State.SENDING && sdp.type == SessionDescription.Type.OFFER) {
			SnifferLog.errorTagged("BlinkConnectionClient", "有未发送的OFFER SDP，放弃本次设置");
			return;
		}

		// The start-bitrate hint is added only when no remote description has been set yet, i.e.
		// on the first negotiation.
		boolean setNewStartBitrate = connection.getRemoteDescription() == null;
		String sdpDescription = sdp.description;
		// Remote SDP is always munged here; skipSdpMunging is checked only for locally created
		// descriptions.
		sdpDescription = preferCodec(sdpDescription, EngineConfig.settings.preferredVideoCodec, false, setNewStartBitrate);
		SnifferLog.logInfo("BlinkConnectionClient", "Set remote SDP:" + sdp.type + "\n" + sdpDescription.toString());
		SessionDescription sessionDescription = new SessionDescription(sdp.type, sdpDescription);
		connection.setRemoteDescription(remoteSdpObserver, sessionDescription);
		// State is set right away, before the asynchronous set result arrives.
		state = State.DONE;
	}

	/**
	 * Always logs; the listener hears of the error only when the session is not closed.
	 */
	private void reportError(final String errorMessage) {
		SnifferLog.errorTagged("BlinkConnectionClient", "blink connection error: " + errorMessage);
		if (!closed) {
			listener.onError(userId, errorMessage);
		}
	}


	/**
	 * Works line by line. If the text has no CRLF breaks it is re-split on LF and rejoined with
	 * CRLF. Each line is then edited: the last m= line for the media kind is recorded, fmtp lines
	 * for payload 111 are replaced with a fixed parameter set, the mid line gets a b=AS bandwidth
	 * line, lines containing extmap:5 are blanked, and each matching rtpmap gets an fmtp line with
	 * bitrate hints.
	 */
	private String preferCodec(String sdp, String codec, boolean isAudio, boolean setStartBitrate) {
		String[] lines = sdp.split("\r\n");
		if (lines.length == 1) {
			String[] rescured = sdp.split("\n");
			if (rescured.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (String line : rescured) {
					sb.append(line).append("\r\n");
				}
				sdp = sb.toString();
				lines = sdp.split("\r\n");
			}
		}


		// Example: with codec "VP8", the line "a=rtpmap:100 VP8/90000" matches and group 1 is
		// "100".
		String regEx = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
		Pattern codecPattern = Pattern.compile(regEx);
		String mediaDescription = "m=video ";

		if (isAudio) {
			mediaDescription = "m=audio ";
		}

		String lookFor = "a=mid:video";

		if (isAudio) {
			lookFor = "a=mid:audio";
		}
		// Video takes max and min from the settings; audio uses a fixed 48 and 24.
		int codecBitrate = EngineConfig.settings.maxVideoBitrate;

		if (isAudio) {
			codecBitrate = 48;
		}

		int minCodecBitrate = EngineConfig.settings.minVideoBitrate;
		if (isAudio) {
			minCodecBitrate = 24;
		}

		// Example: payload 100, min 300, max 1000 with the start hint gives "\r\na=fmtp:100
		// x-google-min-bitrate=300;x-google-start-bitrate=650", since (1000+300)/2 is 650.
		String fmtpTemplate = "\r\na=fmtp:%s x-google-min-bitrate=%d;";
		String startBitrateTemplate = "x-google-start-bitrate=%d";
		String payload = null;
		int mediaLineIndex = -1;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith(mediaDescription)) {
				mediaLineIndex = i;
				// The m= line itself skips the edits below; if several match, the last one is
				// kept.
				continue;
			}

			if (lines[i].startsWith("a=fmtp:111")) {
				lines[i] = "a=fmtp:111 minptime=10;useinbandfec=0;stereo=0;";
			}

			if (lines[i].startsWith(lookFor)) {
				// The embedded CRLF makes the bandwidth value its own line once the SDP is
				// rejoined.
				lines[i] += String.format("\r\nb=AS:%d", codecBitrate);
			}
			if (lines[i].startsWith("a=candidate")) {
				SnifferLog.logInfo("BlinkConnectionClient", lines[i]);
			}
			if (lines[i].contains("extmap:5")) {
				// Blanked lines are dropped when the SDP is rebuilt, because empty lines are
				// skipped.
				lines[i] = "";
			}

			Matcher codecMatcher = codecPattern.matcher(lines[i]);
			if (codecMatcher.matches()) {
				// If several rtpmap lines match, each gets an fmtp line and payload keeps the last
				// one.
				payload = codecMatcher.group(1);
				StringBuffer fmtpBuffer = new StringBuffer(String.format(fmtpTemplate, payload, minCodecBitrate));
				if (setStartBitrate) {
					fmtpBuffer.append(String.format(startBitrateTemplate, (codecBitrate + minCodecBitrate) / 2));
				}
				lines[i] += fmtpBuffer.toString();
			}
		}

		// Without an m= line or a codec match, the per-line edits are still returned, just without
		// any reordering.
		if (mediaLineIndex == -1 || payload == null) {
			StringBuilder codecSdp = new StringBuilder();
			for (String line : lines) {
				if (TextUtils.isEmpty(line)) {
					continue;
				}
				codecSdp.append(line).append("\r\n");
			}
			sdp = codecSdp.toString();
		}
		if (mediaLineIndex == -1) {
			SnifferLog.warnTagged("BlinkConnectionClient", "No " + mediaDescription + " line, so can't prefer " + codec);
			return sdp;
		}
		if (payload == null) {
			SnifferLog.warnTagged("BlinkConnectionClient", "No rtpmap for " + codec);
			return sdp;
		}
		SnifferLog.logInfo("BlinkConnectionClient", "Found " + codec + " rtpmap " + payload + ", prefer at " + lines[mediaLineIndex]);
		// Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 100" with payload 100 becomes "m=video 9
		// UDP/TLS/RTP/SAVPF 100 96 97"; at least one payload field is required.
		String[] origLineParts = lines[mediaLineIndex].split(" ");
		if (origLineParts.length > 3) {
			StringBuilder newMLine = new StringBuilder();
			newMLine.append(origLineParts[0]).append(" ");
			newMLine.append(origLineParts[1]).append(" ");
			newMLine.append(origLineParts[2]).append(" ");
			newMLine.append(payload);
			for (int j = 3; j < origLineParts.length; j++) {
				if (!origLineParts[j].equals(payload)) {
					newMLine.append(" ").append(origLineParts[j]);
				}
			}
			lines[mediaLineIndex] = newMLine.toString();
			SnifferLog.logInfo("BlinkConnectionClient", "Change media description: " + lines[mediaLineIndex]);
		} else {
			SnifferLog.errorTagged("BlinkConnectionClient", "Wrong SDP media description format: " + lines[mediaLineIndex]);
		}
		// Rebuilds the text, dropping empty lines and ending every line with CRLF.
		StringBuilder newSdpDescription = new StringBuilder();
		for (String line2 : lines) {
			if (TextUtils.isEmpty(line2)) {
				continue;
			}
			newSdpDescription.append(line2).append("\r\n");
		}
		return newSdpDescription.toString();
	}


	/**
	 * Adds the queued candidates, then nulls the queue so later calls do nothing and new
	 * candidates bypass it.
	 */
	private void drainPendingCandidates() {
		if (pendingCandidates == null) {
			return;
		}
		SnifferLog.logInfo("BlinkConnectionClient", "Add " + pendingCandidates.size() + " remote candidates");
		for (final IceCandidate candidate : pendingCandidates) {
			connection.addIceCandidate(candidate);
		}
		pendingCandidates = null;
	}

	private Timer retryTimer = null;
	/**
	 * Shared with onIceConnectionChange, which resets it on CONNECTED.
	 */
	private int retryCount = 0;

	/**
	 * Replaces any running timer. Ticks at 1 s, 11 s and 21 s send ICE-restart offers; at 31 s,
	 * unless CONNECTED arrived first, it stops, resets the count and has the engine client
	 * disconnect and report reconnect failure.
	 */
	private void startRetryTimer() {
		try {
			if (retryTimer != null) {
				stopRetryTimer();
			}
			retryTimer = new Timer();
			retryTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (retryCount < 3) {
						// Passes callType 1, so the tiny stream is never added on retries; if
						// state is SENDING the old offer is resent.
						createOffer(true, 1);
						retryCount++;
					} else {
						stopRetryTimer();
						retryCount = 0;
						EngineConfig.getInstance().getEngineClient().disconnect();
						EngineConfig.getInstance().getEngineClient().onReconnectFailed();
					}
				}
			}, 1000L, 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void stopRetryTimer() {
		if (retryTimer == null) {
			return;
		}

		retryTimer.cancel();
		retryTimer = null;
	}


	/**
	 * Candidate events are forwarded through taskRunner.execute, stream additions through
	 * taskRunner.post.
	 */
	private class ConnectionObserver implements BlinkConnection.Observer {

		public void onIceCandidate(final IceCandidate candidate) {

			taskRunner.execute(new Runnable() {

				public void run() {
					listener.onIceCandidate(userId, candidate);
				}
			});
		}

		public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

			taskRunner.execute(new Runnable() {

				public void run() {
					listener.onIceCandidatesRemoved(userId, candidates);
				}
			});
		}

		public void onSignalingChange(BlinkConnection.SignalingState newState) {
			SnifferLog.logInfo("BlinkConnectionClient", "SignalingState: " + newState);
		}

		public void onIceConnectionChange(BlinkConnection.IceConnectionState newState) {
			SnifferLog.errorTagged("BlinkConnectionClient", "IceConnectionState: " + newState);
			// CONNECTED ends retrying; DISCONNECTED starts or restarts the retry timer; any other
			// state is only logged.
			if (newState == BlinkConnection.IceConnectionState.CONNECTED) {
				stopRetryTimer();
				retryCount = 0;
			} else if (newState == BlinkConnection.IceConnectionState.DISCONNECTED) {
				startRetryTimer();
			} else if (newState == BlinkConnection.IceConnectionState.FAILED) {
			}
		}

		public void onIceConnectionReceivingChange(boolean receiving) {
			SnifferLog.logInfo("BlinkConnectionClient", "IceConnectionReceiving changed to " + receiving);
		}

		public void onIceGatheringChange(BlinkConnection.IceGatheringState newState) {
			SnifferLog.logInfo("BlinkConnectionClient", "IceGatheringState: " + newState);
		}

		public void onAddStream(final MediaStream stream) {
			taskRunner.post(new Runnable() {

				public void run() {
					if (connection == null || closed) {
						return;
					}
					// Streams with more than one audio or video track, or labelled "default", are
					// reported as errors and ignored.
					if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1 || "default".equals(stream.label())) {
						reportError("Weird-looking stream: " + stream);
						return;
					}
					// The first accepted remote stream starts stats polling.
					startStatsTimer();

					// The stream label is used as the user id, and its track ids are mapped to it
					// for stats parsing.
					final String userId = stream.label();
					if (stream.audioTracks.size() == 1) {
						AudioTrack audioTrack = stream.audioTracks.get(0);
						String audioTrackId = audioTrack.id();

						trackUserIds.put(audioTrackId, userId);

					}

					SnifferLog.logInfo("BlinkConnectionClient", "onAddStream!!  userid == " + userId);
					if ((EngineConfig.getInstance() != null))
						if (EngineConfig.getInstance().getUserStreamTracker() != null) {
							EngineConfig.getInstance().getUserStreamTracker().onUserStreamAdded(userId);
						}
					listener.onRemoteStreamAdded(userId);
					if (stream.videoTracks.size() == 1) {
						VideoTrack videoTrack = stream.videoTracks.get(0);

						trackUserIds.put(videoTrack.id(), userId);

						SnifferLog.logInfo("BlinkConnectionClient", "onAddStream!!  videoTrack == " + videoTrack);
						// The video track is registered with the view manager under the same user
						// id.
						VideoViewManager.getInstance().addVideoTrack(userId, videoTrack);
					}
				}
			});
		}

		/**
		 * Runs on the callback thread, removing only the first audio and video track ids from the
		 * map before notifying the tracker and posting the user callback.
		 */
		public void onRemoveStream(final MediaStream stream) {
			if (stream.audioTracks.size() != 0) {
				trackUserIds.remove(stream.audioTracks.get(0).id());
			}
			if (stream.videoTracks.size() != 0) {
				trackUserIds.remove(stream.videoTracks.get(0).id());
			}
			final String userId = stream.label();
			SnifferLog.logInfo("BlinkConnectionClient", "onRemoveStream -- userId == " + userId);
			if (EngineConfig.getInstance().getUserStreamTracker() != null) {
				EngineConfig.getInstance().getUserStreamTracker().onUserStreamRemoved(userId);
			}
			if (SdkHolder.getInstance().getCallback() != null) {
				taskRunner.post(new Runnable() {
					public void run() {
						SdkHolder.getInstance().getCallback().OnNotifyUserVideoDestroyed(userId);
					}
				});
			}
		}

		/**
		 * Any incoming data channel is reported as an error.
		 */
		public void onDataChannel(final DataChannel dc) {
			reportError("AppRTC doesn't use data channels, but got: " + dc.label() + " anyway!");
		}

		public void onRenegotiationNeeded() {
		}

		@Override
		public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

		}

	}

	private class SdpObserverImpl implements SdpObserver {
		private boolean local = false;

		public SdpObserverImpl(boolean isLocal) {
			this.local = isLocal;
		}

		/**
		 * Munges unless skipSdpMunging is set, with the start-bitrate hint only while no remote
		 * description exists. localDescription is stored even when the session is closed, and the
		 * local observer then applies it.
		 */
		public void onCreateSuccess(final SessionDescription origSdp) {
			String sdpDescription = origSdp.description;
			if (!EngineConfig.settings.skipSdpMunging) {
				boolean setNewStartBitrate = connection != null && connection.getRemoteDescription() == null;
				sdpDescription = preferCodec(sdpDescription, EngineConfig.settings.preferredVideoCodec, false, setNewStartBitrate);
			}
			final SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);
			localDescription = sdp;

			if (connection == null || closed) {
				return;
			}
			SnifferLog.logInfo("BlinkConnectionClient", "Set local SDP from " + localDescription.type + "\n" + localDescription.description.toString());
			connection.setLocalDescription(localSdpObserver, localDescription);
		}

		public void onSetSuccess() {

			if (connection == null || closed) {
				return;
			}
			// Offer flow: applying the local offer sends it and marks SENDING; applying the remote
			// answer drains candidates. Answer flow: applying the local answer sends it and
			// drains; applying the remote offer only logs, leaving candidates queued.
			if (isOffer) {
				if (local) {
					SnifferLog.logInfo("BlinkConnectionClient", "Local SDP set succesfully");
					// If we're a caller, send local offer SDP to the remote party.
					listener.onLocalDescription(userId, localDescription);
					state = State.SENDING;
				} else {
					SnifferLog.logInfo("BlinkConnectionClient", "Remote SDP set succesfully");
					drainPendingCandidates();
				}
			} else {
				if (local) {
					SnifferLog.logInfo("BlinkConnectionClient", "Local SDP set succesfully");
					listener.onLocalDescription(userId, localDescription);
					drainPendingCandidates();
				} else {
					SnifferLog.logInfo("BlinkConnectionClient", "Remote SDP set succesfully");
				}
			}

		}

		public void onCreateFailure(final String error) {
			reportError("createSDP error: " + error);
		}

		public void onSetFailure(final String error) {
			reportError("setSDP error: " + error);
		}
	}

	/**
	 * SENDING means a local offer is out and no remote description has been applied since; DONE
	 * otherwise.
	 */
	enum State {
		SENDING, DONE
	}

	/**
	 * Static, so every session in the process shares one track-id-to-user map.
	 */
	public static HashMap<String, String> trackUserIds = new HashMap<>();
}
