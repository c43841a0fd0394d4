/*
 * Base screen that applies window setup, inflates the subclass layout, binds views and then hands
 * over to the subclass init hooks. It also offers shared helpers for runtime permissions, starting
 * other screens and hiding system bars. onCreate reads the isportrait and isSystemTitle hooks
 * before super.onCreate, then calls setLayoutId, then init(Bundle) followed by init(). Each
 * instance registers itself with ActivityCollectorUtils in onCreate and unregisters in onDestroy.
 * requestPermission keeps its callback in a field that onRequestPermissionsResult reads later, so
 * only the most recent request's callback gets the outcome, and every showActivity variant passes
 * its payload under the extra key "value".
 */
package com.ys.module.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.ys.module.log.LogUtils;
import com.ys.module.util.app.ActivityCollectorUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创建你的程序里面基本界面
 * 包含日志打印输出
 */

public abstract class BaseActivity extends FragmentActivity {


    /**
     * Activity初始化，获取数据，进行填充
     */
    protected abstract void init();


    /**
     * 界面控件布局
     */
    protected abstract int setLayoutId();

    /**
     * Optional hook that onCreate runs just before init(), receiving the saved state; the default
     * does nothing.
     */
    protected void init(Bundle savedInstanceState) {

    }


    /**
     * 是否显示系统状态栏（否则全屏）
     */
    public boolean isSystemTitle() {
        // Only consulted for portrait screens: false gives fullscreen without the soft-input
        // setting, and true keeps the status bar and pans the layout for the keyboard.
        return false;
    }

    /**
     * 是否竖屏显示
     */
    public boolean isportrait() {
        // Override to return false for a landscape screen; the landscape branch never sets the
        // fullscreen flag.
        return true;
    }

    /**
     * 设置状态栏 颜色
     *
     */
    public void setStatusBarColor(int color){
        // Both the bar-background flag and clearing translucent status are needed for the given
        // color to show on the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(color);
    }

