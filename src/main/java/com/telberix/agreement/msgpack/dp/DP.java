/*
 * Defines the MessagePack forms of data-point traffic: queries (20200, 20208), sets (20202), the
 * cloud's replies (20201, 20203) and its change pushes (20210, 20211), plus small body classes for
 * single dp values. Every message extends MHeader, whose constructor copies the static session
 * into caller, so setSession must run before requests are built for them to carry the right
 * caller. A dp value travels as packed bytes inside DPMsg or DPValue, and the receiver unpacks
 * those bytes into a body class such as DPNet. MapArrayTemplate and MapVersionArrayTemplate give
 * the two list subclasses their array form, and setSingleDP builds and packs a one-item SetDP.
 */
package com.telberix.agreement.msgpack.dp;

import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.msgpack.MessageTypeException;
import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.unpacker.Unpacker;

/**
 * Data-point (DP) messages. Every message is an array [mId, caller, callee, seq, body...]; the
 * body of a subclass starts at index 4.
 */
public class DP {

    /**
     * Shared counter for seq values. It starts at 0, so the first incrementAndGet returns 1.
     */
    public static AtomicLong seqGenerator = new AtomicLong();

    @Message
    public static class MHeader {
        /**
         * Shared by every header. Its default "" gives an empty caller to headers built before
         * setSession runs.
         */
        @Ignore
        protected static String session = "";

        /**
         * Affects only headers constructed after the call; headers that already exist keep the
         * caller they copied.
         */
        @Ignore
        public static void setSession(String session) {
            MHeader.session = session;
        }

        @Index(0)
        public int mId;
        @Index(1)
        public String caller;
        @Index(2)
        public String callee;
        @Index(3)
        public long seq;

        /**
         * The raw message this header was read from, set by the receiver.
         */
        @Ignore
        public byte[] source;

        /**
         * Subclass constructors run after this one and then set mId. caller is a snapshot of
         * session, and callee starts as "" rather than null.
         */
        public MHeader() {
            caller = session;
            callee = "";
        }

        /**
         * Returns null when packing throws IOException. The error is only logged, so callers must
         * check for null; setSingleDP passes that null on.
         */
        @Ignore
        public byte[] toByte() {
            try {
                return MsgPackUtils.pack(this);
            } catch (IOException e) {
                LogUtils.e("DP.MHeader::" + e.toString());
            }
            return null;
        }

        @Override
        public String toString() {
            return "MHeader{mId=" + mId + ", caller='" + caller + "', callee='" + callee + "', seq=" + seq + '}';
        }
    }

    /**
     * [id, version]
     */
    @Message
    public static class DPVersion {
        @Index(0)
        public long id;
        @Index(1)
        public long version;

        /**
         * No-argument form used when the object is unpacked; both fields stay 0 until they are
         * read.
         */
        public DPVersion() {
        }

        /**
         * Only the id is set; version stays 0.
         */
        public DPVersion(int id) {
            this.id = id;
        }

        public DPVersion(long id, long ver) {
            this.id = id;
            this.version = ver;
        }
    }

    /**
     * [id, version, value]; value is the packed value of the dp.
     */
    @Message
    public static class DPMsg {
        @Index(0)
        public long id;
        @Index(1)
        public long version;
        /**
         * Packed bytes of the dp's own body, for example a packed DPNet for dp 201; unpacking them
         * is left to the reader.
         */
        @Index(2)
        public byte[] value;

        public DPMsg() {
        }

        public DPMsg(long id, long version, byte[] value) {
            this.id = id;
            this.version = version;
            this.value = value;
        }

        @Override
        public String toString() {
            // Leaves out the value bytes.
            return "DPMsg{id=" + id + ", version=" + version + '}';
        }
    }

    /**
     * [version, value]: one value of a dp id in a query reply.
     */
    @Message
    public static class DPValue {
        @Index(0)
        public long version;
        @Index(1)
        public byte[] value;
    }

