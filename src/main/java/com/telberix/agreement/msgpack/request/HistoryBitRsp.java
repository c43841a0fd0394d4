/*
 * Reply to the history bit query: a completion flag plus a map from integer time keys to lists of
 * Unit entries, each holding a video number and a mode.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;
import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * 历史位信息回复
 */
@Message
public class HistoryBitRsp extends MsgHeader {
    /**
     * 完成方式
     0：指定开始时间不足条数
     1：指定开始时间足够条数
     */
    @Index(3)
    public int way;

    /**
     * K：2048的时间
     V：Unit的列表
     */
    @Index(4)
    public Map<Integer, List<Unit>> dataMap;

    @Override
    public String toString() {
        return "HistoryBitRsp{" +
                "way=" + way +
                ", dataMap=" + dataMap +
                '}';
    }

    @Message
    public static class Unit {
        /** video（u8）	视频号信息1~/2~/3~/ */
        @Index(0)
        public short video;

        /** mode（u8）	模式信息1/2 */
        @Index(1)
        @Optional
        public short mode;

        @Override
        public String toString() {
            return "Unit{" +
                    "video=" + video +
                    ", mode=" + mode +
                    '}';
        }
    }
}
