/*
 * Serializable wrapper around one int, switchButton, which the only constructor requires, while
 * the setter still allows later changes.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class GunballVideoEnter implements Serializable {
    private int switchButton;

    /**
     * With this constructor declared, the class has no no-argument constructor.
     */
    public GunballVideoEnter(int switchButton) {
        this.switchButton = switchButton;
    }

    public int getSwitchButton() {
        return switchButton;
    }

    public void setSwitchButton(int switchButton) {
        this.switchButton = switchButton;
    }
}
