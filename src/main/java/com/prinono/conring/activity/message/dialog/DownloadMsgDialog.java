/*
 * Bottom-anchored dialog offering two actions, download video and download picture, each forwarded
 * to a Callback the caller sets; touching outside closes it.
 */
package com.prinono.conring.activity.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.prinono.conring.R;

public class DownloadMsgDialog extends Dialog {
    private Callback callback;

    public DownloadMsgDialog(Context context, boolean showdown) {
        super(context, R.style.func_custom_dialog);
        setCanceledOnTouchOutside(true);
        View root = View.inflate(context, R.layout.dialog_download_pic_video, null);
        // When showdown is false the video option is hidden, not just disabled, leaving only the
        // picture option.
        root.findViewById(R.id.download_video).setVisibility(showdown ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.download_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so setCallback may come after construction;
                // with none set, clicks do nothing.
                if (callback != null) {
                    callback.downloadVideo();
                }
            }
        });
        root.findViewById(R.id.download_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.downloadPic();
                }
            }
        });
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the caller to carry out the chosen download.
     */
    public interface Callback{
        void downloadVideo();

        void downloadPic();
    }
}
