/*
 * Builds, on each call, a new list of LED help groups for a device type, which LightPromptAdapter
 * shows as an expandable list.
 */
package com.prinono.conring.activity.device.addDevice.adapter;

import com.prinono.conring.R;

import java.util.ArrayList;

/**
 * Builds the LED help for a device type: groups of "light state -> meaning" rows.
 */
public class LightPromptFactory {

    /**
     * The network group is always first; types 1, 5 and 12 add a SIM group after it, so type 5
     * yields two groups and type 3 yields one.
     */
    public ArrayList<LightGroup> getPrompt(int type) {
        ArrayList<LightGroup> groups = new ArrayList<>();
        LightGroup wifi = new LightGroup(R.string.LIGHT_GROUP_NET);
        wifi.add(R.string.LIGHT_BLUE_FAST, R.string.LIGHT_WAIT_SETUP);
        wifi.add(R.string.LIGHT_BLUE_SLOW, R.string.LIGHT_CONNECTING);
        wifi.add(R.string.LIGHT_BLUE_ON, R.string.LIGHT_ONLINE);
        wifi.add(R.string.LIGHT_RED_FAST, R.string.LIGHT_NET_FAILED);
        groups.add(wifi);
        // Cellular cameras have a second light for the SIM.
        if (type == 1 || type == 5 || type == 12) {
            LightGroup sim = new LightGroup(R.string.LIGHT_GROUP_SIM);
            sim.add(R.string.LIGHT_GREEN_ON, R.string.LIGHT_SIM_OK);
            sim.add(R.string.LIGHT_GREEN_OFF, R.string.LIGHT_SIM_NONE);
            groups.add(sim);
        }
        return groups;
    }

    public static class LightGroup {
        public final int title;
        /**
         * Each entry is {light state string id, meaning string id}, read in that order by
         * LightPromptAdapter.
         */
        public final ArrayList<int[]> children = new ArrayList<>();

        public LightGroup(int title) {
            this.title = title;
        }

        /**
         * Package-private, so only code in this package can add rows.
         */
        void add(int light, int meaning) {
            children.add(new int[]{light, meaning});
        }
    }
}
