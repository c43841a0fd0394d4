// Stands in for the LiteOrm library (com.litesuits.orm), which no package registry serves:
// a query over one entity class with a where clause whose values are bound as parameters.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String where;
    private Object[] whereArgs;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }
}
