// Stands in for the LiteOrm library (com.litesuits.orm), which no package registry serves. Only
// the members the app calls, written over Android's SQLite: one table per entity class, named
// after the class with '.' replaced by '_', one column per field (static, final, synthetic and
// @Ignore fields are left out), the @PrimaryKey field as the key. Values always go to SQLite as
// bound parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<>();

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    public void close() {
        helper.close();
    }

    // ---- save / update ----

    public long save(Object entity) {
        if (entity == null) return -1;
        SQLiteDatabase db = db(entity.getClass());
        return saveOne(db, entity);
    }

    public <T> int save(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return 0;
        SQLiteDatabase db = db(collection.iterator().next().getClass());
        int n = 0;
        db.beginTransaction();
        try {
            for (T t : collection) {
                if (t != null && saveOne(db, t) != -1) n++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return n;
    }

    public int update(Object entity) {
        if (entity == null) return 0;
        SQLiteDatabase db = db(entity.getClass());
        return updateOne(db, entity);
    }

    public <T> int update(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return 0;
        SQLiteDatabase db = db(collection.iterator().next().getClass());
        int n = 0;
        db.beginTransaction();
        try {
            for (T t : collection) {
                if (t != null) n += updateOne(db, t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return n;
    }

    // ---- query ----

    public <T> ArrayList<T> query(Class<T> claxx) {
        return select(claxx, null, null);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return select(builder.getQueryClass(), builder.getWhere(), builder.getWhereArgs());
    }

    public <T> T queryById(long id, Class<T> claxx) {
        Field pk = primaryKey(claxx);
        if (pk == null) return null;
        ArrayList<T> list = select(claxx, quote(pk.getName()) + "=?", new Object[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- delete ----

    public int delete(Class<?> claxx) {
        return db(claxx).delete(tableName(claxx), null, null);
    }

    public int delete(WhereBuilder where) {
        Class<?> claxx = where.getTableClass();
        return db(claxx).delete(tableName(claxx), where.getWhere(), args(where.getWhereArgs()));
    }

    public int delete(Object entity) {
        if (entity == null) return 0;
        Class<?> claxx = entity.getClass();
        Field pk = primaryKey(claxx);
        if (pk == null) return 0;
        return db(claxx).delete(tableName(claxx), quote(pk.getName()) + "=?",
                new String[]{arg(get(pk, entity))});
    }

    public <T> int delete(Collection<T> collection) {
        if (collection == null) return 0;
        int n = 0;
        for (T t : collection) n += delete((Object) t);
        return n;
    }

    // ---- internals ----

    private long saveOne(SQLiteDatabase db, Object entity) {
        Class<?> claxx = entity.getClass();
        Field pk = primaryKey(claxx);
        ContentValues values = toValues(entity);
        boolean auto = pk != null && pk.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
        if (auto && isZero(get(pk, entity))) {
            values.remove(pk.getName());
            long rowId = db.insert(tableName(claxx), null, values);
            if (rowId != -1) setKey(pk, entity, rowId);
            return rowId;
        }
        return db.insertWithOnConflict(tableName(claxx), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private int updateOne(SQLiteDatabase db, Object entity) {
        Class<?> claxx = entity.getClass();
        Field pk = primaryKey(claxx);
        if (pk == null) return 0;
        ContentValues values = toValues(entity);
        values.remove(pk.getName());
        return db.update(tableName(claxx), values, quote(pk.getName()) + "=?",
                new String[]{arg(get(pk, entity))});
    }

    private <T> ArrayList<T> select(Class<T> claxx, String where, Object[] whereArgs) {
        ArrayList<T> list = new ArrayList<>();
        List<Field> fields = fields(claxx);
        try (Cursor c = db(claxx).query(tableName(claxx), null, where, args(whereArgs), null, null, null)) {
            Constructor<T> ctor = claxx.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T t = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) read(c, i, f, t);
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LiteOrm cannot build " + claxx.getName(), e);
        }
        return list;
    }

    private synchronized SQLiteDatabase db(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(claxx);
        // Each table is created once per LiteOrm instance with CREATE TABLE IF NOT EXISTS, and the
        // helper above has a fixed version of 1 and an empty upgrade hook, so a table already on
        // disk keeps its old columns. Unlike LiteOrm, which adds a column when an entity gains a
        // field, a field added later has no column here, and select skips it, leaving whatever
        // value the no-argument constructor gave it.
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            Field pk = primaryKey(claxx);
            boolean first = true;
            for (Field f : fields(claxx)) {
                if (!first) sql.append(", ");
                first = false;
                sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                if (f == pk || (pk != null && f.equals(pk))) {
                    sql.append(" PRIMARY KEY");
                    if (pk.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> claxx) {
        return claxx.getName().replaceAll("\\.", "_");
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static List<Field> fields(Class<?> claxx) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field primaryKey(Class<?> claxx) {
        for (Field f : fields(claxx)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues toValues(Object entity) {
        ContentValues v = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object o = get(f, entity);
            String k = f.getName();
            if (o == null) v.putNull(k);
            else if (o instanceof String) v.put(k, (String) o);
            else if (o instanceof byte[]) v.put(k, (byte[]) o);
            else if (o instanceof Boolean) v.put(k, (Boolean) o ? 1 : 0);
            else if (o instanceof Float || o instanceof Double) v.put(k, ((Number) o).doubleValue());
            else v.put(k, ((Number) o).longValue());
        }
        return v;
    }

    private static void read(Cursor c, int i, Field f, Object target) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(target, null);
            return;
        }
        if (t == String.class) f.set(target, c.getString(i));
        else if (t == byte[].class) f.set(target, c.getBlob(i));
        else if (t == long.class || t == Long.class) f.set(target, c.getLong(i));
        else if (t == int.class || t == Integer.class) f.set(target, c.getInt(i));
        else if (t == short.class || t == Short.class) f.set(target, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(target, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(target, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(target, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(target, c.getDouble(i));
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isZero(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static void setKey(Field pk, Object entity, long id) {
        try {
            Class<?> t = pk.getType();
            if (t == long.class || t == Long.class) pk.set(entity, id);
            else if (t == int.class || t == Integer.class) pk.set(entity, (int) id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String arg(Object o) {
        if (o instanceof Boolean) return (Boolean) o ? "1" : "0";
        return String.valueOf(o);
    }

    private static String[] args(Object[] objects) {
        if (objects == null) return null;
        String[] a = new String[objects.length];
        for (int i = 0; i < objects.length; i++) a[i] = arg(objects[i]);
        return a;
    }
}
