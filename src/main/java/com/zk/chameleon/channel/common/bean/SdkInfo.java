/*
 * Singleton with one settable field. getUnionChannel returns null until setUnionChannel has run,
 * and ZKApplication.onCreate makes that call.
 */
package com.zk.chameleon.channel.common.bean;

/**
 * What the app knows of its channel; the Application fills it at start.
 */
public class SdkInfo {

    private static final SdkInfo INSTANCE = new SdkInfo();

    private String unionChannel;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public void setUnionChannel(String unionChannel) {
        this.unionChannel = unionChannel;
    }
}
