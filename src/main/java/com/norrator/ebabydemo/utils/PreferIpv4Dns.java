/*
 * Resolves a host name for OkHttp through InetAddress.getAllByName and returns the addresses with
 * every IPv4 one ahead of every IPv6 one.
 */
package com.norrator.ebabydemo.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * IPv4 首选 DNS
 * <p>
 * 在 lookup 方法中把 IPv4 地址排到 IPv6 地址之前。
 */
public class PreferIpv4Dns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            List<InetAddress> lookup = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                if (address instanceof Inet4Address) {
                    // Each IPv4 address is inserted at index 0, so IPv4 entries come out in
                    // reverse of resolver order: A4, B6, C4 becomes C4, A4, B6.
                    lookup.add(0, address);
                } else {
                    lookup.add(address);
                }
            }
            return lookup;
        } catch (NullPointerException e) {
            // A NullPointerException from the lookup is rethrown as UnknownHostException, with the
            // original as its cause, so callers handle only the declared exception.
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
