/*
 * Builds and controls a floating panel for camera zoom, pan-tilt and preset commands, reporting
 * every user action through one ZoomCall callback as an operation code plus a value. builder()
 * must run first: it inflates the layout, wires the controls and creates the Dialog that setZoom,
 * setCanceledOnTouchOutside and show then work on, and the setters return this for chaining. The
 * four zoom and pan-tilt buttons act as press-and-hold controls through onTouch, sending a start
 * code on press and a stop code on release. The two preset buttons send the preset wheel's current
 * position.
 */
package com.prinono.conring.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinono.conring.R;
import com.prinono.conring.dp.bean.DeviceZoomEnter;
import com.prinono.conring.widget.wheel.OnWheelChangedListener;
import com.prinono.conring.widget.wheel.WheelView;
import com.prinono.conring.widget.wheel.adapters.MyNumercWheelAdapter;

public class ZoomDialogUtils implements View.OnTouchListener {
    /**
     * Null until builder() runs; show and dismiss check for this, but the other setters do not.
     */
    private Dialog dialog;
    private Activity mContext;
    /**
     * Default display of the activity, read once in the constructor and used to size the panel in
     * builder().
     */
    private Display display;
    RelativeLayout rl_reduct_zoom;//缩小
    RelativeLayout rl_add_zoom;//放大
    TextView tv_zoom;//倍数
    RelativeLayout rl_reduct_ptz;//缩小
    RelativeLayout rl_add_ptz;//放大
    RelativeLayout rl_set_preset;//设置预制点
    RelativeLayout rl_action_preset;//启动预制点
    /**
     * Holds the zoom and pan-tilt buttons and is hidden together with ll_preset when setZoom sees
     * a maximum zoom of 1.
     */
    View ll_zoom_ptz;
    LinearLayout ll_preset;
    /**
     * Each handler checks this for null, so actions taken before setZoomCall are dropped.
     */
    ZoomCall zoomCall;
    WheelView weel_preset;

    /**
     * Operation codes passed as the first argument of ZoomCall.call; the value is 0 for all except
     * the two preset codes, which carry the wheel position.
     */
    public static final int LuZoomDialogOperate_zoom_reduce = 1;//缩小
    public static final int LuZoomDialogOperate_zoom_add = 2;//放大
    public static final int LuZoomDialogOperate_ptz_reduce = 3;//缩小
    public static final int LuZoomDialogOperate_ptz_add = 4;//放大
    public static final int LuZoomDialogOperate_action_preset = 5;//启动预制点
    public static final int LuZoomDialogOperate_set_preset = 6;//设置预制点
    public static final int LuZoomDialogOperate_zoom_stop = 7;//缩放暂停
    public static final int LuZoomDialogOperate_ptz_stop = 8;//云台暂停

    public ZoomDialogUtils(Activity context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    @SuppressLint("InflateParams")
    public ZoomDialogUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zoom_contro, null);

