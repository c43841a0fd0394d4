/*
 * The constructor starts the check at once. check fetches the stored address with OkHttp off the
 * main thread, picks the Android entry for the running OEM and passes it to onVersion on the UI
 * thread. onVersion compares the entry's versionCode with the installed version, stores the result
 * as the force-upgrade preference, and then shows the upgrade dialog or, for a manual check, the
 * up-to-date toast.
 */
package com.prinono.conring.versionManage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prinono.conring.R;
import com.prinono.conring.dialog.NotifyDialog;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks for a newer app release: reads the update document (JSON, AppCheckDTO) at the address the
 * login reply gave, stores whether an upgrade is due and offers the download. A manual check also
 * says when the app is already up to date.
 */
public class AutoUpdate {

    private final Activity activity;
    private final boolean manual;

    public AutoUpdate(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
        check();
    }

    private void check() {
        String url = PreferenceUtil.getDownloadAddressUrl(activity);
        // A missing address, or one not starting with "http", is treated as "no newer version".
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            LogUtils.i("AutoUpdate: no update address");
            showLatest();
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request shows nothing, not even on a manual check, and leaves the
                // stored force-upgrade value as it was.
                LogUtils.e("AutoUpdate: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's callback thread; a missing body becomes "" and Gson then
                // gives null, which counts as no version.
                String body = response.body() == null ? "" : response.body().string();
                VersionDTO version = null;
                try {
                    AppCheckDTO dto = new Gson().fromJson(body, AppCheckDTO.class);
                    if (dto != null && dto.getAndroid() != null) {
                        // The conring OEM reads the conring entry and every other OEM the netcam
                        // entry; a missing entry leaves version null.
                        version = Utils.g_current_oem == Utils.g_oem_conring ? dto.getAndroid().getConring() : dto.getAndroid().getNetcam();
                    }
                } catch (Exception e) {
                    LogUtils.e("AutoUpdate: " + e);
                    // Unreadable JSON ends the check with no dialog and no toast and leaves the
                    // preference unchanged.
                    return;
                }
                final VersionDTO newest = version;
                // Dialogs, toasts and preferences are handled on the UI thread; newest is a final
                // copy so the lambda can capture it.
                activity.runOnUiThread(() -> onVersion(newest));
            }
        });
    }

    private void onVersion(VersionDTO version) {
        // Example: installed version 41 and versionCode 42 give newer = true and preference 1;
        // versionCode 41 or a null version give 0.
        boolean newer = version != null && version.versionCode > Utils.getCurrentVersion(activity);
        PreferenceUtil.setForceUpgrade(activity, newer ? 1 : 0);
        if (!newer) {
            showLatest();
            return;
        }
        // The preference is already stored; only the dialog is skipped for a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        final NotifyDialog dialog = new NotifyDialog(activity);
        dialog.setButtonText(R.string.upgrade_now, R.string.CANCEL);
        // force 1 leaves only the upgrade button and blocks the back key, so the dialog can only
        // be left by upgrading.
        if (version.force == 1) {
            dialog.hideNegButton();
            dialog.setCancelable(false);
        }
        dialog.show(activity.getString(R.string.upgrade_found, version.versionName, version.content == null ? "" : version.content), v -> {
            dialog.dismiss();
            // The release url goes to whichever app handles ACTION_VIEW for it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
        }, v -> dialog.dismiss());
    }

    private void showLatest() {
        // Automatic checks stay silent when nothing is newer.
        if (manual && !activity.isFinishing()) {
            ToastUtil.showToast(activity, activity.getString(R.string.upgrade_latest));
        }
    }
}
