/*
 * Static helpers shared across the app: size and date formatting, MD5, hex and CRC-64 conversion,
 * package and signature queries, network and locale detection, URL query parsing, text input
 * filtering, and copying files into the device photo album. Many methods stand alone, but some
 * state is shared: the MD5 digest built in a static block and reused by getMD5 (and through it by
 * getHardware, getBundleId and getSignature), the cached hardware id, the CRC-64 table filled at
 * class load, and ROOT_PATH, which must be assigned before getCameraDefaultPath runs. Some helpers
 * chain together: saveFileToDCIMCamera calls getMimeType, isVideo, createDirectory and copyFile,
 * and URLRequest calls TruncateUrlPage. getLanguageType and getShortCountryName both look up
 * entries in CONST_LOCALE.
 */
package com.telberix.agreement.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telberix.agreement.Constants;
import com.ys.module.log.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class Utils {

    private static final String CHARSET = "UTF-8";

    private static final String SEED = "SEED_PLACEHOLDER";

    /**
     * One digest instance created at class load and reused by every getMD5 call; it stays null if
     * MD5 is unavailable, and getMD5 then returns null.
     */
    private static MessageDigest sMESSAGEDIGEST;

    static {
        // If getInstance fails, the error is only logged, so class loading still succeeds.
        try {
            sMESSAGEDIGEST = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            LogUtils.e("Utils:" + e.toString());
        }
    }


    /**
     * A null argument is ignored, and a failure while closing is logged rather than thrown, so
     * this can run in finally blocks without masking an earlier exception.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                LogUtils.e("Utils::" + e.toString());
            }
        }
    }

    /**
     * The index is the power of 1024: size2String picks SIZE_TAG[n] for a value of at least 1024^n
     * bytes.
     */
    public static final String[] SIZE_TAG = new String[] {"Bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};

    /**
     * Prints at most two decimals and drops trailing zeros: 1.5 prints as "1.5" and 2.0 prints as
     * "2".
     */
    public static final Format SIZEFORMAT = new DecimalFormat("#.##");

    public static final Format DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * appendHex only indexes positions 0 to 15, so only the first sixteen characters (0-9 and
     * uppercase A-F) ever appear in its output.
     */
    private final static String HEX = "0123456789ABCDEFGHJKLMNOPQRSTUVWXYZzyxwvutsrqponmlkjhgfedcba";

    // 过滤隐藏文件
    public static final FilenameFilter SFILE_FILTER = new FilenameFilter() {
        // Per the FilenameFilter contract, the first argument is the directory being listed and
        // the second is the entry name; an entry passes only when that directory is not hidden and
        // the name does not start with a dot.
        @Override
        public boolean accept(File file, String fileName) {
            return !file.isHidden() && !fileName.startsWith(".");
        }
    };

    /**
     * Negative timestamps give null instead of a formatted string; zero formats as the epoch.
     */
    public static String date2String(Format format, final long milliseconds) {
        if (milliseconds >= 0) {
            return format.format(new Date(milliseconds));
        }
        return null;
    }

    /**
     * Same as the overload above but uses the shared yyyy-MM-dd DATEFORMAT.
     */
    public static String date2String(final long milliseconds) {
        if (milliseconds >= 0) {
            return DATEFORMAT.format(new Date(milliseconds));
        }
        return null;
    }

    /**
     * Returns null for negative sizes; zero is handled separately because Math.log(0) is negative
     * infinity.
     */
    public static String size2String(final long size) {
        if (size >= 0) {
            if( 0 == size ) {
                return SIZEFORMAT.format(size)+SIZE_TAG[0];
            }
            double value = (double) size;
            final double log = Math.log(value);
            final double log2 = Math.log(1024.0d);
            // The unit index is floor(log base 1024 of size), for example 1536 gives 1.058, so
            // floor 1 (KB) and the printed value is 1536/1024 = 1.5, which yields "1.5KB"; 500
            // gives floor 0 and "500Bytes".
            final int floor = (int) Math.floor(log / log2);
            value /= Math.pow(1024.0d, floor);
            // The bounds check guards against sizes past the last tag; a long cannot reach index
            // 8, so in practice the upper bound is never hit.
            if (floor >= 0 && floor <= SIZE_TAG.length - 1) {
                return SIZEFORMAT.format(value)+SIZE_TAG[floor];
            }
        }
        return null;
    }

    /**
     * Returns "" when no id is wanted; otherwise the first computed value is cached in the static
     * hardware field and returned on every later call, even with a different context.
     */
    public static String getHardware(Context context, boolean bNeedId) {
        if( !bNeedId ) {
            return "";
        }

        if( hardware != null ) {
            return hardware;
        }

        String cookieString = "";
        String tmp = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // If the secure setting gives null, the same key is tried in the system settings table.
        if( tmp == null ) {
            tmp = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = null;
        // Reading the device id can throw SecurityException without the phone permission; the id
        // is then left out and only the Android id contributes.
        try {
            szImei = tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.e("Utils:" + e.toString());
        }

        if (tmp != null)
            cookieString += tmp;
        if (szImei != null)
            cookieString += szImei;
        // The id is the MD5 of the Android id followed by the IMEI, with either part skipped when
        // null; if both are missing, the hash is of an empty byte array.
        hardware = getMD5(cookieString.getBytes());
        return hardware;
    }

    /**
     * Cache for getHardware; it is never cleared, so the value is fixed for the life of the
     * process.
     */
    private static String hardware;

    /**
     * Produces a 32-character lowercase hex string; digest() also resets the shared instance so
     * the next call starts fresh.
     */
    public static String getMD5(final byte[] source) {
        if (null == sMESSAGEDIGEST) {
            return null;
        }

        sMESSAGEDIGEST.update(source);
        final byte tmp[] = sMESSAGEDIGEST.digest();
        final char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            final byte byte0 = tmp[i];
            // The byte is widened to int with sign extension, so the mask is what isolates the
            // high nibble; for example 0xAB (-85) becomes 0xFFFFFFAB, and >>>4 then &0xf gives
            // 0xA.
            str[k++] = HEXDIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEXDIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * Builds an AES cipher in CFB8 mode without padding, so output length equals input length; the
     * key must be 16, 24 or 32 bytes or init throws.
     */
    private static Cipher initCipher(byte[] keybyte, int Encrypt_mode) throws Exception
    {
        SecretKeySpec keySpec = new SecretKeySpec(keybyte, "AES");
        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
        // The IV is all zero bytes, one block long (16 bytes for AES), so the same key and input
        // always give the same output.
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Encrypt_mode, keySpec, iv);
        return cipher;
    }

    /**
     * encrypt and decrypt each create a fresh cipher, so no cipher state carries over between
     * calls.
     */
    private static byte[] encrypt(byte[] keybyte, byte[] src) throws Exception {
        return initCipher(keybyte, Cipher.ENCRYPT_MODE).doFinal(src);
    }

    private static byte[] decrypt(byte[] keybyte, byte[] src) throws Exception {
        return initCipher(keybyte, Cipher.DECRYPT_MODE).doFinal(src);
    }

    private static final char[] HEXDIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Converts using the platform default charset, then formats each byte with the HEX alphabet.
     */
    protected static String toHex(String string) {
        return toHex(string.getBytes());

    }

    protected static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads two hex characters per byte; an odd trailing character is dropped, so "0a1" gives one
     * byte 0x0a, and "ff" gives 255, which byteValue turns into -1.
     */
    protected static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    /**
     * A null array gives "" rather than throwing; each byte becomes two uppercase characters.
     */
    public static String toHex(byte[] bytes) {
        if( null == bytes ) {
            return "";
        }
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (int j= 0; j < bytes.length; j++) {
            appendHex(buf, bytes[j]);
        }
        return buf.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The right shift keeps the sign bits, and the 0x0f mask reduces each nibble to an index
        // from 0 to 15.
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }

    /**
     * 获取版本号
     * @param context
     */
    public static String getVersion(Context context){

        // Returns versionName for this app, or "" when the package lookup fails.
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            return manager.getPackageInfo(packageName, 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils:" + e.toString());
        }

        return "";
    }

    /**
     * Keeps the first three and last four characters, for example "13812345678" becomes
     * "138****5678"; a null or too-short input throws inside the try, and the input is returned
     * unchanged.
     */
    public static String phoneNumchange(String phoneNumber){
        String before = null;
        String after = null;
        String result=null;

        try{
            before=(String)phoneNumber.subSequence(0, 3);
            int length=phoneNumber.length();
            after=(String)phoneNumber.subSequence(length-4, length);
            result=before+"****"+after;
        }catch (final Exception e) {
            LogUtils.e("Utils:" + e.toString());
            result=phoneNumber;
        }
        return result;
    }

    /**
     * True when any signing certificate's subject equals the standard Android debug certificate
     * subject; the loop stops at the first match.
     */
    public static boolean isInner(final Context context) {
        boolean flag = false;
        final X500Principal DEBUG_DN = new X500Principal(
                "CN=Android Debug,O=Android,C=US");
        try {
            final PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            final Signature[] signatures = packageinfo.signatures;

            for (int i = 0; i < signatures.length; i++) {
                final Signature signature = signatures[i];
                final InputStream stream = new ByteArrayInputStream(signature.toByteArray());
                final CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                final X509Certificate cert = (X509Certificate) certFactory
                        .generateCertificate(stream);
                // Each signature is parsed as an X.509 certificate; a parse failure leaves the
                // loop and returns the flag as it stood.
                flag = cert.getSubjectX500Principal().equals(DEBUG_DN);
                if (flag) {
                    break;
                }
            }
        } catch (final CertificateException e) {
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils:" + e.toString());
        }
        return flag;
    }

    /**
     * Debug-signed builds give "", other builds give the MD5 of the first signing certificate, and
     * a failed package lookup gives null.
     */
    public static String getBundleId(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return isInner(context) ? "" : getMD5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils:" + e.toString());
        }
        return null;
    }


    /**
     * OEM selector values: g_current_oem is compared against the constants g_oem_netcam (1) and
     * g_oem_conring (2).
     */
    public static int g_current_oem = 1;
    public static int g_oem_netcam = 1;
    public static int g_oem_conring = 2;

    /**
     * Base directory for getCameraDefaultPath; it must be assigned first, because the File
     * constructor throws on a null path.
     */
    public static String ROOT_PATH ;
    public static String getCameraDefaultPath()
    {

        String cameraPath = ROOT_PATH ;
        File rootDir = new File(cameraPath);

        if(rootDir.exists())
        {
            // The returned path ends with a slash so callers can append a file name directly;
            // mkdirs is called but its result is not checked.
            String cameraDirPath = cameraPath + "/DCIM/Camera/jiafeigou/";
            File cameraDir = new File(cameraDirPath);
            if (!cameraDir.exists())
            {
                cameraDir.mkdirs();
            }
            cameraPath = cameraDirPath;
        }
        else {
            // When ROOT_PATH does not exist, no directory is created and the method returns null.
            cameraPath = null;
        }
        return cameraPath;
    }

    /**
     * 获取应用版本
     * @param ctx
     * @return
     */
    public static String getAppVersionName(Context ctx) {
        // Any exception, including a null versionName, yields "", so callers never get null.
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 判断是否为主进程，解决android N 应用多次初始化问题
     * @param application
     * @return
     */
    public static boolean isInMainProcess(Application application) {
        // The main process is named after the package; secondary processes such as "pkg:remote"
        // have a different name, so this returns false there.
        String processName = application.getPackageName();
        final String mainProcessName = getCurrentProcessName(application);
        return processName.equals(mainProcessName);
    }

    /**
     * Searches running processes for this pid; if none matches, the result is "", which never
     * equals a package name.
     */
    private static String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService
                (Application.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    //检查值是否为空白字符
    public boolean checkBlank(String param){
        // With matches() the whole string must fit one alternative, so this is true only for "" or
        // all-whitespace input; null throws.
        final String blankPattern = "^\\s*|\\s*$";
        return param.matches(blankPattern);

    }

    //判断任意一个值中是否包含风险字符
    public static boolean hasCrossScriptRisk(String url, String crossScriptComparePattern) {
        // Null input is never risky; otherwise the trimmed value is searched anywhere for the
        // pattern, case-insensitively, and the pattern is compiled on each call.
        if (url != null) {
            //去除值首尾空白字符
            url = url.trim();
            Pattern p = Pattern.compile(crossScriptComparePattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            return m.find();
        } else {
            return false;
        }
    }

    /**
     * Looks up this app's own PackageInfo and returns its packageName.
     */
    public static String getAppPackageName(Context context){
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // 获取当前应用的PackageInfo
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils:" + e.toString());
        }
        return packInfo.packageName;
    }


    /**
     * Performs a blocking GET and returns the body with line breaks removed, because readLine
     * strips them before each append; it must not run on the main thread.
     */
    public static String executeHttpGet(String url) throws Throwable{

        StringBuffer sb = new StringBuffer();
        String line = "";

        HttpURLConnection urlConnection = null;
        InputStreamReader isr = null;

        try{
            URL url0 = new URL(url);

            urlConnection = (HttpURLConnection) url0.openConnection();

            // The connect timeout is 30 000 ms.
            urlConnection.setConnectTimeout(30000);

            isr = new InputStreamReader(urlConnection.getInputStream());

            BufferedReader br = new BufferedReader(isr);

            while((line = br.readLine()) !=  null){
                sb.append(line);
            }
        }catch(final Exception e){
            // Any failure is rethrown to the caller; the finally block still disconnects and
            // closes the reader.
            throw e.fillInStackTrace();
        }finally{
            if(urlConnection != null){
                urlConnection.disconnect();
            }
            if(isr != null){
                try {
                    isr.close();
                } catch (final IOException e) {
                    LogUtils.e("Utils:" + e.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns versionCode, or 0 when the package lookup fails.
     */
    public static int getCurrentVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils:" + e.toString());
        }

        return 0;
    }

    /**
     * A null context or no active network both give false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Only null and the empty string are invalid; whitespace-only strings pass.
     */
    public static boolean isValid(String param) {
        if (param == null || "".equals(param)) {
            return false;
        }

        return true;
    }

    /**
     * The key is the raw UTF-16 bytes of the string, two per char, so an 8-character string yields
     * a 16-byte AES key.
     */
    public static byte[] makeKey(String key) {
        return getBytes(key);
    }

    public static byte[] getBytes(String key) {
        char[] cs = key.toCharArray();
        byte[] rt = new byte[cs.length*2];
        int i = 0;
        for (char c : cs) {
            // Low byte first, then high byte: 'A' (0x0041) becomes {0x41, 0x00}.
            rt[i] = (byte) (c&0xff);
            ++i;
            rt[i] = (byte) (c>>8);
            ++i;
        }
        return rt;
    }


    /**
     * Polynomial for the right-shifting (reflected) table-driven CRC-64 below.
     */
    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
    /**
     * The CRC starts with all 64 bits set; crc64Long applies no final XOR, so an empty array
     * returns -1.
     */
    private static final long INITIALCRC = 0xffffffffffffffffL;

    //CRC64码表
    private static long[] sCrcTable = new long[256];

    static {
        // Fills the 256-entry table at class load, one entry per byte value, before crc64Long can
        // run.
        long part;
        for (int i = 0; i < 256; i++) {
            part = i;
            for (int j = 0; j < 8; j++) {
                // Each of the 8 steps shifts right one bit and XORs in the polynomial when the bit
                // shifted out was 1.
                part = (part >> 1) ^ (((int) part & 1) != 0 ? POLY64REV : 0);
            }
            sCrcTable[i] = part;
        }
    }

    /**
     * Processes one byte per step using the precomputed table; a null array throws.
     */
    public static final long crc64Long(byte[] data) {
        long crc = INITIALCRC;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // Only the low 8 bits of crc XOR the byte pick the table entry, so the sign extension
            // of negative bytes does not matter.
            crc = ((crc >> 8) ^ (sCrcTable[(int) (crc ^ data[i]) & 0xff]));
        }
        return crc;
    }

    /**
     * Codes returned by getNetType: 0 means no active network, 1 means Wi-Fi, 2 means any other
     * active network type.
     */
    private static final int NET_OFFLINE = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_3G = 2;

    public static int getNetType(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        if (null != info) {
            // Every non-Wi-Fi type, including Ethernet, is reported as NET_3G.
            if (ConnectivityManager.TYPE_WIFI != info.getType()) {
                return NET_3G;
            }
            return NET_WIFI;
        }
        return NET_OFFLINE;
    }

    /**
     * The platform returns the SSID wrapped in double quotes; these are stripped, so "\"home\""
     * becomes "home".
     */
    public static String getNetName(final Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            return wifiInfo.getSSID().replaceAll("\"", "");
        }
        return "";
    }


    /**
     * Creates the directory when it is missing; false is returned only if mkdirs throws, and a
     * false return from mkdirs still gives true.
     */
    public static boolean isPathValid(final String path) {
        final File file = new File(path);
        final boolean bExist = file.exists();
        if (!bExist) {
            try {
                file.mkdirs();
            } catch (final Exception e) {
                return false;
            }
        }
        return true;
    }

    //view不能响应双击事件
    public static void deBounceClick(final View myView) {
        // Disables clicks at once and re-enables them 800 ms later, so a double tap in that window
        // reaches the view only once.
        myView.setClickable(false);
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, normally the main thread.
        Handler handler = new Handler();
        // 延时800毫秒
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                myView.setClickable(true);
            }
        }, 800);
    }

    /**
     * Returns the MD5 of the named package's first signing certificate, or null if that package is
     * not installed.
     */
    public static String getSignature(final String pkgName, final Context ctx) {
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return getMD5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Utils:" + e.toString());
        }
        return null;
    }



    /**
     * Hong Kong Chinese, checked separately because it is not in CONST_LOCALE but maps to the
     * traditional Chinese code.
     */
    private static final Locale LOCALE_HK = new Locale("zh", "HK");
    /**
     * 根据配置所返回各语言类型
     */
    public static final Locale[] CONST_LOCALE = { Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, new Locale("ru", ""),
            new Locale("pt", ""), new Locale("es", ""), Locale.JAPANESE, Locale.FRENCH,
            Locale.GERMAN, Locale.ITALIAN, new Locale("tr", ""),
            Locale.TRADITIONAL_CHINESE, new Locale("vi", ""), // 越南
            new Locale("id", ""), // 印度尼西亚
            new Locale("pl", ""),  // 波兰
            Locale.KOREAN // 韩国
    };
    public static boolean isNoSurrortVersion(String version, String newversion){
        if(version.equals(newversion)){
            return false;
        }
        String[] parts = version.split("\\.");
        String[] newParts =newversion.split("\\.");
        int partCount = 4;
        // Any other part count gives false; a non-numeric part throws NumberFormatException out of
        // the method.
        if(parts.length == partCount && newParts.length ==partCount){
            for(int i=0;i<newParts.length;i++){
                if(Integer.parseInt(parts[i])>Integer.parseInt(newParts[i])){
                    return true;
                }else if(Integer.parseInt(parts[i])<Integer.parseInt(newParts[i])){
                    return false;
                }
            }
        }
        return false;
    }



    /**
     * Returns null when Wi-Fi has no address (reported as 0).
     */
    public static String getlocalip(Context mContext){
        WifiManager wifimanage = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);//获取WifiManager
        int ipAddress=wifimanage.getConnectionInfo().getIpAddress();
        if (ipAddress == 0) return null;
        return ((ipAddress & 0xff)+"."+(ipAddress>>8 & 0xff)+"."+(ipAddress>>16 & 0xff)+"."+(ipAddress>>24 & 0xff));
    }

    public static void sendBroad2System(Context ctx, String fullpath){
        File file = new File(fullpath);//filePath是你的图片路径
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath()));
        ctx.sendBroadcast(scannerIntent);
    }

    /**
     * Registers the file directly in the external video table using the values from
     * getVideoContentValues; the returned URI is not used.
     */
    public static void sendVideoBroad2System(Context ctx, String fullpath){
        ContentResolver resolver=ctx.getContentResolver();
        ContentValues m_values= getVideoContentValues(ctx,new File(fullpath),System.currentTimeMillis());
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,m_values);

    }


    /**
     * The same time value is written to the taken, modified and added dates.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The MIME type is always video/3gpp, whatever the actual file format.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gpp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(time));
        // From API 29 the media store keeps the path itself and refuses a given one.
        if (Build.VERSION.SDK_INT < 29) {
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        }
        values.put(MediaStore.Video.Media.SIZE, Long.valueOf(file.length()));

        return values;
    }

    /**
     * Rejects empty SSIDs and three exact strings; compareTo(...) != 0 here just means not equal.
     */
    public static boolean validWifi(String ssid) {
        return !TextUtils.isEmpty(ssid) && (ssid.compareTo("0x") != 0)
                && (ssid.compareTo("<unknown ssid>") != 0)
                && !"NVRAM WARNING: Err = 0x10".equals(ssid);
    }

    /**
     * serviceName must be the fully qualified class name, because it is compared with
     * getClassName(); at most 100 running services are checked.
     */
    public static boolean isServerRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningServiceInfos = (ArrayList<ActivityManager.RunningServiceInfo>) am
                .getRunningServices(100);

        if (runningServiceInfos == null || runningServiceInfos.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
            if (serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取语言类型
     *
     * @param context
     * @return
     */
    public static int getLanguageType(Context context) {
        // Returns an index into CONST_LOCALE: HK and non-CN Chinese give 10, zh_CN gives 0, other
        // languages give their first matching index (Portuguese gives 3), and unknown languages
        // give 1 (English).
        Locale locale = context.getResources().getConfiguration().locale;
        // 判断繁体中文
        if (locale.equals(LOCALE_HK)) {
            return 10;
        }

        int length = CONST_LOCALE.length;
        // Chinese is decided here before the loop, so the loop never matches the zh entries at
        // index 0 or 10.
        if ("zh".equals(locale.getLanguage())) {
            // 判断简体中文
            if ("CN".equals(locale.getCountry())) {
                return 0;
            } else {
                return 10;
            }
        }

        for (int i = 0; i < length; i++) {
            // 判断其他语言
            if (locale.getLanguage().equals(CONST_LOCALE[i].getLanguage())) {
                return i;
            }
        }
        // 默认语言为英语
        return 1;
    }

    /**
     * 获取国家字符串缩写
     *
     * @param context
     * @return
     */
    public static String getShortCountryName(Context context) {
        // Returns a short code: "zh-hk", "zh-rCN", "ko", a two-letter language from CONST_LOCALE,
        // or "en" as the fallback.
        Locale locale = context.getResources().getConfiguration().locale;
        LogUtils.d("locale:" + locale.toString());
        // 判断繁体中文
        if (locale.equals(LOCALE_HK)||locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return "zh-hk";
        }
        //判断简体中文
        if (locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.toString().contains("Hans")) {
            // A Hans script tag shows up in toString, for example "zh_CN_#Hans", which does not
            // equal SIMPLIFIED_CHINESE.
            return "zh-rCN";
        }
        // 判断韩语
        if (locale.getLanguage().endsWith("ko")) {
            return "ko";
        }

        int length = CONST_LOCALE.length;
        // Chinese locales that are not matched above, such as zh_SG, still match CONST_LOCALE[0]
        // here and return "zh".
        String language = locale.getLanguage();
        for (int i = 0; i < length; i++) {
            // 判断其他语言
            if (language.equals(CONST_LOCALE[i].getLanguage())) {
                return language;
            }
        }

        return Locale.ENGLISH.getLanguage();
    }
    /**
     * 获取范围内的随机数
     *
     * @param start
     * @param end
     * @return
     */
    public static int getRandom(int start, int end) {
        // The upper bound is exclusive: getRandom(5, 8) returns 5, 6 or 7; start > end gives 0 and
        // start == end gives start.
        if (start > end) {
            return 0;
        }
        if (start == end) {
            return start;
        }

        Random random = new Random();

        // A span wider than Integer.MAX_VALUE overflows to a non-positive bound, which nextInt
        // rejects with IllegalArgumentException.
        return start + random.nextInt(end - start);
    }

    /**
     * 判断app是否在后台运行
     *
     * @param context
     * @return
     */
    public static boolean isRunOnBackground(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A locked keyguard counts as background without checking tasks.
        boolean keyguardLocked = km.inKeyguardRestrictedInputMode();
        if (keyguardLocked) {
            // in background
            return true;
        }

        return isRunOnTask(context);
    }

    /**
     * 判断栈顶Activity是否不属于本app
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean isRunOnTask(Context context) {
        // True when the top activity of the top task belongs to another package; a null or empty
        // task list gives false.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (tasks != null && tasks.size() > 0) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!context.getPackageName().equals(topActivity.getPackageName())) {
                // in background
                return true;
            }
        }
        return false;
    }

    /** 获取IMEI */
    public static String getIMEI(final Context context) {

        // Returns "" when the id is null or when any exception occurs, such as a missing phone
        // permission.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception ex) {
        }
        return deviceId;

    }
    /**
     * 获取震动服务
     *
     * @param context
     * @return
     */
    public static Vibrator getVibrator(final Context context) {
        // Returns the system vibrator service.
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    /**
     * 删除目录下面的文件
     *
     */
    public static void clearDirectoryFile(final String path) {
        // Deletes only the plain files directly inside the directory; subdirectories and their
        // contents stay, and delete results are ignored.
        final File fileDir = new File(path);
        if (fileDir.isDirectory()) {
            final File files[] = fileDir.listFiles();
            final int length = files == null ? 0 : files.length;
            for (int i = 0; i < length; i++) {
                // listFiles returns null on an I/O error, which the length check above turns into
                // zero iterations.
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 截取url问号后面的参数部分
     *
     * @param url
     * @return
     */
    private static String TruncateUrlPage(String url) {
        // Returns the text between the first and second '?', or null when there is none.
        String strAllParam = null;
        // The whole URL is lowercased here, so every key and value that URLRequest returns is
        // lowercase.
        url = url.trim().toLowerCase();
        String[] arrSplit = url.split("[?]");
        if (url.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 把get请求参数存入key-value对,并返回该map
     *
     * @param url
     * @return
     */
    public static Map<String, String> URLRequest(String url) {
        // Parses "k=v&flag" into {k=v, flag=""}; for "a=b=c" only "b" is kept as the value; empty
        // pieces from "&&" are skipped, and a repeated key keeps its last value.
        Map<String, String> mapRequest = new HashMap<>(16);

        String strAllParam = TruncateUrlPage(url);
        if (strAllParam == null) {
            return mapRequest;
        }

        String[] arrSplit;

        // Splitting on & yields one key or key=value piece per parameter.
        arrSplit = strAllParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // A piece without '=' is stored with an empty value; "=v" splits into two parts,
                // so it is stored above under the empty key.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值存为空串
                    mapRequest.put(arrSplitEqual[0].toLowerCase(), "");
                }
            }
        }
        return mapRequest;
    }


    /**
     * 将秒转换为分钟:秒
     *
     * @param timesmp
     * @return
     */
    public static String parse2Time(int timesmp) {
        // Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
        return String.format("%02d", timesmp / 60) + String.format(":%02d", timesmp % 60);
    }

    public static boolean isDouble(String str) {
        // Accepts an optional sign followed by any mix of digits and dots, so "1.5", "1.2.3", "."
        // and "" all match.
        Pattern NUMBER_PATTERN =
                Pattern.compile("^[-\\+]?[.\\d]*$");

        return NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * string转为set集合
     *
     * @param keys
     * @return
     */
    public static Set<String> string2List(String keys) {
        // Splits on '/' into a set, so duplicates collapse: "a/b/a" gives {a, b}; null or "" gives
        // an empty set.
        Set<String> keySet = new HashSet<>();

        if (isValid(keys)) {
            String[] split = keys.split("/");
            for (String value : split) {
                keySet.add(value);
            }
        }

        return keySet;
    }
    /**
     * 设置EditText不能输入中文
     */
    public static void setChineseExclude(TextView textView, final int maxLength) {
        // Replaces any filters already on the view with the two below; the length filter runs
        // after the Chinese check.
        textView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end,
                                       Spanned dst, int dstart, int dend) {
                // The whole inserted chunk is rejected if it contains even one ideograph.
                for (int i = start; i < end; i++) {
                    char c = src.charAt(i);
                    if (isChineseChar(c)) {
                        // Returning "" drops the insertion; returning null below keeps the source
                        // text as typed.
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 确认是否是中文字符
     */
    private static boolean isChineseChar(char c) {
        // Only the basic CJK Unified Ideographs block counts; the extension blocks and CJK
        // punctuation are not matched.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    public static String getHostPrefix(String host) {
        // "yf" is checked before "test", so a host containing both gives "yf"; any other host
        // gives "open".
        String pattern = "yf";
        if (host.contains(pattern)) {
            return pattern;
        }

        pattern = "test";
        if (host.contains(pattern)) {
            return pattern;
        }

        return "open";
    }

    public static boolean isMobileNO(String mobiles) {
        if (!TextUtils.isEmpty(mobiles)) {
            // Requires exactly 11 digits with an allowed prefix: "13812345678" matches, while
            // "15412345678" does not because 15 must not be followed by 4.
            return mobiles.matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
        }
        return false;
    }

    /**
     * 获取问题反馈H5页接口地址
     *
     */
    public static String getFeedbackUrl(String strMsg, String picid, int etype) {

        try {
            // Content, OS release and model are URL-encoded; picid and etype are inserted
            // unencoded. "" is returned only if UTF-8 encoding is unsupported.
            return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/" +
                    "index.php?mod=client&act=feedback_photo" +
                    "&content=" + URLEncoder.encode(strMsg, "UTF-8") +
                    "&sessid=" + picid +
                    "&sys_version=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") +
                    "&option_id=" + etype +
                    "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e.toString());
        }

        return "";
    }


///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取文件的MimeType
     */
    public static String getMimeType(File file) {
        // The type is looked up by file-name extension only; the file contents are never read, and
        // null comes back when the map has no entry.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getName());
    }

    /**
     * 判断是否为视频文件
     */
    public static boolean isVideo(String file) {
        // Matching is case-sensitive: only all-lowercase or all-uppercase extensions match, so
        // ".Mp4" fails, and ".prv" matches only in lowercase.
        if (file.endsWith(".mp4") || file.endsWith(".MP4")) {
            return true;
        } else if (file.endsWith(".mov") || file.endsWith(".MOV")) {
            return true;
        } else if (file.endsWith(".avi") || file.endsWith(".AVI")) {
            return true;
        } else if (file.endsWith(".ts") || file.endsWith(".TS")) {
            return true;
        } else if (file.endsWith(".prv")) {//私有加密视频格式
            return true;
        }
        return false;
    }

    /**
     * 判断是否为图片文件
     */
    public static boolean isImage(String file) {
        // Case-sensitive in the same way as isVideo.
        if (file.endsWith(".jpg") || file.endsWith(".JPG")) {
            return true;
        } else if (file.endsWith(".jpeg") || file.endsWith(".JPEG")) {
            return true;
        } else if (file.endsWith(".png") || file.endsWith(".PNG")) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param dirPath : path
     * @return
     */
    public static boolean createDirectory(String dirPath) {
        //如果文件夹不存在，则需要创建出来
        if (!dirPath.endsWith(File.separator)) {
            // A trailing separator is added before the File is built.
            dirPath = dirPath + File.separator;
        }
        File file = new File(dirPath);
        // An existing directory gives false, so false does not by itself mean failure; true means
        // the directory was created by this call.
        if (file.exists()) {
            return false;
        }
        //创建文件夹
        boolean isCreate = file.mkdirs();
        Log.d("saveAlbum", "createDir: " + (isCreate ? "\u6210\u529f" : "\u5931\u8d25") + " " + dirPath);
        return isCreate;
    }

    /**
     * 文件拷贝
     *
     * @param src       : 源文件
     * @param dstFile   : 目标文件
     */
    public static void copyFile(File src, File dstFile) {
        // Opening the same path for output would truncate the source before it is read, so
        // identical paths are skipped. dstFile is the destination file itself, not a directory.
        if (src.getAbsolutePath().equals(dstFile.getAbsolutePath())) {
            return;
        }
        InputStream is = null;
        FileOutputStream out = null;
        try {
            is = new FileInputStream(src);
            // An existing destination is overwritten.
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) >= 0) {
                out.write(buffer, 0, length);
            }
            is.close();
            out.close();
        } catch (IOException ex) {
            // Errors are printed, not thrown, so a failed or partial copy is invisible to the
            // caller.
            ex.printStackTrace();
        } finally {
            closeIO(is);
            closeIO(out);
        }
    }

    /**
     * 将文件添加到相册
     *
     * @param context : 上下文
     * @param src     : 文件
     * @param isMove  : 是否移动
     */
    public static void saveFileToDCIMCamera(Context context, File src, boolean isMove) {
        // The MIME type comes from the file name alone; it may be null.
        String mime = Utils.getMimeType(src);
        // On API 29 and later the file is written through a MediaStore row under DCIM; earlier
        // versions copy it into DCIM on disk and then request a media scan.
        if (Build.VERSION.SDK_INT >= 29) {

            String srcName = src.getName();
            // --------------添加图片到相册-----------------------------------------------------------------
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, srcName);//添加文件名到相册
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);//添加文件MIME到相册
            //当是视频的时候
            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = null;
            // The extension decides between the video and image tables, so any non-video file is
            // inserted as an image.
            if (Utils.isVideo(src.getName())) {
                values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);//添加图片到临时目录，等待写入数据
                insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // If the row cannot be created, the method returns and the source file is kept.
            if (insertUri == null) {
                Log.d("saveAlbum", "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25");
                return;
            }

            OutputStream os = null;
            FileInputStream inputStream = null;
            try {

                os = resolver.openOutputStream(insertUri);  //获取相册文件的输出流
                inputStream = new FileInputStream(src);   //获取文件的输入流

                // The source is deleted only after this copy finishes without throwing.
                android.os.FileUtils.copy(inputStream, os); //拷贝到相册

                inputStream.close();
                os.close();

                if (isMove)
                    src.delete();
                Log.d("saveAlbum", "\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeIO(inputStream);
                closeIO(os);
            }
        } else {
            // Falls back to DCIM itself when DCIM/Camera is missing; createDirectory makes DCIM
            // but never the Camera subfolder.
            String defaultDstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            Log.d("saveAlbum", defaultDstPath);
            //创建文件夹
            Utils.createDirectory(defaultDstPath);
            //获取DCIM/ +目录
            defaultDstPath = defaultDstPath + "/Camera";
            Log.d("saveAlbum", defaultDstPath);
            File defalutDstPathFile = new File(defaultDstPath);
            //如果文件夹不存在
            if (!defalutDstPathFile.exists()) {
                //文件夹不存在图片仍保存至DCIM
                defaultDstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            }
            //把文件保存在相册内
            File directFile = new File(defaultDstPath + "/" + src.getName());
            Utils.copyFile(src, directFile);

            // Because copyFile reports no errors, equal lengths are used as the sign of a complete
            // copy before the source is deleted.
            if (isMove && directFile.length() == src.length())
                src.delete();

            //通知系统相册刷新
            MediaScannerConnection.scanFile(context, new String[]{directFile.getPath()}, null, null);
        }
    }

    /**
     * 获取file文件的Uri
     *
     * @param context : 上下文对象
     * @param path    : path
     * @return Uri
     */
    public static Uri getFileUriForPath(Context context, String path) {
        // Returns null for a null context, a null path or an empty path.
        if (context == null || path == null || path.equals("")) {
            return null;
        }
        Uri uriForFile;
        File file = new File(path);
        // From API 24 a content URI is built through FileProvider, whose authority must be the
        // package name plus ".fileprovider" and whose configured paths must cover the file; older
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0及以上使用FileProvider
            uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            //7.0以下，采用直接file:///
            uriForFile = Uri.fromFile(file);
        }
        return uriForFile;
    }

    public static long getGBUnit() {
        // 1024^3 = 1 073 741 824, which still fits in int before widening to long.
        return 1024 * 1024 * 1024;
    }


    public static long getMUnit() {
        return 1024 * 1024;
    }

    public static boolean is5G(int freq){
        // Strictly between 4900 and 5900 MHz: 5180 gives true, 2412 gives false.
        return freq>4900&&freq<5900;
    }

    public static long getFreeMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so this returns kilobytes.
        return mi.availMem / 1024;
    }

    public static long getTotalMemory() {
        long totalMemorySize = -1;
        FileReader localFileReader = null;
        try {
            // Reads only the first line of /proc/meminfo, normally the MemTotal line; on an I/O
            // failure the result stays -1.
            localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            //读取meminfo第一行,系统总内存大小
            String firstLine = localBufferedReader.readLine();
            if (firstLine != null) {
                // "MemTotal:  3915012 kB" splits on whitespace into ["MemTotal:", "3915012",
                // "kB"], so index 1 is the size in kilobytes.
                String[] memInfo = firstLine.split("\\s+");
                // A value above the int range would throw NumberFormatException, which the
                // IOException handler does not catch.
                totalMemorySize = Integer.valueOf(memInfo[1]).intValue();
            }
            localBufferedReader.close();
        } catch (IOException exception) {
            LogUtils.e("Utils:getTotalMemory exception = " + exception);
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException exception) {
                    LogUtils.e("Utils:close localFileReader exception = " + exception);
                }
            }
        }
        return totalMemorySize;
    }
}
