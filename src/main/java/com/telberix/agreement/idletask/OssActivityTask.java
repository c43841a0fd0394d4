/*
 * Idle-time task that, once the thread's queue goes idle, requests the activity list and raises a
 * new-feature red dot at most once per activity id. queueIdle returns true, keeping itself
 * registered for a later idle pass, only when both the network and the server connection are down;
 * otherwise it starts the request and returns false so it is removed. The asynchronous result
 * fills an OssEvent and hands its activity id to checkTipsPoint, which reads and then sets a
 * per-id preference flag.
 */
package com.telberix.agreement.idletask;

import android.content.Context;
import android.util.Log;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.util.FeatureReddotManger;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.oss.OssActivityInfo;
import com.telberix.agreement.oss.OssEvent;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.PreferenceUtil;

/**
 * 检查是否推荐新活动
 */
public class OssActivityTask extends BaseIdleHandler {
    private static final String TAG = "OssActivityTask";

    public OssActivityTask(Context context) {
        super(context);
    }

    @Override
    public boolean queueIdle() {
        Log.d(TAG, "queueIdle: 懒虫");
        Context context = getContext();
        if (context != null) {
            // Skips the work only when both checks fail; either a network or a server link is
            // enough to run.
            if (!NetUtil.isNetworkAvailable(context)
                    && !AppConnector.getInstance().isServerConnected()) {
                Log.d(TAG, "queueIdle: return true");
                return true;
            }
            Log.d(TAG, "queueIdle: excute task");
            checkOssEventAndShow(context);
        }
        // Also reached when the Context was collected, so the handler is dropped without fetching.
        return false;
    }

    private void checkOssEventAndShow(final Context context) {
        Oss.get().getActivityList(new Oss.ResultCallback2<OssActivityInfo>() {

            @Override
            public void onResult(boolean success, OssActivityInfo info, String err_msg) {
                // Requires success, a non-null info and isValidate together; any other result
                // records nothing.
                if (info != null && info.isValidate() && success) {
                    OssEvent event = new OssEvent();
                    event.content = info.getData().getActivity_name();
                    event.confirmText = info.getData().getOpening_button();
                    event.imageUrl = info.getTable().getBanner_url();
                    event.eventUrl = info.getActivityDetailsFullUrl();
                    event.acitvity_id = info.getTable().getActivity_id();
                    checkTipsPoint(event.acitvity_id, context);
                }
            }
        });
    }

    private void checkTipsPoint(String activityId, Context context) {
        // The flag is set before the red dot is added, so a later result with the same id does
        // nothing.
        if (!PreferenceUtil.isShowPointById(activityId)) {
            PreferenceUtil.showPointForId(activityId);
            FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.OSS_ACTIVITY);
        }
    }
}
