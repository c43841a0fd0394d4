package com.prinono.conring.activity.message;

import android.content.Intent;

import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.home.AlarmFragment;
import com.telberix.agreement.msgpack.base.MsgHeader;

/**
 * The message centre on its own, opened from a push notification: the same list as the home's
 * message tab, with the replies to its requests handed to it.
 */
public class MessageActivity extends BaseSessionActivity {
    private AlarmFragment alarmFragment;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void init() {
        alarmFragment = (AlarmFragment) getSupportFragmentManager().findFragmentByTag(AlarmFragment.TAG);
        if (alarmFragment == null) {
            alarmFragment = new AlarmFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, alarmFragment, AlarmFragment.TAG)
                    .commitNow();
        }
    }

    @Override
    public void handleMsgpackMsg(int type, MsgHeader header) {
        if (16601 == header.msgId || 16607 == header.msgId
                || 16605 == header.msgId || 16611 == header.msgId) {
            alarmFragment.handleMsgpackMsg(type, header);
        } else {
            super.handleMsgpackMsg(type, header);
        }
    }

    @Override
    public void disconnectServer() {
        alarmFragment.disconnectServer();
    }

    /**
     * A later notification tap brings this screen back and reloads the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        alarmFragment.considerReloadMessageList();
    }
}
