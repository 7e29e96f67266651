/*
 * Builds the key-sorted "k=v&k=v" string that signing code hashes.
 */
package com.xz.gamesdk.util;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * 按key排序，拼接成 k=v&k=v （签名用），null值按空串
     */
    public static String sort(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String.compareTo, so uppercase letters sort before lowercase;
        // e.g. {b=2, a=null} gives "a=&b=2", and an empty map gives "".
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
