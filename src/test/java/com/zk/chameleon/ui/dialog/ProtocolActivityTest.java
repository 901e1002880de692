/*
 * Robolectric tests of ProtocolActivity, the launch gate. With "isAgree" stored it opens the game
 * at once. Otherwise it fetches the texts from the agreement server and shows them in
 * ProtocolDialogV2; it opens the game only after agreement, or goes straight on when the server
 * says not to show a dialog. The reply arrives on another thread, so awaitGate polls with real
 * sleeps. click and awaitGate are also used by H5GameActivityTest and Start.
 */
package com.zk.chameleon.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.galratro.h5shellsdk.H5GameActivity;
import com.zk.chameleon.channel.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch gate against the agreement server of stubs/, which run.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    /** Runs the main looper until the gate shows the agreement (returned) or finishes (null). */
    static AlertDialog awaitGate(ProtocolActivity gate) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s plus idle time; the loop stops early once the
        // gate finishes, because then no dialog will come.
        for (int i = 0; i < 200 && !gate.isFinishing(); i++) {
            // Runs main-thread work that the network callback posted, including the fragment
            // transaction that adds the dialog.
            shadowOf(Looper.getMainLooper()).idle();
            ProtocolDialogV2 dialog = (ProtocolDialogV2) gate.getFragmentManager().findFragmentByTag("ProtocolDialog");
            if (dialog != null) {
                return (AlertDialog) dialog.getDialog();
            }
            // A real sleep: the paused main looper cannot wait for the background reply itself.
            Thread.sleep(50);
        }
        // Reached both when the gate finished without a dialog and when the rounds ran out; only
        // isFinishing tells the two apart.
        return null;
    }

    private static void assertOpenedGame(ProtocolActivity gate) {
        assertTrue(gate.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a second call gives null.
        assertEquals(H5GameActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    public static void click(AlertDialog dialog, int button) {
        // performClick on the button view runs the listener and the dialog's own dismissal, as a
        // tap would; idle then runs whatever the listener posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreedGoesStraightToTheProtocolAct() {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "isAgree", true);
        assertOpenedGame(Robolectric.setupActivity(ProtocolActivity.class));
    }

    @Test
    public void agreementShowsServerTextsAndAgreeingOpensTheGame() throws InterruptedException {
        ProtocolActivity gate = Robolectric.setupActivity(ProtocolActivity.class);
        AlertDialog agreement = awaitGate(gate);
        assertEquals("用户协议与隐私政策", shadowOf(agreement).getTitle());
        assertEquals("欢迎来到游戏！请阅读《用户协议》与《隐私政策》，同意后开始游戏。", shadowOf(agreement).getMessage());
        assertEquals("同意", agreement.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("不同意", agreement.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The gate must wait for a button and not go on by itself.
        assertFalse(gate.isFinishing());

        click(agreement, DialogInterface.BUTTON_POSITIVE);
        // The flag must be stored by the time the game opens.
        assertTrue(PreferenceUtil.getBoolean(gate, "isAgree"));
        assertOpenedGame(gate);
    }

    @Test
    public void disagreeingAsksAgainThenReviewOrExit() throws InterruptedException {
        ProtocolActivity gate = Robolectric.setupActivity(ProtocolActivity.class);
        // Refusing opens the follow-up that ProtocolDialogV2 builds, which becomes the latest
        // AlertDialog.
        click(awaitGate(gate), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不同意协议将无法进入游戏，是否再看一次？", shadowOf(confirm).getMessage());
        assertEquals("查看协议", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Review re-shows the same fragment, so awaitGate finds it on the first round.
        click(confirm, DialogInterface.BUTTON_POSITIVE);

        AlertDialog again = awaitGate(gate);
        assertTrue(again.isShowing());
        click(again, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Exit must finish the gate, store no flag and start no activity, which the three
        // assertions check.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
        assertFalse(PreferenceUtil.getBoolean(gate, "isAgree"));
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void noAgreementToShowGoesStraightOn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // 1002 answers show false; 9999 is unknown to the server, which answers ret 0.
        for (int game : new int[]{1002, 9999}) {
            // Changes ZK_APPID in the installed package's meta-data before each gate starts, so
            // the gate reads the new id; the change stays for the rest of this test.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("ZK_APPID", game);
            ProtocolActivity gate = Robolectric.setupActivity(ProtocolActivity.class);
            // null here means the gate finished without a dialog, not a timeout, since
            // assertOpenedGame then requires the gate to be finishing.
            assertNull(awaitGate(gate));
            assertOpenedGame(gate);
        }
    }
}
