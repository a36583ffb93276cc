// Stand-in for xUtils 2's com.lidroid.xutils.db.converter.ColumnConverter (xUtils 2 not served):
// how DbUtils stores and reads a field type of the app's own.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
