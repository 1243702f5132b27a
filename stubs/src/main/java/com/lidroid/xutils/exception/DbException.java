/*
 * Stand-in for xUtils' DbException: the checked exception every database call may throw.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
