// Stands in for the LiteOrm library (com.litesuits.orm), which no package registry serves:
// a where clause for one entity class, values bound as parameters.
package com.litesuits.orm.db.assit;

public class WhereBuilder {
    private final Class<?> tableClass;
    private final String where;
    private final Object[] whereArgs;

    private WhereBuilder(Class<?> tableClass, String where, Object[] whereArgs) {
        this.tableClass = tableClass;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public static WhereBuilder create(Class<?> tableClass, String where, Object[] whereArgs) {
        return new WhereBuilder(tableClass, where, whereArgs);
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }
}
