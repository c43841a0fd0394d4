/*
 * Carries seq, cid and result at positions 3 to 5. The fields are package-private, so other
 * packages reach only cid and result through the accessors, and seq shows up only in toString.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 网关人脸识别注册状态回调
 */

@Message
public class RegisterFacePush extends MsgHeader {
    @Index(3)
    int seq;
    @Index(4)
    String cid; //摄像机的cid
    @Index(5)
    int result; //结果: 0-上传成功; 非0-上传失败

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCid() {
        return cid;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RegisterFaceRsp: [seq:"+seq+" cid:"+cid+" result:"+result+"]";
    }
}
