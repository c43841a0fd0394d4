// Stands in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The caller sets the key. */
    BY_MYSELF,
    /** SQLite assigns the key when the row is first saved. */
    AUTO_INCREMENT
}
