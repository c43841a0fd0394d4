/*
 * Multi-topic query on DP.MHeader with mId 20212 that maps each cid to a DP.MapVersionArray,
 * alongside a limit, a sort order and an equality flag.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.dp.DP;

import java.util.HashMap;
import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 查询多条Topic请求
 */
@Message
public class MIDRobotGetMultiDataReq extends DP.MHeader {
    /**
     * K:Cid
     * V:TopicMsgReqBody
     */
    @Index(6)
    public Map<String, DP.MapVersionArray> cidReqListMap = new HashMap<>();

    /**
     * 每次查询的条数
     */
    @Index(4)
    public int limit;

    /**
     * 排序
     true：升序 false：降序
     */
    @Index(5)
    public boolean asc;

    /**
     * 是否等于其实的版本号
     */
    @Index(7)
    public boolean equal = false;

    public MIDRobotGetMultiDataReq() {
        mId = 20212;
    }
}
