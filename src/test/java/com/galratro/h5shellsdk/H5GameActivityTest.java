/*
 * Robolectric tests of H5GameActivity. Each starts the activity the way the app does, then drives
 * its web view client, dialogs, back key and lifecycle through shadows. Results are checked on the
 * inner system WebView, on the dialogs, and on the lines ChannelInterface logs under its tag. On
 * this classpath ChannelInterface decides init and exit: with no active network init answers 1,
 * and the exit dialog's buttons answer 1 or 0. Most tests go through launchGame, so no agreement
 * server is needed.
 */
package com.galratro.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zk.chameleon.ui.dialog.ProtocolActivityTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galratro.core.status.AppStatusManager;
import com.tencent.smtt.sdk.WebView;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.ui.dialog.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prj.chameleon.channelapi.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    /**
     * The exact URL the activity must load. h5AddressComesFromTheManifest checks only the part
     * before "?", so both halves are pinned between the two tests.
     */
    private static final String GAME_URL = "https://game.example/jzxjz/fq.html?gid=19&pid=195&chlid=42&chl_slug=jzxjz_zk_mir&slug=YOUR_SLUG";

    /** Opens the game as the app does: through the launcher, with the agreement already accepted. */
    private static ActivityController<H5GameActivity> launchGame() {
        // With "isAgree" already stored, ProtocolActivity opens the game at once without asking
        // the server, as agreedGoesStraightToTheProtocolAct checks.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "isAgree", true);
        // The intent the launcher started is reused, so the game gets exactly what a real launch
        // would hand it.
        Intent game = shadowOf(Robolectric.setupActivity(ProtocolActivity.class)).getNextStartedActivity();
        // setup() runs create, start, postCreate, resume and visible, so the activity's init has
        // run before any test looks.
        return Robolectric.buildActivity(H5GameActivity.class, game).setup();
    }

    private static android.webkit.WebView systemView(Activity activity) {
        // getView() gives the view inside the X5 wrapper; the cast expects it to be the system
        // WebView, the only one that Robolectric shadows can inspect.
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv_h5)).getView();
    }

    @Test
    public void loadsGameAfterInitAndDropsSplashOnFirstFinish() {
        H5GameActivity activity = launchGame().get();
        android.webkit.WebView view = systemView(activity);
        assertEquals(GAME_URL, shadowOf(view).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ViewGroup layout = activity.findViewById(R.id.h5layout);
        // The bitmap is captured before onPageFinished removes the view, so the test can still see
        // whether recycle() ran.
        Bitmap splash = ((BitmapDrawable) ((ImageView) layout.getChildAt(1)).getDrawable()).getBitmap();

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, GAME_URL);
        assertFalse(loading.isShowing());
        // Only the web view should remain once the splash is removed.
        assertEquals(1, layout.getChildCount());
        assertTrue(splash.isRecycled());
        // Recycling must touch only the splash's own bitmap; the zk_h5_loaded resource bitmap must
        // stay usable.
        assertFalse(((BitmapDrawable) activity.getDrawable(R.drawable.zk_h5_loaded)).getBitmap().isRecycled());

        // true means the client handled the link itself by loading it into the same view, which
        // the next assertion confirms.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://game.example/next.html"));
        assertEquals("https://game.example/next.html", shadowOf(view).getLastLoadedUrl());

        final List<String> handled = new ArrayList<>();
        // Only cancel is recorded; the assertion below requires exactly one cancel call for an
        // untrusted certificate.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                handled.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, GAME_URL));
        assertEquals(Arrays.asList("cancel"), handled);
    }

    @Test
    public void initFailureShowsDialogThatOnlyItsButtonCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        H5GameActivity activity = launchGame().get();
        // After a failed init no URL is loaded at all.
        assertNull(shadowOf(systemView(activity)).getLastLoadedUrl());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(failed).getMessage());
        // Back cannot close this dialog; only its positive button can, and that must finish the
        // activity.
        assertFalse(shadowOf(failed).isCancelable());
        // click also idles the main looper, so work posted by the button runs before isFinishing
        // is checked.
        click(failed, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesOnlyWhenChannelExitAnswersOne() {
        H5GameActivity activity = launchGame().get();
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedProcessGoesBackThroughSplashToTheLauncher() {
        // Forces the "never launched" status, so the outcome does not depend on what earlier code
        // in this JVM set.
        AppStatusManager.getInstance().setAppStatus(-1);
        // create() alone must be enough: the activity has to notice the status there, start
        // SplashActivity and finish, and make no dialog, which assertNull checks.
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).create().destroy().get();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash in turn must lead to ProtocolActivity, so the user re-enters through the
        // launcher.
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(ProtocolActivity.class.getName(), shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lifecycleIsHandedOnToChannelAndWebView() {
        ActivityController<H5GameActivity> game = launchGame();
        H5GameActivity activity = game.get();
        // Together these three flags give sticky immersive full screen; the mask ignores other
        // flags the window may carry.
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        android.webkit.WebView view = systemView(activity);
        // Adds onPause and onResume to the channel log and calls onPause and onResume on the web
        // view.
        game.pause().resume();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        // The final pause logs onPause; stop and destroy log nothing, but destroy must reach the
        // web view.
        game.pause().stop().destroy();
        // The two-argument onCreate(Bundle, PersistableBundle), called on an activity that was
        // never created, must also pass to the channel SDK; it gives the last "onCreate" line.
        Robolectric.buildActivity(H5GameActivity.class).get().onCreate(null, new PersistableBundle());

        assertTrue(shadowOf(view).wasOnPauseCalled());
        assertTrue(shadowOf(view).wasOnResumeCalled());
        assertTrue(shadowOf(view).wasDestroyCalled());
        List<String> channel = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelInterface")) {
            channel.add(item.msg);
        }
        // Trace: setup gives onResume; pause and resume give onPause, onResume; then the two
        // forwarded results; the final pause gives onPause; the last line gives onCreate. The list
        // starts with onResume, so the normal launch's onCreate must not log here.
        assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onActivityResult 7",
                "onRequestPermissionsResult 8", "onPause", "onCreate"), channel);
    }

    @Test
    public void hookProtocolAsksUntilAgreed() {
        H5GameActivity activity = launchGame().get();
        // The fragment commit is asynchronous, so the looper is idled before the dialog is looked
        // up.
        H5GameActivity.hookProtocol(activity);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment protocol = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ProtocolDialog");
        click((AlertDialog) protocol.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // ProtocolDialog writes "isAgreex", not the "isAgree" used by the launcher.
        assertTrue(PreferenceUtil.getBoolean(activity, "isAgreex"));

        // With the flag now true, a second call must add no dialog.
        H5GameActivity.hookProtocol(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("ProtocolDialog"));
    }

    @Test
    public void h5AddressComesFromTheManifest() {
        assertEquals("https://game.example/jzxjz/fq.html", launchGame().get().getH5Address());
    }
}
