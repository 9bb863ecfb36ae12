// Stand-in for the QUIC transport: no QUIC stack is at hand, so this carries the same frames over TCP.
package com.taldato.bailingvideo.engine.binstack.client.transport;

/**
 * Behaviour comes entirely from TcpSocket; only the type differs.
 */
public class QuicSocket extends TcpSocket {

    public QuicSocket(SocketCallback callback, SnifferCallback snifferCallback, StreamSocket streamSocket) {
        super(callback, snifferCallback, streamSocket);
    }
}
