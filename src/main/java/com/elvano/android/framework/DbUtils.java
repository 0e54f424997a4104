/*
 * Maps plain Java objects to SQLite rows by reflection. create keeps one instance per database
 * file. Every public operation first runs createTable for the entity's class, so a table appears
 * the first time any operation touches it. The field list from columns drives table creation,
 * insert, update and reading rows back. CREATE TABLE IF NOT EXISTS never alters an existing table,
 * so a field added to a class later has no column in a table that already exists. Reflection and
 * SQL errors are wrapped in DbException.
 */
package com.elvano.android.framework;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite 上的简单实体映射. 表名为 @Table 的 name 或类的简单名; 主键为 @Id 字段 (int, 自增, 0 表示尚未保存);
 * 列为类及其父类的非静态、非 transient 字段, 列名即字段名. int/long/boolean 存为 INTEGER, float/double 为
 * REAL, String 为 TEXT, 其他类型为 Gson JSON 文本. 表在第一次使用时建立. 实体需有 public 无参构造方法.
 */
public class DbUtils {

	/**
	 * Called from create only when the file already holds a different, nonzero version, before the
	 * new version is written.
	 */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/**
	 * 每个数据库文件 (绝对路径) 一个实例
	 */
	private static final Map<String, DbUtils> sInstances = new HashMap<String, DbUtils>();

