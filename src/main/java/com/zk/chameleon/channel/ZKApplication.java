/*
 * When the app starts, before any activity runs, reads the ZK_UNION_CHANNEL manifest meta-data
 * once and stores it as text in the SdkInfo singleton.
 */
package com.zk.chameleon.channel;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratro.h5shellsdk.utils.LogUtil;
import com.zk.chameleon.channel.common.bean.SdkInfo;

/**
 * Fills {@link SdkInfo} from the manifest's meta-data when the app starts.
 */
public class ZKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns the null of an absent key into the text "null", so once this
            // line has run getUnionChannel never returns null.
            SdkInfo.getInstance().setUnionChannel(String.valueOf(metaData.get("ZK_UNION_CHANNEL")));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ZK_UNION_CHANNEL meta-data not found: " + e.getMessage());
        }
    }
}
