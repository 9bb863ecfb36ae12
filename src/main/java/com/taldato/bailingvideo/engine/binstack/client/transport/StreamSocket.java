/*
 * Opens TLS client sockets for the signalling link. createSocket first makes a plain TCP
 * connection within the timeout. It then layers TLS over that connection. The SSLContext is the
 * one passed in, or else one built on first use that trusts only the certificates read from the
 * given stream. A built context is kept and reused for later sockets.
 */
package com.taldato.bailingvideo.engine.binstack.client.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS for the signalling link: trusts the X.509 certificate read from the stream (or uses the
 * given SSLContext as it is).
 */
public class StreamSocket {
    private SSLContext context;
    private final InputStream certificate;
    private final String storePassword;
    private final String serverName;

    public StreamSocket(SSLContext context, InputStream certificate, String storePassword, String serverName) {
        this.context = context;
        this.certificate = certificate;
        this.storePassword = storePassword;
        this.serverName = serverName;
    }

    /**
     * Synchronized so that concurrent connects build at most one context. Each certificate in the
     * stream becomes a trust entry named server0, server1 and so on, in an empty in-memory key
     * store. Any failure, including an unreadable stream, comes back as an IOException.
     */
    private synchronized SSLContext context() throws IOException {
        if (context != null) {
            return context;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            char[] password = storePassword == null ? new char[0] : storePassword.toCharArray();
            store.load(null, password);
            int i = 0;
            for (Certificate cert : factory.generateCertificates(certificate)) {
                store.setCertificateEntry("server" + (i++), cert);
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            context = ssl;
            return context;
        } catch (Exception e) {
            throw new IOException("certificate: " + e, e);
        }
    }

    /** A connected TLS socket, handshake done. */
    public Socket createSocket(String host, int port, int timeout) throws IOException {
        Socket plain = new Socket();
        plain.connect(new InetSocketAddress(host, port), timeout);
        String name = serverName == null || serverName.length() == 0 ? host : serverName;
        // The name is the one TLS checks and announces; a null or empty serverName falls back to
        // the host. Passing true means closing the TLS socket also closes the plain one.
        SSLSocket ssl = (SSLSocket) context().getSocketFactory().createSocket(plain, name, port, true);
        // Handshaking here makes certificate or protocol failures throw from createSocket rather
        // than on the first read or write.
        ssl.startHandshake();
        return ssl;
    }
}
