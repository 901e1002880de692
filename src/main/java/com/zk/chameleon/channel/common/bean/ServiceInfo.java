/*
 * Builds a request signature: the entries become one query-like string, and its MD5 digest is
 * returned as text.
 */
package com.zk.chameleon.channel.common.bean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ServiceInfo {

    /**
     * Lower-case hex MD5 of the pairs "key=value" joined by "&", in the map's order.
     */
    public static String getSign(Map<String, Object> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // append(Object) writes a null value as "null"; an & or = inside a key or value is not
            // escaped.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest starting with byte 0x0a still gives 32
            // digits, where BigInteger.toString(16) would give 31; signum 1 keeps the value
            // positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
