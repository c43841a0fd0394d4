/*
 * Shows the progress and outcome of binding a device. The view opens with a running connecting
 * animation. An integer result, pushed in through setState or read from the AContext cache in
 * onResume, replaces it with a success, failure or device-already-used screen. The isEnd flag acts
 * as a shared stop signal: once a final screen is set, later results, network prompts and the
 * delayed Wi-Fi switch are skipped. A main-thread handler runs two timers, a network check that
 * can lead to Wi-Fi settings or an abandon prompt, and a per-resume switch off the device hotspot.
 * The host must be a BindDeviceActivity, and the cache, hotspot and rebind paths do nothing until
 * setaContext supplies an AContext.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.telberix.agreement.msgpack.request.MsgCidlistReq;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.WifiUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.bind.AContext;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;

/**
 * class  : BindResultFragment</p>
 * description : 设备绑定中的结果显示
 */
public class BindResultFragment extends BaseAddDeviceFragment implements View.OnClickListener {
    private final static String TAG = "BindResultFragment";

    public ImageView mDeviceView;
    public ImageView mConnView;
    public ImageView mConnStateView;
    public TextView mStateTextView;
    public TextView mBindFailReason;
    public TextView mBindFailHelpTips;

    public Button mCompleteBtn;
    public AnimationDrawable mConnAni;
    public View mBindFailLayout;
    public TextView tvTips, watingTips, tvFaq;
    private DevType devType;
    private Handler handler;
    /**
     * Message code for the delayed hotspot-to-Wi-Fi switch that onResume queues and the handler
     * callback in onCreateView acts on.
     */
    private final static int bind_reset_wifi = 1;
    /**
     * Request code for the system Wi-Fi settings screen; onActivityResult matches it to start a
     * fresh network check one second later.
     */
    private int FROM_WIFI_SETTING = 0x9090;
    /**
     * Set true when a success or failure screen is shown, after which setState, onResume, the
     * network dialog and the hotspot switch all return early, so a result is applied only once.
     */
    public boolean isEnd = false;
    private AContext aContext;
    /**
     * Read only by canRebinding; while it keeps its default of true, that method returns true
     * whatever account is cached.
     */
    private boolean supportFoceBinding = true;
    /**
     * Kept in a field so repeated rebind results reuse one dialog, and the isShowing check in
     * dealReBind can stop a second copy.
     */
    private NotifyDialog reBindDialog;
    Context ctx;

    public static BindResultFragment newInstance() {
        return new BindResultFragment();
    }

    public void setaContext(AContext context) {
        aContext = context;
    }

    public void setSupportFoceBinding(boolean supportFoceBinding) {
        this.supportFoceBinding = supportFoceBinding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while binding runs; onDestroy clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Drops queued hotspot switches and pending network checks so none of them run against a
        // destroyed fragment; handler is only created in onCreateView, so this needs the view to
        // have been built.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_result_layout, container, false);
        mConnView = view.findViewById(R.id.pd_connecting);
        mConnStateView = view.findViewById(R.id.connecting_state);
        mStateTextView = view.findViewById(R.id.tv_connecting_state);
        mBindFailLayout = view.findViewById(R.id.bind_fail_ll);
        mBindFailHelpTips = view.findViewById(R.id.binding_fail_help);
        mBindFailReason = view.findViewById(R.id.binding_fail_sate);
        // The failure block starts hidden; setBindFailState reveals it and hides the state text in
        // its place.
        mBindFailLayout.setVisibility(View.GONE);

        mCompleteBtn = view.findViewById(R.id.btn_complete);
        tvTips = view.findViewById(R.id.tv_tips);
        watingTips = view.findViewById(R.id.waiting_tips);
        tvFaq = view.findViewById(R.id.tv_failed);
        mCompleteBtn.setOnClickListener(this);
        initDevView(view);
        // The connecting image's drawable must be an AnimationDrawable or this cast fails; it
        // keeps running until stopAnimation or onDetach stops it.
        mConnAni = (AnimationDrawable) mConnView.getDrawable();
        mConnAni.start();
        // Built without a looper argument, so it uses the looper of the thread that runs
        // onCreateView, and both the switch messages and the posted network checks run there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case bind_reset_wifi:
                        // Skipped once a result is shown, and also when neither ContextUtils nor
                        // the activity gives a context, or when no aContext exists to supply the
                        // target network name.
                        if (isEnd) break;
                        Context ctx=ContextUtils.getContext();
                        if (ctx==null) ctx=getActivity();
                        if (ctx==null) break;
                        if (aContext==null) break;
                        // still on the device's hotspot: switch back to the configured Wi-Fi
                        String wifiname= NetUtils.getNetName(ctx);
                        if(NetUtil.isDogWiFi(wifiname))
                            WifiUtils.convertWiFi(ctx,aContext.getPRESSID());
                        break;
                }