    /**
     * [id, ret]: the result for one dp of a set.
     */
    @Message
    public static class DPSetResult {
        @Index(0)
        public long id;
        /**
         * A result sent without ret leaves it at 0.
         */
        @Index(1)
        @Optional
        public int ret;
    }

    /**
     * A concrete subclass of ArrayList<DPValue>, so MapArrayTemplate has a single type to bind to.
     */
    public static class MapArray extends ArrayList<DPValue> {
    }

    public static class MapVersionArray extends ArrayList<DPVersion> {
    }

    /**
     * Packs a MapArray as an array of DPValue.
     */
    public static class MapArrayTemplate extends AbstractTemplate<MapArray> {
        /**
         * A null list throws when required and otherwise writes nil. Any other list writes an
         * array header of its size and then packs each DPValue in order; an empty list gives an
         * empty array.
         */
        @Override
        public void write(Packer pk, MapArray v, boolean required) throws IOException {
            if (v == null) {
                if (required) {
                    throw new MessageTypeException("Attempted to write null");
                }
                pk.writeNil();
                return;
            }
            pk.writeArrayBegin(v.size());
            for (DPValue e : v) {
                pk.write(e);
            }
            pk.writeArrayEnd();
        }

        /**
         * When the field is not required and nil comes next, the nil is consumed and null is
         * returned. Otherwise it reads n and appends n DPValues to `to` when one is given, keeping
         * that list's existing items, or to a new MapArray. For example, [[3,b1],[5,b2]] gives two
         * entries.
         */
        @Override
        public MapArray read(Unpacker u, MapArray to, boolean required) throws IOException {
            if (!required && u.trySkipNil()) {
                return null;
            }
            int n = u.readArrayBegin();
            MapArray array = to != null ? to : new MapArray();
            for (int i = 0; i < n; i++) {
                array.add(u.read(DPValue.class));
            }
            u.readArrayEnd();
            return array;
        }
    }

    /**
     * Packs a MapVersionArray as an array of DPVersion.
     */
    public static class MapVersionArrayTemplate extends AbstractTemplate<MapVersionArray> {
        /**
         * Same scheme as MapArrayTemplate.write, with DPVersion elements.
         */
        @Override
        public void write(Packer pk, MapVersionArray v, boolean required) throws IOException {
            if (v == null) {
                if (required) {
                    throw new MessageTypeException("Attempted to write null");
                }
                pk.writeNil();
                return;
            }
            pk.writeArrayBegin(v.size());
            for (DPVersion e : v) {
                pk.write(e);
            }
            pk.writeArrayEnd();
        }

        /**
         * Same scheme as MapArrayTemplate.read: optional nil gives null, otherwise n DPVersions
         * are appended to `to` or to a new list.
         */
        @Override
        public MapVersionArray read(Unpacker u, MapVersionArray to, boolean required) throws IOException {
            if (!required && u.trySkipNil()) {
                return null;
            }
            int n = u.readArrayBegin();
            MapVersionArray array = to != null ? to : new MapVersionArray();
            for (int i = 0; i < n; i++) {
                array.add(u.read(DPVersion.class));
            }
            u.readArrayEnd();
            return array;
        }
    }

    /**
     * 20200: [20200, caller, callee, seq, limit, asc, [DPVersion...]]
     */
    @Message
    public static class QueryDP extends MHeader {
        @Index(4)
        public int limit;
        @Index(5)
        public boolean asc;
        /**
         * One DPVersion per dp id being asked about.
         */
        @Index(6)
        public List<DPVersion> list;

        /**
         * caller already comes from session through MHeader; only the message id is set here.
         */
        public QueryDP() {
            mId = 20200;
        }

        public QueryDP setCaller(String caller) {
            this.caller = caller;
            return this;
        }

        public QueryDP setCallee(String callee) {
            this.callee = callee;
            return this;
        }

        public QueryDP setSeq(long seq) {
            this.seq = seq;
            return this;
        }

