/*
 * Stand-in for the channel SDK's callback (prj.chameleon.channelapi), which is not served.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int status, JSONObject data);
}