	/**
	 * One open connection per file, shared by every caller that passes the same name; nothing here
	 * closes it.
	 */
	private final SQLiteDatabase mDb;

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return create(context, dbName, 1, null);
	}

	/**
	 * 打开 (必要时建立) context.getDatabasePath(dbName); 已有的库版本不同时先通知 listener
	 */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		File file = context.getDatabasePath(dbName);
		// The cache key is the absolute path. Once a file is open, later calls return the same
		// instance, and their version and listener are ignored.
		DbUtils db = sInstances.get(file.getAbsolutePath());
		if (db == null) {
			file.getParentFile().mkdirs();
			db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			int oldVersion = db.mDb.getVersion();
			if (oldVersion != dbVersion) {
				// Version 0 means a newly created file, so no upgrade is reported for it. The
				// version is then written, so the next open with the same number skips this block.
				if (oldVersion != 0 && listener != null) {
					listener.onUpgrade(db, oldVersion, dbVersion);
				}
				db.mDb.setVersion(dbVersion);
			}
			sInstances.put(file.getAbsolutePath(), db);
		}
		return db;
	}

	public long count(Selector selector) throws DbException {
		return count(selector.getEntityType(), selector.getWhere());
	}

	public long count(Class<?> entityType) throws DbException {
		return count(entityType, null);
	}

	/**
	 * 第一条符合的记录 (按 selector 的排序), 没有时为 null
	 */
	public <T> T findFirst(Selector selector) throws DbException {
		// LIMIT 1 is appended after ORDER BY; with no order set, SQLite decides which row comes
		// first.
		List<T> list = query(selector.getEntityType(), selector.getWhere(), selector.getOrderBy(), " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * id 最小的记录, 没有时为 null
	 */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		// Orders ascending by the quoted @Id column.
		List<T> list = query(entityType, null, quote(idField(entityType).getName()), " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.getEntityType(), selector.getWhere(), selector.getOrderBy(), "");
	}

	/**
	 * id 为 0 时插入并写回 id; 否则更新该行, 该行不存在时以这个 id 插入
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			// The @Id field is read with getInt, so it must hold an int value; otherwise
			// reflection throws and the error surfaces as DbException.
			if (id.getInt(entity) == 0) {
				insert(entity, id, false);
			} else if (updateRow(entity, id) == 0) {
				insert(entity, id, true);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		try {
			updateRow(entity, idField(entity.getClass()));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			// Deletes by id alone; other field values are not compared.
			execute("DELETE FROM " + createTable(entity.getClass()) + " WHERE " + quote(id.getName()) + " = ?",
					Arrays.<Object> asList(id.getInt(entity)), false);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			// where is read without a null check here, unlike count and query, so it must not be
			// null.
			execute("DELETE FROM " + createTable(entityType) + where(where),
					Arrays.<Object> asList(where.getArgs()), false);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * A null where counts every row. Clause and args come from one WhereBuilder, so the
	 * placeholders line up.
	 */
	private long count(Class<?> type, WhereBuilder where) throws DbException {
		try {
			return DatabaseUtils.longForQuery(mDb, "SELECT COUNT(*) FROM " + createTable(type) + where(where),
					where == null ? null : where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> type, WhereBuilder where, String orderBy, String limit)
			throws DbException {
		try {
			// Pieces are joined in SQL order: table, optional WHERE, optional ORDER BY, then
			// limit. Callers pass limit with its leading space, or as an empty string.
			String sql = "SELECT * FROM " + createTable(type) + where(where)
					+ (orderBy == null ? "" : " ORDER BY " + orderBy) + limit;
			Cursor cursor = mDb.rawQuery(sql, where == null ? null : where.getArgs());
			List<T> list = new ArrayList<T>();
			try {
				List<Field> fields = columns(type);
				while (cursor.moveToNext()) {
					// Needs a public no-arg constructor. A field with no matching column, or with
					// a NULL value, keeps whatever that constructor set.
					T entity = (T) type.getConstructor().newInstance();
					for (Field field : fields) {
						read(cursor, field, entity);
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void insert(Object entity, Field id, boolean withId) throws IllegalAccessException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field field : columns(entity.getClass())) {
			if (withId || !field.equals(id)) {
				// names becomes ,"a","b" and marks ,?,? for fields a and b; substring(1) later
				// drops the leading comma.
				names.append(',').append(quote(field.getName()));
				marks.append(",?");
				args.add(value(field, entity));
			}
		}
		long rowId = execute("INSERT INTO " + createTable(entity.getClass()) + " (" + names.substring(1)
				+ ") VALUES (" + marks.substring(1) + ")", args, true);
		id.setInt(entity, (int) rowId);
	}

	private long updateRow(Object entity, Field id) throws IllegalAccessException {
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field field : columns(entity.getClass())) {
			if (!field.equals(id)) {
				sets.append(',').append(quote(field.getName())).append(" = ?");
				args.add(value(field, entity));
			}
		}
		// The id goes last to match the WHERE placeholder, which follows all the SET placeholders.
		args.add(id.getInt(entity));
		return execute("UPDATE " + createTable(entity.getClass()) + " SET " + sets.substring(1) + " WHERE "
				+ quote(id.getName()) + " = ?", args, false);
	}

	/**
	 * Binds args in order to positions starting at 1. Returns the new rowid for an insert,
	 * otherwise the number of rows changed. The statement is closed even when execution throws.
	 */
	private long execute(String sql, List<Object> args, boolean insert) {
		SQLiteStatement statement = mDb.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			}
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	/**
	 * 建表 (已有则不动), 返回加了引号的表名
	 */
	private String createTable(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		String name = quote(table != null ? table.name() : type.getSimpleName());
		StringBuilder sql = new StringBuilder();
		for (Field field : columns(type)) {
			Class<?> t = field.getType();
			sql.append(", ").append(quote(field.getName())).append(' ');
			// The @Id check comes first, so the key column is declared INTEGER PRIMARY KEY
			// AUTOINCREMENT whatever its Java type.
			if (field.isAnnotationPresent(Id.class)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (t == int.class || t == long.class || t == boolean.class) {
				sql.append("INTEGER");
			} else if (t == float.class || t == double.class) {
				sql.append("REAL");
			} else {
				// String, and every other type, which value stores as JSON text.
				sql.append("TEXT");
			}
		}
		// substring(2) drops the leading comma and space.
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + sql.substring(2) + ")");
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class itself up to, but not including, Object.
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields, such as the outer-instance reference of an inner class, are
				// skipped along with static and transient ones.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		for (Field field : columns(type)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		throw new IllegalArgumentException(type + " has no @Id field");
	}

	/**
	 * 绑定用的值: null、基本类型和 String 原样 (boolean 绑定为 1/0), 其他类型为 JSON 文本
	 */
	private static Object value(Field field, Object entity) throws IllegalAccessException {
		Object value = field.get(entity);
		// A boxed field type such as Integer is not primitive, so its value is stored as JSON
		// text; 5 becomes "5", and read parses it back.
		if (value == null || value instanceof String || field.getType().isPrimitive()) {
			return value;
		}
		return HttpUtils.GSON.toJson(value);
	}

	private static void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
		// Columns are found by field name; a missing column or a NULL value leaves the field
		// untouched.
		int i = cursor.getColumnIndex(field.getName());
		if (i < 0 || cursor.isNull(i)) {
			return;
		}
		Class<?> t = field.getType();
		if (t == int.class) {
			field.setInt(entity, cursor.getInt(i));
		} else if (t == long.class) {
			field.setLong(entity, cursor.getLong(i));
		} else if (t == boolean.class) {
			field.setBoolean(entity, cursor.getInt(i) != 0);
		} else if (t == float.class || t == double.class) {
			field.set(entity, t == float.class ? (Object) cursor.getFloat(i) : (Object) cursor.getDouble(i));
		} else if (t == String.class) {
			field.set(entity, cursor.getString(i));
		} else {
			// getGenericType lets Gson restore parameterised types such as List<String>, which the
			// raw class would lose.
			field.set(entity, HttpUtils.GSON.fromJson(cursor.getString(i), field.getGenericType()));
		}
	}

	private static String where(WhereBuilder where) {
		return where == null ? "" : " WHERE " + where.getClause();
	}

	/**
	 * Double quotes make SQLite treat the name as an identifier, so a reserved word such as order
	 * can serve as a column name.
	 */
	private static String quote(String name) {
		return "\"" + name + "\"";
	}
}
