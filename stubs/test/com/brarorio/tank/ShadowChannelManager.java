package com.brarorio.tank;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (its C++ is not here): ChannelManager's native methods
 * build each message from begin to end, and each delivered message is kept and printed.
 */
@Implements(ChannelManager.class)
public class ShadowChannelManager {
    public static final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    private static Map<String, Object> message;

    @Implementation
    protected static void nativeMessageBegin() {
        message = new LinkedHashMap<String, Object>();
    }

    @Implementation
    protected static void nativeMessageEnd() {
        messages.add(message);
        System.out.println("native message " + message);
    }

    @Implementation
    protected static void nativeAddInt(String key, int value) {
        message.put(key, value);
    }

    @Implementation
    protected static void nativeAddFloat(String key, float value) {
        message.put(key, value);
    }

    @Implementation
    protected static void nativeAddBoolean(String key, boolean value) {
        message.put(key, value);
    }

    @Implementation
    protected static void nativeAddString(String key, String value) {
        message.put(key, value);
    }
}
