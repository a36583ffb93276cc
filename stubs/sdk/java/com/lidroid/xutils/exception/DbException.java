// Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (xUtils 2 not served).
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
