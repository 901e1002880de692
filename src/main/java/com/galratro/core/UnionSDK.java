/*
 * Singleton that forwards permission-request results unchanged to the static ChannelInterface of
 * the channel SDK and keeps no state of its own.
 */
package com.galratro.core;

import prj.chameleon.channelapi.ChannelInterface;

/**
 * Entry point of the union SDK; it hands what the game activity receives on to the channel SDK.
 */
public class UnionSDK {

    private static final UnionSDK INSTANCE = new UnionSDK();

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
