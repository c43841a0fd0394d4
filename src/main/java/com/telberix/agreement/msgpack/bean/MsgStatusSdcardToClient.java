/*
 * Carries a device status report, covering network, software, SD card and power state, that
 * PlayerMsgpackMsg.fromBytes decodes for message id 1067. MessagePack reads and writes the public
 * fields by their @Index positions, which here run from 3 to 15 without gaps.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message 
public class MsgStatusSdcardToClient extends MsgHeader {
    /**
     * The sender must use the same positions; renumbering or reordering these indexes breaks
     * decoding of existing payloads.
     */
    @Index(3)
    public int net;		//网络状态, 0 移动，1 有线，2 wifi
    @Index(4)
    public String name;		//和显
    @Index(5)
    public String version; 	//软件版本
	@Index(6)
    public String sys_version; 	//系统版本
    @Index(7)
    public String model;
    @Index(8)
    public long uptime; 	//开机时间
    @Index(9)
    public int sdcard; 		//1表示有SD卡，0表示无SD卡
    @Index(10)
    public int err; 		//sdcard err==0 表示OK可以录像，-1表示空间不足，-2 表示SD变只读了
    @Index(11)
    public long storage; 	//实际的卡的空间,单位:MB
    @Index(12)
    public long used; 		//已经使用的空间,单位:MB
    @Index(13)
    public float battery;
    @Index(14)
    public int power;		//1表示市电供电, 0表示电池供电
    @Index(15)
    public String mac;		//IPC的wlan mac地址

    /**
     * Lists only the fields declared here; the inherited msgId, caller and callee are left out,
     * unlike MsgSyncSdcard.
     */
    @Override
    public String toString() {
        return "MsgStatusSdcardToClient{" +
                "net=" + net +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", sys_version='" + sys_version + '\'' +
                ", model='" + model + '\'' +
                ", uptime=" + uptime +
                ", sdcard=" + sdcard +
                ", err=" + err +
                ", storage=" + storage +
                ", used=" + used +
                ", battery=" + battery +
                ", power=" + power +
                ", mac='" + mac + '\'' +
                '}';
    }
}
