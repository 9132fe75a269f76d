/* Stand-in for LitePal: base class of the stored models, with reflection-based save, find and delete. Written for this project from its callers; not the library's code. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * One table per model class, named after its simple name in lower case, with an
 * autoincrement "id" column and one column per stored field. This class has no
 * instance fields so Gson sees only the model's own fields.
 */
public class DataSupport {
    private static final String ID = "id";

    public static synchronized <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        StringBuilder where = new StringBuilder(ID).append(" IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(')');
        return query(modelClass, where.toString(), args, null);
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (model != null) {
                    // The id the database assigns is not written back into the model here, unlike
                    // LitePal's saveAll, which records each saved model's id.
                    insert(db, model);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** conditions[0] is an optional where clause with ? placeholders; the rest are its arguments. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = open(modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db.delete(tableName(modelClass), where, args);
    }

    private static void insert(SQLiteDatabase db, Object model) {
        Class<?> type = model.getClass();
        createTable(db, type);
        ContentValues values = new ContentValues();
        try {
            for (Field f : storedFields(type)) {
                Class<?> t = f.getType();
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (t == String.class) {
                    values.put(f.getName(), (String) v);
                } else if (t == boolean.class) {
                    values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                } else if (t == int.class || t == long.class) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), ((Number) v).doubleValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insertOrThrow(tableName(type), null, values);
    }

    private static <T> List<T> query(Class<T> type, String where, String[] args, String limit) {
        SQLiteDatabase db = open(type);
        List<T> result = new ArrayList<T>();
        Cursor c = db.query(tableName(type), null, where, args, null, null, ID, limit);
        try {
            Constructor<T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            List<Field> fields = storedFields(type);
            while (c.moveToNext()) {
                T model = make.newInstance();
                for (Field f : fields) {
                    readColumn(c, c.getColumnIndex(f.getName()), f, model);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + type.getName(), e);
        } finally {
            c.close();
        }
        return result;
    }

    private static void readColumn(Cursor c, int col, Field f, Object model)
            throws IllegalAccessException {
        if (col < 0 || c.isNull(col)) {
            return;
        }
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(model, c.getString(col));
        } else if (t == int.class) {
            f.setInt(model, c.getInt(col));
        } else if (t == long.class) {
            f.setLong(model, c.getLong(col));
        } else if (t == double.class) {
            f.setDouble(model, c.getDouble(col));
        } else if (t == float.class) {
            f.setFloat(model, c.getFloat(col));
        } else {
            f.setBoolean(model, c.getInt(col) != 0);
        }
    }

    private static SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = LitePal.getDatabase();
        createTable(db, type);
        return db;
    }

    /**
     * This stub builds each table from the class's fields on first use and never alters it
     * afterwards, whereas LitePal creates and upgrades tables from the classes mapped in
     * litepal.xml.
     */
    private static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(tableName(type))
                .append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : storedFields(type)) {
            sql.append(", \"").append(f.getName()).append("\" ").append(columnType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** Declared non-static, non-transient fields of a supported type; a field named id is left to the id column. */
    private static List<Field> storedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || ID.equalsIgnoreCase(f.getName()) || columnType(f.getType()) == null) {
                continue;
            }
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    /**
     * Only String, int, long, boolean, double and float fields get a column in this stub; LitePal
     * also stores other field types such as boxed numbers and Date.
     */
    private static String columnType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class) {
            return "REAL";
        }
        return null;
    }
}
