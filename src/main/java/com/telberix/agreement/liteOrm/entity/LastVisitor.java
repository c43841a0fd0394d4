/*
 * Stored visitor record for a cid, with image URL, visit time, name and two type fields.
 */
package com.telberix.agreement.liteOrm.entity;

import com.telberix.agreement.liteOrm.base.IEntity;

public class LastVisitor extends IEntity {
    public String cid;
    public Long ossType;
    public String imgUrl;
    public Long visitorTime;
    public int personType;
    public String name;
}
