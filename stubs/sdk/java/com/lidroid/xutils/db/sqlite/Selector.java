// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (xUtils 2 not served): which rows
// of an entity's table to read; the stand-in selects all of them.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }
}
