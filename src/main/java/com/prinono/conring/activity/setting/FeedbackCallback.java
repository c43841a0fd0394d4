/*
 * Receives the OkHttp result of a feedback submission for the FeedbackActivity it was built with.
 * The response body is read on the calling thread, and everything that touches the screen is then
 * posted with runOnUiThread. The body is parsed with Gson into a FeedbackResponse, and its ret and
 * act values pick between a success toast, an error dialog and a failure toast.
 */
package com.prinono.conring.activity.setting;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telberix.agreement.msgpack.bean.FeedbackResponse;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.ys.module.log.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FeedbackCallback implements Callback {

    final FeedbackActivity feedbackActivity;
    FeedbackCallback(FeedbackActivity ref){
        this.feedbackActivity = ref;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i(feedbackActivity.TAG,"onFailure"+e);
        feedbackActivity.mProgressDialog.dismissDialog();
        ToastUtil.showFailToast(feedbackActivity,feedbackActivity.getString(R.string.SUBMIT_FAIL));
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        final String content;
        try {
            // The body is read here, before switching threads; if reading fails, onFailure is
            // posted to the UI thread instead.
            content=response.body().string();
        } catch (IOException e) {
            feedbackActivity.runOnUiThread(() -> onFailure(call, e));
            return;
        }
       
        feedbackActivity.runOnUiThread(()-> {
            try {
                LogUtils.i("Feedback response--->"+response.code()+response.message());
                String[] error_msg = feedbackActivity.getResources().getStringArray(R.array.error_msg);
                int ret = 0;
                String act="";
                // An empty body leaves ret at 0 and act empty, so a 200 with no body closes the
                // dialog and shows nothing else.
                if (!StringUtils.isEmptyOrNull(content))
                {
                    FeedbackResponse feedbackResponse=new Gson().fromJson(content,FeedbackResponse.class);
                    ret = feedbackResponse.getRet();
                    act=feedbackResponse.getAct();
                    LogUtils.i("Feedback response body--->"+feedbackResponse.toString());
                }
                feedbackActivity.mProgressDialog.dismissDialog();
                // The progress dialog is dismissed above, before the status is checked, so it
                // closes on every path through this block.
                if (response.code() == 200) {
                    // The reply to the multipart POST is "feedback_photo_rsp", to the GET without
                    // photos "feedback_rsp"; other act values are ignored.
                    if("feedback_photo_rsp".equals(act) || "feedback_rsp".equals(act)) {
                        feedbackActivity.hideImm();
                        if (ret == 0) {
                            feedbackActivity.MyToast(feedbackActivity.getString( R.string.DEAL_FEEDBACK));
                        }
                        else {
                            // Same offset as in the activity: ret 1 shows error_msg[2].
                            feedbackActivity.showNotify(error_msg[ret + 1], ret);
                        }
                    }
                } else {
                    ToastUtil.showFailToast(feedbackActivity,feedbackActivity.getString( R.string.SUBMIT_FAIL));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                feedbackActivity.mProgressDialog.dismissDialog();
                ToastUtil.showFailToast(feedbackActivity,feedbackActivity.getString( R.string.SUBMIT_FAIL));
            }

        }

        );
    }
}
