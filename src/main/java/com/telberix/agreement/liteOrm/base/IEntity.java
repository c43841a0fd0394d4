package com.telberix.agreement.liteOrm.base;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Base of the stored entities: the row id, assigned by the database on first save.
 */
public class IEntity implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public long id;

    public long getId() {
        return id;
    }
}
