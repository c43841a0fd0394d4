/*
 * History bit query with message id 14, the 0xE in the class comment, sent to the device cid
 * through callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 历史位信息查询 0xE
 */
@Message
public class HistoryBitReq extends MsgHeader {
    @Index(3)
    /** 日期 */
    public int timeBegin;

    /**
     * 方式
     0:以指定日期为下界
     1:以指定日期为上界
     */
    @Index(4)
    public int searchWay;

    /**
     * 查询的数量
     */
    @Index(5)
    public int searchNum;

    /**
     * 时间方向
     0:代表从timeBegin开始获取以前的timeNum条数据
     1:代表从timebegin开始获取以后的timeNum条数据
     */
    @Index(6)
    public int direction = 0;

    /**
     * channels comes from the constructor, but direction has no constructor parameter and stays 0,
     * so a new request fetches entries before timeBegin.
     */
    @Index(7)
    public int channels = 0;

    /**
     * Example: new HistoryBitReq(cid, t, 1, 30, 0) asks for 30 entries with t as the upper bound
     * and a channels value of 0.
     */
    public HistoryBitReq(String cid, int timeBegin, int searchWay, int searchNum, int channels) {
        msgId = 14;
        this.callee = cid;
        this.timeBegin = timeBegin;
        this.searchWay = searchWay;
        this.searchNum = searchNum;
        this.channels = channels;
    }

    @Override
    public String toString() {
        // Prints only the body fields and leaves out the header values.
        return "HistoryBitReq{" +
                "timeBegin=" + timeBegin +
                ", searchWay=" + searchWay +
                ", searchNum=" + searchNum +
                ", direction=" + direction +
                ", channels=" + channels +
                '}';
    }
}
