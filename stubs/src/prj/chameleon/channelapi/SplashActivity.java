/*
 * Stand-in for the channel SDK's splash screen (prj.chameleon.channelapi), which is not served:
 * it opens the app's launch activity and finishes.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }
}
