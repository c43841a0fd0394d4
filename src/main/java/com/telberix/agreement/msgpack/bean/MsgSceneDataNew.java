/*
 * Newer scene-linkage reply whose device entries arrive as CidList items at array position 6.
 * getCidDataCompat turns them into the MsgCidData form, so callers can read either version through
 * one method.
 */
package com.telberix.agreement.msgpack.bean;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 新版本联动模式回复消息体
 */
@Message
public class MsgSceneDataNew extends MsgSceneData {

    @Index(6)
    public List<CidList> data;
    @Ignore
    private transient List<MsgCidData> cidDataCompat;

    @Override
    public List<MsgCidData> getCidDataCompat() {
        // Built on the first call and reused after that, so later changes to data are not
        // reflected. A null data gives an empty list, and two CidList entries give two MsgCidData
        // copies.
        if (cidDataCompat == null) {
            cidDataCompat = new ArrayList<>();
            if (data != null) {
                for (CidList list : data) {
                    MsgCidData msgCidData = new MsgCidData();
                    msgCidData.os = list.os;
                    msgCidData.cid = list.cid;
                    msgCidData.share_account = list.share_account;
                    msgCidData.alias = list.alias;
                    msgCidData.regionType = list.regionType;
                    msgCidData.sn = list.sn;
                    cidDataCompat.add(msgCidData);
                }
            }

        }
        return cidDataCompat;
    }


    @Override
    public String toString() {
        return "MsgSceneData{" +
                "vid=" + vid +
                ", scene_id=" + scene_id +
                ", enable=" + enable +
                ", image_id=" + image_id +
                ", scene_name='" + scene_name + '\'' +
                ", mode=" + mode +
                ", dateList=" + data +
                '}';
    }
}
