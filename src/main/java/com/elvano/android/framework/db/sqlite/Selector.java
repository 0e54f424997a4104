/*
 * Describes a query on one entity class for DbUtils. Each where call adds a condition joined with
 * AND. orderBy sets a single sort column and replaces any earlier one. All setters return this, so
 * calls chain.
 */
package com.elvano.android.framework.db.sqlite;

/**
 * 对一个实体表的查询: 条件 (与) 和排序.
 */
public class Selector {

	private final Class<?> mEntityType;
	private WhereBuilder mWhere;
	private String mOrderBy;

	private Selector(Class<?> entityType) {
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		// The first condition creates the WhereBuilder; later ones extend that same object.
		mWhere = mWhere == null ? WhereBuilder.b(column, op, value) : mWhere.and(column, op, value);
		return this;
	}

	/**
	 * desc 为 true 时降序
	 */
	public Selector orderBy(String column, boolean desc) {
		mOrderBy = "\"" + column + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Class<?> getEntityType() {
		return mEntityType;
	}

	public WhereBuilder getWhere() {
		return mWhere;
	}

	public String getOrderBy() {
		return mOrderBy;
	}
}
