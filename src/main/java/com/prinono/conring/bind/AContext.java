/*
 * Holds the shared state of a device-binding flow: a stack of binding states whose top is the
 * current one, a string-keyed cache that states use to pass results such as disabled Wi-Fi
 * configs, the Wi-Fi manager, the UDP client and the listeners. Subclasses drive the flow through
 * the current state, and getCurrentState attaches this context to that state before returning it,
 * so the state can reach the cache and client. The bind device type must be set before
 * getBindDevType is called, since that getter dereferences it.
 */
package com.prinono.conring.bind;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.engine.ClientUDP;
import com.prinono.conring.listener.IUpdListener;
import com.ys.module.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

public abstract class AContext implements IContext {
    /**
     * States are kept in insertion order; the last one added is the current state.
     */
    private Stack<IBindState> stateStack;
    private Context context;
    private WifiManager wifiManager;
    private Map<String, Object> cacheMap = new HashMap<>();
    private ClientUDP clientUDP;
    private IContext.ActionListener actionListener;
    private ISetWifiListener setWifiListener;
    private CidPingInfo cidPingInfo = new CidPingInfo();
    /**
     * Cache keys shared by the states; KEY_DISABLED_WIFI_CONFIGS is expected to hold a
     * DisabledWifiConfig, which BindUtilsChild.finalRecoverWifi reads back.
     */
    public static final String
            KEY_CACHE_BINDING_RESULT = "key_binding",
            KEY_CACHE_UPDATE_RESULT = "key_update_dog_result",
            KEY_CACHE_SUBMIT_OBJECT = "key_submit_object",
            KEY_CACHE_PICK_SCAN_RESULT = "key_cache_scan_result",
            KEY_CACHE_FULL_CID = "key_full_cid", //完整的cid
            KEY_CACHE_OS = "key_os",
            KEY_CACHE_ALREADY_BIND_ACCOUNT = "already_bind_accout",
            KEY_DISABLED_WIFI_CONFIGS = "key_disabled_wifi";
    public Pattern pattern;
    /**
     * Previous SSID, handed out once by getPRESSID.
     */
    private String PRESSID;
    private IUpdListener iUpdListener;
    public CidPingInfo getCidPingInfo() {
        return cidPingInfo;
    }

    /**
     * Holds the two kinds of pong reply from the device; both fields start null.
     */
    public static class CidPingInfo {
        public ClientUDP.JFG_PONG jfgPong;
        public ClientUDP.JFG_F_PONG jfgFPong;

        @Override
        public String toString() {
            return "CidPingInfo{" +
                    "jfgPong=" + jfgPong +
                    ", jfgFPong=" + jfgFPong +
                    '}';
        }
    }

    public AContext(Context context) {
        stateStack = new Stack<>();
        this.context = context;
        // Looked up once here; getWifiManager always returns this same instance.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private DevType bindDevType;

    /**
     * Throws NullPointerException if setBindDevType has not been called with a non-null type.
     */
    public int getBindDevType() {
        return bindDevType.getTypeId();
    }

    public void setBindDevType(DevType bindDevType) {
        this.bindDevType = bindDevType;
    }

    public DevType getDevType() {
        return bindDevType;
    }

    public ISetWifiListener getSetWifiListener() {
        return setWifiListener;
    }

    public void setSetWifiListener(ISetWifiListener setWifiListener) {
        this.setWifiListener = setWifiListener;
    }

    public void setPreSSID(String ssid) {
        PRESSID = ssid;
    }

    /**
     * Read-and-clear: after setPreSSID("Home"), two calls return "Home" and then "".
     */
    public String getPRESSID() {
        String s = PRESSID;
        PRESSID = "";
        return s;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public ClientUDP getClientUdp() {
        // Taken lazily from the ClientUDP singleton on first use and reused afterwards.
        if (clientUDP == null) {
            clientUDP = ClientUDP.getInstance();
        }
        return clientUDP;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void putCache(String key, Object object) {
        // Recreates the map if it is null, so a put does not fail.
        if (cacheMap == null) {
            cacheMap = new HashMap<>(16);
        }
        // A repeated key overwrites the earlier value; every put is logged together with its
        // value.
        cacheMap.put(key, object);
        LogUtils.d("setCache: {" +
                "key:" + key +
                ",value:" + object +
                '}');
    }

    @Override
    public Object getCache(String key) {
        if (cacheMap == null) {
            return null;
        }
        return cacheMap.get(key);
    }


    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public IContext.ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(IContext.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean removeState(IBindState state) {
        // Removes the first equal entry and returns false if the state was not on the stack.
        return stateStack.remove(state);
    }

    public void addState(IBindState state) {
        // A state already on the stack is not added again, so it never appears twice.
        if (stateStack != null && !stateStack.contains(state)) {
            stateStack.add(state);
        }
    }

    public IBindState getCurrentState() {
        if (stateStack == null || stateStack.size() == 0) {
            return null;
        }
        // Peeks without popping, so repeated calls return the same state until removeState takes
        // it off.
        IBindState bindState = stateStack.peek();
        bindState.setAContext(this);
        LogUtils.i("current: " + bindState.getClass().getSimpleName());
        return bindState;
    }

    public Stack<IBindState> getStateStack() {
        return stateStack;
    }

    @Override
    public IContext getAContext() {
        return this;
    }


    /**
     * Wraps a list of Wi-Fi configurations stored under KEY_DISABLED_WIFI_CONFIGS for later
     * re-enabling; equality and hash follow the list, and two null lists count as equal.
     */
    public static final class DisabledWifiConfig {
        public List<WifiConfiguration> list;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DisabledWifiConfig that = (DisabledWifiConfig) o;

            return list != null ? list.equals(that.list) : that.list == null;
        }

        @Override
        public int hashCode() {
            return list != null ? list.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "DisabledWifiConfig{" +
                    "list=" + list +
                    '}';
        }
    }

}
