/*
 * Serializable holder of a single int, sdformat, with a getter and setter; it reads 0 until set.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class SdFormatEnter implements Serializable {
    private int sdformat;

    public int getSdformat() {
        return sdformat;
    }

    public void setSdformat(int sdformat) {
        this.sdformat = sdformat;
    }
}
