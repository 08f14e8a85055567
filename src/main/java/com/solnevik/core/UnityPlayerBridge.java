package com.solnevik.core;

import com.quasalin.unitybase.util.Util;

/**
 * The SDK's way to Unity; it goes through the base layer's Util.UnitySendMsg.
 */
public class UnityPlayerBridge {

    public static void sendMsg(String gameObject, String method, String message) {
        Util.UnitySendMsg(gameObject, method, message);
    }
}
