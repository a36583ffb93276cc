// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (xUtils 2 not served): stores entities in a
// real SQLite database (xUtils.db) through android.database, one table per class named after the
// class, one column per field (static, transient and @Transient fields are not stored; types are
// the primitives and their boxes, String, byte[], and types with a registered ColumnConverter).
// The field "id" (or "_id") is the auto-increment key. Values always go through ContentValues or
// selection arguments.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils dbUtils = instances.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            instances.put(path, dbUtils);
        }
        return dbUtils;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        createTableIfNotExist(type);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // Only the selector's entity type is used: this stub reads every row of the table,
            // whereas xUtils 2 applies the selector's where clause, ordering and limit.
            cursor = db.query(tableName(type), null, null, null, null, null, null);
            List<Field> fields = columns(type);
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        f.set(entity, read(f.getType(), cursor, index));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Inserts the entity and sets its id field to the new row id. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = values(entity, false);
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
            setId(entity, rowId);
            return rowId != -1;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Inserts an entity without an id (binding the new one); replaces the row of one with an id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        if (idValue(entity) == 0) {
            saveBindingId(entity);
            return;
        }
        createTableIfNotExist(entity.getClass());
        try {
            db.insertWithOnConflict(tableName(entity.getClass()), null, values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            db.delete(tableName(entity.getClass()), quote(idField(entity.getClass()).getName()) + " = ?",
                    new String[]{String.valueOf(idValue(entity))});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Deletes every row of the entity's table. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        createTableIfNotExist(entityType);
        try {
            db.delete(tableName(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---- mapping ----

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (createdTables.contains(type)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type)))
                .append(" (").append(quote(id.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            if (!f.equals(id)) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(columnType(f.getType()));
            }
        }
        sql.append(')');
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        createdTables.add(type);
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || columnType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type)) {
            if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                return f;
            }
        }
        throw new DbException(type.getName() + " has no id field");
    }

    private static long idValue(Object entity) throws DbException {
        try {
            Object v = idField(entity.getClass()).get(entity);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void setId(Object entity, long rowId) throws DbException {
        Field id = idField(entity.getClass());
        try {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * A field type that is not listed here and has no registered converter gives null, so
     * columns() silently leaves it unstored. xUtils 2 registers converters for java.util.Date and
     * java.sql.Date by default, but this stub's factory starts empty.
     */
    private static String columnType(Class<?> t) {
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
        if (converter != null) {
            return converter.getColumnDbType().name();
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ContentValues values(Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        try {
            Field id = idField(entity.getClass());
            for (Field f : columns(entity.getClass())) {
                if (f.equals(id) && !withId) {
                    continue;
                }
                Object v = f.get(entity);
                ColumnConverter converter = ColumnConverterFactory.getColumnConverter(f.getType());
                if (converter != null && v != null) {
                    v = converter.fieldValue2ColumnValue(v);
                }
                put(values, f.getName(), v);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static Object read(Class<?> t, Cursor c, int i) {
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
        if (converter != null) {
            return converter.getFieldValue(c, i);
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }
}
