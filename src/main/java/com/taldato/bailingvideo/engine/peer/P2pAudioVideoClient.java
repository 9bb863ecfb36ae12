/*
 * Keeps one PeerConnectionSession per peer id on top of the shared local media. getConnection
 * creates a session lazily on first use, removeStreamInfo closes and drops one peer's session, and
 * closeConnections, called during release, closes all of them and empties the map. Each session is
 * built with the factory and local streams as they are when it is created.
 */
package com.taldato.bailingvideo.engine.peer;

import android.content.Context;

import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;

import java.util.HashMap;
import java.util.Iterator;

public class P2pAudioVideoClient extends BaseAudioVideoClient {
    /**
     * Peer id to session; only createConnection adds entries, and only non-null ones.
     */
    private HashMap<String , PeerConnectionSession> connections = new HashMap<String, PeerConnectionSession>();

    public P2pAudioVideoClient(Context appContext, TaskRunner taskRunner, ClientListener listener) {
        super(appContext, taskRunner, listener);
    }

    @Override
    protected void closeConnections() {
        SnifferLog.logInfo("AudioVideoClientP2P" ,"closing all peerconnecions !");
        if (connections.size() == 0){
            SnifferLog.logInfo("AudioVideoClientP2P" ,"no peerconnecion to close!");
            return;
        }
        PeerConnectionSession connection = null;
        try {
            // Null values are skipped. An exception from close ends the loop before clear, which
            // leaves the remaining entries in the map.
            Iterator iter = connections.values().iterator();
            while(iter.hasNext()){
                connection = (PeerConnectionSession)iter.next();
                if (connection != null) {
                    SnifferLog.logInfo("AudioVideoClientP2P" ,"close peerconnecion: "+connection.userId);
                    connection.close();
                }
            }
            connections.clear();
            SnifferLog.logInfo("AudioVideoClientP2P" ,"all peerconnecions have been closed!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PeerConnectionSession getConnection(String peerId) {
        // Not being ready is only logged; creation is still attempted.
        if (!ready){
            SnifferLog.error("初始化BlinkConnectionFactory 失败！");
        }
        // If the session constructor throws, nothing is stored and null is returned, and the next
        // call tries again.
        if(!connections.containsKey(peerId)){
            createConnection(peerId);
        }
        return connections.get(peerId);
    }

    private synchronized void createConnection(String peerId){
        try {
            PeerConnectionSession connection = new PeerConnectionSession(peerId ,listener, taskRunner,
                    connectionFactory, localStream, tinyLocalStream);
            connections.put(peerId,connection);
            SnifferLog.logInfo("AudioVideoClientP2P" ,"create peerconnecion for:"+peerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeStreamInfo(String peerId) {
        // Unlike the base version, streamInfos is not touched; only this peer's session is closed
        // and removed. Unknown ids are ignored.
        if(!connections.containsKey(peerId)){
            return;
        }
        SnifferLog.logInfo("AudioVideoClientP2P" ,"removing peerconnecion for:"+peerId);
        getConnection(peerId).close();
        connections.remove(peerId);
    }

    @Override
    public boolean hasConnections() {
        return connections.size() != 0;
    }
}
