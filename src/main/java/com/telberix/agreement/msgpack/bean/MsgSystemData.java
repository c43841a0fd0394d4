/*
 * System push payload stored at positions 0 to 4, with no MsgHeader base.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.util.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message public class MsgSystemData  implements MsgTypeMap.TimeAware {
    @Index(0)
    public int push_type;     //push类型
    @Index(1)
    public String title;      //标题
    @Index(2)
    public String cnt;        //内容
    @Index(3)
    public long time;
    @Index(4)
    public int os;          //0指android,1指iphone

    @Override
    public String toString() {
        return "MsgSystemData{" +
                "push_type=" + push_type +
                ", title='" + title + '\'' +
                ", cnt='" + cnt + '\'' +
                ", time=" + time +
                ", os=" + os +
                '}';
    }

    /**
     * Implements MsgTypeMap.TimeAware by returning the decoded time field unchanged, so code that
     * works through that interface can read the timestamp without knowing this class.
     */
    @Override
    public long time() {
        return time;
    }
}
