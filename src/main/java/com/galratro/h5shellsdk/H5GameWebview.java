/*
 * X5 WebView subclass that layout XML can inflate through the two-argument constructor; it turns
 * JavaScript on as soon as it is built.
 */
package com.galratro.h5shellsdk;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView that runs the H5 game, with JavaScript on.
 */
public class H5GameWebview extends WebView {

    public H5GameWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
