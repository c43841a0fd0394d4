package com.telberix.agreement.msgpack.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telberix.agreement.msgpack.dp.DP;

import java.util.List;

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
}
