/*
 * Device-adding screen that reads a QR code either live from the camera or from a gallery image,
 * pulls a CID out of text shaped like pid=...&xxxxCID, and passes it to ApOneStepActivity. The
 * camera path depends on a surface. onResume opens the camera at once when hasSurface is set and
 * otherwise leaves it to surfaceCreated, while onPause quits the CaptureActivityHandler and closes
 * the camera driver. Failed or rejected scans call resetScan, which rebuilds that pipeline after
 * one second. Three mode buttons lead to BindDeviceActivity, to the scan flow behind permission
 * and GPS checks, or to the manual CID page, and setState reports bind results.
 */
package com.prinono.conring.activity.device.addDevice;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.view.ViewfinderView;
import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.telberix.agreement.utils.AndroidVersionUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.addDevice.ap.BindDeviceActivity;
import com.prinono.conring.activity.device.addDevice.bean.ConstantField;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.prinono.conring.util.BitmapUtil;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ScanAddActivity extends BaseSessionActivity implements SurfaceHolder.Callback {
    public static final int REQUEST_CODE_WIFI_GUIDE = 101;
    /**
     * Request code for the gallery picker; onActivityResult decodes an image only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to decide between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Holds the flash state that the listener last set with success; it flips only after
     * setFlashLight returns true.
     */
    private boolean isFlashOn = false;
    private boolean playBeep;
    private boolean vibrate;
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    private ImageButton back;
    private ImageButton btnFlash;
    /**
     * Non-null only while the camera pipeline runs. It is created in initCamera after the driver
     * opens and set back to null in onPause.
     */
    private CaptureActivityHandler handler;
    @BindView(R.id.viewfinder_content)
    ViewfinderView viewfinderView;
    private Bitmap scanBitmap;
    private ProgressDialog mProgress;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;


    /**
     * All pending work on it is cleared in onDestroy and in dealReBind.
     */
    private Handler myHandler = new Handler();

    String cid;

    /**
     * 提示音播放完成后回到开头
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scan_add;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.DEVICES_TITLE);
        tb_title.setTitleBg(R.color.transparent);

        // CameraManager is initialised here, before onResume or surfaceCreated call
        // CameraManager.get() to open the driver.
        CameraManager.init(getApplication());
        findViewById(R.id.btn_flash).setOnClickListener(flashListener);
        findViewById(R.id.btn_album).setOnClickListener(albumOnClick);
        // Starts false, so the first onResume registers the surface callback instead of opening
        // the camera on a surface that may not exist yet.
        hasSurface = false;

    }

    /**
     * 相册按钮点击事件
     */
    private View.OnClickListener albumOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Asks for any image; the pick comes back to onActivityResult under
            // REQUEST_CODE_SCAN_GALLERY.
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
            startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY);
        }
    };

    /**
     * 处理扫描结果
     */
    private void handleQRcodeResults(String result) {
        LogUtils.e("handleQRcodeResults::" + result);
        // Accepted text must start with pid= and contain &. The second &-separated part must be
        // longer than five characters, and dropping its first four characters gives the CID. For
        // pid=7&cid=AB12CD the parts are pid=7 and cid=AB12CD, so the CID is AB12CD. The first
        // four characters are dropped whatever they are. Each rejected case shows a toast and
        // restarts scanning.
        if (result != null) {
            if (result.startsWith("pid=") && result.contains("&")) {
                String[] split = result.split("&");
                if (split.length > 1 && split[1].length() > 5) {
                    LogUtils.e("CID:::" + split[1].substring(4));

                    bandle(split[1].substring(4), 0);
                } else {
                    Toast.makeText(ScanAddActivity.this, R.string.scan_er_4, Toast.LENGTH_SHORT).show();
                    resetScan();
                }
            } else {
                Toast.makeText(this, R.string.scan_er_4, Toast.LENGTH_SHORT).show();
                resetScan();
            }
        } else {
            Toast.makeText(this, R.string.scan_er_2, Toast.LENGTH_SHORT).show();
            resetScan();
        }
    }

    private void resetScan() {
        // After one second, and only if a capture handler exists, the pipeline is torn down and
        // rebuilt by calling onPause and then onResume. Any exception during that restart is
        // swallowed.
        new Handler().postDelayed(() -> {
            try {
                if (handler != null) {
                    onPause();
                    onResume();
                }
            } catch (Exception e) {
            }
        }, 1000);
    }

    /**
     * 在相册中选择二维码图片之后，解析该图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, such as 1101 from the location settings screen, or
        // without RESULT_OK only reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_GALLERY:
                    handleAlbumPic(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解析相册中选中的图片
     */
    private void handleAlbumPic(Intent data) {
        final Uri uri = data.getData();

        // The progress dialog is dismissed inside the runnable once scanningImage returns, whether
        // or not a code was found.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getResources().getString(R.string.scan_er_1));
        mProgress.setCancelable(false);
        mProgress.show();
        // onActivityResult is called on the UI thread, so runOnUiThread runs this block at once,
        // before handleAlbumPic returns.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //解析二维码下面这句有可能获取到的result为null
                Result result = scanningImage(uri);
                mProgress.dismiss();

                if (result != null) {
                    // A code found in the image goes through the same CID parsing as a live scan.
                    // A miss only shows a toast and does not call resetScan.
                    handleQRcodeResults(result.getText());
                } else {
                    Toast.makeText(ScanAddActivity.this, R.string.scan_er_2, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * 描述：扫描包含二维码的图片
     *
     * @param uri 传入的包含二维码的图片，从相册获取
     * @return 返回扫描结果
     */
    public Result scanningImage(Uri uri) {
        // A null uri gives null without any decoding. Otherwise the image is loaded through
        // BitmapUtil.decodeUri with 500 and 500 as size arguments, binarized with HybridBinarizer
        // and decoded as a QR code with a UTF8 character-set hint. A NotFound, Checksum or Format
        // exception is printed and null is returned.
        if (uri == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 打开闪光灯
     */
    private View.OnClickListener flashListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Asks for the opposite of the current state. If setFlashLight returns false a
                // toast appears and isFlashOn keeps its value; an exception also leaves isFlashOn
                // as it was.
                if (!CameraManager.get().setFlashLight(!isFlashOn)) {
                    Toast.makeText(ScanAddActivity.this, R.string.scan_er_3, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isFlashOn) {
                    isFlashOn = false;
                } else {
                    isFlashOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // With no surface yet, this activity becomes the holder's callback, so surfaceCreated
            // opens the camera later.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // playBeep is true only when the ringer is in normal mode; vibrate is set back to true on
        // every resume.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        vibrate = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and set to null before the driver closes. The next initCamera
        // therefore builds a fresh handler, and resetScan sees null until it does.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        myHandler.removeCallbacksAndMessages(null);
    }

    public void handleDecode(Result result, Bitmap barcode) {
        // Vibration comes first, for every decode, before the text is checked.
        playBeepSoundAndVibrate();
        String txt = result.getText();
        // An empty decode shows a one-button dialog whose button only dismisses it, and scanning
        // restarts on its own timer.
        if (TextUtils.isEmpty(txt)) {

            NotifyDialog dialog = new NotifyDialog(this);
            dialog.hideNegButton();

            dialog.show(getString(R.string.scan_er_2), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, null);

            resetScan();
        } else {

            handleQRcodeResults(txt);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If openDriver throws an IOException or RuntimeException the method returns with
            // handler still null. No decoding starts, and resetScan then has nothing to restart.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is reused rather than replaced.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag means only the first surfaceCreated after a surfaceDestroyed opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null whenever the camera pipeline is not running.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }


    private void playBeepSoundAndVibrate() {
        // Vibrates for VIBRATE_DURATION, 200 milliseconds, when vibrate is set, and onResume
        // always sets it.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @OnClick({R.id.ll_add_mode_1, R.id.ll_add_mode_2, R.id.ll_add_mode_3})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_add_mode_1:

                // Mode 1 opens BindDeviceActivity with apType, closes this screen and then sets
                // ConstantField.CONNECT_TYPE to 1; finish does not stop the rest of this case from
                // running.
                startActivity(new Intent(this, BindDeviceActivity.class)
                        .putExtra("dev_serise", apType));
                finish();
                ConstantField.CONNECT_TYPE = 1;
                break;
            case R.id.ll_add_mode_2:
                // && short-circuits, so when permissions are missing the GPS check waits for
                // onRequestPermissionsResult. If either check fails, this screen stays open.
                if (checkPermission() && checkGPSIsOpen()) {

                    startQrOpen();
                }
                break;
            case R.id.ll_add_mode_3:
                startActivity(new Intent(this, ManuallyCidAddActivity.class));
                finish();
                break;
        }
    }

    /**
     * Passed as the dev_serise extra by both mode 1 and startQrOpen, so both open
     * BindDeviceActivity with the same device type; only the from=scan extra sets the scan path
     * apart.
     */
    DevType apType = new DevType(R.drawable.ap_connect_new, R.string.ADD_CAMERA_PTZ, R.string.DOG_CAMERA_NAME,
            R.drawable.ap_connect_new,
            R.drawable.ap_connecting, R.string.PRESS_RESET_DI_RANG,
            R.string.NEXT, R.drawable.ap_connect_new,R.string.Tap1_AddDevice_Wiredconnection, R.string.OUTDOOR_NET_LED_LIGHT, 15);

    /**
     * 启动扫码页面
     */
    private void startQrOpen() {
        Intent intent = new Intent();
        intent.setClass(this, BindDeviceActivity.class);
        intent.putExtra("from", "scan");
        intent.putExtra("dev_serise", apType);
        startActivity(intent);
        finish();
    }

    /**
     * 绑定设备
     */
    void bandle(String cid, int appCode) {
        // The name is built only from the smart_fourG_device_text string followed by the CID. The
        // last argument is true, unlike the manual page's false.
        ApOneStepActivity.startActivityForAP(this, cid, getString(R.string.smart_fourG_device_text) + cid, true);
    }

    /**
     * 绑定设备
     */
    public void setState(int result, String cid) {
        // Work is posted to the UI thread because BindTimeout may call this from a Runnable.
        // Unlike the manual page, each failure branch also calls resetScan, so the camera resumes
        // after the message.
        runOnUiThread(() -> {


            LogUtils.i("--绑定-- Wired绑定结果result" + result);

            switch (result) {
                case 2:
                    LogUtils.e("绑定成功");
                    ToastTool.showNormalShort(ScanAddActivity.this, "绑定成功");
                    // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and
                    // the activities above it are cleared; then this screen finishes.
                    startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    break;
                case 4:
                    dismissShow();
                    resetScan();
                    if (!MyService.getIsLogin()) {
                        LogUtils.e(getString(R.string.NO_NERWORK_CHEAKDEVICE));
                        LogUtils.i("手机没登录成功，导致绑定失败，我保留下来了．");
                        ToastTool.showNormalShort(ScanAddActivity.this, getString(R.string.NO_NERWORK_CHEAKDEVICE));
                    } else {
                        LogUtils.i("绑定超时了");
                        ToastTool.showNormalShort(ScanAddActivity.this, getString(R.string.TIMEOUT_TRY_AGIN));
                        LogUtils.e(getString(R.string.TIMEOUT_TRY_AGIN));
                    }
                    break;
                case 8:
                    resetScan();
                    //cid被占用
                    dealReBind(cid);
                    break;

                default:
                    resetScan();
                    String[] arrays = PlayerMsgpackMsg.getInstance().updateArrays();
                    // The message is read at result + 1, so code 5 reads arrays[6]. Negative
                    // codes, and codes above arrays.length - 2, get the out-of-bounds message.
                    if (result >= 0 && result + 1 < arrays.length) {
                        String s = getResources().getString(R.string.ADD_FAILED);
                        s = s.concat("\n" + arrays[result + 1]);
                        LogUtils.e("绑定错误：：" + s);
                        ToastTool.showNormalShort(ScanAddActivity.this, "绑定错误：：" + s);
                    } else {
                        LogUtils.d("state is out of index of bounds");
                        ToastTool.showNormalShort(ScanAddActivity.this, "state is out of index of bounds");
                    }
                    break;

            }
        });


    }


    /**
     * 处理被他人连接的图像机
     */
    private void dealReBind(String cid) {
        // Pending messages on both the capture handler and myHandler are removed before the dialog
        // is shown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        myHandler.removeCallbacksAndMessages(null);
        NotifyDialog dialog = new NotifyDialog(ScanAddActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setButtonText(R.string.CARRY_ON, R.string.CANCEL);
        // Continue binds the same CID again through bandle and opens HomeActivity without
        // finishing this screen. Cancel dismisses the dialog and restarts scanning. Back and
        // outside touches cannot close the dialog.
        dialog.show(String.format(getString(R.string.CID_USED), cid), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bandle(cid, 1);
                startActivity(new Intent(ScanAddActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetScan();
            }
        });

    }


    /*************************************
     * 权限请求
     *******************************************************************************/
    public boolean checkPermission() {
        List<String> permissions = new ArrayList<>();
        // Coarse location is checked on every version. Fine location is checked only when
        // isOverAndroid10 is true, and CHANGE_WIFI_STATE only when isOverAndroid9 is true.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        }
        if (AndroidVersionUtils.isOverAndroid10() && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        }
        if (AndroidVersionUtils.isOverAndroid9() && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CHANGE_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        // Any missing permission triggers one request under code 1001 and a false return, so the
        // caller waits for onRequestPermissionsResult.
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]),
                    1001);
            return false;
        }
        return true;
    }


    private boolean checkGPSIsOpen() {
        //在Android10 及以上，要求开启GPS
        if (Build.VERSION.SDK_INT >= 29) {
            LocationManager locationManager
                    = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // 是否开启了GPS定位
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                return true;
            } else {
                // The dialog's confirm button opens the system location settings under request
                // code 1101, and both buttons dismiss the dialog. False is returned at once,
                // without waiting for the user.
                NotifyDialog dialog = new NotifyDialog(this);
                dialog.show(getString(R.string.location), view -> {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1101);
                    dialog.dismiss();
                }, v -> {
                    dialog.dismiss();
                });

                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1001 proceeds to startQrOpen only when every permission was granted and the GPS
        // check passes.
        switch (requestCode) {
            case 1001:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) return;
                }
                // An empty grantResults, as from an interrupted request, passes the loop above but
                // is stopped by the length check.
                if (grantResults.length > 0 && checkGPSIsOpen()) startQrOpen();
                break;
        }
    }

    /**
     * When run, reports result 4 with an empty cid. setState handles that as a timeout or
     * not-logged-in failure and follows it with resetScan. The Runnable holds a strong reference
     * to the activity.
     */
    static class BindTimeout implements Runnable {
        final ScanAddActivity activity;

        BindTimeout(ScanAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.setState(4, "");
        }
    }
}
