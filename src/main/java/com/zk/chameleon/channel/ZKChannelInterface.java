/*
 * Static pass-through that hands an activity's onCreate, with its saved state, unchanged to the
 * channel SDK's ChannelInterface.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.os.Bundle;

import prj.chameleon.channelapi.ChannelInterface;

/**
 * The union layer over the channel SDK.
 */
public class ZKChannelInterface {

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        ChannelInterface.onCreate(activity, savedInstanceState);
    }
}