                return false;
            }
        });
        // The first reachability check runs 30 s (30*1000 ms) after the view is built; retries
        // from the dialogs and from Wi-Fi settings use 1 s.
        checkNetwork(30*1000);
        return view;
    }

    private void initDevView(View view) {
        mDeviceView = view.findViewById(R.id.ico_addvideo_device);
        // Requires the host to be BindDeviceActivity; its devType supplies both the result icon
        // and the initial state text.
        devType = ((BindDeviceActivity) getActivity()).devType;
        Log.d(TAG, "initDevView: DEVTYPE ==>" + devType.toString());
        int addVideoDevIco = devType.getBindResultIcon();
        setStateTextViewText(devType.bindResultTips);
        mDeviceView.setImageResource(addVideoDevIco);
        tvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page at its #bf anchor in WebViewActivity and lets it load from
                // cache.
                startActivity(new Intent(getContext(), WebViewActivity.class)
                        .putExtra("load_from_cache", true)
                        .putExtra("web_url", HtmlUrlGetter.getHelpPageUrlOpenFolder(getContext(), "#bf")));
            }
        });
    }

    /**
     * Posts a one-shot check after delay ms. With no network at all, the dialog shows at once;
     * otherwise an online probe runs, and the dialog shows only if the probe reports offline. Each
     * call posts its own check.
     */
    private void checkNetwork(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetUtil.isNetworkAvailable(getContext())) {
                    showUnvaliableDialog();
                } else {
                    NetUtil.isNetWorkOnline(getContext(), new NetUtil.NetworkOnlineListener() {
                        @Override
                        public void result(boolean isAvaliable) {
                            if (!isAvaliable) {
                                showUnvaliableDialog();
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    private void showUnvaliableDialog() {
        Context cxt = getContext();
        // The delayed check can fire after the fragment has detached, when getContext returns
        // null, or after a final result is already shown.
        if (cxt == null || isEnd) return;
        final NotifyDialog dialog = new NotifyDialog(cxt);
        // Positive button opens Wi-Fi settings for a result, and negative leads to the abandon
        // prompt; both dismiss this dialog first.
        dialog.setButtonText(R.string.Tap1_Tosetup, R.string.CANCEL);
        dialog.show(R.string.BIND_CONNECT_SERVER_FAIL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, FROM_WIFI_SETTING);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showAbandonDialog();
            }
        });
    }

    /**
     * Carrying on retries the network check after 1 s. Giving up finishes the bind screen and
     * starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities stacked above an
     * existing HomeActivity instance.
     */
    private void showAbandonDialog() {
        final NotifyDialog dialog = new NotifyDialog(getContext());
        dialog.setButtonText(R.string.CARRY_ON, R.string.GIVE_UP);
        dialog.show(R.string.BIND_INFO, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkNetwork(1000);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so backing out of settings without changing anything
        // also triggers a retry.
        if (requestCode == FROM_WIFI_SETTING) {
            checkNetwork(1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEnd) return;
        // Queued on every resume, so several pause and resume cycles leave several switch messages
        // pending; each one rechecks isEnd and whether the current network is the device hotspot.
        handler.sendEmptyMessageDelayed(bind_reset_wifi, 30000);
        // setState drops results while the fragment is not resumed, so a result cached under
        // key_binding is applied here instead; a 0 from checkFinish matches no case and leaves the
        // connecting view running.
        int cachedState=checkFinish();
        switch (cachedState) {
            // Failure screen close to setState's state 4, but it always puts
            // NO_NERWORK_CHEAKDEVICE in the failure block and labels the button WELL_OK.
            case 4: {
                setCompleteBtnVisiblty(View.VISIBLE);
                setConnStateViewResours(R.drawable.addvideo_failed);
                setCompleteBtnText(R.string.WELL_OK);
                setIsEnd(true);
                stopAnimation();
                setConnViewVisiblty(View.GONE);
                setBindFailState(R.string.NO_NERWORK_CHEAKDEVICE);
                tvTips.setVisibility(View.GONE);
                tvFaq.setVisibility(View.VISIBLE);
                watingTips.setVisibility(View.GONE);
                break;
            }
            case 2: {
                // Sends a CID list request through wsRequest with the stored session id, then
                // shows the success screen, as setState's state 2 does.
                MsgCidlistReq msg = new MsgCidlistReq(PreferenceUtil.getSessionId(ContextUtils.getContext()));
                ContextUtils.getContext().wsRequest(msg.toBytes());
                setCompleteBtnVisiblty(View.VISIBLE);
                stopAnimation();
                setConnViewResourse(R.drawable.part6);
                setConnStateViewResours(R.drawable.addvideo_success);
                setStateTextViewText(R.string.ADD_SUCC_1);
                setCompleteBtnText(R.string.SAVE);
                tvTips.setVisibility(View.GONE);
                watingTips.setVisibility(View.GONE);
                setIsEnd(true);
                break;
            }

            case 8: {
                dealReBind();
                break;
            }
        }
    }

    /**
     * Returns the Integer cached under key_binding, or 0 when aContext is missing, nothing is
     * cached, or the value is not an Integer; for example, a cached 2 yields 2 and onResume shows
     * success.
     */
    private int checkFinish(){
        if(aContext==null || aContext.getCache("key_binding")==null) {
            if(aContext!=null)
                LogUtils.d("current state: "+aContext.getCurrentState());
            return 0;
        }
        Object cached=aContext.getCache("key_binding");
        if(cached==null || !(cached instanceof Integer)) LogUtils.d("already finish");
        else {
            return (int) cached;
        }
        return 0;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Stops and drops the animation; stopAnimation checks for null, so result calls that come
        // later skip it.
        mConnAni.stop();
        mConnAni = null;
    }

    @Override
    public void onClick(View view) {
        // The same button closes the screen after success and after failure: it clears the cached
        // cloud token, reports RESULT_OK, finishes and returns to HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        switch (view.getId()) {
            case R.id.btn_complete:
                LogUtils.i("--绑定--绑定设备成功！");
                Oss.get().cloudToken = null;
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    }

    public void setStateTextViewText(int resId) {
        if (mStateTextView != null) {
            mStateTextView.setText(resId);
        }
    }

    public void setStateTextViewText(String text) {
        if (mStateTextView != null) {
            mStateTextView.setText(text);
        }
    }

    /**
     * Uses mStateTextView and mBindFailLayout without null checks, so it needs the views from
     * onCreateView; it swaps the state line for the failure block that shows the given reason.
     */
    public void setBindFailState(int resid) {
        mStateTextView.setVisibility(View.GONE);
        mBindFailLayout.setVisibility(View.VISIBLE);
        if (mBindFailReason != null)
            mBindFailReason.setText(resid);
    }

    public void setBindFailState(String txt) {
        mStateTextView.setVisibility(View.GONE);
        mBindFailLayout.setVisibility(View.VISIBLE);
        if (mBindFailReason != null)
            mBindFailReason.setText(txt);
    }

    public void setCompleteBtnVisiblty(int visiblty) {
        if (mCompleteBtn != null) {
            mCompleteBtn.setVisibility(visiblty);
        }
    }

    /**
     * Stops only a running animation, and does nothing once onDetach has cleared mConnAni.
     */
    public void stopAnimation() {
        if (mConnAni != null && mConnAni.isRunning()) {
            mConnAni.stop();
        }
    }

    public void setConnViewResourse(int resId) {
        if (mConnView != null) {
            mConnView.setImageResource(resId);
        }
    }

    public void setConnViewVisiblty(int visiblty) {
        if (mConnView != null) {
            mConnView.setVisibility(visiblty);
        }
    }

    public void setConnStateViewResours(int resId) {
        if (mConnStateView != null) {
            mConnStateView.setImageResource(resId);
        }
    }

    public void setCompleteBtnText(int resId) {
        if (mCompleteBtn != null) {
            mCompleteBtn.setText(resId);
        }

    }

    /**
     * Setting true from outside has the same effect as showing a final screen: later results and
     * checks are ignored.
     */
    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    /**
     * A result is dropped when there is no view, when the fragment is not resumed, or when a final
     * screen is already shown; otherwise the screen change is posted to the view's thread through
     * View.post.
     */
    public void setState(final int state, String deviceId) {
        LogUtils.i("--绑定-- 绑定结果result" + state);
        if (getView() == null || !isResumed() || isEnd) return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 2: {
                        MsgCidlistReq msg = new MsgCidlistReq(PreferenceUtil.getSessionId(ContextUtils.getContext()));
                        ContextUtils.getContext().wsRequest(msg.toBytes());
                        setCompleteBtnVisiblty(View.VISIBLE);
                        stopAnimation();
                        setConnViewResourse(R.drawable.part6);
                        setConnStateViewResours(R.drawable.addvideo_success);
                        setStateTextViewText(R.string.ADD_SUCC_1);
                        watingTips.setVisibility(View.GONE);
                        setCompleteBtnText(R.string.SAVE);
                        setConnViewVisiblty(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        setIsEnd(true);
                        break;
                    }
                    case 4: {
                        setCompleteBtnVisiblty(View.VISIBLE);
                        setConnStateViewResours(R.drawable.addvideo_failed);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        setIsEnd(true);
                        stopAnimation();
                        setConnViewVisiblty(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        // Without a login, only the state text changes and the failure block stays
                        // hidden; with one, the failure block shows the timeout reason.
                        if (!MyService.getIsLogin())
                            setStateTextViewText(R.string.NO_NERWORK_CHEAKDEVICE);
                        else setBindFailState(R.string.TIMEOUT_TRY_AGIN);

                        watingTips.setVisibility(View.GONE);
                        break;
                    }
                    case 8:
                        dealReBind();
                        break;
                    // States 3 and 9 share the fixed reason text set by dealCidNotExist.
                    case 3:
                    case 9: {
                        dealCidNotExist();
                        break;
                    }
                    default: {
                        // Any other state reads the text array one slot past itself, so state 1
                        // shows array[2]. A negative state, or one whose state+1 reaches the array
                        // length (for example 5 with six entries), returns with the animation
                        // still running and isEnd still false.
                        String[] array = PlayerMsgpackMsg.getInstance().updateArrays();
                        if (state < 0 || state + 1 >= array.length) {
                            LogUtils.d("state is out of index of bounds");
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(getResources().getString(R.string.ADD_FAILED)).append("\n").
                                append(array[state + 1]);
                        setCompleteBtnVisiblty(View.VISIBLE);
                        stopAnimation();
                        setConnStateViewResours(R.drawable.addvideo_failed);
                        setBindFailState(sb.toString());
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        watingTips.setVisibility(View.GONE);
                        setIsEnd(true);
                        setConnViewVisiblty(View.GONE);
                    }
                }
            }
        });
    }

    private void dealCidNotExist() {
        // The reason is the entry at index 4, the same slot setState's default case would read for
        // a state of 3.
        String reason = PlayerMsgpackMsg.getInstance().updateArrays()[4];
        setCompleteBtnVisiblty(View.VISIBLE);
        stopAnimation();
        setConnStateViewResours(R.drawable.addvideo_failed);
        setBindFailState(reason);
        setCompleteBtnText(R.string.TRY_AGAIN);
        tvTips.setVisibility(View.GONE);
        tvFaq.setVisibility(View.VISIBLE);
        watingTips.setVisibility(View.GONE);
        setIsEnd(true);
        setConnViewVisiblty(View.GONE);
    }

    /**
     * Shows the non-cancelable CID_USED notice with the negative button hidden; both handlers stop
     * aContext when it is set and finish the activity. Reusing reBindDialog and returning while it
     * shows stops onResume and setState from stacking two copies. isEnd is left unchanged.
     */
    private void dealReBind() {
        if (reBindDialog == null)
            reBindDialog = new NotifyDialog(getActivity());
        if (reBindDialog.isShowing())
            return;
        reBindDialog.setCanceledOnTouchOutside(false);
        reBindDialog.setCancelable(false);
        reBindDialog.setButtonText(R.string.OK, R.string.CANCEL);
        reBindDialog.hideNegButton();
        reBindDialog.show(R.string.CID_USED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reBindDialog.dismiss();
                if (aContext != null)
                    aContext.stop();
                getActivity().finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reBindDialog.dismiss();
                if (aContext != null)
                    aContext.stop();
                getActivity().finish();
            }
        });

    }

    /**
     * True when force binding is allowed or no account is cached under already_bind_accout;
     * aContext must be set, and the cached value must be a String or null.
     */
    private boolean canRebinding() {
        String user = (String) aContext.getCache("already_bind_accout");
        return supportFoceBinding || TextUtils.isEmpty(user);
    }

}
