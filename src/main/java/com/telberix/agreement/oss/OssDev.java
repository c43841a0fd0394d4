package com.telberix.agreement.oss;

/**
 * A device as the cloud-storage login lists it: cid, alias, os and its storage region.
 */
public class OssDev {
    public String cid;
    public String alias;
    public int os;
    private Integer region;

    public OssDev(String cid, String alias, int os) {
        this.cid = cid;
        this.alias = alias;
        this.os = os;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Regions come as Integer from the cloud's reply and as Long from the stored rows.
     */
    public void setRegion(Number region) {
        this.region = region == null ? null : region.intValue();
    }

    /**
     * The region as the login body's "country"; 0 while none is known.
     */
    public int getAreaCode() {
        return region == null ? 0 : region;
    }
}
