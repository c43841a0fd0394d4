package com.prinono.conring.dp.bean;

import java.io.Serializable;

/**
 * One PTZ preset, sent and received as the JSON of DP 1000 (type 1 add, 2 call, 3 delete; code 1
 * on add means the preset limit is reached) and listed in DP 1001.
 */
public class PresetCollect implements Serializable {
    public String name;
    public int index;
    public int type;
    public int code;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
