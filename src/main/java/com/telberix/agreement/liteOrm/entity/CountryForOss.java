/*
 * Stored link from a cid string to a region number held as a Long.
 */
package com.telberix.agreement.liteOrm.entity;

import com.telberix.agreement.liteOrm.base.IEntity;

public class CountryForOss extends IEntity {
    public String cid;
    public Long region;
    public CountryForOss() {
    }

    public CountryForOss(String cid, int region) {
        this.cid = cid;
        // The int argument is widened to long before boxing into region.
        this.region =(long)region;
    }
}
