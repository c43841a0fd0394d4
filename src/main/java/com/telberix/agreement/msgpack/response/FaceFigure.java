/*
 * Header-less message-pack record of a face: an id, an image URL, a storage type, a last-seen time
 * and a star flag at positions 0 to 4.
 */
package com.telberix.agreement.msgpack.response;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class FaceFigure {
    
    @Index(0)
    public String face_id;//id,0未认识

    @Index(1)
    public String image_url;//头像

    @Index(2)
    public int oss_type;//oss类型,是个字典值

    @Index(3)
    public long last_time;//最后出现时间戳,精确到毫秒

    @Index(4)
    @Optional
    public boolean star;//是否为星标人，这个客户端自行判断暂时不要

}
