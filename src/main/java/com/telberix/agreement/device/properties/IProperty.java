/*
 * Declares lookups of model properties by integer device code and key string, alongside version,
 * OS-type, serial and support checks and a reload.
 */
package com.telberix.agreement.device.properties;

public interface IProperty {
    String property(int pid, String key);

    String property(int pid, String key, boolean params);

    String getVersion();

    int getOSType(String s);

    boolean hasProperty(int pid, String key);

    boolean hasProperty(int pid, String key, boolean params);

    boolean isSerial(String s, int o);

    boolean isSupportedDevice(int i);

    void reload(String s, boolean b, boolean b1);
}