        tv_zoom = view.findViewById(R.id.tv_zoom);
        rl_reduct_zoom = view.findViewById(R.id.rl_reduct_zoom);
        rl_add_zoom = view.findViewById(R.id.rl_add_zoom);
        rl_reduct_ptz = view.findViewById(R.id.rl_reduct_ptz);
        rl_add_ptz = view.findViewById(R.id.rl_add_ptz);
        ll_zoom_ptz = view.findViewById(R.id.ll_zoom_ptz);
        rl_set_preset = view.findViewById(R.id.rl_set_preset);
        rl_action_preset = view.findViewById(R.id.rl_action_preset);
        ll_preset = view.findViewById(R.id.ll_preset);
        weel_preset = view.findViewById(R.id.weel_preset);
        // Uses the wheel's own setBackground, which takes a drawable resource id.
        weel_preset.setBackground(R.drawable.wheel_bg_clear);
        // Keeps the adapter's highlighted entry in step with the wheel by redrawing on each
        // change; the cast relies on the adapter set just below.
        weel_preset.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (weel_preset.getViewAdapter() != null) {
                    ((MyNumercWheelAdapter) (weel_preset.getViewAdapter())).setCurrent(newValue);
                    ((MyNumercWheelAdapter) (weel_preset.getViewAdapter())).notifyDataSetChanged();
                }
            }
        });
        // Preset entries span 0 to 255 and use the "%02d" pattern, so 5 reads "05" and 120 reads
        // "120".
        weel_preset.setViewAdapter(new MyNumercWheelAdapter(mContext, 0, 255, "%02d", R.color.text_333333));
        // Listeners are wired before the dialog exists; none of them touch the dialog.
        initClick();
        // 对话框

        dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        // Outside taps close the panel by default; setCanceledOnTouchOutside can change this
        // later.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // 调整dialog背景大小
        dialog.getWindow().setLayout((int) (display.getWidth() - mContext.getResources().getDimension(R.dimen.DIMEN_80PX)), LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes();
        // The window behind is not dimmed, so the content under the panel stays fully visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);

        return this;
    }

    private void initClick() {
        rl_reduct_zoom.setOnTouchListener(this);
        rl_add_zoom.setOnTouchListener(this);
        rl_reduct_ptz.setOnTouchListener(this);
        rl_add_ptz.setOnTouchListener(this);
        // Preset buttons are plain clicks rather than press-and-hold, and they send the set or
        // action code with the wheel's current position.
        rl_set_preset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomCall != null) {
                    int value =weel_preset.getCurrentItem();
                    zoomCall.call(LuZoomDialogOperate_set_preset, value);
                }
            }
        });
        rl_action_preset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomCall != null) {
                    int value =weel_preset.getCurrentItem();
                    zoomCall.call(LuZoomDialogOperate_action_preset, value);
                }
            }
        });
    }

    public ZoomDialogUtils setZoom(DeviceZoomEnter deviceZoomEnter) {
        if (deviceZoomEnter != null) {
            // With a maximum of 1, both panes are hidden and the label is left as it was; with a
            // maximum of 4 and a current zoom of 2, the label reads "2x" and both panes show.
            if (deviceZoomEnter.getMaxzoom() != 1) {
                tv_zoom.setText(String.valueOf(deviceZoomEnter.getCurzoom()) + "x");
            }
            ll_zoom_ptz.setVisibility(deviceZoomEnter.getMaxzoom() == 1 ? View.GONE : View.VISIBLE);
            ll_preset.setVisibility(deviceZoomEnter.getMaxzoom() == 1 ? View.GONE : View.VISIBLE);
        } else {
            ll_zoom_ptz.setVisibility(View.GONE);
            ll_preset.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Updates only the label, so 3 becomes "3x"; pane visibility is untouched.
     */
    public ZoomDialogUtils setZoom(int zoom) {
        tv_zoom.setText(String.valueOf(zoom) + "x");
        return this;
    }


    /**
     * Requires builder() to have run, since it uses the dialog directly.
     */
    public ZoomDialogUtils setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        if (!cancel) {
            // When false, a back-key listener is also installed so the back key cannot close the
            // panel either.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only back events with a repeat count of 0 are consumed; repeats and other
                    // keys return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }
            });
        }
        return this;
    }

    public ZoomDialogUtils show() {
        if (dialog == null) {
            return this;
        }
        // Skips showing when the panel is already visible or the activity is finishing, since the
        // dialog needs a live activity window.
        if (!dialog.isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
        return this;
    }

    public ZoomDialogUtils dismiss() {
        if (dialog == null) {
            return this;
        }
        // Unlike show, this also runs while the activity is finishing so the window is released.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

    public ZoomDialogUtils setZoomCall(ZoomCall zoomCall) {
        this.zoomCall = zoomCall;
        return this;
    }

    /**
     * Receives one of the LuZoomDialogOperate codes and its value.
     */
    public interface ZoomCall {
        void call(int operate, int value);
    }


    /**
     * Press-and-hold control. ACTION_DOWN starts the zoom or PTZ move, and ACTION_UP or
     * ACTION_CANCEL sends the matching stop code.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the four hold buttons are handled; returning true consumes every touch event on
        // them, and any other view gets false.
        if (view == rl_reduct_zoom
                || view == rl_add_zoom
                || view == rl_reduct_ptz
                || view == rl_add_ptz) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (zoomCall != null) {
                        switch (view.getId()) {
                            case R.id.rl_reduct_zoom:
                                zoomCall.call(LuZoomDialogOperate_zoom_reduce, 0);
                                break;
                            case R.id.rl_add_zoom:
                                zoomCall.call(LuZoomDialogOperate_zoom_add, 0);
                                break;
                            case R.id.rl_reduct_ptz:
                                zoomCall.call(LuZoomDialogOperate_ptz_reduce, 0);
                                break;
                            case R.id.rl_add_ptz:
                                zoomCall.call(LuZoomDialogOperate_ptz_add, 0);
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (zoomCall != null) {
                        // Release or cancel sends the stop code for the button's group, so both
                        // zoom buttons stop zoom and both pan-tilt buttons stop pan-tilt;
                        // ACTION_CANCEL is included so an interrupted gesture still sends a stop.
                        switch (view.getId()) {
                            case R.id.rl_reduct_zoom:
                            case R.id.rl_add_zoom:
                                zoomCall.call(LuZoomDialogOperate_zoom_stop, 0);
                                break;
                            case R.id.rl_reduct_ptz:
                            case R.id.rl_add_ptz:
                                zoomCall.call(LuZoomDialogOperate_ptz_stop, 0);
                                break;
                        }

                    }
                    break;
            }
            return true;
        }
        return false;
    }
}
