/*
 * Maps group data categories to integer type codes, with ALL carrying -1 rather than a positive
 * code.
 */
package com.prinono.conring.ai;

public class GroupPresent {
    public enum DATA_TYPE {
        VIP(1),
        BLACKLIST(3),
        WHITELIST(4),
        ALL(-1);

        public int type;

        DATA_TYPE(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }
    }

}
