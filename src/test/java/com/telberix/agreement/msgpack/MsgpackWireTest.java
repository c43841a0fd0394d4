/*
 * Checks the msgpack wire layout in both directions. Request beans are packed with toBytes() or
 * toByte() and their elements are read back by index. Replies are built with raw() in the cloud's
 * bare-array form and decoded through MsgPackUtils.unpack, using the class that MsgTypeMap returns
 * for the msgId. A DP value is itself packed msgpack, nested as bytes inside the reply and decoded
 * again as DP.DPNet.
 */
package com.telberix.agreement.msgpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
import com.telberix.agreement.msgpack.response.LoginRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.msgpack.packer.Packer;
import org.msgpack.type.Value;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests packed by their beans carry the ids and field order that the cloud reads, and replies
 * in that order decode through MsgTypeMap into the classes the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgpackWireTest {

    @Test
    public void loginRequestCarriesItsTypeIdAndFieldsInOrder() {
        // AccountType.Login together with a null second argument gives the plain login form whose
        // account and pass appear at elements 3 and 4.
        ClientLoginReq req = new ClientLoginReq(AccountType.Login, null);
        req.account = "13800000001";
        req.pass = "md5";
        byte[] bytes = req.toBytes();

        // readMsgId reads element 0 without decoding the whole bean, so 1012 is the login request
        // id.
        assertEquals(1012, MsgPackUtils.readMsgId(bytes));
        // Elements 1 and 2 are header slots ahead of the account, so the fields start at index 3.
        Value[] a = MsgPackUtils.unpackValue(bytes).asArrayValue().getElementArray();
        assertEquals("13800000001", a[3].asRawValue().getString());
        assertEquals("md5", a[4].asRawValue().getString());
    }

    @Test
    public void shortFailedLoginReplyStillDecodes() throws Exception {
        // The failed reply stops after ret and its message, five elements in all, so decoding must
        // accept a short array and leave later fields such as url null.
        byte[] failed = raw(1013, "", "", 161, "wrong password");
        LoginRsp rsp = (LoginRsp) MsgPackUtils.unpack(failed, MsgTypeMap.getMsgType(1013));
        assertEquals(161, rsp.ret);
        assertNull(rsp.url);

        // The full success reply has eleven elements. sessid is the sixth element and is_safe the
        // eighth.
        byte[] ok = raw(1013, "", "", 0, "", "sess1", "13800000001", 1, 0, 0, "");
        rsp = (LoginRsp) MsgPackUtils.unpack(ok, MsgTypeMap.getMsgType(1013));
        assertEquals("sess1", rsp.sessid);
        assertEquals(1, rsp.is_safe);
    }

    @Test
    public void dpQueryAndReplyKeepSeqAndValues() throws Exception {
        List<DP.DPVersion> ask = new ArrayList<>();
        ask.add(new DP.DPVersion(201, 0));
        // setLimit(1) and queryData add elements after the seq, so the asked-for ids end up in the
        // list at index 6.
        byte[] query = new DP.QueryDP().setCallee("cid1").setSeq(77L).setLimit(1).queryData(ask).toByte();
        Value[] q = MsgPackUtils.unpackValue(query).asArrayValue().getElementArray();
        assertEquals(20200, q[0].asIntegerValue().getInt());
        assertEquals(77L, q[3].asIntegerValue().getLong());
        // Each entry in the index-6 list is packed as an array whose first element is the dp id,
        // here 201.
        assertEquals(201L, q[6].asArrayValue().get(0).asArrayValue().get(0).asIntegerValue().getLong());

        // This value is itself a msgpack array [1, "wifi"], which is decoded again as DP.DPNet at
        // the end.
        byte[] value = raw(1, "wifi");
        // The reply maps dp id 201 to a list of [version, value] pairs. put() writes the byte[]
        // value as raw bytes, because byte[] is not an Object[].
        byte[] reply = raw(20201, "cid1", "", 77L,
                Collections.singletonMap(201, Collections.singletonList(new Object[]{5L, value})));
        // The decoded class must be the one MsgTypeMap gives for 20201, or the app would read
        // replies into a different type.
        assertSame(DP.QueryDPRsp.class, MsgTypeMap.getMsgType(20201));
        DP.QueryDPRsp rsp = MsgPackUtils.unpack(reply, DP.QueryDPRsp.class);
        assertEquals(77L, rsp.seq);
        assertEquals(5L, rsp.map.get(201).get(0).version);
        assertArrayEquals(value, rsp.map.get(201).get(0).value);
        assertEquals("wifi", MsgPackUtils.unpack(rsp.map.get(201).get(0).value, DP.DPNet.class).ssid);
    }

    /** Packs a message as the cloud does: a bare array, element 0 the msgId. */
    static byte[] raw(Object... fields) throws Exception {
        BufferPacker pk = new MessagePack().createBufferPacker();
        put(pk, fields);
        return pk.toByteArray();
    }

    /**
     * Packs any value recursively: an Object[] becomes an array, a List becomes an array through
     * toArray(), and a Map becomes a map whose keys and values are packed in turn. Anything else,
     * including Long and byte[], goes to Packer.write.
     */
    private static void put(Packer pk, Object o) throws Exception {
        if (o instanceof Object[]) {
            pk.writeArrayBegin(((Object[]) o).length);
            for (Object e : (Object[]) o) put(pk, e);
            pk.writeArrayEnd();
        } else if (o instanceof List) {
            put(pk, ((List<?>) o).toArray());
        } else if (o instanceof Map) {
            pk.writeMapBegin(((Map<?, ?>) o).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                put(pk, e.getKey());
                put(pk, e.getValue());
            }
            pk.writeMapEnd();
        } else {
            pk.write(o);
        }
    }
}
