/*
 * Serializable wrapper holding a List of PresetCollect under data.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;
import java.util.List;

public class PresetCollectList implements Serializable{
    private List<PresetCollect> data;

    /**
     * Returns the stored reference itself, which stays null until setData runs.
     */
    public List<PresetCollect> getData() {
        return data;
    }

    public void setData(List<PresetCollect> data) {
        this.data = data;
    }
}
