/*
 * Message-pack response to a version check: positions 5 to 11 carry an update flag, a download
 * URL, a version, an update type, content text, an md5 and a file size, after the inherited
 * header.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CheckVersionRsp extends BignumberRspMsgHeader {
    @Index(5)
    public int hasnewpackage;  //新版本标识:0没有更新，1有新版本
    @Index(6)
    public String url;    //下载链接:hasnewpackage=1 返回
    @Index(7)
    public String version; //版本号:hasnewpackage=1 返回
    @Index(8)
    public int upgrade_type; //App更新类型:2 为文件，0和1为链接
    @Index(9)
    public String content; //App当前版本信息(多语言)
    @Index(10)
    public String md5;   //md5校验字符串
    /**
     * Declared int, so this field can hold sizes only up to 2,147,483,647.
     */
    @Index(11)
    public int fileSize; // 更新包文件大小

    @Override
    public String toString() {
        // Prints every body field, followed by the header's seq, ret, msg, msgId, caller and
        // callee.
        return "CheckVersionRsp{" +
                "hasnewpackage=" + hasnewpackage +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", upgrade_type=" + upgrade_type +
                ", content='" + content + '\'' +
                ", md5='" + md5 + '\'' +
                ", fileSize=" + fileSize +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
