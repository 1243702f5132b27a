/*
 * Stand-in for xUtils' DbUtils over android.database.sqlite: one instance per database file,
 * bean classes mapped to tables (see Table, Column, Id). Every non-static, non-transient field of
 * type int, long, boolean, double, float or String is a column; other fields are not stored.
 * A table is created when its first row is saved; finding in a table that does not exist yet
 * gives null.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (once per file) the database; a stored version other than dbVersion calls the listener. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils db = INSTANCES.get(path);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, db);
		}
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			if (oldVersion != 0) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, dbVersion);
				} else {
					try {
						db.dropDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	/** Inserts an entity whose auto-increment id is still 0 (and sets that id), else replaces its row. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTableIfNotExist(type);
			ContentValues values = new ContentValues();
			Field id = idField(type);
			for (Field field : columns(type)) {
				Object value = field.get(entity);
				if (field.equals(id) && isAutoIncrement(field) && ((Number) value).longValue() == 0) {
					continue;
				}
				String name = columnName(field);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(name, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, (String) value);
				}
			}
			long rowId = database.replaceOrThrow(tableName(type), null, values);
			if (isAutoIncrement(id) && ((Number) id.get(entity)).longValue() == 0) {
				if (id.getType() == int.class) {
					id.setInt(entity, (int) rowId);
				} else {
					id.setLong(entity, rowId);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		try {
			if (!tableExists(type)) {
				return null;
			}
			List<T> result = new ArrayList<T>();
			Cursor cursor = database.query(tableName(type), null, selector.getWhere(), selector.getArgs(), null, null, null);
			try {
				List<Field> fields = columns(type);
				while (cursor.moveToNext()) {
					java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
					constructor.setAccessible(true);
					T entity = constructor.newInstance();
					for (Field field : fields) {
						int index = cursor.getColumnIndex(columnName(field));
						if (index >= 0 && !cursor.isNull(index)) {
							field.set(entity, read(cursor, index, field.getType()));
						}
					}
					result.add(entity);
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			deleteById(entity.getClass(), idField(entity.getClass()).get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			if (tableExists(entityType)) {
				database.delete(tableName(entityType), "\"" + columnName(idField(entityType)) + "\" = ?",
						new String[] { String.valueOf(idValue) });
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Drops every table of this database. */
	public synchronized void dropDb() throws DbException {
		try {
			List<String> tables = new ArrayList<String>();
			Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String table : tables) {
				database.execSQL("DROP TABLE \"" + table + "\"");
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(Class<?> type) {
		Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { tableName(type) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private void createTableIfNotExist(Class<?> type) {
		Field id = idField(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
		for (Field field : columns(type)) {
			sql.append('"').append(columnName(field)).append("\" ").append(sqlType(field.getType()));
			if (field.equals(id)) {
				sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sql.append(", ");
		}
		sql.setLength(sql.length() - 2);
		database.execSQL(sql.append(')').toString());
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getName().replace('.', '_');
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null ? column.column() : field.getName();
	}

	/** The field marked @Id, else one named "id" or "_id". */
	private static Field idField(Class<?> type) {
		Field byName = null;
		for (Field field : columns(type)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
			if (field.getName().equals("id") || field.getName().equals("_id")) {
				byName = field;
			}
		}
		if (byName == null) {
			throw new IllegalArgumentException(type.getName() + " has no id field");
		}
		return byName;
	}

	/**
	 * Only primitive int and long ids count as auto-increment here, whereas xUtils also treats
	 * boxed Integer and Long ids that way.
	 */
	private static boolean isAutoIncrement(Field field) {
		return field.getType() == int.class || field.getType() == long.class;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Only the class's own declared fields are read, so inherited fields are not stored,
		// whereas xUtils also walks the superclass fields.
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Any type other than these gives null, so the field is not stored, whereas xUtils also maps
	 * short, byte, char, Date and byte[] fields through its column converters.
	 */
	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return type == String.class ? "TEXT" : null;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getString(index);
	}
}
