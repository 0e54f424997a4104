/*
 * Builds the clause text and its argument list side by side, one ? per condition, so the nth
 * placeholder always binds the nth argument. Every value is bound as a string.
 */
package com.elvano.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE 条件; 值作为 SQL 参数绑定 (boolean 为 1/0).
 */
public class WhereBuilder {

	private final StringBuilder mClause = new StringBuilder();
	private final List<String> mArgs = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	WhereBuilder and(String column, String op, Object value) {
		if (mClause.length() > 0) {
			mClause.append(" AND ");
		}
		mClause.append('"').append(column).append("\" ").append(op).append(" ?");
		// A null value becomes the string "null" through String.valueOf, not SQL NULL.
		mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		return this;
	}

	public String getClause() {
		return mClause.toString();
	}

	public String[] getArgs() {
		return mArgs.toArray(new String[0]);
	}
}
