package com.telberix.agreement.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps requests to send again after the network shakes (drops and returns). Each repeater holds
 * the request bytes and the reply id that settles it.
 */
public class NetworkShakeRepeater {
    public static class ShakeRepeater {
        public final boolean repeatOnce;
        public final byte[] bytes;
        public final int rspMsgId;

        ShakeRepeater(boolean repeatOnce, byte[] bytes, int rspMsgId) {
            this.repeatOnce = repeatOnce;
            this.bytes = bytes;
            this.rspMsgId = rspMsgId;
        }
    }

    private static final NetworkShakeRepeater sInstance = new NetworkShakeRepeater();
    private final List<ShakeRepeater> mRepeaters = new ArrayList<>();

    public static NetworkShakeRepeater getInstance() {
        return sInstance;
    }

    public static ShakeRepeater buildRspRepeater(boolean repeatOnce, byte[] bytes, int rspMsgId) {
        return new ShakeRepeater(repeatOnce, bytes, rspMsgId);
    }

    public synchronized void addShakeRepeater(ShakeRepeater repeater) {
        if (repeater != null) mRepeaters.add(repeater);
    }
}
