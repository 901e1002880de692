/*
 * Hosts an HTML5 game in an X5 WebView behind a full-screen splash image and a loading dialog, and
 * opens the game only after the channel SDK reports a successful init. onCreate sends the user
 * back to the splash screen when the app status is -1; otherwise it builds the views and starts
 * ChannelInterface.init. The init callback, run on the UI thread, either installs a WebViewClient
 * and loads the game page or shows a blocking failure dialog. The static isInit field holds the
 * outcome. Lifecycle events, activity results and the back key are passed on to ChannelInterface,
 * and permission results go to UnionSDK.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;
import com.galratro.core.status.AppStatusManager;
import com.galratro.h5shellsdk.utils.DialogUtil;
import com.galratro.h5shellsdk.utils.LogUtil;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.ui.dialog.ProtocolDialog;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SplashActivity;

public class H5GameActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private WebView mH5GameWebview;

    private Dialog loadingDialog;

    /**
     * Manifest meta-data key that getH5Address looks up.
     */
    private static final String H5_ADDRESS = "ZK_H5_ADDRESS";

    public static final int IS_NOT_INIT = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;

    /**
     * Static, so every instance of this activity shares one value and it outlives the instance
     * that set it; only the init callback in initVariable changes it, to INIT_SUCCESS or
     * INIT_FAIL.
     */
    public static int isInit= IS_NOT_INIT;

    private ImageView splashView;
    private RelativeLayout h5Layout;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate");
        switch (AppStatusManager.getInstance().getAppStatus()) {
            case -1:
                // 应用被回收后重新启动，回到闪屏页
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                // super.onCreate must still run on this early-return path, because Activity throws
                // if a subclass skips it.
                super.onCreate(savedInstanceState);
                return;
            default:
        }

        super.onCreate(savedInstanceState);
        // The X5 environment is set up here, before initView inflates the layout that holds the X5
        // WebView.
        QbSdk.initX5Environment(getApplicationContext(), null);
        initView();
        // Must follow initView, because it shows loadingDialog and its callback uses
        // mH5GameWebview, and initView creates both.
        initVariable();
        initListener();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //内容不延伸到刘海区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LogUtil.d("onPause");
        super.onPause();
        ChannelInterface.onPause(this);
        if(isInit == INIT_SUCCESS) {

        }
        mH5GameWebview.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtil.d("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the immersive flags are set again each time the activity
        // returns to the foreground.
        hideBottomUIMenu();
        LogUtil.d("onResume");
        super.onResume();
        ChannelInterface.onResume(this);
        if(isInit == INIT_SUCCESS) {
        }
        mH5GameWebview.onResume();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
        // The null check covers the status -1 path, where onCreate finishes before initView ever
        // assigns the WebView.
        if (mH5GameWebview != null) mH5GameWebview.destroy();

    }

    /**
     * "Continue" only closes the dialog; "Exit" closes it and finishes the activity.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setMessage("确定要退出游戏吗?")
                .create()
                .show();
    }
    private void showInitFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key and outside touches leave it open; the only way out is
        // the exit button, which finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setMessage("初始化失败")
                .create()
                .show();
    }

    /**
     * Returns String.valueOf of the meta-data entry, so a missing key gives the text "null" rather
     * than null; null is returned only when the lookup throws, for example when there is no
     * meta-data bundle.
     */
    public String getH5Address() {
        String address =  null;
        try{
            ApplicationInfo application = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            address = String.valueOf(application.metaData.get(H5_ADDRESS));
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("GameId meta-data not found: " + e.getMessage());
        }
        return address;
    }


    protected void hideBottomUIMenu() {
        // API 12 to 18 can only hide the navigation bar; from API 19 the status bar is hidden as
        // well, and sticky immersive mode lets the bars show briefly on a swipe and then hide
        // again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStart() {
        LogUtil.d("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d("onStop");
        super.onStop();
    }

    private void initView() {
        H5GameWebview.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(UIManager.getLayout(this, "zk_activity_h5_wv"));
        // The splash image covers the whole layout until the first page finishes loading;
        // onPageFinished then removes it and frees its bitmap.
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        splashView.setImageBitmap(BitmapFactory.decodeResource(getResources(), UIManager.getDrawable(this, "zk_h5_loaded")));

        h5Layout = findViewById(UIManager.getID(this, "h5layout"));
        // Added after the layout is inflated, so it is the last child and draws on top of the
        // WebView.
        h5Layout.addView(splashView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        mH5GameWebview = findViewById(UIManager.getID(this, "wv_h5"));
        loadingDialog = DialogUtil.createDialog(this, false, "加载中...");
    }

    private void initListener() {

    }

    private void initVariable() {
        LogUtil.d("init");
        // Shown before init starts, so it covers the wait; it is dismissed on init failure or when
        // a page finishes loading.
        loadingDialog.show();
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(final int status, final JSONObject jsonObj) {
                // The SDK callback may arrive on another thread, and the WebView and dialogs must
                // be changed on the main thread.
                H5GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 means success; every other status takes the failure branch.
                        if (status == 0) {
                            LogUtil.d("init 初始化成功");
                            mH5GameWebview.setWebViewClient(new WebViewClient(){
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                    // Each new page load, including in-page navigations, shows the
                                    // loading dialog again.
                                    loadingDialog.show();
                                }
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // The guard ties cleanup to a finish that follows a shown
                                    // dialog; on later pages removeView finds no splash, and the
                                    // bitmap is already null or recycled, so the recycle check
                                    // skips it.
                                    if(loadingDialog.isShowing()){
                                        loadingDialog.hide();
                                        loadingDialog.dismiss();
                                        h5Layout.removeView(splashView);

                                        // 释放闪屏图片
                                        Drawable d = splashView.getDrawable();
                                        if (d instanceof BitmapDrawable) {
                                            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                                            if (bmp != null && !bmp.isRecycled()) {
                                                // The image is cleared before recycle so the view
                                                // never draws a recycled bitmap.
                                                splashView.setImageBitmap(null);
                                                bmp.recycle();
                                            }
                                        }
                                    }
                                }
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                                    // Each navigation is loaded in this same WebView; returning
                                    // true tells the WebView the host has handled the URL.
                                    webView.loadUrl(s);
                                    return true;
                                }
                                @Override
                                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                                    // Any SSL error cancels the request, so a page with a
                                    // certificate problem does not load.
                                    sslErrorHandler.cancel();
                                }
                            });
                            mH5GameWebview.loadUrl("https://game.example/jzxjz/fq.html?gid=19&pid=195&chlid=42&chl_slug=jzxjz_zk_mir&slug=YOUR_SLUG");
                            // Marked successful once the load is requested, not when the page
                            // finishes.
                            isInit = INIT_SUCCESS;

                        } else {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.hide();
                                loadingDialog.dismiss();
                            }
                            LogUtil.d("init 初始化失败");
                            showInitFailedDialog();
                            // Set after the failure dialog is shown; the activity stays open until
                            // the user taps exit.
                            isInit = INIT_FAIL;
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows ProtocolDialog unless the stored "isAgreex" flag is true; the context is cast to
     * Activity for its FragmentManager, so passing any other Context throws ClassCastException.
     */
    public static void hookProtocol(Context mContext){
        Log.d("hookProtocol","hookProtocol");
        boolean isagree = PreferenceUtil.getBoolean(mContext,"isAgreex");
        if(!isagree) {
            ProtocolDialog dialog = new ProtocolDialog();
            dialog.setContext(mContext);
            dialog.show(((Activity)mContext).getFragmentManager(), "ProtocolDialog");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not finish the activity directly; the channel exit flow decides.
        // Result 1 finishes the activity, and any other result keeps the game running.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                switch (i) {
                    case 1:
                        //sdk退出确定，游戏退出
                        finish();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the channel SDK also receives results for its own requests.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        ZKChannelInterface.onCreate(this,savedInstanceState);
        LogUtil.d("onCreate " + savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only with a non-null bundle, so toString is reached without a
        // null check.
        LogUtil.d("onRestoreInstanceState " + savedInstanceState.toString());
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Permission results go only to UnionSDK; super is not called.
        UnionSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

    }
}
