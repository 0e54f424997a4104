/*
 * Checked exception thrown by DbUtils, carrying the underlying reflection or SQLite error as its
 * cause.
 */
package com.elvano.android.framework.exception;

/**
 * DbUtils 读写数据库失败.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
