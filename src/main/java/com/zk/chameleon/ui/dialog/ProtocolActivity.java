/*
 * Entry activity that puts a user-agreement step in front of the game. It marks the app status as
 * normal, then goes straight to start when the stored "isAgree" flag is true. Otherwise it posts a
 * signed request to the agreement endpoint, and it shows ProtocolDialogV2 with the text from the
 * server only when the reply has ret 1 and show is true. A network failure, a JSON error or any
 * other reply calls start instead. start launches the activity class named in the ZK_PROTOCOL_ACT
 * meta-data and finishes this one.
 */
package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.galratro.core.status.AppStatusManager;
import com.galratro.core.utils.HttpUtil;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends Activity {
    public static boolean isWeb = false;

    public static boolean isTouch = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app status as normal; the game activity checks this status in onCreate to
        // detect a restart after the app was reclaimed.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        boolean isagree = PreferenceUtil.getBoolean(this, "isAgree");
        if (isagree) {
            start();
        } else {
            // parseInt throws when ZK_APPID is absent, because getMetaData then returns null or
            // the text "null"; the channel value is parsed the same way.
            final int gameId = Integer.parseInt(getMetaData(this, "ZK_APPID"));
            final int adId = Integer.parseInt(SdkInfo.getInstance().getUnionChannel());
            String clientId = PreferenceUtil.getString(this, "zkOaid");
            String traceId = UUID.randomUUID().toString().toLowerCase();
            // Seconds since the epoch, narrowed to int; for example 1234567890123 ms becomes
            // 1234567890.
            final int ts = (int) (System.currentTimeMillis() / 1000);
            // A TreeMap keeps its keys sorted (ad_id, client_id, game_id, trace_id, ts), so
            // getSign always sees the same order; the sign is computed over these five entries and
            // then added as the sixth.
            Map<String, Object> map = new TreeMap<>();
            map.put("game_id", gameId);
            map.put("ad_id", adId);
            map.put("client_id", clientId);
            map.put("trace_id", traceId);
            map.put("ts", ts);
            map.put("sign", ServiceInfo.getSign(map));
            HttpUtil.getInstance().post("https://ares.example/api/v1/agreement/get", map, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure does not block the launch; the game starts without the
                    // agreement.
                    start();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body can be read only once, so it is kept as a string for both
                    // the log and the parse.
                    final String body = response.body().string();
                    Log.d("Union", "response body = " + body);
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        JSONObject data = bodyJson.optJSONObject("data");

                        // getInt throws JSONException when "ret" is missing, and the catch below
                        // then calls start.
                        if (bodyJson.getInt("ret") == 1) {
                            String main_title = data.optString("main_title");
                            String main_content = data.optString("main_content");
                            String agree_button = data.optString("agree_button");
                            String disagree_button = data.optString("disagree_button");
                            String confirm_content = data.optString("confirm_content");
                            String review_button = data.optString("review_button");
                            String exit_button = data.optString("exit_button");
                            boolean show = data.optBoolean("show");
                            // When the server sends show as false, the dialog is skipped even
                            // though the user has not agreed.
                            if (show) {
                                show(main_title, main_content, agree_button, disagree_button, confirm_content, review_button, exit_button);
                            } else {
                                start();
                            }

                        } else {
                            start();
                        }

                    } catch (JSONException e) {
                        start();
                    }
                }
            });
        }
    }

    private void show(String main_title, String main_content, String agree_button, String disagree_button, String confirm_content, String review_button, String exit_button) {

        ProtocolDialogV2 dialog = new ProtocolDialogV2();
        dialog.setContext(this);
        dialog.setAgree_button(agree_button);
        dialog.setMain_content(main_content);
        dialog.setMain_title(main_title);
        dialog.setDisagree_button(disagree_button);
        dialog.setConfirm_content(confirm_content);
        dialog.setExit_button(exit_button);
        dialog.setReview_button(review_button);
        // Agreeing launches the game; onFailure does nothing, so this activity stays on screen
        // with the dialog.
        dialog.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object object) {
                start();
            }

            @Override
            public void onFailure(String issue) {

            }
        });
        dialog.show(getFragmentManager(), "ProtocolDialog");
    }

    /**
     * doOutAction runs first. If the configured class cannot be found, the error is logged and
     * this activity still finishes, with no next screen started.
     */
    private void start() {
        doOutAction();
        try {
            Class clz = Class.forName(getMetaData(this, "ZK_PROTOCOL_ACT"));
            startActivity(new Intent(ProtocolActivity.this, clz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("error", e.toString());
        }
        finish();
    }

    /**
     * Empty public hook that subclasses can override; it runs before the next activity is started.
     */
    public void doOutAction() {

    }

    /**
     * Returns null when the package lookup fails or there is no meta-data bundle; when the bundle
     * exists but the key does not, String.valueOf returns the text "null".
     */
    public String getMetaData(Context mContext, String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (applicationInfo.metaData != null) {
            return String.valueOf(applicationInfo.metaData.get(key));
        }
        return null;
    }
}
