// Stand-in for xUtils 2's com.lidroid.xutils.db.converter.ColumnConverterFactory (xUtils 2 not
// served): the converters registered for field types.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {

    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        converters.put(columnType, converter);
    }

    /** null when none is registered for the type. */
    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        return converters.get(columnType);
    }
}
