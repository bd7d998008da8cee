// Stand-in for xUtils 2.x (com.lidroid.xutils) DbException: the checked error of the download store.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }
}