        public QueryDP setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Sets asc.
         */
        public QueryDP setAse(boolean asc) {
            this.asc = asc;
            return this;
        }

        /**
         * Sets the list of ids and versions to query.
         */
        public QueryDP queryData(List<DPVersion> list) {
            this.list = list;
            return this;
        }
    }

    /**
     * 20201: [20201, caller, callee, seq, {dpId: [DPValue...]}]
     */
    @Message
    public static class QueryDPRsp extends MHeader {
        @Index(4)
        @Optional
        public Map<Integer, MapArray> map;
    }

    /**
     * 20202: [20202, caller, callee, seq, [DPMsg...]]
     */
    @Message
    public static class SetDP extends MHeader {
        @Index(4)
        public List<DPMsg> list;

        public SetDP() {
            mId = 20202;
        }

        public SetDP setCaller(String caller) {
            this.caller = caller;
            return this;
        }

        public SetDP setCallee(String callee) {
            this.callee = callee;
            return this;
        }

        public SetDP setSeq(long seq) {
            this.seq = seq;
            return this;
        }

        public SetDP setList(List<DPMsg> list) {
            this.list = list;
            return this;
        }
    }

    /**
     * 20203: [20203, caller, callee, seq, [[id, ret]...]]
     */
    @Message
    public static class SetDPRsp extends MHeader {
        @Index(4)
        @Optional
        public List<DPSetResult> rspList;
    }

    /**
     * 20208: [20208, caller, callee, seq, [dpId...], time]; the reply is 20209.
     */
    @Message
    public static class QueryListDp extends MHeader {
        @Index(4)
        public ArrayList<Integer> reqList;
        @Index(5)
        public long time;

        /**
         * Only mId is set; reqList and time must be filled in by the caller before packing.
         */
        public QueryListDp() {
            mId = 20208;
        }
    }

    /**
     * 20210 / 20211, sent by the cloud when dp values change: [mId, caller, callee, seq, [DPMsg...]]
     */
    @Message
    public static class ReceivedDP extends MHeader {
        @Index(4)
        @Optional
        public List<DPMsg> list;
    }

    /**
     * dp 201: [net, ssid]
     */
    @Message
    public static class DPNet {
        @Index(0)
        public int net;
        @Index(1)
        @Optional
        public String ssid;
    }

    /**
     * dp 204: [hasSdcard, err]
     */
    @Message
    public static class DPSdStatus {
        @Index(0)
        public boolean hasSdcard;
        @Index(1)
        @Optional
        public int err;
    }

    /**
     * dp 222: [hasSdcard, errCode]
     */
    @Message
    public static class DPSdcardSummary {
        @Index(0)
        public boolean hasSdcard;
        @Index(1)
        @Optional
        public int errCode;
    }

    /**
     * dp 537: [direction, angle]
     */
    @Message
    public static class DPCameraShakingMachine {
        @Index(0)
        public int direction;
        @Index(1)
        public int angle;
    }

    /**
     * True only when the map holds a non-empty MapArray for the id. A null map, a missing id, or
     * {201: []} when asked for 201 all give false.
     */
    public static boolean hasDpById(Map<Integer, MapArray> map, int id) {
        if (map == null) {
            return false;
        }
        MapArray array = map.get(id);
        return array != null && array.size() > 0;
    }

    /**
     * Builds a 20202 set of one dp, stamped with the current time.
     */
    public static byte[] setSingleDP(String session, String cid, long seq, long id, byte[] value) {
        // The version is the current time in ms, so a later call carries a higher version than an
        // earlier one.
        List<DPMsg> list = new ArrayList<>();
        list.add(new DPMsg(id, System.currentTimeMillis(), value));
        // The explicit session overrides the caller that the constructor copied. The result is
        // null when packing fails.
        return new SetDP().setCaller(session).setCallee(cid).setSeq(seq).setList(list).toByte();
    }
}
