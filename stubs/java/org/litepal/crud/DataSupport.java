/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by Maven Central): a small working
 * replacement over Android's SQLite. One table per bean class (named after the class) with an "id" key and a column
 * per non-static, non-transient field of a plain type (String, int, long, boolean, float, double); List fields are not
 * stored. A bean may declare "long id" to learn its row id. Values are read through the bean's getters, as LitePal
 * does; update(long) writes only the fields that hold no default value, as LitePal does. SQL takes values as ?.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

	private transient long baseObjId;

	public synchronized boolean save() {
		try {
			String table = getClass().getSimpleName();
			SQLiteDatabase db = table(getClass());
			if (baseObjId > 0) {
				db.update(table, values(this, false), "id = ?", new String[] { String.valueOf(baseObjId) });
			} else {
				setId(this, db.insertOrThrow(table, null, values(this, false)));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public int update(long id) {
		try {
			return table(getClass()).update(getClass().getSimpleName(), values(this, true), "id = ?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T findLast(Class<T> modelClass) {
		List<T> list = query(modelClass, null, "id desc", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, "id", null);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return table(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return table(modelClass).update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, clause(conditions), args(conditions),
				null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T bean = modelClass.newInstance();
				for (Field field : fields(modelClass)) {
					Object value = read(cursor, cursor.getColumnIndex(field.getName()), field.getType());
					if (value != null) {
						field.set(bean, value);
					}
				}
				setId(bean, cursor.getLong(cursor.getColumnIndex("id")));
				list.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static SQLiteDatabase table(Class<?> modelClass) {
		SQLiteDatabase db = Connector.getDatabase();
		StringBuilder sql = new StringBuilder("create table if not exists " + modelClass.getSimpleName()
				+ " (id integer primary key autoincrement");
		for (Field field : fields(modelClass)) {
			sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "text";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "real";
		}
		return null;
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
						&& !field.getName().equalsIgnoreCase("id") && sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}

	private static ContentValues values(Object bean, boolean skipDefaults) throws Exception {
		ContentValues values = new ContentValues();
		for (Field field : fields(bean.getClass())) {
			Object value = get(bean, field);
			String key = field.getName();
			if (skipDefaults && (value == null || Boolean.FALSE.equals(value)
					|| value instanceof Number && ((Number) value).doubleValue() == 0)) {
				continue;
			}
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof Boolean) {
				values.put(key, (Boolean) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(key, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(key, ((Number) value).longValue());
			} else {
				values.put(key, value.toString());
			}
		}
		return values;
	}

	private static Object get(Object bean, Field field) throws Exception {
		String name = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
		for (String getter : new String[] { "get" + name, "is" + name }) {
			try {
				return bean.getClass().getMethod(getter).invoke(bean);
			} catch (NoSuchMethodException e) {
				// no such getter: try the next one, then the field
			}
		}
		return field.get(bean);
	}

	private static void setId(Object bean, long id) throws Exception {
		((DataSupport) bean).baseObjId = id;
		for (Class<?> c = bean.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(bean, field.getType() == int.class || field.getType() == Integer.class ? Integer.valueOf((int) id)
							: Long.valueOf(id));
				}
			}
		}
	}
}
