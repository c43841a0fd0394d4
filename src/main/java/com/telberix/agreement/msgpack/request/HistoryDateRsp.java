package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.ArrayList;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 有历史信息的日期
 */
@Message
public class HistoryDateRsp extends MsgHeader {
    /**
     * 有数据的日期
     * 格式：2016-10-20
     */
    @Index(3)
    public ArrayList<String> dateList;
}