    /**
     * 是否设置窗口样式
     */
    private boolean setWindowStyle() {
        // Always true, so the window setup in onCreate always runs.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and orientation are applied before super.onCreate and before the layout is
        // set, so they are in place before any content is inflated; every branch keeps the screen
        // on.
        if (setWindowStyle()) {
            if (isportrait()) {
                if (isSystemTitle()) {
                    //键盘顶起布局
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    //设置竖屏显示
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //屏幕常亮
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    //设置全屏模式
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //设置竖屏显示
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //屏幕常亮
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else {
                //键盘顶起布局
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                //设置横屏显示
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //屏幕常亮
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // Order matters: the layout must be set before ButterKnife.bind, or the views to bind
        // would not exist yet, and both must come before the init hooks that use those views.
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        //添加到自定义activity管理里面
        ActivityCollectorUtils.addActivity(this);
        //绑定控件
        ButterKnife.bind(this);
        //基本Activity输出
        LogUtils.d("Activity::" + toString());

        // The state-aware hook runs first, then the no-argument init; the saved state is null on a
        // fresh start.
        init(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so a destroyed screen is not kept in the collector.
        ActivityCollectorUtils.removeActivity(this);
    }


    /**
     * 是否有权限
     *
     * @param permissions 要检查的权限
     */
    public boolean hasPermission(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        boolean permissionsOK = true;
        for (int i = 0; i < permissions.length; i++) {
            // 查看是否有该权限
            int checkPermission = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsOK = false;
                break;
            }
        }
        return permissionsOK;
    }

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    public static final int REQUEST_PERMISSIONS = 1001;

    /**
     * Callback of the most recent requestPermission call; a later request replaces it even if the
     * earlier result has not arrived yet.
     */
    private PermissionsCall call;

    /**
     * Receives the outcome: okPermissions when everything requested is granted, or notPermissions
     * with the names still missing.
     */
    public interface PermissionsCall {
        void notPermissions(ArrayList<String> permissions);

        void okPermissions();
    }


    /**
     * 获取权限
     *
     * @param permissions 要申请的权限
     */
    public void requestPermission(String[] permissions, PermissionsCall call) {
        // Stored before checking so the callback is still available when the system result arrives
        // later.
        this.call = call;
        boolean missingPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            // 查看是否有该权限
            int checkPermission = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                missingPermission = true;
                break;
            }
        }

        // If any one permission is missing, the whole array is requested again, including the ones
        // already granted. If none is missing, the callback fires at once without a dialog. A null
        // callback is allowed in both cases.
        if (missingPermission) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions, REQUEST_PERMISSIONS);
        } else {
            if (call != null) {
                call.okPermissions();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                //查看未获取到的权限集合
                ArrayList<String> notPassList = new ArrayList<>();
                // The missing list is rebuilt from the live permission state, not from
                // grantResults, so it holds exactly the requested permissions that are still not
                // granted.
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(this, p)
                            != PackageManager.PERMISSION_GRANTED) {
                        notPassList.add(p);
                    }
                }

                // okPermissions is called only when no requested permission is missing.
                if (grantResults.length > 0
                        && notPassList.isEmpty()) {
                    // 权限被授予

                    if (!isFinishing()) {
                        // A success is dropped silently if the activity is already finishing.
                        if (call != null) {
                            call.okPermissions();
                        }
                    }
                } else {
                    // 权限被拒绝

                    if (call != null) {
                        // Also reached when grantResults is empty, as when the request was
                        // interrupted; the list may then be empty or hold every requested
                        // permission. Unlike the success path, this runs even while the activity
                        // is finishing.
                        call.notPermissions(notPassList);
                    }
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * 无参数 跳转
     *
     * @param clas
     */
    public void showActivity(Class<?> clas) {
        // The null literal resolves to the String overload, the most specific applicable one,
        // which starts the screen without a "value" extra.
        showActivity(clas, null);
    }

    /**
     * 有参数 跳转
     */
    public void showActivity(Class<?> clas, int value) {
        Intent intent = new Intent(this, clas);
        // The int is always added, so the target reads it with getIntExtra("value", ...).
        intent.putExtra("value", value);
        startActivity(intent);
    }

    /**
     * 有参数 跳转
     */
    public void showActivity(Class<?> clas, String value) {
        Intent intent = new Intent(this, clas);
        // A null value starts the screen without any extra.
        if (value != null) {
            intent.putExtra("value", value);
        }
        startActivity(intent);
    }

    /**
     * 跳转传参对象
     *
     * @param clas
     * @param value
     */
    public void showActivity(Class<?> clas, Serializable value) {
        Intent intent = new Intent(this, clas);
        if (value != null) {
            intent.putExtra("value", value);
        }
        startActivity(intent);
    }

    /**
     * 跳转传参对象，有结果返回
     *
     * @param clas
     * @param value
     * @param requestCode
     */
    public void showActivityForResult(Class<?> clas, Serializable value, int requestCode) {
        Intent intent = new Intent(this, clas);
        if (value != null) {
            intent.putExtra("value", value);
        }
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转有结果返回
     *
     * @param clas
     * @param requestCode
     */
    public void showActivityForResult(Class<?> clas, int requestCode) {
        // The null here goes to the Serializable overload, the only three-argument one, so no
        // extra is added.
        showActivityForResult(clas, null, requestCode);
    }

    /**
     * 隐藏底部导航栏
     */
    protected void hideBottomMenu() {
        // 12-18
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
            // On API 12 to 18 only the navigation bar is hidden, and it reappears on the next
            // touch.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) { // 19(4.4)
            // 全屏沉浸模式：隐藏状态栏和导航栏
            View decorView = getWindow().getDecorView();
            // On API 19 and up both bars are hidden; with IMMERSIVE_STICKY a swipe shows them
            // briefly before they hide again. Below API 12 nothing is changed.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
