/*
 * Keeps a process-wide singleton list of server addresses with a cursor that rotates through them.
 * requestAddress sends a packed request through DPManager and unpacks the MessagePack reply. A
 * non-empty reply list is loaded into the singleton by init, after which CloudAPI is reinitialised
 * and Oss fetches a token. getFinalAddress reads the entry at the cursor, and next advances it
 * with wrap-around. Instances can also pass through a Parcel, which carries both the list and the
 * cursor.
 */
package com.telberix.agreement.msgpack.dp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Function: 服务器地址.
 */
@Message
public class RobotAddressV2 implements Parcelable {

    /**
     * 地址列表
     */
    @Index(0)
    public LinkedList<String> addrs;

    @Ignore
    private int index;

    /**
     * 获取当前地址
     */
    public String getFinalAddress() {
        if (addrs == null || addrs.size() == 0) {
            LogUtils.e("获取服务器地址为空,返回一个默认的值");
            // The fetch runs asynchronously with no listener, so this call still returns the
            // default below before any reply arrives.
            requestAddress(null);
            String ip = PreferenceUtil.getIP(ContextUtils.getContext());
            if (!TextUtils.isEmpty(ip)) {
                if (ip.contains("test1")) {
                    return "http://iot.cloud.example:81";
                } else if (ip.contains("yf")) {
                }
            }
            return "http://iot.cloud.example:81";
        }
        return addrs.get(index);
    }

    /**
     * 获取下一个地址,如果已经为最后一个,则返回第一个
     *
     * @return true,不是最后一个地址
     * false，当前是最后一个地址
     */
    public boolean next() {
        // Example with three addresses: index 1 becomes 2 and returns true; index 2 becomes 3,
        // equals the size, resets to 0 and returns false.
        index++;
        if (addrs == null || addrs.size() == 0) {
            index = 0;
            return false;
        } else if (index == addrs.size()) {
            index = 0;
            return false;
        }
        return true;
    }

    private static volatile RobotAddressV2 instans;

    public static RobotAddressV2 get() {
        if (instans == null) {
            synchronized (RobotAddressV2.class) {
                if (instans == null) {
                    instans = new RobotAddressV2();
                }
            }
        }
        return instans;
    }

    public void init(List<String> list) {
        // Works on the singleton field rather than the receiver, so get() must have created it
        // first.
        if (instans.addrs.size() != 0) {
            instans.addrs.clear();
        }
        instans.index = 0;

        // Addresses containing "https" go to the tail and others to the head, so the non-https
        // entries end up first in reverse input order: [https-a, http-b, http-c] becomes [http-c,
        // http-b, https-a], and index 0 then picks http-c.
        for (String address : list) {
            LogUtils.i("云存储访问地址：" + address);
            if (address.contains("https")) {
                instans.addrs.addLast(address);//放到队列的结尾
            } else {
                instans.addrs.addFirst(address);//放到队列的开头
            }
        }
    }

    public static final Creator<RobotAddressV2> CREATOR = new Creator<RobotAddressV2>() {
        @Override
        public RobotAddressV2 createFromParcel(Parcel in) {
            return new RobotAddressV2(in);
        }

        @Override
        public RobotAddressV2[] newArray(int size) {
            return new RobotAddressV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads in this same order, list first and then cursor, so both
        // sides must change together.
        dest.writeStringList(addrs);
        dest.writeInt(index);
    }

    public RobotAddressV2() {
        addrs = new LinkedList<String>();
    }

    protected RobotAddressV2(Parcel in) {
        addrs = new LinkedList<String>();
        // The parcel yields an ArrayList, which is copied element by element because the field is
        // a LinkedList.
        List<String> tmp = in.createStringArrayList();
        for (String s : tmp) {
            this.addrs.add(s);
        }
        index = in.readInt();
    }


    public void requestAddress(OnAddressListener listener) {
        try {
            DPManager.get()
                    .getTargetObservable(DPManager.get()
                    .sendUniversalMsg("", 15, MsgPackUtils.pack(new RobotAddressReq("0001")))).subscribe(header -> {
                //处理解析
                UniversalMsg.Respone respone = MsgPackUtils.unpack(header.source, UniversalMsg.Respone.class);
                LogUtils.i(respone.toString());
                RobotAddressV2 robotAddress = MsgPackUtils.unpack(respone.rsp, RobotAddressV2.class);
                // A missing or empty list leaves the current addresses unchanged, but the listener
                // below is still called.
                if (null != robotAddress && robotAddress.addrs != null && robotAddress.addrs.size() != 0) {
                    RobotAddressV2.get().init(robotAddress.addrs);
                    CloudAPI.getInstance().init();
                    Oss.get().getToken();
                }
                if (listener != null) {
                    // Passes this receiver, which is the instance init updated only when the call
                    // was made on get().
                    listener.addressResult(RobotAddressV2.this);
                }
            }, throwable -> {
                // Failures are only logged, and the listener is not called.
                LogUtils.i("time out: " + throwable.toString());
            });
        } catch (IOException e) {
            // Packing the request failed, so nothing was sent and no callback follows.
            e.printStackTrace();
        }
    }

    public interface OnAddressListener {
        /**
         * 获取服务器地址 回调
         */
        void addressResult(RobotAddressV2 robotAddressV2);
    }
}
