/*
 * Message-pack response listing version data for a device: a version string, a content string and
 * a list of VersionPkg entries at positions 5 to 7. Each VersionPkg is its own array of tag,
 * version, url, md5 and file size, nested inside the outer message.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class CheckCidVersionRsp extends BignumberRspMsgHeader {
    @Index(5)
    public String version;

    @Index(6)
    public String content;

    @Index(7)
    public List<VersionPkg> pkgs;

    @Override
    public String toString() {
        // Prints only the three body fields; pkgs goes through the list's toString, which for
        // standard lists calls VersionPkg.toString on each entry.
        return "CheckCidVersionRsp{" +
                "version='" + version + '\'' +
                ", content='" + content + '\'' +
                ", pkgs=" + pkgs +
                '}';
    }

    @Message
    public static class VersionPkg {
        @Index(0)
        public int tag;

        @Index(1)
        public String version;

        @Index(2)
        public String url;

        @Index(3)
        public String md5;

        /**
         * Marked optional, so an entry encoded without this fifth element still decodes, and
         * fileSize stays 0.
         */
        @Index(4)
        @Optional
        public long fileSize;


        @Override
        public String toString() {
            return "VersionPkg{" +
                    "tag=" + tag +
                    ", version='" + version + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", fileSize='" + fileSize + '\'' +
                    '}';
        }
    }
}
