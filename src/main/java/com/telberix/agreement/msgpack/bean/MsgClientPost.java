/*
 * MsgHeader message with msgId 1099, whose postType selects the action and whose array carries
 * string arguments. ArrayObject is a separate Android Parcelable holder for cid, wifi and alias
 * details. It is flattened to a Parcel and rebuilt from one by writing and reading its fields in
 * one fixed order, and it is not part of the msgpack layout.
 */
package com.telberix.agreement.msgpack.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientPost extends MsgHeader {
    @Ignore
    public static final int BIND = 0;
    @Ignore
    public static final int SETWIFI = 1;

    @Index(3)
    public int postType;// 0、绑定；1、wifi设置
    @Index(4)
    public List<String> array;

    public MsgClientPost(String callee) {
        this.callee = callee;
        this.msgId = 1099;
    }

    public static class ArrayObject implements Parcelable{

        /**
         * Android requires this static CREATOR to rebuild ArrayObject instances, and arrays of
         * them, from a Parcel.
         */
        public static final Creator<ArrayObject> CREATOR = new Creator<ArrayObject>() {
            @Override
            public ArrayObject createFromParcel(Parcel in) {
                return new ArrayObject(in);
            }

            @Override
            public ArrayObject[] newArray(int size) {
                return new ArrayObject[size];
            }
        };

        /**
         * All strings start empty except sn, which starts null.
         */
        public int security;
        public String cid = "";
        public String mac = "";
        public String ssid = "";
        public String pwd = "";
        public String frequency = "";
        public String alias = "";
        public String sn;

        @Override
        public String toString() {
            return "ArrayObject{" +
                    "security=" + security +
                    ", cid='" + cid + '\'' +
                    ", mac='" + mac + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", frequency='" + frequency + '\'' +
                    ", alias='" + alias + '\'' +
                    ", sn='" + sn + '\'' +
                    '}';
        }

        public ArrayObject() {
        }

        /**
         * Reads must mirror writeToParcel exactly: the int first, then cid, mac, ssid, pwd,
         * frequency, alias and sn. Any change in one method must be matched in the other, or
         * fields shift into the wrong slots.
         */
        protected ArrayObject(Parcel in) {
            security = in.readInt();
            cid = in.readString();
            mac = in.readString();
            ssid = in.readString();
            pwd = in.readString();
            frequency = in.readString();
            alias = in.readString();
            sn = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(security);
            parcel.writeString(cid);
            parcel.writeString(mac);
            parcel.writeString(ssid);
            parcel.writeString(pwd);
            parcel.writeString(frequency);
            parcel.writeString(alias);
            parcel.writeString(sn);
        }

        /**
         * Zero flags that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

}
