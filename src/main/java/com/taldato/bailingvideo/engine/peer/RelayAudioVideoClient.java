/*
 * Shares a single PeerConnectionSession among all peers on top of the local media. The first
 * getConnection call creates it with that caller's peer id, and later ids are ignored. The session
 * is closed when streamInfos becomes empty or when the client is released.
 */
package com.taldato.bailingvideo.engine.peer;

import android.content.Context;

import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;

public class RelayAudioVideoClient extends BaseAudioVideoClient {

    private String tag = "AudioVideoClientRelay";
    PeerConnectionSession connection;

    public RelayAudioVideoClient(Context appContext, TaskRunner taskRunner,
                                 ClientListener listener) {
        super(appContext, taskRunner, listener);
    }

    @Override
    protected void closeConnections() {
        if (connection != null) {
            SnifferLog.logInfo(tag,"close BlinkConnection!");
            connection.close();
            connection = null;
        }
    }

    @Override
    public PeerConnectionSession getConnection(String peerId) {
        if (!ready){
            SnifferLog.error("初始化BlinkConnectionFactory 失败！");
        }
        // The peerId only matters on the first call; after that every id gets the same session. On
        // a constructor exception connection stays null, and the next call retries.
        if(connection == null){
            createConnection(peerId);
        }
        return connection;
    }

    private synchronized void createConnection(String peerId){
        try {
            connection = new PeerConnectionSession(peerId , listener, taskRunner,
                    connectionFactory, localStream ,tinyLocalStream);
            SnifferLog.logInfo(tag,"create BlinkConnection!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeStreamInfo(String peerId) {
        // Removing the last stream info closes the session, so the next getConnection builds a
        // fresh one.
        if(streamInfos.containsKey(peerId)){
            streamInfos.remove(peerId);
            SnifferLog.logInfo(tag ,"remove peerconnetion for:"+peerId);
            if(streamInfos.size() == 0){
                if (connection != null) {
                    connection.close();
                }
                connection = null;
                SnifferLog.logInfo(tag ,"all user left, turn into waiting page!");
            }
        }

        // Also closes the session when the map was already empty, e.g. a call for an unknown id
        // after everyone left. The earlier branch nulls connection, so the session is never closed
        // twice here.
        if(streamInfos.size() == 0 && connection != null){
            connection.close();
            connection = null;
        }
    }

    @Override
    public boolean hasConnections() {
        // True while the shared session exists.
        return connection != null;
    }
}
