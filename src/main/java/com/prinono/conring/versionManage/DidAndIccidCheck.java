/*
 * Decides whether a device's video stream may open, using two remote text lists fetched one after
 * another. Building the object fetches the device-ID list at once. A device missing from that
 * list, or an empty or failed fetch, opens the stream. A listed device needs a locally stored
 * ICCID whose converted form appears in the ICCID list. Otherwise a notice appears, and its OK
 * button calls close(). Results are handled in onPostExecute on the UI thread.
 */
package com.prinono.conring.versionManage;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.PlayerVideoActivity;
import com.prinono.conring.util.IccidUtil;
import com.ys.module.dialog.ConfigDialogUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DidAndIccidCheck {
    private PlayerVideoActivity mContext = null;
    private String did = "";
    OpenStream stream;


    public DidAndIccidCheck(PlayerVideoActivity context, String did, OpenStream stream) {
        this.mContext = context;
        this.did = did;
        this.stream = stream;

        // The first stage (type 1) starts from the constructor, so creating the object is enough
        // to run the whole check.
        checkVersionUpdate(checkAddress() + "did_normal.txt", 1);
    }

    /**
     * Folder of the gate's lists: the setting PreferenceUtil.getDidCheckAddress, by default the OEM's
     * own address.
     */
    private String checkAddress() {
        if (Utils.g_current_oem == Utils.g_oem_conring) {
            return PreferenceUtil.getDidCheckAddress(mContext, "http://203.0.113.10:88/qipc/");
        } else {   //其他OEM统一使用同一校验地址
            return PreferenceUtil.getDidCheckAddress(mContext, "http://www.camvendor.example/ap-link/qipc/netcam/");
        }
    }

    public interface OpenStream {
        void open();

        void close();
    }


    /**
     * A type of 1 tests the device ID against the fetched text, and any other value tests the
     * ICCID. The fetch runs on a background thread.
     */
    private void checkVersionUpdate(final String checkUrl, final int type) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                URL url = null;
                try {
                    url = new URL(checkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader br = new BufferedReader(isr);
                    // Only a 200 response yields text, with lines joined without separators. Any
                    // other outcome, including an IOException, returns null, which onPostExecute
                    // treats like an empty list.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String inputLine = null;
                        StringBuffer result = new StringBuffer();
                        while (((inputLine = br.readLine()) != null)) {
                            result.append(inputLine);
                        }
                        return result.toString();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                LogUtils.e("DidAndIccidCheck：" + StringUtils.nullTanst(s));

                if (type == 1) {
                    // The match is a substring test on the joined text, so a did found inside a
                    // longer entry also counts. An unreachable list lets the stream open.
                    if (TextUtils.isEmpty(s) || !s.contains(did)) {
                        stream.open();
                        return;
                    }
                    String ICCID = PreferenceUtil.getICCID(mContext, did);
                    LogUtils.e("DidAndIccidCheck:ICCID：" + StringUtils.nullTanst(ICCID));
                    //本地无ICCID，直接限制访问
                    if (TextUtils.isEmpty(ICCID)) {
                        showNoticeDialog();
                    } else {
                        // The second stage runs only when an ICCID is stored for this device.
                        checkVersionUpdate(checkAddress() + "iccid_normal.txt", 2);
                    }
                } else {
                    String iccid = PreferenceUtil.getICCID(mContext, did);
                    LogUtils.e("DidAndIccidCheck:ICCID：" + StringUtils.nullTanst(s));
                    // The value returned by IccidUtil.getIccid, not the stored ICCID itself, is
                    // what must occur in the fetched list.
                    String iccidLong = IccidUtil.getIccid(iccid);
                    //无sim卡
                    if (TextUtils.isEmpty(iccidLong)) {
                        showNoticeDialog();
                        //有sim卡 匹配结果为不存在，则弹窗提醒用户
                    } else {
                        if (TextUtils.isEmpty(s) || !s.contains(iccidLong)) {
                            showNoticeDialog();
                        } else {
                            stream.open();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * The notice shows only the right button and cannot be dismissed by touching outside it; its
     * OK callback closes the stream.
     */
    private void showNoticeDialog() {
        new ConfigDialogUtils(mContext).builder()
                .setTitle(R.string.reminder_tips)
                .setContent(R.string.use_security_card)
                .setCanceledOnTouchOutside(false)
                .setLeftVis(false).setRight(R.string.OK)
                .setRightBack(new ConfigDialogUtils.RightCallBack() {
                    @Override
                    public void rightBtn(int what) {
                        stream.close();
                    }
                }).show();

    }
}
