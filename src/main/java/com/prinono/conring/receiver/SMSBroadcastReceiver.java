/*
 * Joins the message bodies of every PDU in one SMS broadcast into a single text, then searches it
 * with the shared verification-code pattern. The first match is passed to the listener set by
 * setOnReceivedMessageListener. A broadcast with no listener, no extras or no pdus is ignored.
 */
package com.prinono.conring.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.telberix.agreement.contants.PatternConstants;
import com.ys.module.log.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an incoming SMS and hands the verification code at its end to the listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private MessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || mMessageListener == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        // The format extra tells createFromPdu whether each PDU is 3GPP or 3GPP2 encoded.
        String format = bundle.getString("format");
        StringBuilder body = new StringBuilder();
        // A long SMS arrives as several PDUs; appending them in order rebuilds the whole text, so
        // a code split across parts is still found.
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (sms != null && sms.getMessageBody() != null) {
                body.append(sms.getMessageBody());
            }
        }
        Matcher matcher = Pattern.compile(PatternConstants.RegCode).matcher(body.toString().trim());
        // With no match the listener is not called.
        if (matcher.find()) {
            LogUtils.i("SMSBroadcastReceiver code received");
            mMessageListener.onReceived(matcher.group());
        }
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        this.mMessageListener = messageListener;
    }

    public interface MessageListener {
        void onReceived(String message);
    }
}
