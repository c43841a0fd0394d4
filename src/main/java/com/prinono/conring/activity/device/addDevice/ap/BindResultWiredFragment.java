/*
 * Shows the outcome of binding a wired device and turns the server's bind reply into a success
 * screen, a rebind dialog or a failure screen. onStart registers with CallbackManager, reads the
 * bind request from the arguments and arms a 180000 ms (three minute) timeout that reports state
 * 4; onStop cancels that timeout and onDestroy unregisters. handleMsg maps each reply's ret code
 * to a state code and passes it to setState. setState drops calls once isEnd is set, so the first
 * final result stays on screen.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telberix.agreement.listener.RequestCallback;
import com.telberix.agreement.manage.CallbackManager;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.telberix.agreement.msgpack.request.MsgBindCidReq;
import com.telberix.agreement.msgpack.request.MsgCidlistReq;
import com.telberix.agreement.msgpack.response.BindingDevRsp;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;

public class BindResultWiredFragment extends BindResultFragment implements View.OnClickListener, RequestCallback {

    /**
     * Read from the "bindReq" argument in onStart; it stays null when the fragment comes from the
     * no-argument factory.
     */
    MsgBindCidReq binReq;
    Handler handler;

    /**
     * The request is stored under "bindReq" in the arguments Bundle, which is the key onStart
     * reads it back with.
     */
    public static BindResultWiredFragment newInstance(MsgBindCidReq bindCidReq){
        BindResultWiredFragment fragment = new BindResultWiredFragment();
        Bundle args = new Bundle();
        args.putSerializable("bindReq",bindCidReq);
        fragment.setArguments(args);
        return fragment;
    }

    public static BindResultWiredFragment newInstance(){
        return new BindResultWiredFragment();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registering here lets handleMsg receive replies. The matching delObserver is in
        // onDestroy, not onStop, so replies that arrive while the fragment is stopped still reach
        // setState, which ignores them because the fragment is not resumed.
        CallbackManager.getInstance().addObserver(this);
        setStateTextViewText(R.string.DEVICE_CONNECTING);
        binReq = getArguments() != null ? (MsgBindCidReq) getArguments().getSerializable("bindReq") : null;
        if(getActivity() instanceof BindDeviceActivity){
            ((BindDeviceActivity)getActivity()).setTitle(R.string.DEVICES_TITLE_4);
        }
        // A new Handler is made on each onStart, and onStop clears all its pending callbacks. A
        // restart therefore re-arms a full three minute timeout.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout is reported like a failed reply, as state 4 with an empty account.
                // If a result already set isEnd, setState ignores it.
                setState(4,"");
            }
        },180000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackManager.getInstance().delObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mConnAni != null && mConnAni.isRunning()) {
            mConnAni.stop();
            mConnAni = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The same handler runs whether the button reads SAVE or TRY_AGAIN. It clears the cloud
        // token, returns RESULT_OK, finishes, and opens HomeActivity with CLEAR_TOP so that
        // activities above an existing home instance are removed.
        if (v.getId() == R.id.btn_complete) {
            LogUtils.i("--绑定--Wired绑定设备成功！");
            Oss.get().cloudToken = null;
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public boolean getIsEnd() {
        return isEnd;
    }

    /**
     * 该方法相当于收藏绑定结果
     * @param state 设备绑定状态码
     * @param account 一个账号
     */
    @Override
    public void setState(final int state, final String account) {
        LogUtils.i("--绑定-- Wired绑定结果"+"result"+state);
        // getView is null before the view is created or after it is destroyed, and the UI updates
        // below need it.
        if(getView() == null){
            return;
        }
        if(!isResumed() || isEnd){
            return;
        }
        // Posting to the view runs the UI changes on the view's thread, whichever thread called
        // setState.
        getView().post(new Runnable() {
            @Override
            public void run() {
                switch (state){

                    case 2:
                        // On success the session's cid list is requested again over the websocket
                        // before the success UI is shown.
                        ContextUtils.getContext().wsRequest(new MsgCidlistReq(PreferenceUtil.getSessionId(ContextUtils.getContext())).toBytes());
                        setCompleteBtnVisiblty(View.VISIBLE);
                        stopAnimation();
                        setConnViewResourse(R.drawable.part6);
                        setConnStateViewResours(R.drawable.addvideo_success);
                        setStateTextViewText(R.string.ADD_SUCC_1);
                        setCompleteBtnText(R.string.SAVE);
                        setConnViewVisiblty(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        setIsEnd(true);
                        break;
                    case 8:
                        dealReBind(account);
                        break;
                    case 4:
                        setCompleteBtnVisiblty(View.VISIBLE);
                        setConnStateViewResours(R.drawable.addvideo_failed);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        setIsEnd(true);
                        stopAnimation();
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        setConnViewVisiblty(View.GONE);

                        // A timeout or unknown ret code gets one of two messages, depending on
                        // whether MyService reports a login.
                        if(!MyService.getIsLogin()){
                            setBindFailState(R.string.NO_NERWORK_CHEAKDEVICE);
                            LogUtils.i("手机没登录成功，导致绑定失败，我保留下来了．");
                        }else {
                            LogUtils.i("绑定超时了");
                            setBindFailState(R.string.TIMEOUT_TRY_AGIN);
                        }

                        break;

                    default:
                        // Any other state indexes the updateArrays strings at state + 1. For
                        // example, state 3 (ret 200 or 9) with an array of length 5 shows
                        // array[4]. An out-of-range state returns without setting isEnd, so a
                        // later result can still be shown.
                        String[] array = PlayerMsgpackMsg.getInstance().updateArrays();
                        if (state < 0 || state + 1 >= array.length) {
                            LogUtils.d("state is out of index of bounds");
                            return;
                        }
                        String  failStr = getResources().getString(R.string.ADD_FAILED) + "\n" + array[state + 1];
                        setCompleteBtnVisiblty(View.VISIBLE);
                        stopAnimation();
                        setConnStateViewResours(R.drawable.addvideo_failed);
                        setBindFailState(failStr);
                        setConnViewVisiblty(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        setIsEnd(true);
                        break;
                }
            }
        });
    }

    private void dealReBind(String account) {
        // The dialog cannot be cancelled and shows only its positive button. Pressing it finishes
        // the activity and opens HomeActivity, and the account from the reply is placed in the
        // message.
        NotifyDialog dialog = new NotifyDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideNegButton();
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        dialog.show(getString(R.string.OUTDOOR_CHOOSE_OTHER_CONNECTED, account)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        startActivity(new Intent(getContext(),HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, null);

    }


    @Override
    public void handleMsg(int msgType, Object object) {
        switch (msgType){
            case 4:
                // Only msgType 4 with msgId 1017 is handled, and the object is cast to
                // BindingDevRsp. ret 0 maps to state 2 (success), ret 8 to state 8 with the
                // account, ret 200 or 9 to state 3, and anything else to state 4, the same as the
                // timeout.
                if(((RspMsgHeader)object).msgId == 1017){
                    BindingDevRsp bindingDevRsp = (BindingDevRsp) object;
                    if (bindingDevRsp.ret == 0){
                        setState(2,bindingDevRsp.cid);
                    }else if (bindingDevRsp.ret == 8 ){
                        setState(8,bindingDevRsp.account);
                    }else if (bindingDevRsp.ret == 200 || bindingDevRsp.ret == 9) {
                        setState(3,bindingDevRsp.cid);
                    }else {
                        setState(4,bindingDevRsp.cid);
                    }
                }
                break;
        }
    }
}
