/*
 * Handles the server reply to a feedback submission. The reply is parsed as JSON, the feedback
 * screen is closed only when the result field equals success, and the msg field is then shown as a
 * toast whatever the result.
 */
package app.player;

import com.welvavo.wnwxgjdz.YjfkActivity;

import app.util.Callbacks;
import app.util.DeviceUtil;

import org.json.JSONObject;

// 提交反馈的回调
public class FeedbackCallback implements Callbacks.Callback {

    public final YjfkActivity activity;

    public FeedbackCallback(YjfkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(String result) {
        try {
            // A parse error or a missing result or msg key falls into the empty catch, so no toast
            // appears. If result is missing, the screen also stays open.
            JSONObject object = new JSONObject(result);
            String status = object.getString("result");
            if ("success".equals(status)) {
                activity.finish();
            }
            DeviceUtil.showToast(object.getString("msg"), activity);
        } catch (Exception e) {

        }
    }
}
