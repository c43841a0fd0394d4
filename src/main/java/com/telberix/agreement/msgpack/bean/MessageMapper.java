package com.telberix.agreement.msgpack.bean;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telberix.agreement.msgpack.dp.DP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;
import org.msgpack.type.Value;

/**
 * Message, visitor and face types carried in dp values and universal messages.
 */
public class MessageMapper {

    /**
     * One stored message: dp id, version (the time it was stored, ms) and the packed value.
     */
    @Message
    public static class DPHeader implements MultiItemEntity {
        @Index(0)
        public int msgId;
        @Index(1)
        public long version;
        @Index(2)
        public byte[] bytes;

        public DPHeader() {
        }

        public DPHeader(int msgId, long version, byte[] bytes) {
            this.msgId = msgId;
            this.version = version;
            this.bytes = bytes;
        }

        /**
         * The month of version, as the message list groups its rows.
         */
        public String getMonthStr(Context context) {
            return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(version));
        }

        /**
         * 2 for the text messages (bind, face registered, share), 3 for the SD card, 1 for alarms.
         */
        @Override
        public int getItemType() {
            switch (msgId) {
                case 219:
                case 527:
                case 603:
                    return 2;
                case 204:
                case 222:
                    return 3;
                default:
                    return 1;
            }
        }
    }

    /**
     * Alarm value of 505/544/545/556/565/566: [fileIndex, ossType, time (s), dir_type, objects].
     * fileIndex is the number of pictures, dir_type 1 keeps them under the 7day AI path.
     */
    @Message
    public static class DPAlarm {
        @Index(0)
        public int fileIndex;
        @Index(1)
        @Optional
        public int ossType;
        @Index(2)
        @Optional
        public long time;
        @Index(3)
        @Optional
        public int dir_type;
        @Index(4)
        @Optional
        public int[] objects;
    }

    /**
     * Value of 558/563/564: a DPAlarm followed by the attributes of each person found.
     */
    @Message
    public static class HumanDetectAlarm {
        @Index(0)
        public int fileIndex;
        @Index(1)
        @Optional
        public int ossType;
        @Index(2)
        @Optional
        public long time;
        @Index(3)
        @Optional
        public int dir_type;
        @Index(4)
        @Optional
        public int[] objects;
        @Index(5)
        @Optional
        public ArrayList<Map<String, String>> attributes;
    }

    /**
     * Value of 526 (faces recognised): [regionType, time (s), [[name, Temperature]...]].
     */
    @Message
    public static class DPCameraAIWarmMsg {
        @Index(0)
        public int regionType;
        @Index(1)
        @Optional
        public long time;
        @Index(2)
        @Optional
        public List<P> persons = new ArrayList<>();

        @Message
        public static class P {
            @Index(0)
            @Optional
            public String name;
            @Index(1)
            @Optional
            public float Temperature;
        }

        public void unpack(Value value) {
            persons = new ArrayList<>();
            if (value == null || !value.isArrayValue()) {
                return;
            }
            Value[] fields = value.asArrayValue().getElementArray();
            if (fields.length > 0 && fields[0].isIntegerValue()) regionType = fields[0].asIntegerValue().getInt();
            if (fields.length > 1 && fields[1].isIntegerValue()) time = fields[1].asIntegerValue().getLong();
            if (fields.length > 2 && fields[2].isArrayValue()) {
                for (Value v : fields[2].asArrayValue()) {
                    if (!v.isArrayValue()) continue;
                    Value[] pv = v.asArrayValue().getElementArray();
                    P p = new P();
                    if (pv.length > 0 && pv[0].isRawValue()) p.name = pv[0].asRawValue().getString();
                    if (pv.length > 1 && pv[1].isFloatValue()) p.Temperature = pv[1].asFloatValue().getFloat();
                    persons.add(p);
                }
            }
        }
    }

    /**
     * Value of 401 (doorbell call): [regionType, time (s), isOk]; isOk 1 answered, 0 missed.
     */
    @Message
    public static class DPIDBellCallMsg {
        @Index(0)
        public int regionType;
        @Index(1)
        @Optional
        public long time;
        @Index(2)
        @Optional
        public int isOk;
    }

    /**
     * Value of 222: [hasSdcard, errCode].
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
     * Value of 204: [hasSdcard, sd_error].
     */
    @Message
    public static class NewSdcardMsg {
        @Index(0)
        public boolean hasSdcard;
        @Index(1)
        @Optional
        public int sd_error;
    }

    /**
     * Value of 603: [isShare, account].
     */
    @Message
    public static class DevAccountShare {
        @Index(0)
        public boolean isShare;
        @Index(1)
        @Optional
        public String account;
    }

    /**
     * Universal message 20: [cid, personId, newName]; the reply is AIRenamePersonRsp.
     */
    @Message
    public static class AIRenamePersonReq {
        @Index(0)
        public String cid;
        @Index(1)
        public String personId;
        @Index(2)
        public String newName;

        public AIRenamePersonReq() {
        }

        public AIRenamePersonReq(String cid, String personId, String newName) {
            this.cid = cid;
            this.personId = personId;
            this.newName = newName;
        }
    }

    /**
     * [ret, cid, personID, personName]
     */
    @Message
    public static class AIRenamePersonRsp {
        @Index(0)
        public int ret;
        @Index(1)
        @Optional
        public String cid;
        @Index(2)
        @Optional
        public String personID;
        @Index(3)
        @Optional
        public String personName;
    }

    /**
     * Universal message 23: [cid, personId, isStar].
     */
    @Message
    public static class AttentionUserReq {
        @Index(0)
        public String cid;
        @Index(1)
        public String personId;
        @Index(2)
        public boolean isStar;

        public AttentionUserReq() {
        }

        public AttentionUserReq(String cid, String personId, boolean isStar) {
            this.cid = cid;
            this.personId = personId;
            this.isStar = isStar;
        }
    }

    /**
     * Universal message 17: [cid, type, faceId, timestamp, temperatureType].
     */
    @Message
    public static class FetchMsgListReq {
        @Index(0)
        public String cid;
        @Index(1)
        public int type;
        @Index(2)
        public String faceId;
        @Index(3)
        public long currentTs;
        @Index(4)
        public int temperatureType;

        public FetchMsgListReq() {
        }

        public FetchMsgListReq(String cid, int type, String faceId, long currentTs, int temperatureType) {
            this.cid = cid;
            this.type = type;
            this.faceId = faceId;
            this.currentTs = currentTs;
            this.temperatureType = temperatureType;
        }
    }

    /**
     * Reply to FetchMsgListReq: [cid, [DPHeader...]].
     */
    @Message
    public static class FetchMsgListRsp {
        @Index(0)
        @Optional
        public String cid;
        @Index(1)
        @Optional
        public List<DPHeader> list;
    }

    /**
     * Reply to universal message 25: [total, [visitor...]].
     */
    @Message
    public static class VisitorList {
        @Index(0)
        @Optional
        public int total;
        @Index(1)
        @Optional
        public List<Value> list;
    }

    /**
     * [id, version]: names one stored message.
     */
    @Message
    public static class DPPair {
        @Index(0)
        public int id;
        @Index(1)
        public long version;

        public DPPair() {
        }

        public DPPair(int id, long version) {
            this.id = id;
            this.version = version;
        }
    }

    /**
     * 20204: [20204, caller, callee, seq, [DPPair...]]; the reply is DeleteDPRsp 20205.
     */
    @Message
    public static class DeleteDPReq extends DP.MHeader {
        @Index(4)
        public List<DPPair> list;

        public DeleteDPReq() {
            mId = 20204;
        }

        public DeleteDPReq(List<DPPair> list, String session) {
            mId = 20204;
            caller = session;
            seq = DP.seqGenerator.incrementAndGet();
            this.list = list;
        }
    }

    /**
     * 20205: [20205, caller, callee, seq, ret]
     */
    @Message
    public static class DeleteDPRsp extends DP.MHeader {
        @Index(4)
        @Optional
        public int ret;
    }

    /**
     * 20209, reply to DP.QueryListDp: [20209, caller, callee, seq, [DPHeader...]]
     */
    @Message
    public static class QueryDpListRsp extends DP.MHeader {
        @Index(4)
        @Optional
        public List<DPHeader> resultList;
    }

    /**
     * Product key of the AI service, from the universal message 26 reply
     * [vid, [[product_page, service_key, service_key_seceret]...]]; kept as JSON.
     */
    public static class TokenInfo {
        private String product_page;
        private String service_key;
        private String service_key_seceret;

        public String getProduct_page() {
            return product_page;
        }

        public String getService_key() {
            return service_key;
        }

        public String getService_key_seceret() {
            return service_key_seceret;
        }

        /**
         * Adds to list one TokenInfo for each product of the reply value.
         */
        public void unpack(Value value, List<TokenInfo> list) {
            if (value == null || !value.isArrayValue() || value.asArrayValue().size() < 2) {
                return;
            }
            Value products = value.asArrayValue().get(1);
            if (!products.isArrayValue()) {
                return;
            }
            for (Value p : products.asArrayValue()) {
                if (!p.isArrayValue() || p.asArrayValue().size() < 3) {
                    continue;
                }
                TokenInfo info = new TokenInfo();
                info.product_page = p.asArrayValue().get(0).asRawValue().getString();
                info.service_key = p.asArrayValue().get(1).asRawValue().getString();
                info.service_key_seceret = p.asArrayValue().get(2).asRawValue().getString();
                list.add(info);
            }
        }
    }

    /**
     * Universal message of the last visitors of each device: [[cid...]].
     */
    @Message
    public static class FetStrangerVisitorReq {
        @Index(0) public List<String> cidList;

        public FetStrangerVisitorReq() {
        }

        public FetStrangerVisitorReq(List<String> cidList) {
            this.cidList = cidList;
        }
    }

    /**
     * [[StrangerVisitor...]]
     */
    @Message
    public static class FetStrangerVisitorRsp {
        @Index(0) @Optional public List<StrangerVisitor> visitors;
    }

    /**
     * [cid, [Visitor...]]
     */
    @Message
    public static class StrangerVisitor {
        @Index(0) public String cid;
        @Index(1) @Optional public List<Visitor> visitors;
    }

    /**
     * [personName, lastTime, objectType, [VisitorDetail...]]
     */
    @Message
    public static class Visitor {
        @Index(0) public String personName;
        @Index(1) @Optional public long lastTime;
        @Index(2) @Optional public int objectType;
        @Index(3) @Optional public List<VisitorDetail> detailList;
    }

    /**
     * [imgUrl, ossType]
     */
    @Message
    public static class VisitorDetail {
        @Index(0) public String imgUrl;
        @Index(1) @Optional public int ossType;
    }
}
